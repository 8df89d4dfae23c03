package nl.elletec.rtlnieuws.contentitem.slideshow;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.viewpagerindicator.CirclePageIndicator;

import nl.elletec.rtlnieuws.Config;
import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.ServiceContainer;
import nl.elletec.rtlnieuws.contentitem.ContentItemFragment;
import nl.elletec.rtlnieuws.data.model.ContentItemModel;
import nl.elletec.rtlnieuws.data.model.entity.ContentItem;
import nl.elletec.rtlnieuws.data.model.entity.ContentItemRef;
import nl.elletec.rtlnieuws.data.model.entity.Slide;
import nl.elletec.rtlnieuws.data.model.entity.Slideshow;
import nl.elletec.rtlnieuws.misc.Style;
import nl.elletec.rtlnieuws.phone.contentitem.ContentItemActivity;
import nl.elletec.rtlnieuws.tablet.DetailActivity;

public class SlideshowFragment extends ContentItemFragment
{
    /**
     * Null before the first load and after each unload; _onPageSelected does nothing while it is
     * null.
     */
    private Slideshow _slideshow = null;
    /**
     * The pending fetch. It is cleared when the fetch completes, so _unloadSlideshow only cancels
     * a fetch that is still running.
     */
    private AsyncTask<?, ?, ?> _loadTask = null;
    /**
     * Reads the new Configuration from the broadcast's extra; the receiver is registered only on
     * phones.
     */
    private BroadcastReceiver _configurationChangedReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Configuration configuration = intent.getParcelableExtra(ContentItemActivity.NEW_CONFIG_KEY);
            _onConfigurationChanged(configuration);
        }
    };
    /**
     * Phone-only tap toggle for the info box in landscape. Switching to landscape resets it to
     * true, and in portrait it is ignored.
     */
    private boolean _showInfoBoxInPhoneLandscape = true;

    /**
     * Creates a new slideshow fragment.
     *
     * @param contentItemRef Content item reference.
     * @param forceLoad Whether or not to force loading the content item.
     *
     * @return New fragment instance.
     */
    public static SlideshowFragment newInstance(ContentItemRef contentItemRef, boolean forceLoad) {
        SlideshowFragment fragment = new SlideshowFragment();
        fragment.setArguments(_createArguments(contentItemRef, forceLoad));
        return fragment;
    }

    @Override
    public DetailActivity.TabletHeaderStyle getTabletHeaderStyle() {
        return DetailActivity.TabletHeaderStyle.TRANSPARENT;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    public int getPhoneOrientation() {
        // FULL_SENSOR, available from API 9, lets the phone use all four rotations; SENSOR is the
        // fallback for older versions.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ?
                ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR : ActivityInfo.SCREEN_ORIENTATION_SENSOR;
    }

    @Override
    protected void _setContentItem(ContentItem contentItem) {
        super._setContentItem(contentItem);
        // Called with the fetched item after loading and with null on unload; the fragment's view
        // must already exist.
        this._slideshow = (Slideshow)contentItem;

        if (ServiceContainer.getInstance().getConfig().getPlatform() == Config.Platform.TABLET) {
            Style style = this._getTabletStyle();
            TextView titleTextView = (TextView)this.getView().findViewById(R.id.title);
            titleTextView.setTypeface(style.slideshowSlideTitleTextFont);
            titleTextView.setTextSize(style.slideshowSlideTitleTextFontSize);
            titleTextView.setTextColor(style.slideshowSlideTitleTextColor);

            TextView summaryTextView = (TextView)this.getView().findViewById(R.id.summary);
            summaryTextView.setTypeface(style.slideshowSlideSummaryTextFont);
            summaryTextView.setTextSize(style.slideshowSlideSummaryTextFontSize);
            summaryTextView.setTextColor(style.slideshowSlideSummaryTextColor);
        }

        ViewPager pager = (ViewPager)this.getView().findViewById(R.id.pager);
        // Null installs an empty adapter so the old pages go away. Otherwise the indicator is
        // bound at page 0 and the info box is filled for slide 0 directly.
        if (this._slideshow == null) {
            pager.setAdapter(new SlidePagerAdapter(this.getActivity(), null));
        } else {

            SlidePagerAdapter adapter = new SlidePagerAdapter(this.getActivity(), this._slideshow);
            pager.setAdapter(adapter);

            CirclePageIndicator indicator = (CirclePageIndicator)this.getView().findViewById(R.id.pageIndicator);
            indicator.setViewPager(pager, 0);
            this._onPageSelected(0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(
                ServiceContainer.getInstance().getConfig().getPlatform() == Config.Platform.TABLET ?
                        R.layout.tablet_content_item_slideshow : R.layout.phone_content_item_slideshow,
                container, false);

        // set up pager
        ViewPager viewPager = (ViewPager)view.findViewById(R.id.pager);
        CirclePageIndicator indicator = (CirclePageIndicator)view.findViewById(R.id.pageIndicator);

        // CirclePageIndicator takes over the pager's page change listener when it is bound and
        // forwards the events, so the callback is set on the indicator.
        indicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                _onPageSelected(position);
            }
        });

        // Feeds touches to a gesture detector. Events the detector does not consume fall through
        // to the pager's own handling, so swiping still works.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            private GestureDetector _detector = new GestureDetector(SlideshowFragment.this.getActivity(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    _toggleFullScreen();
                    return true;
                }
            });

            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                return this._detector.onTouchEvent(ev);
            }
        });

        if (ServiceContainer.getInstance().getConfig().getPlatform() == Config.Platform.PHONE) {
            // _updateForOrientation reads the root view's width and height, which are zero before
            // layout. The first pass therefore waits for one layout and then unregisters.
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                    Configuration configuration = getResources().getConfiguration();
                    _updateForOrientation(configuration.orientation);
                }
            });
        }

        return view;
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Loads at once if already visible; the listener covers later appear and disappear events.
        if (this.isUserVisible()) {
            this._loadSlideshow();
        }

        this.addVisibilityListener(new ContentItemFragment.VisibilityListener() {
            @Override
            public void onAppear(ContentItemFragment fragment) {
                _loadSlideshow();
            }

            @Override
            public void onDisappear(ContentItemFragment fragment) {
                _unloadSlideshow();
            }
        });
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // This registration pairs with the unregister in onPause, under the same platform check.
        if (ServiceContainer.getInstance().getConfig().getPlatform() == Config.Platform.PHONE) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ContentItemActivity.CONFIGURATION_CHANGED_ACTION);
            LocalBroadcastManager.getInstance(this.getActivity()).registerReceiver(_configurationChangedReceiver, intentFilter);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();

        if (ServiceContainer.getInstance().getConfig().getPlatform() == Config.Platform.PHONE) {
            LocalBroadcastManager.getInstance(this.getActivity()).unregisterReceiver(_configurationChangedReceiver);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void _loadSlideshow() {
        // Fetches by guid, honouring the forceLoad argument. The result is ignored once the view
        // is gone.
        this._loadTask = ServiceContainer.getInstance().getSlideshowModel().fetchItem(
                this._getGuid(), this.getForceLoad(), new ContentItemModel.FetchCompletionHandler() {
            @Override
            public void onComplete(ContentItem contentItem) {
                _loadTask = null;
                // On success the content is shown and the spinner hidden. Its wrapper fades to
                // alpha 0 over 200 ms, or is hidden outright before Honeycomb, where property
                // animation is not available.
                if (contentItem != null && getView() != null) {
                    _setContentItem(contentItem);
                    getView().findViewById(R.id.progressBar).setVisibility(View.GONE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        ObjectAnimator.ofFloat(getView().findViewById(R.id.progressBarWrapper), "alpha", 0)
                                .setDuration(200).start();
                    } else {
                        getView().findViewById(R.id.progressBarWrapper).setVisibility(View.GONE);
                    }
                } else {
                    // A null item shows the load error in place of the spinner.
                    if (contentItem == null && getView() != null) {
                        getView().findViewById(R.id.progressBar).setVisibility(View.GONE);
                        getView().findViewById(R.id.loadError).setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void _unloadSlideshow() {
        if (this._loadTask != null) {
            // Passing true allows the task's thread to be interrupted; a finished fetch has
            // already cleared _loadTask.
            this._loadTask.cancel(true);
        }
        // Clearing the content empties the pager. The spinner wrapper is then made opaque again,
        // undoing the fade from _loadSlideshow.
        this._setContentItem(null);
        this.getView().findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.getView().findViewById(R.id.progressBarWrapper).setAlpha(1);
        } else {
            this.getView().findViewById(R.id.progressBarWrapper).setVisibility(View.VISIBLE);
        }
    }

    private void _toggleFullScreen() {
        // Tablets use the activity's full screen toggle and phones flip the landscape flag. Either
        // way the info box is recomputed afterwards.
        if (ServiceContainer.getInstance().getConfig().getPlatform() == Config.Platform.TABLET) {
            DetailActivity activity = (DetailActivity)this.getActivity();
            activity.toggleFullScreen(true);
        } else {
            this._showInfoBoxInPhoneLandscape = !this._showInfoBoxInPhoneLandscape;
        }
        this._updateInfoBoxState();
    }

    private void _onPageSelected(int page) {
        if (this._slideshow != null) {
            Slide slide = this._slideshow.slides.get(page);

            TextView titleTextView = (TextView)this.getView().findViewById(R.id.title);
            titleTextView.setText(slide.title != null ? slide.title.trim() : "");

            TextView summaryTextView = (TextView)this.getView().findViewById(R.id.summary);
            summaryTextView.setText(titleTextView.getText().length() > 0 && slide.summary != null ? slide.summary : "");

            // Note: the copyright view is optional in the layout.
            TextView copyrightTextView = (TextView)this.getView().findViewById(R.id.copyright);
            if (copyrightTextView != null) {
                copyrightTextView.setText(titleTextView.getText().length() > 0 && slide.copyright != null ? slide.copyright : "");
            }

            this._updateInfoBoxState();
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void _updateInfoBoxState() {
        TextView titleTextView = (TextView)this.getView().findViewById(R.id.title);
        // The box shows only when there is a title. Then, on tablets, it also needs to be outside
        // full screen; on phones, it needs portrait or the landscape flag set. One tap in phone
        // landscape hides it, and rotating to portrait shows it again.
        boolean show = titleTextView.getText().length() > 0;

        if (ServiceContainer.getInstance().getConfig().getPlatform() == Config.Platform.TABLET) {
            DetailActivity activity = (DetailActivity)this.getActivity();
            show = show && !activity.isFullScreen();
        } else {
            show = show && (_showInfoBoxInPhoneLandscape || this.getResources().getConfiguration().orientation ==
                    Configuration.ORIENTATION_PORTRAIT);
        }

        View infoBox = this.getView().findViewById(R.id.infoBox);
        // The 300 ms alpha fade keeps the box in the layout; before Honeycomb the box is set GONE
        // or VISIBLE instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ObjectAnimator.ofFloat(infoBox, "alpha", show ? 1 : 0).setDuration(300).start();
        } else {
            infoBox.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void _onConfigurationChanged(Configuration configuration) {
        this._updateForOrientation(configuration.orientation);
    }

    /**
     * Needs a laid-out view, since it sizes from the root view's width and height.
     */
    private void _updateForOrientation(int orientation) {
        ViewPager viewPager = (ViewPager)this.getView().findViewById(R.id.pager);
        RelativeLayout.LayoutParams pagerLayoutParams = (RelativeLayout.LayoutParams)viewPager.getLayoutParams();

        View infoBox = this.getView().findViewById(R.id.infoBox);
        RelativeLayout.LayoutParams infoBoxLayoutParams = (RelativeLayout.LayoutParams)infoBox.getLayoutParams();

        View rotate = this.getView().findViewById(R.id.rotate);

        // In landscape the pager fills the parent and the info box is pinned to the bottom, with
        // its BELOW rule cleared by passing 0. The rotate hint hides, and the landscape flag is
        // reset so the box shows again.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this._showInfoBoxInPhoneLandscape = true;
            pagerLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            // Set infoBox width to the view height, aligned to the bottom of the view
            infoBoxLayoutParams.width = this.getView().getHeight();
            infoBoxLayoutParams.addRule(RelativeLayout.BELOW, 0);
            infoBoxLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rotate.setVisibility(View.GONE);
        } else {
            // In portrait the pager height is two thirds of the view width, so 720 px wide gives
            // 480. The info box spans the full width directly below the pager.
            pagerLayoutParams.height = Math.round(this.getView().getWidth() / 3.f * 2.f);
            infoBoxLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            infoBoxLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            infoBoxLayoutParams.addRule(RelativeLayout.BELOW, R.id.pager);
            rotate.setVisibility(View.VISIBLE);
        }

        // Reassigning the params makes the views lay out again with the changed values.
        viewPager.setLayoutParams(pagerLayoutParams);
        infoBox.setLayoutParams(infoBoxLayoutParams);

        this._updateInfoBoxState();

        // Re-set the adapter so the pages are rebuilt, keeping the current position
        int currentItem = viewPager.getCurrentItem();
        // setAdapter moves the pager back to page 0, so the saved position is restored afterwards.
        // The rebuilt pages rerun SlidePagerAdapter's size-based image choice for the new
        // dimensions.
        viewPager.setAdapter(viewPager.getAdapter());
        viewPager.setCurrentItem(currentItem);
    }
}
