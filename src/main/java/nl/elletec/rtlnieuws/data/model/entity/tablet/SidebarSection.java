/*
 * Sidebar block of a tablet section: a kind, a header and the referenced content items.
 */
package nl.elletec.rtlnieuws.data.model.entity.tablet;

import nl.elletec.rtlnieuws.data.model.entity.ContentItemRef;

public class SidebarSection {
    public enum Type {
        TOP_NEWS,
    }

    public Type type;
    public String header;
    public ContentItemRef[] items;
}
