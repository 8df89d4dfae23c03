/*
 * Builds the phone navigation menu from the section list and answers position and lookup queries
 * against it. getMenuItems puts an optional follow-settings entry first, then one entry per
 * section with its child sections nested under it. If that leaves exactly one entry, a headlines
 * entry is added. Each entry's link type comes from getLinkTypeForSection. The lookup methods keep
 * no cached menu: each call rebuilds it through getMenuItems and searches the fresh array.
 */
package nl.elletec.rtlnieuws.data.model.phone;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;

import nl.elletec.rtllibrary.follow.data.models.FollowModel;
import nl.elletec.rtlnieuws.Config;
import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.data.model.entity.phone.MenuItem;
import nl.elletec.rtlnieuws.data.model.entity.phone.MenuItem.LinkType;
import nl.elletec.rtlnieuws.data.model.entity.phone.Section;

public class PhoneMenuModel {
    private final Context _context;
    private final Config _config;
    private final PhoneSectionModel _sectionModel;
    private final FollowModel _followModel;

    public PhoneMenuModel(Context context, Config config, PhoneSectionModel sectionModel, FollowModel followModel) {
        _context = context;
        _config = config;
        _sectionModel = sectionModel;
        _followModel = followModel;
    }

    public int getDefaultMenuItemPosition() {
        // The follow-settings entry takes index 0 when present, so the first section-backed entry
        // then sits at index 1.
        return _config.hasFollowSettingsAvailable() ? 1 : 0;
    }

    public MenuItem[] getMenuItems() {
        final ArrayList<MenuItem> result = new ArrayList<>();

        // Follow settings
        if (_config.hasFollowSettingsAvailable()) {
            final MenuItem followSettings = new MenuItem(LinkType.FOLLOW_SETTINGS,
                    _context.getString(R.string.phone_follow_settings)){
                // Overriding getIcon means the icon is worked out from the follow link state each
                // time it is asked for, not fixed when the item is built.
                @Override
                public int getIcon(){
                    return _followModel.isUserLinked() ? R.drawable.ic_mijnrtlnieuws_active : R.drawable.ic_mijnrtlnieuws_inactive;
                }
            };
            result.add(followSettings);
        }

        final ArrayList<Section> sections = _sectionModel.getAllSections();
        for (Section section : sections) {
            LinkType type = getLinkTypeForSection(section);

            final MenuItem menuItem = new MenuItem(type, section.title, section, null);

            // Only one level of children is turned into sub-items; deeper descendants of a child
            // section get no menu entries.
            if (section.children != null && section.children.size() > 0){
                for (Section childSection : section.children){
                    LinkType childType = getLinkTypeForSection(childSection);
                    menuItem.addChild(new MenuItem(childType, childSection.title, childSection, null));
                }
            }

            result.add(menuItem);

        }

        // Make sure there are at least 2 options
        if (result.size() == 1){
            result.add(getHeadlinesMenuItem());
        }

        return result.toArray(new MenuItem[0]);
    }

    /**
     * Action is tested before type, so a section with action "external" and type "video" yields
     * EXTERNAL. A null action or type is fine because each comparison calls equals on the literal.
     * Anything unmatched falls back to CONTENTITEM_LIST.
     */
    public LinkType getLinkTypeForSection(Section section) {
        LinkType type = LinkType.CONTENTITEM_LIST;
        if ("webapp".equals(section.action)) {
            type = LinkType.WEBAPP;
        } else if ("external".equals(section.action)) {
            type = LinkType.EXTERNAL;
        } else if ("episodes".equals(section.action)) {
            type = LinkType.EPISODE_LIST;
        } else if ("headlines".equals(section.type)) {
            type = LinkType.HEADLINES;
        } else if ("video".equals(section.type)) {
            type = LinkType.VIDEO_LIST;
        } else if ("weather".equals(section.type)) {
            type = LinkType.WEATHER;
        } else if ("traffic".equals(section.type)) {
            type = LinkType.TRAFFIC;
        }
        return type;
    }

    /**
     * A top-level entry matches on guid alone, whatever the category, and it wins before its own
     * children are checked. Child entries must also match the category, and a null category
     * matches only children whose category is null. The item returned is newly built, not one
     * already shown.
     */
    public MenuItem getMenuItemForSection(String guid, String category) {
        for (MenuItem menuItem : getMenuItems()){
            if (menuItem.getSection() != null && menuItem.getSection().guid.equals(guid)) {
                return menuItem;
            } else {
                for (MenuItem subMenuItem : menuItem.getChildren()){
                    // If there is a category supplied, check if the catergory of the submenuitem is the same
                    if (category == null) {
                        // If no category supplied, only match a submenuitem without a category
                        if (subMenuItem.getSection() != null && subMenuItem.getSection().guid.equals(guid) && subMenuItem.getCategory() == null){
                            return subMenuItem;
                        }
                    } else {
                        if (subMenuItem.getSection() != null && subMenuItem.getSection().guid.equals(guid) && subMenuItem.getCategory() != null && subMenuItem.getCategory().equals(category)){
                            return subMenuItem;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * @return the items group position in Menu Items array or -1
     */
    public int getGroupPositionOfMenuItem(MenuItem item){
        // Every call builds new MenuItem objects, so a match here depends entirely on
        // MenuItem.equals and never on identity.
        final MenuItem[] menuItems = getMenuItems();
        for (int i=0; i<menuItems.length; i++){
            final MenuItem menuItem = menuItems[i];
            if (menuItem.equals(item)){
                return i;
            } else {
                for (MenuItem subMenuItem : menuItem.getChildren()){
                    if (subMenuItem.equals(item)){
                        // A child match reports its parent's index, which is the group position an
                        // expandable list needs.
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * @return the items children position in parents children array or -1
     */
    public int getChildPositionOfMenuItem(MenuItem item) {
        for (MenuItem menuItem : getMenuItems()) {
            // Only the first parent whose children contain the item counts; the result is the
            // item's index among that parent's children.
            if (menuItem.getChildrenCount() > 0 && Arrays.asList(menuItem.getChildren()).contains(item)) {
                return Arrays.asList(menuItem.getChildren()).indexOf(item);
            }
        }
        return -1;
    }

    public MenuItem getHeadlinesMenuItem() {
        // This entry is built without a Section, unlike the section-backed entries.
        return new MenuItem(LinkType.HEADLINES, _context.getString(R.string.phone_home));
    }

    public MenuItem getLiveNewsMenuItem() {
        final ArrayList<Section> sections = _sectionModel.getAllSections();
        for (Section section : sections) {
            // Only the first headlines section is used, and the item gets CONTENTITEM_LIST rather
            // than HEADLINES. Null is returned when no headlines section exists.
            if(section.type.equals("headlines")){
                return new MenuItem(LinkType.CONTENTITEM_LIST, section.title, section, null);
            }
        }
        return null;
    }
}
