/*
 * Holds one search hit with capitalised field names and turns it into a Material through
 * toMaterial, copying title, keys, uuid, duration, class name and model.
 */
package com.elletec.networklayer.pojo.rtl;

import com.elletec.networklayer.utils.TimeUtils;

import java.util.Date;

public class SearchVideo {
    public String Title;
    public String AbstractKey;
    public String Uuid;
    public String Duration;
    public String ClassName;
    public String ContentTypeName;
    public long LastBroadcastDate;
    public boolean Sequential;
    public String MostSpecificS4MKey;
    public String Model;

    public Material toMaterial() {
        Material m = new Material();
        m.title = Title;
        m.abstract_key = AbstractKey;
        m.uuid = Uuid;
        m.duration = Duration;
        m.classname = ClassName;
        m.model = Model;
        // LastBroadcastDate is read as epoch milliseconds and stored on the Material as a
        // formatted string.
        m.dateTime = TimeUtils.dateAsExtendedString(new Date(LastBroadcastDate));
        return m;
    }
}
