/*
 * Passes ViewPager page selections on to ContentItemActivity._onPageSelected with the selected
 * position.
 */
package nl.elletec.rtlnieuws.tablet.contentitem;

import android.support.v4.view.ViewPager;

class ContentItemPageListener extends ViewPager.SimpleOnPageChangeListener {
    final ContentItemActivity activity;

    ContentItemPageListener(ContentItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity._onPageSelected(position);
    }
}
