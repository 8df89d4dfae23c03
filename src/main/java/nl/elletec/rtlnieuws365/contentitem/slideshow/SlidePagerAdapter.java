/*
 * Supplies a ViewPager with one ImageView page per slide of a slideshow, loading each image at a
 * size that suits the page. The pager calls getCount for the number of pages, instantiateItem to
 * build and attach a page, and destroyItem to detach it. The ImageView itself serves as the page
 * key, so isViewFromObject compares by identity. A null slideshow gives zero pages. The image is
 * chosen and loaded only once the page has a nonzero size.
 */
package nl.elletec.rtlnieuws365.contentitem.slideshow;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.imageloader.ImageLoader;

import java.util.ArrayList;

import nl.elletec.rtlnieuws365.api.APIHelper;
import nl.elletec.rtlnieuws365.data.model.entity.Slideshow;

public class SlidePagerAdapter extends PagerAdapter {
    private final Context _context;
    private final Slideshow _slideshow;

    public SlidePagerAdapter(Context context, Slideshow slideshow) {
        _context = context;
        _slideshow = slideshow;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the key, so identity is the whole test.
        return view == object;
    }

    @Override
    public int getCount() {
        return (_slideshow == null ? 0 : _slideshow.slides.size());
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        if (_slideshow == null) {
            return null;
        }

        // Each slide offers several photo formats; which one to load is decided only after the
        // page size is known.
        ArrayList<Bundle> formats = _slideshow.slides.get(position).photoFormats;

        final ImageView imageView = new ImageView(_context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Opaque black fills the area that CENTER_INSIDE leaves around an image whose shape
        // differs from the page.
        imageView.setBackgroundColor(0xFF000000);
        imageView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                // Only show image after the view has been laid out
                int width = right - left;
                int height = bottom - top;

                // Early layout passes can report a zero size. For example, a 1080 by 720 page
                // passes 1080 and 720 to getMostSuitableImage.
                if (width != 0 && height != 0) {
                    // The listener removes itself before loading, so a later relayout does not
                    // bind the image a second time.
                    imageView.removeOnLayoutChangeListener(this);
                    APIHelper.ImageResult imageFormat = APIHelper.getMostSuitableImage(formats, right - left, bottom - top, false);
                    if (imageFormat != null) {
                        ImageLoader.get(_context).bind(imageView, imageFormat.url, null);
                    }
                }
            }
        });

        container.addView(imageView);

        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the ImageView that instantiateItem returned and added to this container.
        container.removeView((View)object);
    }
}
