/*
 * Builds a navigation menu as a tree: each item holds a fixed link type, title, optional section
 * and category, and an icon id. Parent and child links are kept consistent only when children are
 * attached through addChild. Equality compares content rather than identity, so two separately
 * built items can match.
 */
package nl.elletec.rtlnieuws.data.model.entity.phone;

import java.util.ArrayList;

public class MenuItem {

    public enum LinkType {
        NONE,
        HEADLINES,
        CONTENTITEM_LIST,
        VIDEO_LIST,
        EPISODE_LIST,
        LIVE_VIDEO,
        WEATHER,
        TRAFFIC,
        FOLLOW_SETTINGS,
        EXTERNAL,
        WEBAPP
    }

    /**
     * Null for a root item; set by the parent's addChild.
     */
    private MenuItem _parent = null;
    private final ArrayList<MenuItem> _children = new ArrayList<MenuItem>();

    private final LinkType _linkType;
    private final String _title;
    private final Section _section;
    private final String _category;

    private final int _icon;

    /**
     * Icon-only shortcut: section and category stay null.
     */
    public MenuItem(LinkType linkType, String title, int icon) {
        this(linkType,title,null,null, icon);
    }

    public MenuItem(LinkType linkType, String title) {
        this(linkType,title,null,null);
    }

    /**
     * Chains to the full constructor with icon 0, so items built without an icon compare equal
     * only to other items whose icon is also 0.
     */
    public MenuItem(LinkType linkType, String title ,Section section, String category){
        this(linkType, title, section, category,0);
    }

    public MenuItem(LinkType linkType, String title ,Section section, String category, int icon){
        _linkType = linkType;
        _title = title;
        _section = section;
        _category = category;
        _icon = icon;
    }

    public MenuItem getParent() {
        return _parent;
    }

    public void setParent(MenuItem parent) {
        _parent = parent;
    }

    public LinkType getLinkType() {
        return _linkType;
    }

    public String getTitle() {
        return _title;
    }

    public Section getSection() {
        return _section;
    }

    public String getCategory() {
        return _category;
    }

    public int getIcon(){
        return _icon;
    }

    public int getChildrenCount() {
        return _children.size();
    }

    public MenuItem getChild(int index) {
        return _children.get(index);
    }

    /**
     * Returns a new array on each call, so changing the array does not change the children.
     */
    public MenuItem[] getChildren() {
        return _children.toArray(new MenuItem[0]);
    }

    /**
     * Re-parents the child before storing it. The same child can be added twice, and adding it to
     * another parent does not remove it from the first.
     */
    public void addChild(MenuItem child) {
        child.setParent(this);
        _children.add(child);
    }

    /**
     * Sections match by guid alone. Categories match by string value, then link type, title and
     * icon are compared. Title must be non-null on this item. For example, two HEADLINES items
     * titled "Sport" with no section or category and icon 0 are equal.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null) return false;
        if (getClass() != object.getClass()) return false;

        final MenuItem other = (MenuItem)object;

        if (_section != null && (other._section == null || !_section.guid.equals(other._section.guid))) {
            return false;
        } else if (_section == null && other._section != null) {
            return false;
        } else if (_category != null && (other._category == null || !_category.equals(other._category))) {
            return false;
        } else if (_category == null && other._category != null) {
            return false;
        } else if (_linkType != null && (other._linkType == null || _linkType != other._linkType)) {
            return false;
        } else if (!_title.equals(other._title)){
            return false;
        } else if (_icon != other._icon)
            return false;

        return true;
    }
}
