/*
 * Runs the tablet's main screen: a ViewPager of section pages, a header and a left navigation
 * column whose margins slide in or out per page, and an overlay container that zooms one
 * hidden-section page open from a tapped rectangle. Sync callbacks and the end of the hidden-page
 * close animation both lead into _update, which rebuilds the navigation, gives the latest sections
 * to the adapter and restores a saved page id; _update is skipped while a hidden page is shown.
 * Requests from navigation widgets, page headers, new intents and article intents become a
 * ContentAction that startContentAction dispatches, either moving the pager or starting a detail
 * activity. Every pager jump in this class goes through _setCurrentPage, which closes an open
 * hidden page before moving to a different index. The stop time and current page id survive
 * recreation, so onStart can return to the cover after an hour away.
 */
package nl.elletec.rtlnieuws.tablet.main;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.tapstream.sdk.Tapstream;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nl.elletec.gigya.data.models.GigyaModel;
import nl.elletec.rtllibrary.follow.data.models.FollowModel;
import nl.elletec.rtllibrary.node.data.entity.Content;
import nl.elletec.rtllibrary.node.data.entity.Node;
import nl.elletec.rtllibrary.node.data.entity.PageBlock;
import nl.elletec.rtllibrary.node.ui.SlideshowActivity;
import nl.elletec.rtlnieuws.BaseActivity;
import nl.elletec.rtlnieuws.Config;
import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.ServiceContainer;
import nl.elletec.rtlnieuws.ad.RTLAdView;
import nl.elletec.rtlnieuws.data.SyncManager;
import nl.elletec.rtlnieuws.data.model.AdService;
import nl.elletec.rtlnieuws.data.model.ContentItemModel;
import nl.elletec.rtlnieuws.data.model.entity.ContentItem;
import nl.elletec.rtlnieuws.data.model.entity.LiveGame;
import nl.elletec.rtlnieuws.data.model.entity.Page;
import nl.elletec.rtlnieuws.data.model.entity.Video;
import nl.elletec.rtlnieuws.data.model.entity.tablet.Section;
import nl.elletec.rtlnieuws.misc.HeaderHelper;
import nl.elletec.rtlnieuws.misc.Metrics;
import nl.elletec.rtlnieuws.misc.SoundEffectHelper;
import nl.elletec.rtlnieuws.misc.Style;
import nl.elletec.rtlnieuws.tablet.contentitem.NodeActivity;
import nl.elletec.rtlnieuws.tablet.follow.FollowSettingsActivity;
import nl.elletec.rtlnieuws.tablet.horoscope.HoroscopeActivity;
import nl.elletec.rtlnieuws.tablet.livegame.LiveGameActivity;
import nl.elletec.rtlnieuws.tablet.main.page.PageFragment;
import nl.elletec.rtlnieuws.tablet.puzzle.PuzzleActivity;
import nl.elletec.rtlnieuws.tablet.stockmarket.StockMarketActivity;
import nl.elletec.rtlnieuws.tablet.traffic.TrafficActivity;
import nl.elletec.rtlnieuws.tablet.video.VideoActivity;
import nl.elletec.rtlnieuws.tablet.weather.WeatherActivity;
import nl.elletec.rtlnieuws.tablet.webapp.WebAppActivity;

/**
 * Swipes drive the header and navigation slides and page tracking through the OnPageChangeListener
 * methods. Sync results arrive through the SyncManager.Listener methods while resumed: the
 * listener is added in onResume and removed in onPause and onStop.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener, SyncManager.Listener {

	private static final String TAG = MainActivity.class.getName();
    /**
     * Boolean extra read both from new intents and from detail activity results; when true the
     * pager returns to position 0, the cover.
     */
    public static final String BACK_TO_COVER_EXTRA = TAG + ".BACK_TO_COVER_EXTRA";

    /**
     * Both actions are built from the class name. Only ACTION_VIEW_ARTICLE is ever checked, in
     * onResume and _blockInterstitialAd.
     */
    private static final String ACTION_DEFAULT = TAG + ".ACTION_DEFAULT";
    private static final String ACTION_VIEW_ARTICLE = TAG + ".ACTION_VIEW_ARTICLE";


    /**
     * Section values move the pager, while most other values open a detail activity.
     * getContentAction returns UNKNOWN for an empty or unrecognised type string, and
     * startContentAction ignores UNKNOWN through its default branch.
     */
    public enum ContentAction {
        UNKNOWN, HEADLINES, INBEELD, SPORT, BOULEVARD, MAGAZINE, WEEKEND_MAGAZINE,
        VIDEOS, WEATHER, TRAFFIC, STOCKS, PUZZLE, HOROSCOPE, WEBAPP, CONTENTITEM,
        LIVEGAME, OPEN_HIDDEN_PAGE, FOLLOW_SETTINGS,
    }

    private static final boolean DEBUG = false;

    // Tapstream setup
    public static final String TAPSTREAM_ACCOUNT_NAME = "YOUR_TAPSTREAM_ACCOUNT_NAME";
    public static final String TAPSTREAM_ACCOUNT_SECRET = "YOUR_TAPSTREAM_ACCOUNT_SECRET";

    /**
     * Keeps one page on each side of the current one attached by the pager; a higher value holds
     * more page fragments in memory at once.
     */
    private static final int OFFSCREEN_PAGE_LIMIT = 1;
    /**
     * 60 * 60 * 1000 = 3,600,000 ms. onStart compares the time since _stopStamp with this and
     * resets to the cover when it is exceeded.
     */
    private static final int SHOW_COVER_INTERVAL = 60 * 60 * 1000; // 1 hour

    /**
     * Bundle keys for the current page id and the time state was saved; onCreate reads them back
     * into _currentPageId and _stopStamp.
     */
    private static final String CURRENT_PAGE = TAG + ".CURRENT_PAGE";
    private static final String STOP_STAMP = TAG + ".STOP_STAMP";

    private Config _config;

    /**
     * Maps pager positions to Page objects across all sections; _update replaces its contents
     * through setSections.
     */
    private PagerAdapter _pagerAdapter = null;
    /**
     * Last scroll state reported by the pager. onPageSelected ignores selections unless this is
     * idle, so tracking and bar toggling run once per settled page rather than mid-swipe.
     */
    private int _scrollState = ViewPager.SCROLL_STATE_IDLE;

    private ViewGroup _headerLayout = null;
    private ViewGroup _navigationLayout = null;
    private ViewPager _pager = null;

    /**
     * Page id restored from saved state. _update uses it once and then sets it to null, jumping to
     * that page if the new sections contain it.
     */
    private String _currentPageId = null;
    /**
     * Time of the last onStop, or the time saved with the instance state; null means no cover
     * reset is pending.
     */
    private Date _stopStamp = null;

	/**
	 * Position of the last page handled by onPageSelected. The start value of -1 makes sure the
	 * first selection is tracked, and re-selecting the same position (for example from _update) is
	 * not tracked again.
	 */
	private int _previousPosition = -1;

    /**
     * Running open or close animation of the hidden page; each new animation cancels the previous
     * one before it starts.
     */
    private Animator _hiddenPageAnimator;
    /**
     * Fragment shown in hiddenPageContainer. While it is non-null, _update does nothing, back
     * presses close it, and _setCurrentPage closes it before jumping to another index.
     */
    private PageFragment _hiddenPageFragment;
    /**
     * Tapped rectangle the hidden page grew from, widened to the container's aspect ratio and made
     * relative to the container. The close animation shrinks back to it.
     */
    private Rect _hiddenPageStartBounds;
    /**
     * Scale the container had at the start of the open animation, reused as the target scale when
     * closing.
     */
    private float _hiddenPageStartScale;

    /**
     * Refreshes the follow button icon each time the follow model broadcasts a user change; it is
     * registered only between onResume and onPause.
     */
    private final BroadcastReceiver _userChangedListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            _updateForUserState();
        }
    };

	/**
	 * NEW_TASK allows a start from outside an activity, and CLEAR_TOP clears any activities above
	 * an existing instance of this screen.
	 */
	public static Intent createIntent(Context context) {
		Intent intent = new Intent(ACTION_DEFAULT, null, context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}

    /**
     * Builds the ACTION_VIEW_ARTICLE intent. onResume recognises that action, moves the pager to
     * position 1 and passes this intent, with its four CONTENT_ITEM_ extras, to _processGcmIntent.
     */
    public static Intent createViewContentItemIntent(Context context, int guid, String type, int itemGuid,
                                                     boolean forceLoad) {
        Intent intent = new Intent(ACTION_VIEW_ARTICLE, null, context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("CONTENT_ITEM_GUID", guid);
        intent.putExtra("CONTENT_ITEM_TYPE", type);
        intent.putExtra("CONTENT_ITEM_ITEM_GUID", itemGuid);
        intent.putExtra("CONTENT_ITEM_FORCE_LOAD", forceLoad);
        return intent;
    }

    public ViewPager getPager() {
        return _pager;
    }

    public PagerAdapter getPagerAdapter() {
        return _pagerAdapter;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        _isStateSaved = true;
        outState.putBoolean("alertDialogWasShown", _alertDialogWasShown);
        // The page id and timestamp are written only when the adapter has pages.
        if (_pagerAdapter != null && _pagerAdapter.getCount() > 0) {
            final Page page = _pagerAdapter.getPageForPosition(_pager.getCurrentItem());
            final String pageId = _pagerAdapter.getIdForPage(page);
            outState.putString(CURRENT_PAGE, pageId);
            outState.putLong(STOP_STAMP, new Date().getTime());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Init + show header and navigation
        super.onCreate(savedInstanceState);
        // The restored values drive two later steps: _update jumps to the saved page id, and
        // onStart checks the saved time.
        _currentPageId = savedInstanceState != null ? savedInstanceState.getString(CURRENT_PAGE) : null;
        // If the bundle lacks STOP_STAMP, getLong returns 0. That gives an epoch date, so onStart
        // treats the app as away for more than an hour and shows the cover.
        _stopStamp = savedInstanceState != null ? new Date(savedInstanceState.getLong(STOP_STAMP)) : null;
        setContentView(R.layout.tablet_main);

        // The grid's metrics follow the screen the app runs on
        final android.util.DisplayMetrics display = getResources().getDisplayMetrics();
        // This setup must run before the width and margin calculations further down, which read
        // the navigation and column widths from the same Metrics.
        ServiceContainer.getInstance().getMetrics().setup(display.widthPixels, display.heightPixels, display.density);

        // Setup Tapstream
        final com.tapstream.sdk.Config config = new com.tapstream.sdk.Config();
        Tapstream.create(getApplication(), TAPSTREAM_ACCOUNT_NAME, TAPSTREAM_ACCOUNT_SECRET, config);

	    // Configure pager
		_headerLayout = (ViewGroup) findViewById(R.id.mainHeader);
		_navigationLayout = (ViewGroup) findViewById(R.id.mainNavigation);
		_pager = (ViewPager)findViewById(R.id.mainPager);
		_pager.setOffscreenPageLimit(OFFSCREEN_PAGE_LIMIT);
		_pagerAdapter = new PagerAdapter(this, getSupportFragmentManager());
		_pager.setAdapter(_pagerAdapter);
		// Page changes are routed to this activity's OnPageChangeListener methods.
		_pager.setOnPageChangeListener(this);

		// Configure header cover link
        _headerLayout.findViewById(R.id.sectionLogo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The logo returns to the cover (position 0). When the current page belongs to a
                // boulevard section, the boulevard sound plays first.
                Page page = _pagerAdapter.getPageForPosition(_pager.getCurrentItem());
                if (page.section.type.equals("boulevard")) {
                    ServiceContainer.getInstance().getSoundEffectHelper().play(SoundEffectHelper.SoundEffect.BOULEVARD);
                }
                _setCurrentPage(0, false);
            }
        });

        // While a hidden page is open, the section title shows the close label (see
        // _updateHeaderForPage with hidden true), so tapping it closes the page. With no hidden
        // page open, _hideHiddenPage does nothing.
        _headerLayout.findViewById(R.id.sectionTitle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _hideHiddenPage(null);
            }
        });

        // Widget taps dispatch through startContentAction with null params, so the page offset for
        // section actions stays 0.
        TabletNavigationHelper._initWidgets(_navigationLayout, new OnActionChosenListener() {
            @Override
            public void onActionChosen(ContentAction action) {
                startContentAction(action, null);
            }
        });

        // Configure page leading space.
        final Metrics metrics = ServiceContainer.getInstance().getMetrics();
        // The navigation column is exactly one navigation width wide. The page header starts one
        // column past it and spans all but two columns; for example, 12 columns of 80 px after a
        // 100 px navigation give leftMargin 180 and width 800.
        _navigationLayout.getLayoutParams().width = metrics.getNavigationWidth();
        final View pageHeaderView = _headerLayout.findViewById(R.id.pageHeader);
        final RelativeLayout.LayoutParams pageHeaderLayoutParams =
                (RelativeLayout.LayoutParams)pageHeaderView.getLayoutParams();
        pageHeaderLayoutParams.leftMargin = metrics.getNavigationWidth() + metrics.getColumnWidth();
        pageHeaderLayoutParams.width = metrics.getColumnWidth() * (metrics.getColumns() - 2);

        // Builds the navigation and pages from whatever sections the model already holds, before
        // any sync has run.
        _update();

        // Cleared here; startDetailActivity and the video branch of startContentAction set it back
        // to true.
        _skipAd = false;

        // Gigya setup
        String apiKey = ServiceContainer.getInstance().getConfig().getGigyaApiKey();
        String domain = ServiceContainer.getInstance().getConfig().getGigyaDomain();
        // When the login SDK supplies a token, it is linked to the follow account and the result
        // is reported back to the SDK's listener. That listener takes two strings, so the single
        // error message is passed for both.
        GigyaModel.INSTANCE.init(getApplicationContext(), apiKey, domain, new GigyaModel.GigyaTokenCallback() {
            @Override
            public void onTokenReceived(String token, final String email, final GigyaModel.OnActionListener gigyaActionListener) {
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
            public void onError(String errorKey, String errorMessage) {

            }
        });
        GigyaModel.INSTANCE.fetchGigyaSettings(this);
        GigyaModel.INSTANCE.fetchGigyaErrorMessages(this);

        // Show terms and alert dialogs if needed
        _checkIfShowTermsDialog();
        _launchAlertDialogIfNeeded();
    }

    /**
     * Swaps the follow button's top drawable between the active and inactive icon, depending on
     * whether the follow account is linked. Called on each resume and on each user-changed
     * broadcast.
     */
    private void _updateForUserState() {
        int drawable = FollowModel.INSTANCE.isUserLinked() ? R.drawable.ic_mijnrtlnieuws_active : R.drawable.ic_mijnrtlnieuws_inactive;
        Button followButton = (Button) _navigationLayout.findViewById(R.id.followButton);
        followButton.setCompoundDrawablesWithIntrinsicBounds(0, drawable, 0, 0);
    }

    @Override
    protected void onStart() {
        // Make sure we always return to the cover page if the app was away for more than SHOW_COVER_INTERVAL
        super.onStart();
        // Example: stopped at 10:00 and started again at 11:30 gives 5,400,000 ms, over the
        // 3,600,000 limit, so the cover is shown. Clearing _currentPageId keeps a later _update
        // from jumping back to the saved page.
        if (_stopStamp != null && new Date().getTime() - _stopStamp.getTime() > SHOW_COVER_INTERVAL) {
            _stopStamp = null;
            _currentPageId = null;
            _setCurrentPage(0, false);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes later getIntent calls, in onResume and _blockInterstitialAd, see this
        // intent instead of the launch intent.
        setIntent(intent);
        // The extras are checked in order, and only the first one present is acted on.
        if (intent.getBooleanExtra(BACK_TO_COVER_EXTRA, false)) {
            _setCurrentPage(0, false);
        } else if (intent.getParcelableExtra("navigateToSection") != null) {
            final Section section = intent.getParcelableExtra("navigateToSection");
            _navigateToSection(section);
        } else if (intent.getSerializableExtra("navigateByAction") != null) {
            final ContentAction action = (ContentAction) intent.getSerializableExtra("navigateByAction");
            startContentAction(action, null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Broadcasts sent while paused are not received, so _updateForUserState just below catches
        // up on each resume.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(_userChangedListener, new IntentFilter(FollowModel.ACTION_USER_CHANGED));

        _updateForUserState();

        // Schedule data sync
        ServiceContainer.getInstance().getSyncManager().addListener(this);
        ServiceContainer.getInstance().getSyncManager().start();
        // If a sync is already running when listening begins, onSyncStart is called directly so
        // this activity still sees the start.
        if (ServiceContainer.getInstance().getSyncManager().isSyncing()) {
            onSyncStart();
        }
        // Browse to selected page
        if (getIntent() != null && ACTION_VIEW_ARTICLE.equals(getIntent().getAction())) {
            _setCurrentPage(1, false);
            _processGcmIntent(getIntent());
        } else {
            final Page current = _pagerAdapter.getPageForPosition(_pager.getCurrentItem());
            if (current != null) {
                final Metrics metrics = ServiceContainer.getInstance().getMetrics();

                // Cancels any running header slide so it does not overwrite the margins set here.
                HeaderHelper.cancelRunningAnimations();

                // A factor of 1 means fully shown and 0 fully hidden: topMargin = -height +
                // ceil(height * factor), so a 60 px header gets 0 or -60.
                final float headerAnimation = current.hideHeader ? 0 : 1;
                final RelativeLayout.LayoutParams headerLayoutParams =
                        (RelativeLayout.LayoutParams)_headerLayout.getLayoutParams();
                headerLayoutParams.topMargin =
                        -metrics.getHeaderHeight() + (int)Math.ceil(metrics.getHeaderHeight() * headerAnimation);
                _headerLayout.requestLayout();

                final float navigationAnimation = current.hideNavigation ? 0 : 1;
                final RelativeLayout.LayoutParams navigationLayoutParams =
                        (RelativeLayout.LayoutParams)_navigationLayout.getLayoutParams();
                navigationLayoutParams.leftMargin =
                        -metrics.getNavigationWidth() + (int)Math.ceil(metrics.getNavigationWidth() * navigationAnimation);
                _navigationLayout.requestLayout();
            }
        }

        // Asks the ad service for the came-from-background unit id on each resume and passes it to
        // the base class's _showInterstitialAd.
        String adUnitId =
                ServiceContainer.getInstance().getAdService().getInterstitialAd(AdService.AdsPlace.CAME_FROM_BACKGROUND, null);
        _showInterstitialAd(adUnitId);
    }

    @Override
    protected boolean _blockInterstitialAd() {
        // True only while the activity's current intent carries ACTION_VIEW_ARTICLE.
        return getIntent() != null && ACTION_VIEW_ARTICLE.equals(getIntent().getAction());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops syncing while the screen is not in the foreground; onResume adds the listener back
        // and restarts syncing.
        ServiceContainer.getInstance().getSyncManager().removeListener(this);
		ServiceContainer.getInstance().getSyncManager().stop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(_userChangedListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Records when the activity left the screen, for onStart's one-hour cover check.
        _stopStamp = new Date();
        ServiceContainer.getInstance().getSyncManager().removeListener(this);
    }

	// ViewPager.OnPageChangeListener

	@Override
	public void onPageScrollStateChanged(int state) {
		// onPageSelected ignores selections reported while the pager is dragging or settling, so
		// the move to idle sends the current item again to finish that work.
		_scrollState = state;

		// Pagination only needs to be updated when the
		// scroll state becomes idle
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			onPageSelected(_pager.getCurrentItem());
		}
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
        // offset runs from 0 to 1 toward the next page. Both pages are needed, so scrolling at the
        // last page, which has no next page, skips all of this.
        final Page current = _pagerAdapter.getPageForPosition(position);
        final Page next = _pagerAdapter.getPageForPosition(position + 1);

        if (current != null && next != null) {
            final Metrics metrics = ServiceContainer.getInstance().getMetrics();

            // Animate header
            if (current.hideHeader != next.hideHeader) {
                HeaderHelper.cancelRunningAnimations();
                // The header slides only between pages whose hideHeader flags differ. Leaving a
                // hidden-header page, the factor follows offset; leaving a shown one, it is 1 -
                // offset. Example: 60 px header, offset 0.25 from a shown page gives factor 0.75
                // and topMargin -60 + 45 = -15.
                final float headerAnimation = current.hideHeader ? offset : 1 - offset;
                final RelativeLayout.LayoutParams headerLayoutParams =
                        (RelativeLayout.LayoutParams)_headerLayout.getLayoutParams();
                headerLayoutParams.topMargin =
                        -metrics.getHeaderHeight() + (int)Math.ceil(metrics.getHeaderHeight() * headerAnimation);
                _headerLayout.requestLayout();
            }

            // Animate navigation
            if (current.hideNavigation != next.hideNavigation) {
                HeaderHelper.cancelRunningAnimations();
                // The same rule applies to the navigation column's leftMargin. Example: 100 px
                // width, offset 0.5 from a page with hidden navigation gives -100 + 50 = -50.
                final float navigationAnimation = current.hideNavigation ? offset : 1 - offset;
                final RelativeLayout.LayoutParams navigationLayoutParams =
                        (RelativeLayout.LayoutParams)_navigationLayout.getLayoutParams();
                navigationLayoutParams.leftMargin =
                        -metrics.getNavigationWidth() + (int)Math.ceil(metrics.getNavigationWidth() * navigationAnimation);
                _navigationLayout.requestLayout();
            }

            // The header text and the selected section switch at the midpoint: below offset 0.5
            // they describe the current page, from 0.5 on the next page.
            _updateHeaderForPage(offset < 0.5f ? current : next, false);

            Page page = offset < 0.5f ? current : next;
            _updateSelectedSectionForPage(page);
        }
    }

    /**
     * Puts both bars fully in view with zero margins, whatever the current page's hide flags say,
     * then refreshes the header text and section highlight.
     */
    public void forceShowMenuAndHeader() {
        HeaderHelper.cancelRunningAnimations();

        final RelativeLayout.LayoutParams headerLayoutParams =
                (RelativeLayout.LayoutParams)_headerLayout.getLayoutParams();
        headerLayoutParams.topMargin = 0;
        _headerLayout.requestLayout();


        final RelativeLayout.LayoutParams navigationLayoutParams =
                (RelativeLayout.LayoutParams)_navigationLayout.getLayoutParams();
        navigationLayoutParams.leftMargin = 0;
        _navigationLayout.requestLayout();
        updateHeader();
    }

    public View getHeader() {
        return _headerLayout;
    }

    public View getNavigationBar() {
        return _navigationLayout;
    }

    /**
     * Re-applies the header styling and navigation highlight for the current pager item, without
     * touching the margins.
     */
    public void updateHeader() {
        final Page current = _pagerAdapter.getPageForPosition(_pager.getCurrentItem());
        _updateHeaderForPage(current, false);
        _updateSelectedSectionForPage(current);

    }

	@Override
	public void onPageSelected(int position) {
		if (_scrollState == ViewPager.SCROLL_STATE_IDLE) {
			// Both flags default to true, so when no page exists at this position both bars are
			// hidden.
			boolean hideHeader = true, hideMenu = true;
			final Page page = _pagerAdapter.getPageForPosition(position);
			if (page != null) {
                hideHeader = page.hideHeader;
                hideMenu = page.hideNavigation;
                _updateHeaderForPage(page, false);
                _updateSelectedSectionForPage(page);
				// Tracking fires once per new position. Section views count pages from 1, so the
				// third page of a section reports 3; video sections skip this section tracking.
				if (position != _previousPosition) {
					ServiceContainer.getInstance().getTrackerService().trackTabletMainPageView(page);
                    if (!page.section.type.equals("video")) {
                        ServiceContainer.getInstance().getTrackerService().trackSectionView(page.section,
                                page.section.pages.indexOf(page) + 1);
                    }
				}

                // Interstitial pages carry their ad view as the first component's extra, and its
                // impression is recorded manually each time the page settles.
                if (page.type == Page.Type.INTERSTITIAL) {
                    Object currentAdView = page.components.get(0).extra;
                    if (currentAdView instanceof RTLAdView) {
                        RTLAdView adView = (RTLAdView)currentAdView;
                        adView.getAdView().recordManualImpression();
                    }
                }
				_previousPosition = position;
			}
            // Runs on every idle selection, including repeats of the same position, so the bars
            // always match the settled page.
            HeaderHelper.hideOrShowMenu(this, !hideHeader, !hideMenu);
        }
    }


	/**
	 * Tapping a section's button while already on one of its pages steps to the next page,
	 * wrapping around. Example: with 3 pages and the third (index 2) showing, (2 + 1) % 3 = 0 goes
	 * back to the first page. From any other section, the target is the section's first page.
	 */
	private void _navigateToSection(Section section) {
        int position = _pagerAdapter.getSectionPosition(section);

        final Page currentPage = _pagerAdapter.getPageForPosition(_pager.getCurrentItem());
        if (section.pages.indexOf(currentPage) >= 0) {
            position += (section.pages.indexOf(currentPage) + 1) % section.pages.size();
        }
        _setCurrentPage(position, false);
    }

    /**
     * Restyles the header from the page's Style. With hidden true, used once a hidden page has
     * opened, the title becomes the close label and the pagination is removed. A null page leaves
     * the header as it was.
     */
    private void _updateHeaderForPage(final Page page, boolean hidden) {
		if (page != null) {
			final Style style = Style.get(page.style, page.styleVariant);

            findViewById(R.id.pageLine).setBackgroundColor(style.lineColor);

			final TextView pageHeaderView = (TextView)_headerLayout.findViewById(R.id.pageHeader);
			// A page without header text keeps the header view's space but makes it invisible and
			// gives the bar a white background; otherwise the bar's background is set to 0, which
			// is fully transparent.
			pageHeaderView.setVisibility(page.header == null ? View.INVISIBLE : View.VISIBLE);
			pageHeaderView.setTypeface(style.sectionHeaderTextFont);
			pageHeaderView.setTextSize(style.sectionHeaderTextFontSize);
			pageHeaderView.setTextColor(style.sectionHeaderTextColor);
			pageHeaderView.setBackgroundColor(style.sectionHeaderBackgroundColor);
			pageHeaderView.setText(page.hideHeader ? "" : page.header);
			_headerLayout.setBackgroundColor(page.header == null ? Color.WHITE : 0);
			// A new listener is set on each call, capturing this page. The tap runs the action
			// named in headerParams; an unknown action name with an "id" key opens a content item
			// instead, and empty params do nothing.
			pageHeaderView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!page.headerParams.isEmpty()) {
						ContentAction contentAction = ContentAction.UNKNOWN;
						ContentAction action = getContentAction(page.headerParams.getString("action"));
						if (action != ContentAction.UNKNOWN) {
							contentAction = action;
						} else {
							if (page.headerParams.containsKey("id"))
								contentAction = ContentAction.CONTENTITEM;
						}
						startContentAction(contentAction, page.headerParams);
					}
				}
			});

            // Breaking news overrides the visibility, colours and text set by the normal styling
            // above.
            if (page.hasBreakingNewsComponent) {
                pageHeaderView.setVisibility(View.VISIBLE);
                pageHeaderView.setBackgroundColor(style.breakingNewsSectionHeaderBackgroundColor);
                pageHeaderView.setTextColor(Color.WHITE);
                pageHeaderView.setText(getResources().getString(R.string.breaking_news));
            }

			final ImageView sectionLogoView = (ImageView)_headerLayout.findViewById(R.id.sectionLogo);
			sectionLogoView.setImageResource(style.sectionLogo);

			final TextView sectionTitleView = (TextView)_headerLayout.findViewById(R.id.sectionTitle);
			sectionTitleView.setTypeface(style.sectionTitleTextFont);
			sectionTitleView.setTextSize(style.sectionTitleTextFontSize);
			sectionTitleView.setTextColor(style.sectionTitleTextColor);
			if (hidden) {
				sectionTitleView.setText(R.string.close_hidden_page);
			} else {
				sectionTitleView.setText(page.hideHeader ? "" : page.section.title);
			}

			final TextView sectionPageView = (TextView)_headerLayout.findViewById(R.id.sectionPage);
			sectionPageView.setTypeface(style.sectionPaginationTextFont);
			sectionPageView.setTextSize(style.sectionPaginationTextFontSize);
			sectionPageView.setTextColor(style.sectionPaginationTextColor);
			// Shows position/total, for example "2/5" for the second of five pages. It is removed
			// for hidden pages, hidden headers and sections with a single page.
			if (hidden || page.hideHeader || page.section.pages.size() <= 1) {
				sectionPageView.setVisibility(View.GONE);
			} else {
				sectionPageView.setText(
						String.valueOf(page.section.pages.indexOf(page) + 1) + "/" +
						String.valueOf(page.section.pages.size()));
				sectionPageView.setVisibility(View.VISIBLE);
			}
		}
	}

    /**
     * Selects the navigation button whose tag equals the page's section and deselects every other
     * button; children that are not buttons are skipped.
     */
    private void _updateSelectedSectionForPage(Page page) {
        if (page != null) {
        	final LinearLayout layout = (LinearLayout)_navigationLayout.findViewById(R.id.sections);
        	for (int i = 0; i < layout.getChildCount(); i++) {
        		if (layout.getChildAt(i) instanceof Button) {
        			final Button button = (Button)layout.getChildAt(i);
        			final Section section = (Section)button.getTag();
        			if (page.section.equals(section)) {
                        button.setSelected(true);
                    } else {
                        button.setSelected(false);
                    }
        		}
        	}
        }
    }

    /**
     * Sets _skipAd, then starts the detail screen for a result with request code 0 and a slide-up
     * transition; its result returns through onActivityResult.
     */
    public void startDetailActivity(Intent intent) {
        _skipAd = true;
        startActivityForResult(intent, 0);
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.hold);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A detail screen that finishes with RESULT_OK and BACK_TO_COVER_EXTRA sends the pager
        // back to the cover.
        if (resultCode == RESULT_OK && data.getBooleanExtra(MainActivity.BACK_TO_COVER_EXTRA, false)) {
            _setCurrentPage(0, false);
        }
    }

    /**
     * Section actions jump to the section's first pager position plus an optional 1-based "page"
     * param, so page 3 adds 2. Other actions read their own keys from params and start activities
     * or open a hidden page.
     */
    public void startContentAction(ContentAction action, Bundle params) {

        int page = 0;
        if (params != null && params.containsKey("page")) {
            page = params.getInt("page") - 1;
        }

        switch (action) {
            case HEADLINES:
                _setCurrentPage(_getSectionForAction(action)+page, false);
                break;
            case INBEELD:
                _setCurrentPage(_getSectionForAction(action)+page, false);
                break;
            case SPORT:
                _setCurrentPage(_getSectionForAction(action)+page, false);
                break;
            case BOULEVARD:
                _setCurrentPage(_getSectionForAction(action)+page, false);
                break;
            case MAGAZINE:
                _setCurrentPage(_getSectionForAction(action)+page, false);
                break;
            case WEEKEND_MAGAZINE:
                _setCurrentPage(_getSectionForAction(action)+page, false);
                break;
            case VIDEOS:
                _setCurrentPage(_getSectionForAction(action)+page, false);
                break;
            case WEATHER:
                startDetailActivity(new Intent(this, WeatherActivity.class));
                break;
            case TRAFFIC:
                startDetailActivity(new Intent(this, TrafficActivity.class));
                break;
            case STOCKS:
                startDetailActivity(new Intent(this, StockMarketActivity.class));
                break;
            case FOLLOW_SETTINGS:
                startDetailActivity(new Intent(this, FollowSettingsActivity.class));
                break;
            // The puzzle, webapp, content item, live game and hidden page actions read keys from
            // params, so they need a non-null bundle.
            case PUZZLE:
                final String puzzleTitle = params.getString("puzzle_title");
                final String puzzleStyle = params.getString("puzzle_style");
                final String puzzleStyleVariant = params.getString("puzzle_styleVariant");
                startDetailActivity(PuzzleActivity.createIntent(this, puzzleTitle, puzzleStyle, puzzleStyleVariant));
                break;
            case HOROSCOPE:
                startDetailActivity(HoroscopeActivity.createIntent(this));
                break;
            case WEBAPP:
                final Intent intent = new Intent(this, WebAppActivity.class);
                final Bundle bundle = new Bundle();
                bundle.putString("category", params.getString("category"));
                bundle.putString("url", params.getString("url"));
                intent.putExtras(bundle);
                startDetailActivity(intent);
                break;
            case CONTENTITEM:
                // Content items branch on type: video fetches the item and then plays it by uuid,
                // story or article opens a one-node block for the HTML url, and slideshow opens by
                // guid. Any other type does nothing.
                int guid = params.getInt("contentItem_guid");
                final String type = params.getString("contentItem_type");
                params.getInt("contentItem_itemGuid");

                Page currentPage = params.getParcelable("contentItem_page");

                if ("video".equals(type)) {
                    _skipAd = true;
                    // The fetch reports through a callback, and the player starts only if a
                    // non-null item comes back; that item is cast to Video.
                    ServiceContainer.getInstance().getVideoModel().fetchItem(
                            guid, true, new ContentItemModel.FetchCompletionHandler() {
                        @Override
                        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                        public void onComplete(ContentItem item) {
                            if (item != null) {
                                Intent i = VideoActivity.createIntent(MainActivity.this, ((Video) item).uuid, null, true);
                                startActivity(i);
                            }
                        }
                    });
                } else if ("story".equals(type) || "article".equals(type)) {
                    final String url = params.getString("contentItem_htmlUrl");
                    if (url != null) {
                        Intent docIntent = new Intent(this, NodeActivity.class);
                        PageBlock pageBlock = new PageBlock();

                        List<Node> nodes = new ArrayList<>();
                        Node node = new Node();
                        node.setUrl(url);
                        nodes.add(node);

                        Content content = new Content(nodes);
                        pageBlock.setContent(content);

                        docIntent.putExtra("node", node);
                        docIntent.putExtra("block", pageBlock);

                        // The calling page's style is passed along only when a page was supplied.
                        if (currentPage != null) {
                            docIntent.putExtra("STYLE", currentPage.style);
                            docIntent.putExtra("STYLE_VARIANT", currentPage.styleVariant);
                        }
                        startActivity(docIntent);
                    }
                } else if ("slideshow".equals(type)) {
                    final Intent docIntent = new Intent(this, SlideshowActivity.class);
                    ServiceContainer.getInstance().addBasicParamsToIntent(docIntent);
                    docIntent.putExtra("nodeId", String.valueOf(guid));
                    startActivity(docIntent);
                }
                break;
            case LIVEGAME:

                // Games are matched on the "home - away" team names; every game whose key matches
                // starts its own activity.
                final String key = params.getString("home_team") + " - " + params.getString("away_team");

                for (LiveGame liveGame : ServiceContainer.getInstance().getLiveGameModel().getGames()) {
                    if (key.equals(liveGame.getKey())) {
                        startDetailActivity(LiveGameActivity.createIntent(this, liveGame));
                    }
                }
                break;
            case OPEN_HIDDEN_PAGE:
                // startBounds is in screen coordinates, and _openHiddenPage changes it in place.
                final String sectionGuid = params.getString("openHiddenPage_sectionGuid");
                final String pageGuid = params.getString("openHiddenPage_pageGuid");
                final Rect startBounds = params.getParcelable("openHiddenPage_startBounds");
                _openHiddenPage(sectionGuid, pageGuid, startBounds);
                break;

            default:
                break;
        }
    }

    /**
     * Exact, case-sensitive match on a type string. "video" and "videos" both give VIDEOS, while
     * null, empty or any other string gives UNKNOWN.
     */
    public ContentAction getContentAction(String dataType) {
        ContentAction action = ContentAction.UNKNOWN;

        if (!TextUtils.isEmpty(dataType)) {

            if (dataType.equals("headlines")) {
                action = ContentAction.HEADLINES;
            } else if (dataType.equals("inbeeld")) {
                action = ContentAction.INBEELD;
            } else if (dataType.equals("sport")) {
                action = ContentAction.SPORT;
            } else if (dataType.equals("boulevard")) {
                action = ContentAction.BOULEVARD;
            } else if (dataType.equals("weekend-magazine")) {
                action = ContentAction.WEEKEND_MAGAZINE;
            } else if (dataType.equals("magazine")) {
                action = ContentAction.MAGAZINE;
            } else if (dataType.equals("videos") || dataType.equals("video")) {
                action = ContentAction.VIDEOS;
            } else if (dataType.equals("weather")) {
                action = ContentAction.WEATHER;
            } else if (dataType.equals("traffic")) {
                action = ContentAction.TRAFFIC;
            } else if (dataType.equals("stocks")) {
                action = ContentAction.STOCKS;
            } else if (dataType.equals("puzzle")) {
                action = ContentAction.PUZZLE;
            } else if (dataType.equals("horoscope")) {
                action = ContentAction.HOROSCOPE;
            } else if (dataType.equals("webapp")) {
                action = ContentAction.WEBAPP;
            } else if (dataType.equals("livescreen")) {
                action = ContentAction.LIVEGAME;
            } else if (dataType.equals("openHiddenSection")) {
                action = ContentAction.OPEN_HIDDEN_PAGE;
            }
        }

        return action;
    }

    private int _getSectionForAction(ContentAction action) {
        // Finds the first section whose type maps to the action and returns its first pager
        // position; if no section matches, 0 (the cover) is returned.
        int position = 0;
        ArrayList<Section> sections = ServiceContainer.getInstance().getTabletSectionModel().getAllSections();
        for (Section section : sections) {
            if (getContentAction(section.type).equals(action)) {
                position = _pagerAdapter.getSectionPosition(section);
                break;
            }
        }
        return position;
    }


    // Data synchronization
	private void _update() {
        // Skipped entirely while a hidden page is open. _hideHiddenPage calls this after removing
        // the fragment, which applies any updates missed in the meantime.
        if (_hiddenPageFragment == null) {
            ArrayList<Section> sections = ServiceContainer.getInstance().getTabletSectionModel().getAllSections();
            TabletNavigationHelper.updateSectionNavigation(_navigationLayout, new OnSectionChosenListener() {
                @Override
                public void onSectionChosen(Section section) {
                    _navigateToSection(section);
                }
            });

            TabletNavigationHelper.updateWidgets(_navigationLayout);

            // The highlight is taken from the page under the old sections, before setSections
            // replaces them.
            final Page page = _pagerAdapter.getPageForPosition(_pager.getCurrentItem());
            if (page != null) {
                _updateSelectedSectionForPage(page);
            }
            _pagerAdapter.setSections(sections);

            // The saved page id is used once: if the new sections contain it and the pager is
            // elsewhere, the pager jumps there. Otherwise the pager stays put and onPageSelected
            // runs again; its tracking is skipped because the position has not changed.
            final int index = _currentPageId == null ? -1 : _pagerAdapter.getPositionForPageId(_currentPageId);
            _currentPageId = null;
            if (index >= 0 && _pager.getCurrentItem() != index) {
                _setCurrentPage(index, false);
            } else {
                _setCurrentPage(_pager.getCurrentItem(), false);
                onPageSelected(_pager.getCurrentItem());
            }
        }
    }

	protected void _sync() {
		// Asks for an immediate sync; the outcome arrives through onSyncFinished or onSyncError.
		ServiceContainer.getInstance().getSyncManager().sync();
	}

	// SyncManager.Listener

	@Override
	public void onSyncStart() {
		// Nothing
	}

	@Override
	public void onSyncError() {
        // Even a failed sync refreshes the screen from the sections already held.
        _update();
	}


	@Override
	public void onSyncFinished() {
        // Update ui once sync is complete
        FollowModel.INSTANCE.clearCache();
        _update();
	}

	// Enables or disables touch input by hiding or showing the touch-blocking overlay
	public void setTouchesEnabled(boolean enabled) {
		findViewById(R.id.mainTouchableOverlay).setVisibility(enabled ? View.GONE : View.VISIBLE);
	}

    private void _setCurrentPage(final int index, final boolean smoothScroll) {
        // With a hidden page open and a different target index, the jump waits until the close
        // animation ends. For the same index the jump happens at once and the hidden page stays
        // open.
        if (_hiddenPageFragment != null && index != _pager.getCurrentItem()) {
            _hideHiddenPage(new Runnable() {
                @Override
                public void run() {
                    _pager.setCurrentItem(index, smoothScroll);
                    _setHeaderForPageWithIndex(index);
                }
            });
        } else {
            _pager.setCurrentItem(index, smoothScroll);
            _setHeaderForPageWithIndex(index);
        }
    }

    private void _setHeaderForPageWithIndex(int index) {
        // Shows or hides the bars for the page at index; an index with no page changes nothing.
        final Page page = _pagerAdapter.getPageForPosition(index);
        if (page != null) {
            HeaderHelper.hideOrShowMenu(this, (!page.hideHeader), (!page.hideNavigation));
        }
    }

    private void _openHiddenPage(String sectionGuid, String pageGuid, Rect startBounds) {
        // Unknown section or page guids return silently. Otherwise the page fragment is added over
        // the pager, and its container zooms from startBounds to its natural bounds.
        final Section section = ServiceContainer.getInstance().getTabletSectionModel().getHiddenSection(sectionGuid);
        if (section != null) {
            final Page page = section.getPage(pageGuid);
            if (page != null) {
                _hiddenPageStartBounds = startBounds;

                // Cancel older animation
                if (_hiddenPageAnimator != null) {
                    _hiddenPageAnimator.cancel();
                    _hiddenPageAnimator = null;
                }

                // Add new page fragment
                _hiddenPageFragment = PageFragment.newInstance(page, 0);

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.hiddenPageContainer, _hiddenPageFragment);
                transaction.commit();

                // Reset container dimensions to their natural size
                final View containerView = findViewById(R.id.hiddenPageContainer);
                // Natural position and scale are restored before measuring, so
                // getGlobalVisibleRect reports the final bounds rather than a leftover transform.
                containerView.setX(0f);
                containerView.setY(0f);
                containerView.setScaleX(1f);
                containerView.setScaleY(1f);

                final Point globalOffset = new Point();
                final Rect finalBounds = new Rect();

                containerView.getGlobalVisibleRect(finalBounds, globalOffset);
                // Both rects become relative to the container's origin, which setX and setY(0)
                // have just placed at its parent's origin, so they match the x and y properties
                // animated below.
                startBounds.offset(-globalOffset.x, -globalOffset.y);
                finalBounds.offset(-globalOffset.x, -globalOffset.y);

                // Calculate the starting scale factor
                if ((float)finalBounds.width() / finalBounds.height() > (float)startBounds.width() / startBounds.height()) {
                    // Horizontal: Extend the bounds to match the aspect ratio of the final
                    _hiddenPageStartScale = (float)startBounds.height() / finalBounds.height();
                    // Example: final 1000x500 (ratio 2) and start 200x200 (ratio 1). The scale is
                    // 200/500 = 0.4 and the start width 400, so 100 is added on each side, giving
                    // a 400x200 start rect with the final ratio.
                    final float startWidth = _hiddenPageStartScale * finalBounds.width();
                    final float deltaWidth = (startWidth - startBounds.width()) / 2;
                    startBounds.left -= deltaWidth;
                    startBounds.right += deltaWidth;
                } else {
                    // Vertical: Extend the bounds to match the aspect ratio of the final
                    _hiddenPageStartScale = (float)startBounds.width() / finalBounds.width();
                    // Final shapes that are taller than the start rect widen it vertically by the
                    // same rule, so the zoom stays uniform on both axes.
                    final float startHeight = _hiddenPageStartScale * finalBounds.height();
                    final float deltaHeight = (startHeight - startBounds.height()) / 2;
                    startBounds.top -= deltaHeight;
                    startBounds.bottom += deltaHeight;
                }

                // Start animation
                containerView.setPivotX(0);
                // With the pivot at the top-left corner, scaling leaves the x and y properties as
                // the visible top-left corner, matching startBounds.left and top.
                containerView.setPivotY(0);
                final AnimatorSet anim = new AnimatorSet();
                anim.play(ObjectAnimator.ofFloat(containerView, "x", startBounds.left, finalBounds.left))
                        .with(ObjectAnimator.ofFloat(containerView, "y", startBounds.top, finalBounds.top))
                        .with(ObjectAnimator.ofFloat(containerView, "scaleX", _hiddenPageStartScale, 1))
                        .with(ObjectAnimator.ofFloat(containerView, "scaleY", _hiddenPageStartScale, 1));
                // Uses the system's short animation time, and the decelerating interpolator eases
                // into the final size.
                anim.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
                anim.setInterpolator(new DecelerateInterpolator());
                // End and cancel both run _finish, so an open that is cut short by a new open or a
                // close still clears the animator and switches the header to its hidden-page form.
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        _finish();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        _finish();
                    }

                    private void _finish() {
                        _hiddenPageAnimator = null;
                        _updateHeaderForPage(page, true);
                    }
                });
                _hiddenPageAnimator = anim;
                anim.start();
            }
        }
    }

    private void _hideHiddenPage(final Runnable postAction) {
        // With nothing open, postAction runs at once. Otherwise the container shrinks back to the
        // stored rect and scale. When that animation ends or is cancelled, the fragment is
        // removed, the screen is rebuilt and postAction runs.
        if (_hiddenPageFragment == null) {
            if (postAction != null) {
                postAction.run();
            }
        } else {
            // Cancel older animation
            if (_hiddenPageAnimator != null) {
                _hiddenPageAnimator.cancel();
                _hiddenPageAnimator = null;
            }

            // Both fields are cleared before animating, so a second call during the close finds no
            // open page and just runs its own action.
            final Rect startBounds = _hiddenPageStartBounds;
            _hiddenPageStartBounds = null;

            final PageFragment fragment = _hiddenPageFragment;
            _hiddenPageFragment = null;

            // Start animation
            final View containerView = findViewById(R.id.hiddenPageContainer);
            final AnimatorSet anim = new AnimatorSet();
            // Each animator is given only a target value, so it starts from the container's
            // current values; a half-finished open shrinks back from wherever it stopped.
            anim.play(ObjectAnimator.ofFloat(containerView, "x", startBounds.left))
                    .with(ObjectAnimator.ofFloat(containerView, "y", startBounds.top))
                    .with(ObjectAnimator.ofFloat(containerView, "scaleX", _hiddenPageStartScale))
                    .with(ObjectAnimator.ofFloat(containerView, "scaleY", _hiddenPageStartScale));
            anim.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
            anim.setInterpolator(new DecelerateInterpolator());
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    _finish();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    _finish();
                }

                private void _finish() {
                    _hiddenPageAnimator = null;

                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.remove(fragment);
                    transaction.commit();

                    _update();

                    if (postAction != null) {
                        postAction.run();
                    }
                }
            });
            _hiddenPageAnimator = anim;
            anim.start();
        }
    }

    @Override
    protected int[] _getPopupCoordinatesShift() {
        // Returns {x, y}: 0 and 0 on the cover (position 0), otherwise the navigation width and
        // the tablet header height.
        final Metrics metrics = ServiceContainer.getInstance().getMetrics();
        final boolean isCurrentCover = _pager.getCurrentItem() == 0;
        return new int[] {
            isCurrentCover ? 0 : metrics.getNavigationWidth(),
            isCurrentCover ? 0 : getResources().getDimensionPixelSize(R.dimen.tablet_header_height)
        };
    }

    @Override
    public void onBackPressed() {
        // Back closes an open hidden page first; only when none is open does it reach the default
        // handling.
        if (_hiddenPageFragment != null) {
            _hideHiddenPage(null);
        } else {
            super.onBackPressed();
        }
    }
}
