/*
 * Supplies a ViewPager with one full-size ImageView per intro image resource, each scaled to fit
 * on a black background.
 */
package nl.elletec.rtlnieuws;

import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class IntroPagerAdapter extends PagerAdapter {

    /**
     * Read once when the adapter is built; getCount and instantiateItem index this same array, so
     * positions run from 0 to length-1.
     */
    private final int[] _resourceIds = ServiceContainer.getInstance().getIntroModel().getImages();

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        final ImageView image = new ImageView(container.getContext());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setBackgroundColor(Color.BLACK);
        image.setImageResource(_resourceIds[position]);
        container.addView(image);

        return image;
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        // The object received here is the ImageView that instantiateItem returned.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return _resourceIds.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so identity comparison is
        // enough.
        return view == object;
    }
}
