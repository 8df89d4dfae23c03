/*
 * Replaces a slideshow tag with a placeholder div and inflates a native pager layout, which is
 * added to the overlay under the same id. The slides are fetched by guid through a completion
 * callback. On success, the pager gets an adapter and page indicator and the progress wrapper
 * fades out; on failure, an error view is shown. A confirmed single tap on the pager opens the
 * full slideshow screen.
 */
package nl.elletec.rtlnieuws365.contentitem.article.tag;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

import nl.elletec.rtlnieuws365.R;
import nl.elletec.rtlnieuws365.ServiceContainer;
import nl.elletec.rtlnieuws365.contentitem.ContentItemActivity;
import nl.elletec.rtlnieuws365.contentitem.article.ArticleFragment;
import nl.elletec.rtlnieuws365.contentitem.article.WebOverlayView;
import nl.elletec.rtlnieuws365.contentitem.slideshow.SlidePagerAdapter;
import nl.elletec.rtlnieuws365.data.model.ContentItemModel;
import nl.elletec.rtlnieuws365.data.model.entity.ContentItem;
import nl.elletec.rtlnieuws365.data.model.entity.EmbeddedContent;
import nl.elletec.rtlnieuws365.data.model.entity.Slideshow;

public class SlideshowTagProcessor extends AbstractTagProcessor
{
    @Override
    public boolean isSupported(Tag tag) {
        return tag.tagName.equals("slideshow");
    }

    @Override
    public String process(Tag tag, ArrayList<EmbeddedContent> embeddedContent, WebOverlayView overlayView, final ArticleFragment fragment)
    {
        String replacement;

        // Final because the touch and fetch callbacks read its guid later.
        final EmbeddedContent slideshow = _shift("slideshow", embeddedContent);

        if (slideshow == null)
        {
            replacement = "";
        }
        else
        {
            final Bundle params = slideshow.params;

            // Shared by the HTML div and the overlay layout params, which pairs the native view
            // with its placeholder.
            final String divId = "slideshow-" + slideshow.guid;

            String variant = tag.attributes.get("variant");

            String divClass = "normal";

            // "klein" or "small" gives the ac_small class; anything else, including no variant,
            // gives ac_normal.
            if (variant != null && (variant.equals("klein") || variant.equals("small")))
                divClass = "small";

            // The fragment must be attached to an activity at this point, since getActivity
            // supplies the inflater.
            final LayoutInflater inflater = fragment.getActivity().getLayoutInflater();

            // The overlay is passed as parent only to resolve layout params; the view is not
            // attached here, and addView below attaches it.
            final View layout = inflater.inflate(R.layout.tag_slideshow, overlayView, false);

            final ViewPager pager = (ViewPager)layout.findViewById(R.id.slideshowPager);

            // Open the slide show activity when a slide is tapped.
            pager.setOnTouchListener(new View.OnTouchListener()
            {
                // Returning the detector's result from onTouch means the pager still gets the
                // event through its own handling unless the detector reports it handled.
                private GestureDetector _detector = new GestureDetector(pager.getContext(), new GestureDetector.SimpleOnGestureListener()
                {
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent event)
                    {
                        Context context = pager.getContext();
                        // Targets the slideshow by its guid with type "slideshow" and the
                        // localized slideshow title.
                        Intent intent = ContentItemActivity.createIntent(pager.getContext(), slideshow.guid, "slideshow", context.getString(R.string.slideshow), null, "slideshow", null, null);
                        context.startActivity(intent);
                        return true;
                    }
                    });

                @Override
                public boolean onTouch(View view, MotionEvent event)
                {
                    return _detector.onTouchEvent(event);
                }
            });

            overlayView.addView(layout, new WebOverlayView.LayoutParams(divId));

            // The completion callback may run after process has returned, so it updates the layout
            // and pager captured here.
            ServiceContainer.getInstance().getSlideshowModel().fetchItem(slideshow.guid, new ContentItemModel.FetchCompletionHandler()
            {
                @Override
                public void onComplete(ContentItem item)
                {
                    if (item != null)
                    {
                        // A non-null item is cast to Slideshow, so the slideshow model must
                        // deliver that type.
                        SlidePagerAdapter pagerAdapter = new SlidePagerAdapter(layout.getContext(), (Slideshow) item);

                        pager.setAdapter(pagerAdapter);

                        CirclePageIndicator pageIndicator = (CirclePageIndicator)layout.findViewById(R.id.slideshowPageIndicator);
                        // The indicator is attached after the adapter is set, starting on page 0.
                        pageIndicator.setViewPager(pager, 0);

                        layout
                            .findViewById(R.id.slideshowProgressBar)
                            .setVisibility(View.GONE);

                        // The spinner is hidden at once and its wrapper fades to transparent over
                        // 200 ms; only alpha changes, so the wrapper stays in the layout.
                        ObjectAnimator
                            .ofFloat(
                                layout.findViewById(R.id.slideshowProgressBarWrapper),
                                "alpha",
                                0.0f)
                            .setDuration(200)
                            .start();
                    }
                    else if (item == null)
                    {
                        layout
                            .findViewById(R.id.slideshowProgressBar)
                            .setVisibility(View.GONE);

                        layout
                            .findViewById(R.id.slideshowLoadError)
                            .setVisibility(View.VISIBLE);
                    }
                }
            });

            String caption = params.containsKey("caption") ? params.getString("caption") : null;

            // The caption goes below the placeholder div, inside the outer slideshow div.
            replacement = String.format("<div class='ac_slideshow'><div class='ac_%s' id='%s'></div>", divClass, divId);

            if (caption != null && !caption.isEmpty())
                replacement += String.format("<span class='ac_caption'>%s</span>", caption);

            replacement += "</div>";
        }

        return replacement;
    }

}
