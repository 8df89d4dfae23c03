/*
 * Runs the app's main screen: a horizontal pager of section pages, a top header and a left
 * navigation bar that slide in or out depending on each page's flags, section buttons, and
 * weather, traffic and stock-market buttons. Content arrives through the shared SyncManager:
 * onSyncStart spins the refresh button, and onSyncFinished (or onSyncError after the first sync)
 * calls _update, which reloads all sections, rebuilds the buttons and widgets, feeds the pager
 * adapter and restores the page. The _initialSync flag separates the first sync, which shows a
 * blocking error dialog or fades the splash, from later ones. onCreate registers and starts
 * syncing, onStart re-registers after onStop removed the listener, and a one-shot layout listener
 * supplies the pager adapter with Metrics.
 */
package nl.elletec.rtlnieuws365.main;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.c2dm.C2DMessaging;

import java.util.ArrayList;
import java.util.Date;

import nl.elletec.rtlnieuws365.R;
import nl.elletec.rtlnieuws365.ServiceContainer;
import nl.elletec.rtlnieuws365.base.BaseActivity;
import nl.elletec.rtlnieuws365.c2dm.NotificationRegistration;
import nl.elletec.rtlnieuws365.contentitem.ContentItemActivity;
import nl.elletec.rtlnieuws365.data.SyncManager;
import nl.elletec.rtlnieuws365.data.model.StockMarketModel;
import nl.elletec.rtlnieuws365.data.model.TrafficModel;
import nl.elletec.rtlnieuws365.data.model.WeatherModel;
import nl.elletec.rtlnieuws365.data.model.entity.Page;
import nl.elletec.rtlnieuws365.data.model.entity.Section;
import nl.elletec.rtlnieuws365.livevideo.LiveVideoActivity;
import nl.elletec.rtlnieuws365.main.section.SectionButton;
import nl.elletec.rtlnieuws365.misc.SoundEffectHelper;
import nl.elletec.rtlnieuws365.misc.Style;
import nl.elletec.rtlnieuws365.stockmarket.StockMarketActivity;
import nl.elletec.rtlnieuws365.traffic.TrafficActivity;
import nl.elletec.rtlnieuws365.weather.WeatherActivity;

public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener, SyncManager.Listener {

	private static final boolean DEBUG = false;

	private static final String TAG = MainActivity.class.getName();
	/**
	 * Extra that a detail activity can set to true in its RESULT_OK data; onActivityResult then
	 * jumps the pager back to the first page. All keys are prefixed with the class name so they
	 * stay unique inside intents and bundles.
	 */
	public static final String BACK_TO_COVER_EXTRA = MainActivity.TAG + ".BACK_TO_COVER_EXTRA";
	private static final String ACTION_DEFAULT = MainActivity.TAG + ".ACTION_DEFAULT";
	/**
	 * onStart compares the launch intent's action with this value to decide whether to open an
	 * article.
	 */
	private static final String ACTION_VIEW_ARTICLE = MainActivity.TAG + ".ACTION_VIEW_ARTICLE";
	private static final String CONTENT_ITEM_GUID = MainActivity.TAG + ".CONTENT_ITEM_GUID";
	private static final String CONTENT_ITEM_TYPE = MainActivity.TAG + ".CONTENT_ITEM_TYPE";

	/**
	 * Keeps two pages on each side of the visible one alive in the pager.
	 */
	private static final int OFFSCREEN_PAGE_LIMIT = 2;
	/**
	 * Pixels added to the navigation width from Metrics when sizing the navigation bar; the hide
	 * logic in onPageSelected uses the full resulting width.
	 */
	private static final int NAVIGATION_SHADOW_WIDTH = 6;
	/**
	 * Pixels taken off the page header width in the layout listener in onCreate.
	 */
	private static final int PAGE_HEADER_PADDING = 9;
	private static final String CURRENT_PAGE = MainActivity.TAG + ".CURRENT_PAGE";
	private static final String STOP_STAMP = MainActivity.TAG + ".STOP_STAMP";

	/**
	 * 1000 * 60 * 60 = 3,600,000 ms, one hour; a stop longer than this makes onStart return to the
	 * first page.
	 */
	private static final int SHOW_COVER_INTERVAL = 1000 * 60 * 60;

	private PagerAdapter _pagerAdapter = null;
	private int _scrollState = ViewPager.SCROLL_STATE_IDLE;
	private Animation _refreshAnimation = null;
	/**
	 * True until the first onSyncFinished; while true, onStart does not call _update because no
	 * sections are loaded yet, and sync errors open a dialog.
	 */
	private boolean _initialSync = true;
	private ViewGroup _headerLayout = null;
	private ViewGroup _navigationLayout = null;
	private ViewPager _pager = null;
	
	/**
	 * Id of the page restored from a saved state; _update uses it once to reposition the pager and
	 * then clears it.
	 */
	private String _currentPageId = null;
	/**
	 * Time of the last onStop, or the time stored by onSaveInstanceState; compared against
	 * SHOW_COVER_INTERVAL in onStart.
	 */
	private Date _stopStamp = null;
	
	/**
	 * Last position reported to the tracker; starts at -1 so the first selected page is always
	 * tracked.
	 */
	private int _previousPosition = -1;

	/**
	 * Plain launch intent; onStart also swaps the current intent for this one once an article has
	 * been opened.
	 */
	public static Intent createIntent(final Context context) {
		return new Intent(MainActivity.ACTION_DEFAULT, null, context, MainActivity.class);
	}

	/**
	 * Launch intent that makes onStart open the given content item after the main screen starts.
	 */
	public static Intent createViewContentItemIntent(final Context context, final int articleGuid, final String articleType) {
		final Intent intent = new Intent(MainActivity.ACTION_VIEW_ARTICLE, null, context, MainActivity.class);
		intent.putExtra(MainActivity.CONTENT_ITEM_GUID, articleGuid);
		intent.putExtra(MainActivity.CONTENT_ITEM_TYPE, articleType);
		return intent;
	}

	public ViewPager getPager() {
		return _pager;
	}

	@Override
	protected void onSaveInstanceState(final Bundle savedInstanceState) {
		//Save page.
		if (_pagerAdapter != null && _pagerAdapter.getCount() > 0) {
			Page page = _pagerAdapter.getPageForPosition(_pager.getCurrentItem());
			String pageId = _pagerAdapter.getIdForPage(page);
			savedInstanceState.putString(CURRENT_PAGE, pageId);
			savedInstanceState.putLong(STOP_STAMP, new Date().getTime());
		}
		
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		_currentPageId = savedInstanceState != null ? savedInstanceState.getString(CURRENT_PAGE) : null;
		// When a bundle exists but has no STOP_STAMP, getLong gives 0, so the stamp is the epoch
		// and onStart sees a stop longer than an hour.
		_stopStamp = savedInstanceState != null ? new Date(savedInstanceState.getLong(STOP_STAMP)) : null;

		this.setContentView(R.layout.main);

		_headerLayout = (ViewGroup) this.findViewById(R.id.mainHeader);
		_navigationLayout = (ViewGroup) this.findViewById(R.id.mainNavigation);
		_pager = (ViewPager) this.findViewById(R.id.mainPager);
		// The adapter is created before any Metrics exist; the layout listener below sets them
		// once the content view has a size.
		_pager.setOffscreenPageLimit(MainActivity.OFFSCREEN_PAGE_LIMIT);
		_pagerAdapter = new PagerAdapter(this, this.getSupportFragmentManager());
		_pager.setAdapter(_pagerAdapter);
		_pager.setOnPageChangeListener(MainActivity.this);

		_headerLayout.findViewById(R.id.logo).setOnClickListener(new View.OnClickListener() {

			public void onClick(final View v) {
				// The logo always jumps straight to the first page, with no scroll animation.
				_pager.setCurrentItem(0, false);
			}
		});

		_headerLayout.findViewById(R.id.sectionLogo).setOnClickListener(new View.OnClickListener() {

			public void onClick(final View v) {
				final Page page = _pagerAdapter.getPageForPosition(_pager.getCurrentItem());
				// The section logo only plays the boulevard sound effect on pages of the
				// "boulevard" section type; other section types do nothing.
				if (page.section.type.equals("boulevard")) {
					ServiceContainer.getInstance().getSoundEffectHelper().play(SoundEffectHelper.SoundEffect.BOULEVARD);
				}
			}
		});

		_navigationLayout.findViewById(R.id.videoButton).setOnClickListener(new View.OnClickListener() {

			public void onClick(final View v) {
				_startVideoActivity();
			}
		});

		_navigationLayout.findViewById(R.id.weatherButton).setOnClickListener(new View.OnClickListener() {

			public void onClick(final View v) {
				_startWeatherActivity();
			}
		});

		_navigationLayout.findViewById(R.id.trafficButton).setOnClickListener(new View.OnClickListener() {

			public void onClick(final View v) {
				_startTrafficActivity();
			}
		});

		_navigationLayout.findViewById(R.id.stockMarketButton).setOnClickListener(new View.OnClickListener() {

			public void onClick(final View v) {
				_startStockMarketActivity();
			}
		});

		_navigationLayout.findViewById(R.id.refreshButton).setOnClickListener(new View.OnClickListener() {

			public void onClick(final View v) {
				_sync();
			}
		});

		this.findViewById(android.R.id.content).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

			public void onLayoutChange(final View view, final int left, final int top, final int right, final int bottom, final int oldLeft, final int oldTop, final int oldRight,
					final int oldBottom) {
				// The listener removes itself first so the sizing below runs only once, on the
				// first layout that gives the content view its real size.
				view.removeOnLayoutChangeListener(this);
				int width = right - left;
				int height = bottom - top;
				final Metrics metrics = Metrics.get(width, height);
				_pagerAdapter.setMetrics(metrics);
				_navigationLayout.getLayoutParams().width = metrics.getNavigationWidth() + MainActivity.NAVIGATION_SHADOW_WIDTH;
				{
					final View logoLayout = _headerLayout.findViewById(R.id.logo);
					// The logo spans the navigation bar plus one column.
					logoLayout.getLayoutParams().width = metrics.getNavigationWidth() + metrics.getColumnWidth();
				}
				{
					final View pageHeader = _headerLayout.findViewById(R.id.pageHeader);
					// The page header spans two columns minus its own left margin and the padding;
					// for a 300 px column and a 10 px margin that is 600 - 10 - 9 = 581 px.
					pageHeader.getLayoutParams().width = metrics.getColumnWidth() * 2
							- ((ViewGroup.MarginLayoutParams) pageHeader.getLayoutParams()).leftMargin - MainActivity.PAGE_HEADER_PADDING;
				}
			}
		});

		// The listener is added before start so the first sync callbacks reach this activity.
		ServiceContainer.getInstance().getSyncManager().addListener(this);
		ServiceContainer.getInstance().getSyncManager().start();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// onStop removes the listener, so it is added again on every start.
		ServiceContainer.getInstance().getSyncManager().addListener(this);
		
		// Example: a stop 90 minutes ago gives 5,400,000 ms, above 3,600,000, so the saved page is
		// dropped and the pager returns to position 0.
		if (_stopStamp != null && (new Date()).getTime() - _stopStamp.getTime() > SHOW_COVER_INTERVAL) {
			_stopStamp = null;
			_currentPageId = null;
			_pager.setCurrentItem(0);
		}
		else {
			//Reposition the pager. Not needed when stopped for longer than SHOW_COVER_INTERVAL, because then the first page is shown again.
			if (!_initialSync) {
				_update();
			}
		}

		// For an article launch, the breaking-news item with that guid is dismissed (the guid is
		// -1 when the extra is missing) and the article opens in ContentItemActivity on top of
		// this screen.
		if (this.getIntent().getAction().equals(MainActivity.ACTION_VIEW_ARTICLE)) {
			final int articleGuid = this.getIntent().getIntExtra(MainActivity.CONTENT_ITEM_GUID, -1);
			ServiceContainer.getInstance().getBreakingNewsManager().dismissBreakingNews(articleGuid);
			
			final String articleType = this.getIntent().getStringExtra(MainActivity.CONTENT_ITEM_TYPE);
			Intent intent = ContentItemActivity.createIntent(this, articleGuid, articleType, "HEADLINES" , null,"default",null, null);
			this.startActivity(intent);

			// Reset the intent so the article isn't opened again on the next start.
			this.setIntent(MainActivity.createIntent(this));
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		// onStart compares this stamp with the time of the next start.
		_stopStamp = new Date();

		// Without a listener no sync callbacks touch this activity's views while it is stopped.
		ServiceContainer.getInstance().getSyncManager().removeListener(this);
	}

	public void onPageScrollStateChanged(final int state) {
		_scrollState = state;
		// onPageSelected ignores calls while the pager is dragging or settling, so it is run again
		// here once the scroll comes to rest.
		if (_scrollState == ViewPager.SCROLL_STATE_IDLE) {
			// Update after when animation stops.
			onPageSelected(_pager.getCurrentItem());
		}
	}

	/**
	 * Moves the header and navigation in step with the finger between two neighbouring pages, but
	 * only where their hide flags differ. Example: the left page shows the header, the right hides
	 * it and the header is 100 px high; at positionOffset 0.25 the offset is 0.75 and topMargin =
	 * -100 + ceil(75) = -25. If the left page hid the header, the same point gives -75.
	 */
	public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
		final Page page1 = _pagerAdapter.getPageForPosition(position);
		final Page page2 = _pagerAdapter.getPageForPosition(position + 1);
		if (page1 != null && page2 != null) {
			//
			// Handle header layout and logo update.
			//
			if (page1.hideHeader != page2.hideHeader) { // Header visibility changed.
				float offset = page1.hideHeader ? positionOffset : 1 - positionOffset;
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) _headerLayout.getLayoutParams();
				layoutParams.topMargin = -_headerLayout.getHeight() + (int) Math.ceil(_headerLayout.getHeight() * offset);
				_headerLayout.requestLayout();
			}
			//
			// Handle navigation layout and section button update.
			//
			if (page1.hideNavigation != page2.hideNavigation) {
				float offset = page1.hideNavigation ? positionOffset : 1 - positionOffset;
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) _navigationLayout.getLayoutParams();
				layoutParams.leftMargin = -_navigationLayout.getWidth() + (int) Math.ceil(_navigationLayout.getWidth() * offset);
				_navigationLayout.requestLayout();
			}
			//
			// Header update.
			//
			final Page page = positionOffset < 0.5 ? page1 : page2;
			_updateHeaderForPage(page);
			//
			// Section button update.
			//
			_updateSelectedSectionForPage(page);
		}
	}

	/**
	 * Acts only when the scroll is idle; a position with no page hides both the header and the
	 * navigation.
	 */
	public void onPageSelected(final int position) {
		if (_scrollState == ViewPager.SCROLL_STATE_IDLE) {
			//
			// Header and navigation update and section button update.
			//
			boolean hideHeader = true;
			boolean hideNavigation = true;

			final Page page = _pagerAdapter.getPageForPosition(position);
			if (page != null) {
				hideHeader = page.hideHeader;
				hideNavigation = page.hideNavigation;
				_updateHeaderForPage(page);
				_updateSelectedSectionForPage(page);

				// Called both by the pager and from onPageScrollStateChanged and _update, so the
				// page view is only tracked when the position really changes.
				if (position != _previousPosition)
				{
					ServiceContainer.getInstance().getTrackerService()
							.trackMainPageView(page);
				}

				_previousPosition = position;
			}

			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) _headerLayout.getLayoutParams();
			// Uses the header height from Metrics rather than the view's measured height, so the
			// header can be hidden fully even before it has been laid out.
			layoutParams.topMargin = hideHeader ? -_pagerAdapter.getMetrics().getHeaderHeight() : 0;
			_headerLayout.requestLayout();

			layoutParams = (RelativeLayout.LayoutParams) _navigationLayout.getLayoutParams();
			// Moving the left margin by the whole layout width, shadow included, slides the
			// navigation bar fully off screen.
			layoutParams.leftMargin = hideNavigation ? -layoutParams.width : 0;
			_navigationLayout.requestLayout();
		}
	}

	/**
	 * Jumps to a section, or to its next page when the visible page already belongs to that
	 * section. Example: the section starts at position 4 and has 3 pages; from its page index 0
	 * this goes to 5, and from index 2 (2 + 1) % 3 = 0 wraps back to 4. From any other section it
	 * goes to position 4.
	 */
	private void _navigateToSection(final Section section) {
		int position = _pagerAdapter.getSectionPosition(section);

		Page currentPage = _pagerAdapter.getPageForPosition(_pager.getCurrentItem());
		if (section.pages.indexOf(currentPage) >= 0) {
			position += (section.pages.indexOf(currentPage) + 1) % section.pages.size();
		}

		_pager.setCurrentItem(position, false);
	}

	/**
	 * Rebuilds the section buttons from scratch; the cover section gets no button, and unknown
	 * section types are logged and skipped. Each button carries its Section as a tag, which
	 * _updateSelectedSectionForPage compares against.
	 */
	private void _updateSectionNavigation(final ArrayList<Section> sections) {
		LinearLayout sectionButtons = (LinearLayout) _navigationLayout.findViewById(R.id.sections);
		sectionButtons.removeAllViews();

		for (final Section section : sections) {
			int icon;
			if (section.type.equals("cover"))
			{
				continue;
			}
			else if (section.type.equals("headlines")) {
				icon = R.drawable.ic_section_headlines;
			}
			else if (section.type.equals("inbeeld")) {
				icon = R.drawable.ic_section_slideshow;
			}
			else if (section.type.equals("sport")) {
				icon = R.drawable.ic_section_sport;
			}
			else if (section.type.equals("boulevard")) {
				icon = R.drawable.ic_section_boulevard;
			}
			else if (section.type.equals("magazine")) {
				icon = R.drawable.ic_section_magazine;
			}
			else {
				Log.e(MainActivity.TAG, "Unknown section type \"" + section.type + "\"");
				continue;
			}

			SectionButton button = new SectionButton(this);

			button.setTag(section);
			button.setImageResource(icon);
			// The page count lets the button show one mark per page in the section.
			button.setPageCount(section.pages.size());
			button.setOnClickListener(new View.OnClickListener() {

				public void onClick(final View v) {
					_navigateToSection(section);
				}
			});

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
			sectionButtons.addView(button, layoutParams);
		}

		// New buttons start unselected, so the selection is restored for the page the pager
		// currently shows.
		final Page page = _pagerAdapter.getPageForPosition(_pager.getCurrentItem());
		_updateSelectedSectionForPage(page);
	}

	@SuppressWarnings({ "deprecation", "unchecked" })
	private void _updateHeaderForPage(final Page page) {
		if (page != null) {
			Style style = Style.get(page.style, page.styleVariant);
			Metrics metrics = _pagerAdapter.getMetrics();

			// Page header update.

			TextView pageHeader = (TextView) _headerLayout.findViewById(R.id.pageHeader);
			pageHeader.setVisibility(page.header == null ? View.INVISIBLE : View.VISIBLE);
			pageHeader.setTypeface(style.sectionHeaderTextFont);
			pageHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.sectionHeaderTextFontSize * metrics.getScale());
			pageHeader.setTextColor(style.sectionHeaderTextColor);
			pageHeader.setBackgroundColor(style.sectionHeaderBackgroundColor);
			// A hidden header keeps empty text, so no text shows while it is sliding.
			pageHeader.setText(page.hideHeader ? "" : page.header);

			// A breaking-news page overrides the settings above: the header is always visible,
			// white on the breaking-news colour, with the fixed breaking-news text.
			if (page.hasBreakingNewsComponent) {
				pageHeader.setVisibility(View.VISIBLE);
				pageHeader.setBackgroundColor(style.breakingNewsSectionHeaderBackgroundColor);
				pageHeader.setTextColor(Color.WHITE);
				pageHeader.setText(this.getResources().getString(R.string.breaking_news));
			}

			// Section title update.

			TextView sectionTitle = (TextView) _headerLayout.findViewById(R.id.sectionTitle);
			TextView sectionPagination = (TextView) _headerLayout.findViewById(R.id.sectionPage);
			ImageView sectionLogo = (ImageView) _headerLayout.findViewById(R.id.sectionLogo);

			// A non-zero logo resource replaces both the title and the pagination.
			if (style.sectionLogo != 0) {
				sectionTitle.setVisibility(View.GONE);
				sectionPagination.setVisibility(View.GONE);
				sectionLogo.setImageResource(style.sectionLogo);
				sectionLogo.setVisibility(View.VISIBLE);
			}
			else {
				sectionLogo.setVisibility(View.GONE);
				sectionTitle.setTypeface(style.sectionTitleTextFont);
				sectionTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.sectionTitleTextFontSize * metrics.getScale());
				sectionTitle.setTextColor(style.sectionTitleTextColor);
				sectionTitle.setText(page.hideHeader ? "" : page.section.title.toUpperCase());
				sectionTitle.setVisibility(View.VISIBLE);

				// Pagination update.

				sectionPagination.setTypeface(style.sectionPaginationTextFont);
				sectionPagination.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.sectionPaginationTextFontSize * metrics.getScale());
				sectionPagination.setTextColor(style.sectionPaginationTextColor);
				// Pagination shows only for sections with more than one page; the second of five
				// pages shows "2/5".
				if (!page.hideHeader && page.section.pages.size() > 1) {
					sectionPagination.setText((page.section.pages.indexOf(page) + 1) + "/" + page.section.pages.size());
					sectionPagination.setVisibility(View.VISIBLE);
				}
				else {
					sectionPagination.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Marks the button of the page's section as selected and gives it the page's index; all other
	 * buttons are deselected and reset.
	 */
	private void _updateSelectedSectionForPage(final Page page) {
		if (page != null) {
			int pageIndex = page.section.pages.indexOf(page);
			LinearLayout sectionButtons = (LinearLayout) _navigationLayout.findViewById(R.id.sections);
			for (int i = 0; i < sectionButtons.getChildCount(); i++) {
				SectionButton button = (SectionButton) sectionButtons.getChildAt(i);
				Section section = (Section) button.getTag();
				if (page.section.equals(section)) {
					button.setSelected(true);
					// indexOf gives -1 when the page is no longer in its section's list, and the
					// index is then reset instead of set.
					if (pageIndex >= 0) { //Page can be removed from section.
						button.setPageIndex(pageIndex);
					}
					else {
						button.resetPageIndex();
					}
				}
				else {
					button.setSelected(false);
					button.resetPageIndex();
				}
			}
		}
	}

	/**
	 * Fills the navigation widgets from the weather, traffic and stock-market models, showing the
	 * "unknown" text when a model reports its unknown constant.
	 */
	private void _updateWidgets() {
		final Button weatherButton = (Button) _navigationLayout.findViewById(R.id.weatherButton);
		{
			final float temp = ServiceContainer.getInstance().getWeatherModel().getCurrentTemp();
			final String weatherIcon = ServiceContainer.getInstance().getWeatherModel().getCurrentIcon();
			if (temp == WeatherModel.TEMP_UNKNOWN) {
				weatherButton.setText(this.getString(R.string.widget_weather_temp_unknown));
			}
			else {
				// The weather icon is looked up by name as a drawable; getIdentifier returns 0
				// when no such drawable exists, and then ic_weather_a is used.
				int weatherIconID = this.getResources().getIdentifier("ic_weather_" + weatherIcon, "drawable", "nl.elletec.rtlnieuws365");
				if (weatherIconID == 0) {
					weatherIconID = R.drawable.ic_weather_a;
				}
				weatherButton.setText(this.getString(R.string.widget_weather_temp, temp));
				weatherButton.setCompoundDrawablesWithIntrinsicBounds(null, this.getResources().getDrawable(weatherIconID), null, null);
			}
		}
		final Button trafficButton = (Button) _navigationLayout.findViewById(R.id.trafficButton);
		{
			final int jams = ServiceContainer.getInstance().getTrafficModel().getJamsLength();
			if (jams == TrafficModel.JAMS_LENGTH_UNKNOWN) {
				trafficButton.setText(this.getString(R.string.widget_traffic_jams_unknown));
			}
			else {
				trafficButton.setText(this.getString(R.string.widget_traffic_jams, jams));
			}
		}
		final TextView stockMarketText = (TextView) _navigationLayout.findViewById(R.id.stockMarketText);
		{
			final float lastValue = ServiceContainer.getInstance().getStockMarketModel().getAEXLastValue();
			final float previousCloseValue = ServiceContainer.getInstance().getStockMarketModel().getAEXPreviousCloseValue();
			if (lastValue == StockMarketModel.AEX_LAST_VALUE_UNKNOWN || previousCloseValue == StockMarketModel.AEX_PREVIOUS_CLOSE_VALUE_UNKNOWN) {
				stockMarketText.setText(this.getString(R.string.widget_stockmarket_value_unknown));
				stockMarketText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
			else {
				// A last value equal to the previous close counts as up.
				final int arrowResourceId = lastValue >= previousCloseValue ? R.drawable.icon_stock_up : R.drawable.icon_stock_down;
				stockMarketText.setText(this.getString(R.string.widget_stockmarket_value, lastValue));
				stockMarketText.setCompoundDrawablesWithIntrinsicBounds(null, null, this.getResources().getDrawable(arrowResourceId), null);
			}
		}
	}
	
	public void startDetailActivity(final Intent intent)
	{
		// Started for a result so that onActivityResult can receive BACK_TO_COVER_EXTRA.
		this.startActivityForResult(intent, 0);
		this.overridePendingTransition(R.anim.slide_in_bottom, R.anim.hold);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Any other result code, or a result without the extra, leaves the pager where it is.
		if (resultCode == RESULT_OK) {
			if (data.getBooleanExtra(MainActivity.BACK_TO_COVER_EXTRA, false)) {
				_pager.setCurrentItem(0, false);
			}
		}
	}

	private void _startVideoActivity() {
		startDetailActivity(new Intent(this, LiveVideoActivity.class));
	}

	private void _startWeatherActivity() {
		startDetailActivity(new Intent(this, WeatherActivity.class));
	}

	private void _startTrafficActivity() {
		startDetailActivity(new Intent(this, TrafficActivity.class));
	}

	private void _startStockMarketActivity() {
		startDetailActivity(new Intent(this, StockMarketActivity.class));
	}

	/**
	 * Order matters: buttons and widgets are rebuilt, the adapter gets the new sections, and only
	 * then is the position chosen, because page ids are resolved against the adapter's current
	 * sections.
	 */
	private void _update() {
		final ArrayList<Section> sections = ServiceContainer.getInstance().getSectionModel().getAllSections();

		_updateSectionNavigation(sections);
		_updateWidgets();
		_pagerAdapter.setSections(sections);

		//Restore the saved page, if any; otherwise keep the current item.
		int newPosition = -1;
		if (_currentPageId != null) {
			newPosition = _pagerAdapter.getPositionForPageId(_currentPageId);
		}
		// Cleared whether or not the id was found, so a saved page is restored at most once.
		_currentPageId = null;

		// Example: the saved page is found at 7 while the pager shows 0; setCurrentItem(7) moves
		// there and the pager reports the change itself.
		if (newPosition >= 0 && _pager.getCurrentItem() != newPosition) {
			_pager.setCurrentItem(newPosition, false);
		}
		else {
			// Setting the same item makes the pager refresh with the new adapter data, but
			// ViewPager does not report an unchanged item as selected, so onPageSelected is called
			// directly to update the header and navigation.
			_pager.setCurrentItem(_pager.getCurrentItem(), false);
			onPageSelected(_pager.getCurrentItem());
		}
	}

	protected void _sync()
	{
		// The refresh button's tracking event uses the current page's section title and is skipped
		// when no page is shown.
		ServiceContainer.getInstance().getSyncManager().sync();
		
		//Track refresh button press.
		int position = _pager.getCurrentItem();
		Page page = _pagerAdapter.getPageForPosition(position);
		if (page != null) {
			ServiceContainer.getInstance().getTrackerService().trackMainButtonRefreshEvent(page.section.title);
		}
	}
	
	public void onSyncStart() {
		// Kept in a field so onSyncFinished can stop this exact rotation.
		_refreshAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_infinitely);
		_navigationLayout.findViewById(R.id.refreshButton).startAnimation(_refreshAnimation);
	}

	public void onSyncError()  {
		// Only the first sync shows a dialog; later errors are handled like a finished sync, so
		// the screen is refreshed with whatever content the models already hold.
		if (_initialSync) {
			final boolean isConnected = ServiceContainer.getInstance().getConnectivity().isConnected();
			final boolean hasContent = ServiceContainer.getInstance().getSectionModel().getAllSections().size() > 0;

			int errorTextResourceID;

			// Connectivity and existing content pick one of four messages, one for each
			// combination.
			if (isConnected && hasContent)
			{
				errorTextResourceID = R.string.error_sync_has_content;
			}
			else if (isConnected && !hasContent) {
				errorTextResourceID = R.string.error_sync;
			}
			else if (!isConnected && hasContent)
			{
				errorTextResourceID = R.string.error_no_connection_has_content;
			}
			else {
				errorTextResourceID = R.string.error_no_connection;
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(errorTextResourceID)
					.setCancelable(false)
					.setPositiveButton(R.string.try_again, new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int id) {
							MainActivity.this._sync();
						}
					});

			// If sync error occurs, but app was already filled.... Don't block the application and show a neutral button.
			if (hasContent) {
				// With content already loaded, a neutral button continues as if the sync had
				// finished; without content the dialog cannot be cancelled and only offers to try
				// again.
				builder.setNeutralButton(R.string.go_on, new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int id) {
						MainActivity.this.onSyncFinished();
					}
				});
			}

			AlertDialog alert = builder.create();
			alert.show();
		}
		else {
			onSyncFinished();
		}
	}

	@SuppressWarnings("deprecation")
	public void onSyncFinished() {
		if (_initialSync) {
			_initialSync = false;

			ServiceContainer.getInstance().getTrackerService().start();
			ServiceContainer.getInstance().getTrackerService().trackAppView();
			String deviceToken = C2DMessaging.getRegistrationId(this);
			if (deviceToken != null && !"".equals(deviceToken)) {
				NotificationRegistration.sendRequestWithDeviceToken(this, deviceToken);
			}
			else {
				C2DMessaging.register(this, ServiceContainer.getInstance().getConfig().getC2DMSender());
			}
			_update();
			View splash = this.findViewById(R.id.mainSplash);
			splash.findViewById(R.id.progressBar).setVisibility(View.GONE);
			splash.setClickable(false);
			ObjectAnimator animator = ObjectAnimator.ofFloat(splash, "alpha", 0f);
			animator.setDuration(600);
			animator.start();
		}
		else {
			_update();
		}

		// The field is cleared first so a new onSyncStart loads a fresh animation; the old one is
		// cancelled on its next repeat, so the button ends its current turn instead of stopping
		// mid-rotation.
		Animation refreshAnimation = _refreshAnimation;
		_refreshAnimation = null;
		if (refreshAnimation != null) {
			// Stop the refresh rotation at the end of its current turn.
			refreshAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
					animation.cancel();
				}

				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
		}
	}

	public void setTouchesEnabled(final boolean enabled) {
		// Disabling touches shows the touchable overlay view; enabling hides it.
		this.findViewById(R.id.mainTouchableOverlay).setVisibility(enabled ? View.GONE : View.VISIBLE);
	}
}
