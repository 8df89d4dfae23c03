/*
 * Shows a slideshow content item as a swipeable pager of images, with an info box holding the
 * current slide's title and summary. The visibility listener registered in onStart fetches the
 * item when the fragment appears and clears it when the user swipes away. A successful fetch goes
 * through _setContentItem, which styles the labels and installs a new SlidePagerAdapter. Page
 * changes arrive through the page indicator and reach _onPageSelected, which fills the info box. A
 * single tap on the pager toggles full screen and fades the info box in or out. _loadTask holds
 * the pending fetch so that an unload can cancel it.
 */
package nl.elletec.rtlnieuws365.contentitem.slideshow;

import android.animation.ObjectAnimator;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.viewpagerindicator.CirclePageIndicator;

import nl.elletec.rtlnieuws365.R;
import nl.elletec.rtlnieuws365.ServiceContainer;
import nl.elletec.rtlnieuws365.contentitem.ContentItemFragment;
import nl.elletec.rtlnieuws365.data.model.ContentItemModel;
import nl.elletec.rtlnieuws365.data.model.entity.ContentItem;
import nl.elletec.rtlnieuws365.data.model.entity.Slide;
import nl.elletec.rtlnieuws365.data.model.entity.Slideshow;
import nl.elletec.rtlnieuws365.detail.DetailActivity;
import nl.elletec.rtlnieuws365.misc.Style;

public class SlideshowFragment extends ContentItemFragment {

    /**
     * Null until a fetch succeeds and again after an unload; while it is null, _onPageSelected
     * does nothing.
     */
    private Slideshow _slideshow = null;
    /**
     * Set to null in the completion handler, so _unloadSlideshow cancels only a fetch that has not
     * finished.
     */
    private AsyncTask<?,?,?> _loadTask = null;

    public static SlideshowFragment newInstance(int guid) {
        SlideshowFragment fragment = new SlideshowFragment();
        fragment.setArguments(_createArguments(guid));
        return fragment;
    }

    public DetailActivity.HeaderStyle getHeaderStyle() {
        return DetailActivity.HeaderStyle.TRANSPARENT;
    }

    /**
     * Also called with null by _unloadSlideshow, which gives the pager an empty adapter. getView()
     * must be non-null here.
     */
    @Override protected void _setContentItem(ContentItem contentItem) {
        super._setContentItem(contentItem);

        _slideshow = (Slideshow)contentItem;
        Style style = _getStyle();

        TextView title = (TextView)getView().findViewById(R.id.title);
        title.setTypeface(style.slideshowSlideTitleTextFont);
        title.setTextSize(style.slideshowSlideTitleTextFontSize);
        title.setTextColor(style.slideshowSlideTitleTextColor);

        TextView summary = (TextView)getView().findViewById(R.id.summary);
        summary.setTypeface(style.slideshowSlideSummaryTextFont);
        summary.setTextSize(style.slideshowSlideSummaryTextFontSize);
        summary.setTextColor(style.slideshowSlideSummaryTextColor);

        final ViewPager pager = (ViewPager)getView().findViewById(R.id.pager);

        if (_slideshow == null) {
            // An adapter with a null slideshow reports zero pages, which removes the previous
            // slideshow's pages.
            pager.setAdapter(new SlidePagerAdapter(getActivity(), null));
        } else {
            SlidePagerAdapter pagerAdapter = new SlidePagerAdapter(getActivity(), _slideshow);
            pager.setAdapter(pagerAdapter);

            CirclePageIndicator pageIndicator = (CirclePageIndicator)getView().findViewById(R.id.pageIndicator);
            // Binds the indicator to the pager at page 0. The page-change listener set on the
            // indicator in onCreateView only starts receiving selections from this point.
            pageIndicator.setViewPager(pager, 0);

            // Force loading of the proper data into the view for the selected page.
            // This is necessary in case the first page is already selected when this
            // method is called.
            _onPageSelected(0);
        }
    }

    @Override public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
        View view = inflator.inflate(R.layout.content_item_slideshow, container, false);

        final ViewPager pager = (ViewPager)view.findViewById(R.id.pager);
        CirclePageIndicator pageIndicator = (CirclePageIndicator)view.findViewById(R.id.pageIndicator);

        // The listener is registered on the indicator, which relays the pager's page changes once
        // it is bound in _setContentItem.
        pageIndicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override public void onPageSelected(int position) {
                _onPageSelected(position);
            }
        });

        pager.setOnTouchListener(new View.OnTouchListener() {

            // The detector tells a single tap apart from swipes. onSingleTapConfirmed fires only
            // after a double tap has been ruled out.
            private GestureDetector _detector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
                @Override public boolean onSingleTapConfirmed(MotionEvent event) {
                    _toggleFullScreen();
                    return true;
                }
            });

            @Override public boolean onTouch(View view, MotionEvent event) {
                return _detector.onTouchEvent(event);
            }
        });

        return view;
    }

    @Override public void onStart() {
        super.onStart();

        // If the fragment is not yet visible, the load waits for onAppear below.
        if (isUserVisible()) {
            _loadSlideshow();
        }

        // Load and unload slideshow when the user swipes away or back to this fragment
        addVisibilityListener(new VisibilityListener() {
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

    private void _loadSlideshow () {
        // The task is kept so an unload can cancel it. The handler checks getView() because the
        // view may be gone when the fetch completes. On success it hides the spinner and fades the
        // overlay to alpha 0 over 200 ms. On failure it shows the error view instead.
        _loadTask = ServiceContainer.getInstance().getSlideshowModel().fetchItem(_getGuid(), new ContentItemModel.FetchCompletionHandler() {
            @Override
            public void onComplete(ContentItem contentItem) {
                // Cleared first, so a later unload does not cancel a task that has already
                // finished.
                _loadTask = null;

                if (contentItem != null && getView() != null) {
                    _setContentItem(contentItem);
                    getView().findViewById(R.id.progressBar).setVisibility(View.GONE);
                    ObjectAnimator.ofFloat(getView().findViewById(R.id.progressBarWrapper), "alpha", 0f).setDuration(200).start();
                } else if (contentItem == null && getView() != null) {
                    getView().findViewById(R.id.progressBar).setVisibility(View.GONE);
                    getView().findViewById(R.id.loadError).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void _unloadSlideshow () {
        if (_loadTask != null) {
            _loadTask.cancel(true);
        }
        // Passing null sets _slideshow to null and empties the pager, so _onPageSelected becomes a
        // no-op.
        _setContentItem(null);
        getView().findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        // Undoes the fade from the previous successful load, so the overlay and spinner are fully
        // shown until the next fetch completes.
        getView().findViewById(R.id.progressBarWrapper).setAlpha(1);
    }

    private void _toggleFullScreen() {
        DetailActivity activity = (DetailActivity)getActivity();
        // isFullScreen is read after this call, so the checks below see the new state.
        activity.toggleFullScreen(true);

        TextView title = (TextView)getView().findViewById(R.id.title);

        // The info box shows only outside full screen and only when the current title is
        // non-empty. For example, entering full screen fades it to alpha 0 over 300 ms.
        boolean showInfoBox = !activity.isFullScreen() && title.getText().length() > 0;
        View infoBox = getView().findViewById(R.id.infoBox);
        ObjectAnimator.ofFloat(infoBox, "alpha", (showInfoBox ? 1f : 0f)).setDuration(300).start();
    }

    private void _onPageSelected(int position) {
        if (_slideshow != null) {
            // position comes from the pager or is 0, and the caller has already confirmed that
            // _slideshow is set.
            Slide slide = _slideshow.slides.get(position);

            TextView title = (TextView)getView().findViewById(R.id.title);
            // Trimming makes a title of only whitespace count as empty, which hides the summary
            // and the info box.
            title.setText(slide.title != null ? slide.title.trim() : "");

            TextView summary = (TextView)getView().findViewById(R.id.summary);
            // The summary depends on the title. A slide titled "  " with a summary shows neither.
            summary.setText(title.getText().length() > 0 ? slide.summary : "");

            DetailActivity activity = (DetailActivity)getActivity();
            boolean showInfoBox = !activity.isFullScreen() && title.getText().length() > 0;
            View infoBox = getView().findViewById(R.id.infoBox);
            ObjectAnimator.ofFloat(infoBox, "alpha", (showInfoBox ? 1f : 0f)).setDuration(300).start();
        }
    }
}
