/*
 * Supplies a ViewPager with one black, centre-cropped ImageView per slide of the slideshow. Each
 * view waits for a global layout pass that gives it a non-zero width and height, then asks
 * APIHelper for the photo format that best fits those pixel sizes and loads it through the shared
 * Picasso cache. A null slideshow gives a count of 0.
 */
package nl.elletec.rtlnieuws.tablet.main.component;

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
import nl.elletec.rtlnieuws.api.APIHelper;
import nl.elletec.rtlnieuws.data.model.entity.Slideshow;

public class CarouselPagerAdapter extends PagerAdapter
{
	private final Context _context;
	private final Slideshow _slideshow;

	public CarouselPagerAdapter(final Context context, final Slideshow slideshow)
	{
		this._context = context;
		this._slideshow = slideshow;
	}

	@Override
	public Object instantiateItem(final ViewGroup container, final int position)
	{
		final ImageView imageView;

		// With a null slideshow getCount returns 0, so this branch returns null and adds nothing
		// to the container.
		if (this._slideshow == null) // guard against a missing slideshow
			imageView = null;
		else
		{
			final ArrayList<Bundle> formats = this._slideshow.slides.get(position).photoFormats;
			imageView = new ImageView(this._context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setBackgroundColor(Color.BLACK);

			imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
			{
				@Override
				public void onGlobalLayout()
				{
					final int width = imageView.getWidth();
					final int height = imageView.getHeight();

					if (width != 0 && height != 0)
					{
						// Layout passes with a zero size are skipped; the listener removes itself
						// on the first sized pass, so each view requests its image only once.
						imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

						final APIHelper.ImageResult mostSuitable = APIHelper.getMostSuitableImage(formats, width, height, false);

						if (mostSuitable != null)
							PicassoBigCache.INSTANCE.getPicassoBigCache(imageView.getContext().getApplicationContext()).load(mostSuitable.url).into(imageView);
					}
				}
			});

			container.addView(imageView);
		}

		return imageView;
	}

	@Override
	public void destroyItem(final ViewGroup container, final int position, final Object object)
	{
		container.removeView((View) object);
	}

	@Override
	public int getCount()
	{
		return this._slideshow == null ? 0 : this._slideshow.slides.size();
	}

	@Override
	public boolean isViewFromObject(final View view, final Object object)
	{
		// instantiateItem returns the view itself as the page key, so an identity check is enough,
		// and destroyItem can cast the key back to a View.
		return view == object;
	}
}
