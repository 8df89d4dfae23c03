package com.elletec.networklayer.pojo.rtl;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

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

    /**
     * Copies the search fields onto a new Material. LastBroadcastDate is read as epoch
     * milliseconds and stored in dateTime as formatted text.
     */
    public Material toMaterial() {
        Material m = new Material();
        m.title = Title;
        m.abstract_key = AbstractKey;
        m.uuid = Uuid;
        m.duration = Duration;
        m.classname = ClassName;
        m.model = Model;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        m.dateTime = formatter.format(new Date(LastBroadcastDate));
        return m;
    }
}
