/*
 * Supplies one fragment per ContentItemRef in the navigation list to a fragment pager, picking the
 * fragment class from the ref's type string. Every content fragment it creates reports its load
 * through one listener held by the adapter. setPrimaryItem tracks the fragment the pager currently
 * shows and toggles menu visibility and the user-visible hint, so only that fragment is marked
 * visible.
 */
package nl.elletec.rtlnieuws365.contentitem;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

import nl.elletec.rtlnieuws365.contentitem.article.ArticleFragment;
import nl.elletec.rtlnieuws365.contentitem.multiarticle.MultiArticleFragment;
import nl.elletec.rtlnieuws365.contentitem.slideshow.SlideshowFragment;
import nl.elletec.rtlnieuws365.contentitem.video.VideoFragment;
import nl.elletec.rtlnieuws365.data.model.entity.ContentItem;
import nl.elletec.rtlnieuws365.data.model.entity.ContentItemRef;

public class ContentItemPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Held by reference, not copied; getCount reads its size on every call.
     */
    private final ArrayList<ContentItemRef> _navigationIndex;
    /**
     * Fragment last made visible by setPrimaryItem. It is null before the first call, and also
     * when the primary page is not a ContentItemFragment.
     */
    private ContentItemFragment _currentFragment = null;
    /**
     * May be set or replaced after fragments exist, because the wrapper in getItem reads this
     * field only when a load happens.
     */
    private ContentItemFragment.OnLoadListener _onLoadListener = null;

    public ContentItemPagerAdapter(FragmentManager fm, ArrayList<ContentItemRef> navigationIndex) {
        super(fm);
        _navigationIndex = navigationIndex;
    }

    @Override
    public int getCount() {
        return _navigationIndex.size();
    }

    @Override
    public Fragment getItem(int position) {
        ContentItemRef contentItemRef = _navigationIndex.get(position);
        ContentItemFragment fragment = null;
        // Type matching is exact and case-sensitive. A type not listed here leaves fragment null.
        if("article".equals(contentItemRef.type)) {
            fragment = ArticleFragment.newInstance(contentItemRef.guid);
        } else if("video".equals(contentItemRef.type)) {
            fragment = VideoFragment.newInstance(contentItemRef.guid);
        } else if("slideshow".equals(contentItemRef.type)) {
            fragment = SlideshowFragment.newInstance(contentItemRef.guid);
        } else if("multiarticle".equals(contentItemRef.type)) {
            fragment = MultiArticleFragment.newInstance(contentItemRef.guid);
        }
        if(fragment == null) {
            // For an unknown type the page is a plain empty Fragment, so the page count still
            // matches the navigation list.
            return new Fragment();
        }
        // The wrapper reads _onLoadListener at call time. Fragments created before
        // setOnLoadListener therefore still reach the listener set later, and nothing is called
        // while it is null.
        fragment.setOnLoadListener(new ContentItemFragment.OnLoadListener() {
            @Override
            public void onLoad(ContentItemFragment fragment, ContentItem contentItem) {
                if(_onLoadListener != null) {
                    _onLoadListener.onLoad(fragment, contentItem);
                }
            }
        });
        return fragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);

        // Anything that is not a ContentItemFragment, such as the plain fallback fragment, counts
        // as null here.
        ContentItemFragment primaryItem = object instanceof ContentItemFragment ? (ContentItemFragment)object : null;
        // The same fragment is primary again, so visibility is set only if the fragment reports
        // that it is not yet user-visible.
        if(primaryItem == _currentFragment && primaryItem != null) {
            // Primary item is not changed. Check if we really got a (user) visibility signal.
            if(!primaryItem.isUserVisible()) {
                primaryItem.setMenuVisibility(true);
                primaryItem.setUserVisibleHint(true);
            }
        } else {
            // In this branch the fragments differ, or both are null. When both are null, nothing
            // runs and _currentFragment stays null.
            if(primaryItem != _currentFragment) {
                // Primary item changed. Before updating the current item to the new item make
                // sure the old fragment is no longer visible.
                if(_currentFragment != null) {
                    // The old fragment is hidden before the new one is shown, so two pages are
                    // never marked visible at once.
                    _currentFragment.setMenuVisibility(false);
                    _currentFragment.setUserVisibleHint(false);
                }
                // Then make the new primary fragment visible.
                if(primaryItem != null) {
                    primaryItem.setMenuVisibility(true);
                    primaryItem.setUserVisibleHint(true);
                }
                // Update current item reference.
                _currentFragment = primaryItem;
            }
        }
    }

    /**
     * Pass null to stop forwarding loads.
     */
    public void setOnLoadListener(ContentItemFragment.OnLoadListener listener) {
        _onLoadListener = listener;
    }

}
