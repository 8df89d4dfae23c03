/*
 * Opens one content item on a phone. The createIntent overloads pack the guid, type, item guid,
 * section guid, force-load flag and push flag into private extras. onCreate reads them back,
 * applies the section's type, title and theme colour, fills a drawer menu, and hosts a
 * DetailFragment (article, column, story) or a SlideshowFragment. Choosing a drawer entry finishes
 * this activity with RESULT_MENUITEM_SELECTED and the chosen group and child positions, leaving
 * navigation to the caller.
 */
package nl.elletec.rtlnieuws.phone.contentitem;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ExpandableListView;

import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.ServiceContainer;
import nl.elletec.rtlnieuws.contentitem.ContentItemFragment;
import nl.elletec.rtlnieuws.contentitem.DetailFragment;
import nl.elletec.rtlnieuws.contentitem.slideshow.SlideshowFragment;
import nl.elletec.rtlnieuws.data.model.entity.ContentItem;
import nl.elletec.rtlnieuws.data.model.entity.ContentItemRef;
import nl.elletec.rtlnieuws.data.model.entity.phone.MenuItem;
import nl.elletec.rtlnieuws.data.model.entity.phone.Section;
import nl.elletec.rtlnieuws.phone.DetailActivity;
import nl.elletec.rtlnieuws.phone.main.MenuListAdapter;
import nl.elletec.rtlnieuws.widget.DrawerLayout;

/**
 * A subclass of {@link DetailActivity} which uses a drawer in the form of a {@link DrawerLayout}.
 */
public class ContentItemActivity extends DetailActivity {

    private static final String TAG = ContentItemActivity.class.getName();

    /**
     * The child position is -1 when a group header, rather than a child, was clicked.
     */
    public static final String MENUITEM_GROUP_KEY = TAG + ".MENUITEM_GROUP";
    public static final String MENUITEM_CHILD_KEY = TAG + ".MENUITEM_CHILD";

    /**
     * Distinct from RESULT_OK and RESULT_CANCELED.
     */
    public static final int RESULT_MENUITEM_SELECTED = RESULT_FIRST_USER;

    /**
     * These extra keys are private, so intents for this activity must be built through
     * createIntent.
     */
    private static final String GUID = "GUID";
    private static final String ITEM_GUID = "ITEM_GUID";
    private static final String TYPE = "TYPE";
    private static final String SECTION_GUID = "SECTION_GUID";
    private static final String FORCE_LOAD = "FORCE_LOAD";
    private static final String IS_PUSH_NOTIFICATION = "IS_PUSH_NOTIFICATION";

    private DrawerLayout _drawerLayout;
    private ExpandableListView _menuListView;

    public static Intent createIntent(Context context, final ContentItemRef contentItem, boolean forceLoad) {

        int guid = contentItem.guid;
        int itemGuid = contentItem.itemGuid;
        String type = contentItem.type;

        // An item that belongs to a story is opened as that story
        if (contentItem.storyId != 0 && contentItem.storyId != contentItem.guid) {
            // For example, guid 12 with storyId 40 opens guid 40 of type "story" with itemGuid 12.
            // A storyId of 0, or one equal to the guid, leaves the item unchanged.
            guid = contentItem.storyId;
            itemGuid = contentItem.guid;
            type = "story";
        }

        return createIntent(context, guid, type, itemGuid, contentItem.sectionGuid, forceLoad);
    }

    public static Intent createIntent(Context context, int guid, String type, int itemGuid, boolean forceLoad) {
        // With no section guid there is no section lookup hit, so no title, section type or view
        // tracking is set.
        return createIntent(context, guid, type, itemGuid, null, forceLoad);
    }

    public static Intent createIntent(Context context, int guid, String type, int itemGuid, String sectionGuid, boolean forceLoad, boolean fromPushNotification) {
        Intent intent = createIntent(context, guid, type, itemGuid, sectionGuid, forceLoad);

        // Only this overload stores the push flag; intents from the others read it as false.
        intent.putExtra(IS_PUSH_NOTIFICATION, fromPushNotification);

        return intent;
    }

    public static Intent createIntent(Context context, int guid, String type, int itemGuid, String sectionGuid, boolean forceLoad) {
        // Explicit component with ACTION_VIEW and no data URI, so only the extras identify the
        // item.
        Intent intent = new Intent(Intent.ACTION_VIEW, null, context, ContentItemActivity.class);
        intent.putExtra(GUID, guid);
        intent.putExtra(ITEM_GUID, itemGuid);
        intent.putExtra(TYPE, type);
        intent.putExtra(SECTION_GUID, sectionGuid);
        intent.putExtra(FORCE_LOAD, forceLoad);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_content_item);

        // Missing extras fall back to guid 0, itemGuid -1 and forceLoad false.
        final int guid = getIntent().getIntExtra(GUID, 0);
        final int itemGuid = getIntent().getIntExtra(ITEM_GUID, -1);
        final String type = getIntent().getStringExtra(TYPE);
        final String sectionGuid = getIntent().getStringExtra(SECTION_GUID);
        final boolean forceLoad = getIntent().getBooleanExtra(FORCE_LOAD, false);
        final boolean fromPushNotification = getIntent().getBooleanExtra(IS_PUSH_NOTIFICATION, false);

        final Section section = ServiceContainer.getInstance().getPhoneSectionModel().getSection(sectionGuid);
        // Without a matching section, the section type stays "default" and the title is left
        // unchanged.
        if (section != null) {
            _setSectionType(section.type);
            setTitle(section.title);
            _setThemeColor(section.themeColor);
        }

        //
        // Drawer and the list view for the menu items:
        //
        _drawerLayout = (DrawerLayout) findViewById(R.id.drawer);

        _menuListView = (ExpandableListView) findViewById(R.id.menu);
        final MenuListAdapter adapter = new MenuListAdapter();
        adapter.setMenuItems(ServiceContainer.getInstance().getPhoneMenuModel().getMenuItems());
        _menuListView.setAdapter(adapter);

        _menuListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int position, long l) {
                MenuItem item = adapter.getGroup(position);
                // Returning true marks the group click as handled, so the group does not expand
                // and the activity closes instead.
                return _selectMenuItem(item, position, -1);
            }
        });

        _menuListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {
                MenuItem item = adapter.getChild(groupPosition, childPosition);
                return _selectMenuItem(item, groupPosition, childPosition);
            }
        });

        // Checks the first top-level menu item whose section guid equals the current section's.
        // Items without a section are passed over, and nothing is checked when there is no
        // section.
        int index = 0;
        for (MenuItem menuItem : ServiceContainer.getInstance().getPhoneMenuModel().getMenuItems()) {

            if (section!= null && (null != menuItem.getSection()) && (menuItem.getSection().guid.equals(section.guid))) {
                _menuListView.setItemChecked(index, true);
                break;
            }

            index++;
        }

        //
        // Now for the content:
        //
        final ContentItemRef item = new ContentItemRef();
        item.guid = guid;
        item.type = type;
        item.itemGuid = itemGuid;
        item.sectionGuid = sectionGuid;

        ContentItemFragment fragment = null;

        // Any other type leaves fragment null, so the content area stays empty while the drawer
        // still works.
        if ("article".equals(item.type)  ||  "column".equals(item.type)  ||  "story".equals(item.type)) {

            // The section type is passed as "" when no section was found.
            fragment = DetailFragment.newInstance(item, section!=null ? section.type : "", forceLoad);

        } else if ("slideshow".equals(item.type)) {

            fragment = SlideshowFragment.newInstance(item, forceLoad);

        }

        if (fragment != null) {

            fragment.setOnLoadListener(new ContentItemFragment.OnLoadListener() {
                @Override
                public void onLoad(ContentItemFragment fragment, ContentItem item) {
                    // A view is tracked only when a loaded item and a section are both present,
                    // and the push flag is forwarded with it.
                    if ((item != null) && (section != null)) {
                        ServiceContainer.getInstance().getTrackerService().trackContentItemView(item, section.title, section.type, 1, 1, fromPushNotification);
                    }
                }
            });

            // The orientation is whatever the chosen fragment asks for on phones, applied before
            // the fragment is attached.
            setRequestedOrientation(fragment.getPhoneOrientation());
            fragment.setUserVisibleHint(true);

            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.content, fragment).commit();
        }
    }

    private boolean _selectMenuItem(MenuItem item, int groupPosition, int childPosition) {
        Intent result = new Intent();
        result.putExtra(MENUITEM_GROUP_KEY, groupPosition);
        result.putExtra(MENUITEM_CHILD_KEY, childPosition);
        setResult(RESULT_MENUITEM_SELECTED, result);

        // finish runs before the drawer closes, so the result set just above is already in place
        // when the activity ends.
        finish();
        _drawerLayout.closeDrawer(_menuListView);

        return true;
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish, so this left-to-right slide replaces the slide-to-bottom
        // animation that DetailActivity sets.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
