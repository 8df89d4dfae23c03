/*
 * One block of the phone top-news layout: its kind, header and footer text, content references,
 * and the guid of a linked section.
 */
package nl.elletec.rtlnieuws.data.model.entity.phone;

import nl.elletec.rtlnieuws.data.model.entity.ContentItemRef;

public class TopNewsSection {
    public enum Type {
        AD,
        SECTION,
        VIDEOS,
        EPISODES,
        COLUMN,
        PROMO
    }

    public Type type;

    public String header;
    public String footer;

    public ContentItemRef[] items;
    public String sectionGuid;

    /**
     * type must be set. Only VIDEOS and EPISODES return a value, the lowercase constant name
     * ("videos" or "episodes"); every other type returns null.
     */
    public String getCategory() {
        if (type.equals(Type.VIDEOS) || type.equals(Type.EPISODES))
            return Type.values()[type.ordinal()].toString().toLowerCase();

        return null;
    }
}
