/*
 * Builds a slideshow carousel card with a title, a story line that starts with the time since
 * publishing, a slide pager, previous/next buttons, a slide counter and a preview of the next
 * slide. _onCreateView sets the static texts and calls _initPager, which fetches the slideshow by
 * its numeric "id" and fills pager, counter, texts and preview only if the fragment is still
 * attached when the fetch completes. The buttons and the preview wrap, so the last slide leads
 * back to the first. Cards with a puzzle action or an id open through the activity's content
 * actions when tapped.
 */
package nl.elletec.rtlnieuws.tablet.main.component;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Date;

import nl.elletec.rtllibrary.node.data.model.PicassoBigCache;
import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.ServiceContainer;
import nl.elletec.rtlnieuws.api.APIHelper;
import nl.elletec.rtlnieuws.data.model.ContentItemModel;
import nl.elletec.rtlnieuws.data.model.entity.Component;
import nl.elletec.rtlnieuws.data.model.entity.ContentItem;
import nl.elletec.rtlnieuws.data.model.entity.Slide;
import nl.elletec.rtlnieuws.data.model.entity.Slideshow;
import nl.elletec.rtlnieuws.tablet.main.MainActivity;
import nl.elletec.rtlnieuws.tablet.main.page.PageFragment;

public class SlideshowCarouselComponent extends AbstractComponent {

  public SlideshowCarouselComponent(Component c, PageFragment f) {
    super(c, f);
  }

  @Override
  protected View _onCreateView(LayoutInflater inflater, ViewGroup container) {
    final View view = inflater.inflate(R.layout.component_slideshow_carousel, container, false);

    final Component comp = this.getComponent();

    // A missing title becomes an empty string; otherwise surrounding whitespace is trimmed.
    final String title = (comp.params.getString("title") == null) ?
        "" : comp.params.getString("title").trim();

    final TextView titleView = (TextView)view.findViewById(R.id.title);
    final TextView storyLineView = (TextView)view.findViewById(R.id.storyLine);
    titleView.setTypeface(ServiceContainer.getInstance()
        .getUtils().getTypeFace(R.font.arial_mt_pro_extra_bold_cond));
    titleView.setText(title);

    // SPANNABLE keeps the colour span that the story-line method sets on the date part.
    storyLineView.setText(
        this._getSpannedStoryLine(-1, 0),
        TextView.BufferType.SPANNABLE
        );

    _initPager(view);

    // Only cards with action "puzzle" or an "id" parameter react to taps; others get no click
    // listener.
    if (this._isClickable()) {
      view.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if(v != null) {
            MainActivity.ContentAction action = MainActivity.ContentAction.UNKNOWN;

            // The "action" parameter is resolved by the activity; if it maps to UNKNOWN but an id
            // exists, the card opens as a content item.
            action = SlideshowCarouselComponent.this.getActivity().
                getContentAction(comp.params.getString("action"));

            if (action == MainActivity.ContentAction.UNKNOWN && comp.params.containsKey("id")) {
              action = MainActivity.ContentAction.CONTENTITEM;
            }

            Bundle params = new Bundle();
            // params is the component's own Bundle, not a copy, so the keys put below are written
            // into comp.params and remain there for later clicks.
            params = comp.params;

            switch(action) {
              case PUZZLE:
                params.putString("puzzle_title", comp.page.section.title);
                params.putString("puzzle_style", comp.page.style);
                params.putString("puzzle_styleVariant", comp.page.styleVariant);
                break;
              case CONTENTITEM:
                // The id is parsed as an int here, so a non-numeric id throws
                // NumberFormatException at click time.
                params.putInt("contentItem_guid", Integer.parseInt(comp.params.getString("id")));
                params.putString("contentItem_type", comp.params.getString("type"));
                params.putParcelable("contentItem_page", comp.page);
                break;
              default:
                break;
            }

            SlideshowCarouselComponent.this.getActivity().startContentAction(action, params);
          }
        }
      });
    }

    return view;
  }

  /*
  * Returns a SpannableString with the storyLine of this component, with
  * the date colored in the wallCellBackgroundDefault color.
  * */
  @Override
  protected SpannableString _getSpannedStoryLine(int dateColor, int characterLimit) {
    final Component comp = this.getComponent();

    // The story title gets a leading space only when present, so the result is the time text, a
    // space and the title, or only one of those.
    final String storyTitle = (comp.params.getString("storyTitle") == null) ?
        "" : " " + comp.params.getString("storyTitle").trim();

    final String publishedAt = comp.params.getString("publishedAt");

    Date date = null;

    // Any exception from parsing leaves date null and the time text empty, so the view is still
    // built.
    try {
      date = _dateParser.parse(publishedAt);
    } catch (Exception e) {
      // If the publishedAt-date can't be parsed, the date string stays empty.
    }

    String timeSince = "";

    if (date != null) {
      timeSince = ServiceContainer.getInstance().getUtils()
          .getTimeSince(date.getTime());
    }

    // The colour span covers exactly the time text: if getTimeSince returns 5 characters and the
    // title is " Foo", characters 0 to 5 of the 9-character string are coloured. With no date, the
    // span has length zero.
    SpannableString spannedText = new SpannableString(timeSince + storyTitle);
    spannedText.setSpan(
        new ForegroundColorSpan(getActivity().getResources()
            .getColor(R.color.wallCellBackgroundDefault)),
        0,
        timeSince.length(),
        0
    );

    return spannedText;
  }

  /**
   * Decides whether the click listener is installed: true for a "puzzle" action or for any "id"
   * key.
   */
  private boolean _isClickable() {
    return ("puzzle".equals(this.getComponent().params.getString("action"))
        || this.getComponent().params.containsKey("id"));
  }

  /*
  * initializes the carousel pager, the pager controls, and the text fields
   */
  private void _initPager(final View view) {
    final Component comp = this.getComponent();
    final ViewPager pager = (ViewPager) view.findViewById(R.id.carouselPager);

    final TextView slideCountView = (TextView)view.findViewById(R.id.slideCount);
    final TextView slideTitleView = (TextView)view.findViewById(R.id.slideTitle);
    final TextView slideDescriptionView = (TextView)view.findViewById(R.id.slideDescription);

    // Integer.valueOf needs a numeric "id"; a missing or non-numeric value throws before the fetch
    // starts.
    ServiceContainer.getInstance().getSlideshowModel()
        .fetchItem(Integer.valueOf(comp.params.getString("id")), false,
        new ContentItemModel.FetchCompletionHandler() {
          public void onComplete(ContentItem item) {
            // The callback can come after the page has gone, so it blanks the three texts and
            // stops when the fragment is detached or not added, or when nothing was fetched.
            if (item == null || SlideshowCarouselComponent.this.getFragment() == null
                || !SlideshowCarouselComponent.this.getFragment().isAdded()
                || SlideshowCarouselComponent.this.getFragment().isDetached()) {
              slideCountView.setText("");
              slideTitleView.setText("");
              slideDescriptionView.setText("");
              return;
            }

            final Slideshow slideshow = (Slideshow) item;

            final CarouselPagerAdapter pagerAdapter =
                new CarouselPagerAdapter(getActivity(), slideshow);
            pager.setAdapter(pagerAdapter);

            // The listener reports only later page changes, so the first slide's texts are filled
            // in separately below.
            pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
              public void onPageSelected(int position) {
                // The counter shows the current index plus one, so page 0 of 4 reads as slide 1 of
                // 4 through the slide_count string.
                slideCountView.setText(
                    SlideshowCarouselComponent.this.getActivity().getResources().getString(
                        R.string.slide_count, (pager.getCurrentItem()+1), pager.getAdapter().getCount() )
                );
                slideTitleView.setText(slideshow.slides.get(position).title);
                slideDescriptionView.setText(slideshow.slides.get(position).summary);

                // A single slide has nothing else to preview; its preview was hidden at load time.
                // With 4 slides, position 1 previews slide 2 and position 3 previews slide 0.
                if (slideshow.slides.size() != 1) {
                  int nextSlideIndex;
                  // Load the preview image of the next slide
                  if ((position+1) == slideshow.slides.size()) // loops back to the first slide
                    nextSlideIndex = 0;
                  else
                    nextSlideIndex = position+1;

                  Slide nextSlide = slideshow.slides.get(nextSlideIndex);

                  ImageView nextSlideImgView = (ImageView)view.findViewById(R.id.nextSlidePreview);

                  // The preview's current on-screen size is passed to getMostSuitableImage to
                  // choose a photo format; before layout both values are 0.
                  int targetWidth = nextSlideImgView.getWidth();
                  int targetHeight = nextSlideImgView.getHeight();

                  final APIHelper.ImageResult img = APIHelper.getMostSuitableImage(
                      nextSlide.photoFormats, targetWidth, targetHeight, false
                  );

                  // When no suitable format is found, the preview keeps the image it already had.
                  if (img != null) {
                    PicassoBigCache.INSTANCE.getPicassoBigCache(SlideshowCarouselComponent.this.getActivity().getApplicationContext())
                        .load(img.url)
                        .into(nextSlideImgView);
                  }
                }
              }

              public void onPageScrolled(int i, float v, int i1) {}
              public void onPageScrollStateChanged(int i) {}
            });

            if (!slideshow.slides.isEmpty()) {
              // The counter mirrors the listener's text for the pager's current item, while the
              // title and summary are taken from slide 0.
              slideCountView.setText(
                  SlideshowCarouselComponent.this.getActivity().getResources().getString(
                      R.string.slide_count, (pager.getCurrentItem()+1), pager.getAdapter().getCount() ));
              slideTitleView.setText(slideshow.slides.get(0).title);
              slideDescriptionView.setText(slideshow.slides.get(0).summary);

              final ImageView nextSlideImgView = (ImageView)view.findViewById(R.id.nextSlidePreview);

              if (slideshow.slides.size() > 1) {
                // Load the preview image of the next slide
                Slide nextSlide = slideshow.slides.get(1);

                int targetWidth = nextSlideImgView.getWidth();
                int targetHeight = nextSlideImgView.getHeight();

                final APIHelper.ImageResult img = APIHelper.getMostSuitableImage(
                    nextSlide.photoFormats, targetWidth, targetHeight, false
                );

                if (img != null) {
                  PicassoBigCache.INSTANCE.getPicassoBigCache(SlideshowCarouselComponent.this.getActivity().getApplicationContext())
                      .load(img.url)
                      .into(nextSlideImgView);
                }
              }
              else { // there is only one slide. hide the preview image.
                nextSlideImgView.setVisibility(View.GONE);
              }
            }
            else { // there are no slides
              slideCountView.setText("");
              slideTitleView.setText("");
              slideDescriptionView.setText("");
            }
          }
        }
    );

    // Pager navigation controls
    view.findViewById(R.id.pagerPrev).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Until the fetch has set an adapter, both buttons do nothing.
        if (pager.getAdapter() != null) {
          // Going back from the first slide jumps to the last one without animation; with 4
          // slides, 0 goes to 3.
          if (pager.getCurrentItem() == 0)
            pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
          else
            pager.setCurrentItem(pager.getCurrentItem()-1, false);
        }
      }
    });
    view.findViewById(R.id.pagerNext).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (pager.getAdapter() != null) {
          // Going forward from the last slide returns to slide 0, so with 4 slides 3 goes to 0.
          if (pager.getCurrentItem() == (pager.getAdapter().getCount()-1))
            pager.setCurrentItem(0, false);
          else
            pager.setCurrentItem(pager.getCurrentItem()+1, false);
        }
      }
    });
  }
}
