/*
 * Pages through a slideshow's slides, one ImageView per slide. Each page waits for its first
 * layout with a non-zero size, asks APIHelper for the photo format that best suits that size, and
 * loads it through the shared Picasso cache. The page objects are the views themselves, which
 * instantiateItem adds to the pager and destroyItem removes.
 */
package nl.elletec.rtlnieuws.contentitem.slideshow;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import java.util.ArrayList;

import nl.elletec.rtllibrary.node.data.model.PicassoBigCache;
import nl.elletec.rtlnieuws.Config;
import nl.elletec.rtlnieuws.ServiceContainer;
import nl.elletec.rtlnieuws.api.APIHelper;
import nl.elletec.rtlnieuws.data.model.entity.Slideshow;

public class SlidePagerAdapter extends PagerAdapter
{
    private final Context _context;
    private final Slideshow _slideshow;

    public SlidePagerAdapter(Context context, Slideshow slideshow) {
        this._context = context;
        this._slideshow = slideshow;
    }

    @Override
    public Object instantiateItem(ViewGroup parent, int position) {
        ImageView view;
        // A null slideshow yields a count of 0, so the pager never requests a page for it.
        if (this._slideshow == null) {
            view = null;
        } else {
            final ArrayList<Bundle> formats = this._slideshow.slides.get(position).photoFormats;

            view = new ImageView(this._context);
            // Phones crop the photo to fill the page; tablets fit the whole photo, leaving black
            // bars from the background.
            view.setScaleType(ServiceContainer.getInstance().getConfig().getPlatform() == Config.Platform.PHONE ?
                    ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
            view.setBackgroundColor(Color.BLACK);

            // TODO: Preload the slideshow? This way we don't need the onGlobalLayout thingie
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
            {
                @Override
                public void onGlobalLayout()
                {
                    int screenWidth = view.getWidth();
                    int screenHeight = view.getHeight();
                    // Layout can first run with a zero size. The listener stays until both
                    // dimensions are known, then removes itself so the image loads only once.
                    if (!(screenWidth == 0 || screenHeight == 0)) {
                        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        APIHelper.ImageResult result = APIHelper.getMostSuitableImage(formats, screenWidth, screenHeight, false);
                        // When no suitable format is found, no request is made and the page stays
                        // black.
                        if (result != null) {
                            PicassoBigCache.INSTANCE.getPicassoBigCache(view.getContext())
                                    .load(result.url)
                                    .into(view);
                        }
                    }
                }
            });

            parent.addView(view);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup parent, int position, Object object) {
        parent.removeView((View) object);
    }

    @Override
    public int getCount() {
        return this._slideshow == null ? 0 : this._slideshow.slides.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
