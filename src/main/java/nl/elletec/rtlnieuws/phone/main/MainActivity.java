/*
 * Runs the phone's main screen: a navigation drawer with an expandable menu, a content area whose
 * page is swapped by replacing a fragment, and action bar items whose icons follow the current
 * section type and sync state. Drawer clicks, the public select methods, results returned from
 * ContentItemActivity and finished syncs all go through one menu-item selector. That selector
 * either replaces the content fragment and checks its drawer row, or starts another activity with
 * the drawer closed. onResume registers for user-change broadcasts and sync callbacks, and onStop
 * removes both, so they only arrive between those two calls.
 */
package nl.elletec.rtlnieuws.phone.main;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.tapstream.sdk.Tapstream;

import nl.elletec.gigya.data.models.GigyaModel;
import nl.elletec.rtllibrary.follow.data.models.FollowModel;
import nl.elletec.rtlnieuws.BaseActivity;
import nl.elletec.rtlnieuws.Config;
import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.ServiceContainer;
import nl.elletec.rtlnieuws.data.SyncManager;
import nl.elletec.rtlnieuws.data.model.AdService;
import nl.elletec.rtlnieuws.data.model.entity.phone.MenuItem;
import nl.elletec.rtlnieuws.data.model.entity.phone.Section;
import nl.elletec.rtlnieuws.phone.contentitem.ContentItemActivity;
import nl.elletec.rtlnieuws.phone.contentitem.SectionThemeHelper;
import nl.elletec.rtlnieuws.phone.follow.FollowSettingsActivity;
import nl.elletec.rtlnieuws.phone.main.page.ContentItemListFragment;
import nl.elletec.rtlnieuws.phone.main.page.HeadlinesFragment;
import nl.elletec.rtlnieuws.phone.main.page.TrafficFragment;
import nl.elletec.rtlnieuws.phone.main.page.VideoListFragment;
import nl.elletec.rtlnieuws.phone.main.page.WeatherFragment;
import nl.elletec.rtlnieuws.tablet.webapp.WebAppActivity;

/**
 * Sync start, error and finish each rebuild the options menu, so the refresh spinner tracks the
 * SyncManager; the listener is added in onResume and removed in onStop.
 */
public class MainActivity extends BaseActivity implements SyncManager.Listener {

    /**
     * Shares the value 1 with REQUEST_CONTENTITEM without clashing, because permission results and
     * activity results arrive through different callbacks.
     */
    public static final int MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 1;
    public static final int REQUEST_CONTENTITEM = 1;
    /**
     * The group that the action_my_rtl_news item in the action bar selects, which is the first
     * drawer group.
     */
    public static final int MY_RTL_GROUP_POSITION = 0;

    public static final String TAPSTREAM_ACCOUNT_NAME = "YOUR_TAPSTREAM_ACCOUNT_NAME";
    public static final String TAPSTREAM_ACCOUNT_SECRET = "YOUR_TAPSTREAM_ACCOUNT_SECRET";

    private static final String TAG = MainActivity.class.getName();
    /**
     * Both actions are built from the class name; onResume and _blockInterstitialAd test for
     * ACTION_VIEW_ARTICLE to tell an article launch from a plain one.
     */
    private static final String ACTION_DEFAULT = TAG + ".ACTION_DEFAULT";
    private static final String ACTION_VIEW_ARTICLE = TAG + ".ACTION_VIEW_ARTICLE";
    private static final boolean DEBUG = false;

    /**
     * Kept from onCreateOptionsMenu so the hardware menu key in onKeyUp can open the overflow
     * item; null until the menu is first created.
     */
    private Menu _optionsMenu;
    /**
     * Spinner set as the refresh item's action view while a sync runs; it is never reset to null,
     * so onPrepareOptionsMenu knows a spinner may still need removing.
     */
    private ImageView _refreshView = null;
    private Animation _refreshAnim = null;
    /**
     * Lets a page hide the refresh action; onPrepareOptionsMenu shows refresh only when this is
     * true and the drawer is closed.
     */
    private boolean _canShowRefresh = true;
    private DrawerLayout _drawerLayout;
    private ExpandableListView _menuListView;
    private MenuListAdapter _menuListAdapter;
    private ActionBarDrawerToggle _drawerToggle;
    /**
     * Result data from ContentItemActivity, held from onActivityResult until onResumeFragments,
     * where fragment transactions can be committed, then set back to null so it is applied only
     * once.
     */
    private Intent _contentItemActivityResult = null;
    // The page shown is the menu's default, chosen by nobody yet; a synced menu then shows its own.
    private boolean _showsDefaultMenuItem = false;

    private Config _config;
    /**
     * Picks the themed refresh, overflow and account icons; null until a page calls
     * setSectionType.
     */
    private String _sectionType;

    /**
     * FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing MainActivity in the task,
     * so the main screen is not stacked twice.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(ACTION_DEFAULT, null, context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Builds an article intent without a section id, so _blockInterstitialAd falls back to the
     * headlines section's guid; the extra keys must match the strings read back elsewhere in this
     * class.
     */
    public static Intent createViewContentItemIntent(Context context, int contentItemGuid, String type, boolean forceLoad) {
        Intent intent = new Intent(ACTION_VIEW_ARTICLE, null, context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("CONTENT_ITEM_GUID", contentItemGuid);
        intent.putExtra("CONTENT_ITEM_TYPE", type);
        intent.putExtra("CONTENT_ITEM_FORCE_LOAD", forceLoad);
        return intent;
    }

    /**
     * Adds the live blog item guid and the section id; a non-null section id makes
     * _blockInterstitialAd return true without the headlines lookup.
     */
    public static Intent createViewContentItemIntent(Context context, int contentItemGuid, String type, int liveBlogItemGuid, String sectionGuid, boolean forceLoad) {
        Intent intent = new Intent(ACTION_VIEW_ARTICLE, null, context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("CONTENT_ITEM_GUID", contentItemGuid);
        intent.putExtra("CONTENT_ITEM_TYPE", type);
        intent.putExtra("CONTENT_ITEM_ITEM_GUID", liveBlogItemGuid);
        intent.putExtra("CONTENT_ITEM_SECTION_ID", sectionGuid);
        intent.putExtra("CONTENT_ITEM_FORCE_LOAD", forceLoad);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_main);

        _config = ServiceContainer.getInstance().getConfig();

        com.tapstream.sdk.Config config = new com.tapstream.sdk.Config();

        // The SDK is handed the application rather than the activity, together with a default SDK
        // config.
        Tapstream.create(getApplication(), TAPSTREAM_ACCOUNT_NAME, TAPSTREAM_ACCOUNT_SECRET, config);

        _drawerLayout = (DrawerLayout) findViewById(R.id.drawer);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The hamburger replaces the up arrow, and tapping it arrives as android.R.id.home,
            // which compatOnOptionItemSelected handles.
            actionBar.setHomeAsUpIndicator(R.drawable.navigation_icon_hamburger);
        }

        _drawerToggle = new ActionBarDrawerToggle(this, _drawerLayout, R.drawable.navigation_icon_hamburger,
                R.string.phone_drawer_open, R.string.phone_drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                // Rebuild the options menu whenever the drawer opens or closes.
                supportInvalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Rebuild the options menu whenever the drawer opens or closes.
                supportInvalidateOptionsMenu();
            }
        };
        _drawerLayout.setDrawerListener(_drawerToggle);

        _menuListView = (ExpandableListView) findViewById(R.id.menu);
        _menuListAdapter = new MenuListAdapter();
        // Fills the drawer with the menu as it is cached now; onSyncFinished hands the adapter a
        // new list after each finished sync.
        _menuListAdapter.setMenuItems(ServiceContainer.getInstance().getPhoneMenuModel().getMenuItems());
        _menuListView.setAdapter(_menuListAdapter);

        _menuListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
                // A child position of -1 marks a group click. Returning true consumes the click,
                // so a group that was selected neither expands nor collapses; an unknown link type
                // returns false and lets the list expand the group.
                return _selectMenuItem(groupPosition, -1);
            }
        });
        _menuListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
                return _selectMenuItem(groupPosition, childPosition);
            }
        });
        // Reset on every create; the code below sets it to true before starting other in-app
        // activities.
        _skipAd = false;

        String gigyaApiKey = ServiceContainer.getInstance().getConfig().getGigyaApiKey();
        String gigyaDomain = ServiceContainer.getInstance().getConfig().getGigyaDomain();
        // Each token from GigyaModel is passed to FollowModel to link the user, and the outcome
        // goes back through the listener GigyaModel supplied, with the same text given as both
        // error arguments.
        GigyaModel.INSTANCE.init(getApplicationContext(), gigyaApiKey, gigyaDomain, new GigyaModel.GigyaTokenCallback() {
            @Override
            public void onTokenReceived(String token, String email, final GigyaModel.OnActionListener gigyaActionListener) {
                FollowModel.INSTANCE.linkUserWithGigyaToken(token, email, new FollowModel.OnActionListener() {
                    @Override
                    public void onActionComplete() {
                        gigyaActionListener.onActionComplete();
                    }

                    @Override
                    public void onActionError(String errorMessage) {
                        gigyaActionListener.onActionError(errorMessage, errorMessage);
                    }
                });
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                //do nothing
            }
        });
        GigyaModel.INSTANCE.fetchGigyaSettings(this);
        GigyaModel.INSTANCE.fetchGigyaErrorMessages(this);

        _checkIfShowTermsDialog();

        _launchAlertDialogIfNeeded();
    }

    /**
     * Redraws the drawer rows; called on resume and on each user-changed broadcast.
     */
    private void _updateForUserState() {
        _menuListAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces whatever is in R.id.content; the transaction is not added to the back stack, so
     * Back does not return to the previous page.
     */
    public void showFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content, fragment).commit();
    }

    /**
     * Invalidating the menu makes onPrepareOptionsMenu apply the new refresh visibility at once.
     */
    public void setCanShowRefresh(boolean canShow) {
        _canShowRefresh = canShow;
        supportInvalidateOptionsMenu();
    }

    public void selectTopNews() {
        _selectMenuItem(ServiceContainer.getInstance().getPhoneMenuModel().getHeadlinesMenuItem());
    }

    public void selectLiveNews() {
        _selectMenuItem(ServiceContainer.getInstance().getPhoneMenuModel().getLiveNewsMenuItem());
    }

    public void selectSection(String sectionId) {
        selectSection(sectionId, null);
    }

    /**
     * A null category looks the item up by section alone; if the model finds no item, the selector
     * does nothing.
     */
    public void selectSection(String section, String category) {
        MenuItem menuItem = ServiceContainer.getInstance().getPhoneMenuModel().getMenuItemForSection(section, category);
        _selectMenuItem(menuItem);
    }

    /**
     * Returns true once a known link type is handled, whether it opened a page, an activity or a
     * browser, and false for a null item or an unhandled type. Only fragment pages check their
     * drawer row and change the title.
     */
    private boolean _selectMenuItem(MenuItem menuItem) {
        boolean didSelect = false;
        if (menuItem != null) {
            Fragment newFragment = null;
            Intent newActivityIntent = null;
            switch (menuItem.getLinkType()) {
                case HEADLINES:
                    newFragment = HeadlinesFragment.newInstance();
                    break;

                case CONTENTITEM_LIST:
                    newFragment = ContentItemListFragment.newInstance(menuItem.getSection().guid);
                    break;

                case EPISODE_LIST:
                    newFragment = VideoListFragment.newInstance(menuItem.getSection().guid, VideoListFragment.ListType.EPISODE);
                    break;

                case VIDEO_LIST:
                    newFragment = VideoListFragment.newInstance(menuItem.getSection().guid, VideoListFragment.ListType.VIDEO);
                    break;

                case TRAFFIC:
                    newFragment = TrafficFragment.newInstance();
                    break;

                case WEATHER:
                    newFragment = WeatherFragment.newInstance();
                    break;

                case FOLLOW_SETTINGS:
                    newActivityIntent = new Intent(this, FollowSettingsActivity.class);
                    break;

                case EXTERNAL:
                    if (menuItem.getTitle().equalsIgnoreCase("buienradar")) {
                        // the Buienradar link is shown as the in-app weather page
                        newFragment = WeatherFragment.newInstance();
                    } else {
                        // The link opens outside the app and the method returns here, so the
                        // checked row and the title keep their previous values.
                        _drawerLayout.closeDrawer(_menuListView);
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(menuItem.getSection().url));
                        startActivity(i);
                        return true;
                    }
                    break;

                case WEBAPP:
                    // Like EXTERNAL, this returns early, leaving the checked row and title as they
                    // were; the URL is passed under the key "url".
                    _drawerLayout.closeDrawer(_menuListView);
                    newActivityIntent = new Intent(this, WebAppActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", menuItem.getSection().url);
                    newActivityIntent.putExtras(bundle);
                    startActivity(newActivityIntent);
                    return true;

                default:
                    return didSelect;
            }

            // Positions come from the menu model rather than the clicked view; a negative child
            // position means the item is a group.
            int groupPosition = ServiceContainer.getInstance().getPhoneMenuModel().getGroupPositionOfMenuItem(menuItem);
            int childPosition = ServiceContainer.getInstance().getPhoneMenuModel().getChildPositionOfMenuItem(menuItem);
            int newCheckedItem = -1;

            if (newFragment != null) {
                showFragment(newFragment);
                _showsDefaultMenuItem = false;
                // Flat positions count every visible row, children of expanded groups included, so
                // the packed position is converted first: with group 0 expanded and showing 3
                // children, group 1 sits at flat position 4.
                int checkedGroupPosition = _menuListView.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(groupPosition));
                if (childPosition >= 0) {
                    // getFlatListPosition gives -1 when the child's group is collapsed, and then
                    // the group row is checked instead.
                    newCheckedItem = _menuListView.getFlatListPosition(ExpandableListView.getPackedPositionForChild(groupPosition, childPosition));
                }
                _menuListView.setItemChecked(newCheckedItem >= 0 ? newCheckedItem : checkedGroupPosition, true);
                // A child item is prefixed with its parent's title: parent "Sport" and child
                // "Football" give the title "Sport: Football".
                setTitle((null != menuItem.getParent() ? menuItem.getParent().getTitle() + ": " : "") + menuItem.getTitle());
                _drawerLayout.closeDrawer(_menuListView);
            } else if (newActivityIntent != null) {
                // Set before leaving for an in-app activity, as the action bar options below also
                // do.
                _skipAd = true;
                _drawerLayout.closeDrawer(_menuListView);
                startActivity(newActivityIntent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
            didSelect = true;
        }

        return didSelect;
    }

    /**
     * A negative childPosition selects the group itself; a null item from the adapter ends up as
     * no selection.
     */
    private boolean _selectMenuItem(int groupPosition, int childPosition) {
        MenuItem menuItem;
        if (childPosition >= 0) {
            menuItem = _menuListAdapter.getChild(groupPosition, childPosition);
        } else {
            menuItem = _menuListAdapter.getGroup(groupPosition);
        }
        return _selectMenuItem(menuItem);
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Brings the hamburger indicator in line with the drawer state restored after onCreate.
        _drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        _drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean didHandle = true;
        // The hardware menu key opens the overflow item instead of the default panel; the key is
        // reported as handled even when no menu has been created yet.
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_MENU) {
            if (null != _optionsMenu) {
                _optionsMenu.performIdentifierAction(R.id.action_overflow, 0);
            }
        } else {
            didHandle = super.onKeyUp(keyCode, event);
        }
        return didHandle;
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        _optionsMenu = menu;
        this.getMenuInflater().inflate(R.menu.phone_main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // All three action items hide while the drawer is open, and refresh also needs
        // _canShowRefresh.
        boolean shouldShowMenuItems = !_drawerLayout.isDrawerOpen(_menuListView);
        android.view.MenuItem refreshItem = menu.findItem(R.id.action_refresh);
        android.view.MenuItem overflowItem = menu.findItem(R.id.action_overflow);
        android.view.MenuItem myRTLItem = menu.findItem(R.id.action_my_rtl_news);
        refreshItem.setVisible(shouldShowMenuItems && _canShowRefresh);
        overflowItem.setVisible(shouldShowMenuItems);
        myRTLItem.setVisible(shouldShowMenuItems);
        boolean didPrepare = super.onPrepareOptionsMenu(menu);

        // Runs on every menu rebuild; while a sync runs, each pass inflates a new themed spinner
        // and sets it as the refresh action view in place of the icon.
        if (ServiceContainer.getInstance().getSyncManager().isSyncing()) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            _refreshView = (ImageView) inflater.inflate(SectionThemeHelper.getRefreshLayoutId(_sectionType), null);

            _refreshAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_infinitely);
            refreshItem.setActionView(_refreshView);

            _refreshView.startAnimation(_refreshAnim);
        } else {
            // Only acts once a spinner has been set; later passes clear the same old view again
            // and drop the action view, so the icon shows.
            if(_refreshView != null) {
                _refreshView.clearAnimation();
                refreshItem.setActionView(null);
            }
        }

        refreshItem.setIcon(SectionThemeHelper.getRefreshIcon(_sectionType));

        // The account icon depends on both the section theme and whether FollowModel has a linked
        // user.
        myRTLItem.setIcon(getResources().getDrawable(SectionThemeHelper.getMyRtlIcon(_sectionType, FollowModel.INSTANCE.isUserLinked())));
        overflowItem.setIcon(SectionThemeHelper.getOverflowIcon(_sectionType));

        return didPrepare;
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        boolean didHandle = true;
        // compatOnOptionItemSelected runs first for every item; the app's own actions are only
        // checked when it returns false.
        if (!compatOnOptionItemSelected(item)) {
            if (item.getItemId() == R.id.action_my_rtl_news) {
                // Selects the first drawer group exactly as a click on its row would.
                _selectMenuItem(MY_RTL_GROUP_POSITION, -1);
            } else if (item.getItemId() == R.id.action_refresh) {
                // Progress then shows through the SyncManager.Listener callbacks at the end of
                // this class.
                ServiceContainer.getInstance().getSyncManager().sync();
                didHandle = super.onOptionsItemSelected(item);
            } else if (item.getItemId() == R.id.action_mail) {
                _skipAd = true;
                // Opens an app chooser for a send intent with the contact address as the only
                // recipient, then records the contact view with the tracker service.
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("plain/text");
                i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"contact@news.example"});
                startActivity(Intent.createChooser(i, getResources().getString(R.string.phone_send_email)));
                ServiceContainer.getInstance().getTrackerService().trackContactView();
            } else if (item.getItemId() == R.id.action_settings) {
                _skipAd = true;
                Intent intent = new Intent(this, SettingsActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_bottom, R.anim.hold);
            } else if (item.getItemId() == R.id.action_about) {
                _skipAd = true;
                Intent intent = new Intent(this, AboutActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_bottom, R.anim.hold);
            } else {
                didHandle = super.onOptionsItemSelected(item);
            }
        }
        return didHandle;
    }

    /**
     * Opens or closes the drawer from the home button, then returns the superclass result, which
     * decides whether onOptionsItemSelected goes on to the app's own actions.
     */
    public boolean compatOnOptionItemSelected(android.view.MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (_drawerLayout.isDrawerOpen(Gravity.START) == true) {
                _drawerLayout.closeDrawer(Gravity.START);
            } else {
                _drawerLayout.openDrawer(Gravity.START);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only stores the new intent; onResume runs after this and reads getIntent() to handle an
        // article action.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Listen to changes to the user state
        LocalBroadcastManager.getInstance(this).registerReceiver(
                _userChangedListener, new IntentFilter(FollowModel.ACTION_USER_CHANGED));
        // Updates the rows at once, since broadcasts sent while the receiver was unregistered were
        // not received.
        _updateForUserState();

        ServiceContainer.getInstance().getSyncManager().addListener(this);

        // A sync that was already running before the listener was added reports no start, so the
        // callback is called here to show the spinner.
        if (ServiceContainer.getInstance().getSyncManager().isSyncing()) {
            onSyncStart();
        }
        if (!ServiceContainer.getInstance().getSyncManager().isStarted() || ServiceContainer.getInstance().getSyncManager().isSyncNeeded() || !_restarted) {
            ServiceContainer.getInstance().getSyncManager().sync();
        }

        // if we started with an intent, process it
        if (getIntent() != null) {
            // Only article intents are processed; the default action leaves the current page as it
            // is.
            if (ACTION_VIEW_ARTICLE.equals(getIntent().getAction())) {
                _processGcmIntent(getIntent());
            }
        }

        ServiceContainer.getInstance().getWeatherModel().getUserLocation(this, null);

        // Asks the ad service for the unit id of the came-from-background interstitial and hands
        // it to the base class to show.
        String adUnitId = ServiceContainer.getInstance().getAdService().
                getInterstitialAd(AdService.AdsPlace.CAME_FROM_BACKGROUND, null);
        _showInterstitialAd(adUnitId);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Weather starts at once only with location permission. Without it, permission is
        // requested unless the system advises showing a rationale first; in that case nothing is
        // requested and weather does not start.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            ServiceContainer.getInstance().getWeatherModel().onStart();
        } else {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // A grant starts the weather model, as onStart does when permission is already held.
            case MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ServiceContainer.getInstance().getWeatherModel().onStart();
                }
            }
        }
    }

    @Override
    protected boolean _blockInterstitialAd() {
        // Blocks the interstitial when the activity was opened for an article and a section id is
        // known, taken from the extra or else from the headlines section's guid; in all other
        // cases ads are allowed.
        if (getIntent() != null && ACTION_VIEW_ARTICLE.equals(getIntent().getAction())) {
            String sectionId = getIntent().getStringExtra("CONTENT_ITEM_SECTION_ID");
            if (sectionId == null) {
                Section rootSection = ServiceContainer.getInstance().getPhoneSectionModel().getSectionByType("headlines");
                if (rootSection != null) {
                    sectionId = rootSection.guid;
                }
            }
            if (sectionId != null) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onResumeFragments() {
        super.onResumeFragments();
        if (_contentItemActivityResult != null) {
            // The defaults 0 and -1 select the first group when the result carries no position.
            int groupPosition = _contentItemActivityResult.getIntExtra(ContentItemActivity.MENUITEM_GROUP_KEY, 0);
            int childPosition = _contentItemActivityResult.getIntExtra(ContentItemActivity.MENUITEM_CHILD_KEY, -1);
            // Cleared before selecting, so the same result is never applied twice.
            _contentItemActivityResult = null;

            _selectMenuItem(groupPosition, childPosition);
        } else if (_menuListView.getCheckedItemPosition() == ExpandableListView.INVALID_POSITION) {
            _selectMenuItem(ServiceContainer.getInstance().getPhoneMenuModel().getDefaultMenuItemPosition(), -1);
            // Set after the selection call, because selecting a fragment page resets the flag to
            // false.
            _showsDefaultMenuItem = true;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the weather model that onStart started.
        ServiceContainer.getInstance().getWeatherModel().onStop();
        ServiceContainer.getInstance().getSyncManager().removeListener(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(_userChangedListener);
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // Marks the state as saved for the base class and stores the alert flag under the key
        // "alertDialogWasShown".
        _isStateSaved = true;
        savedInstanceState.putBoolean("alertDialogWasShown", _alertDialogWasShown);
    }

    @Override
    protected int[] _getPopupCoordinatesShift() {
        // Popups move down by the height of the notification popup, with no horizontal shift.
        int shiftY = getResources().getDimensionPixelSize(R.dimen.breaking_news_notification_popup_height);
        return new int[]{0, shiftY};
    }

    /**
     * Registered in onResume and unregistered in onStop; each user-changed broadcast redraws the
     * drawer rows.
     */
    private final BroadcastReceiver _userChangedListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            _updateForUserState();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CONTENTITEM:
                // Only RESULT_FIRST_USER carries a menu position to jump to, and other results
                // leave the current page; the data waits for onResumeFragments, where the fragment
                // can be replaced.
                if (resultCode == Activity.RESULT_FIRST_USER) {
                    _contentItemActivityResult = data;
                }
                break;

            default:
                break;

        }
    }

    @Override
    public void onSyncStart() {
        // The rebuild lets onPrepareOptionsMenu show the spinner.
        supportInvalidateOptionsMenu();
    }

    @Override
    public void onSyncError() {
        // The rebuild lets the refresh item show the current sync state again.
        supportInvalidateOptionsMenu();
    }

    @Override
    public void onSyncFinished() {
        supportInvalidateOptionsMenu();
        // The drawer takes the freshly synced menu, and only a default page that nobody chose is
        // reselected, so a page the user picked stays.
        _menuListAdapter.setMenuItems(ServiceContainer.getInstance().getPhoneMenuModel().getMenuItems());
        if (_showsDefaultMenuItem) {
            _selectMenuItem(ServiceContainer.getInstance().getPhoneMenuModel().getDefaultMenuItemPosition(), -1);
        }
        FollowModel.INSTANCE.clearCache();
    }

    /**
     * Takes effect at the next menu rebuild, since this method does not invalidate the menu
     * itself.
     */
    public void setSectionType(String sectionType) {
        _sectionType = sectionType;
    }
}
