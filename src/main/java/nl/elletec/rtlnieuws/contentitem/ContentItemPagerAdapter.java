package nl.elletec.rtlnieuws.contentitem;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.view.ViewGroup;

import java.util.ArrayList;

import nl.elletec.rtlnieuws.contentitem.slideshow.SlideshowFragment;
import nl.elletec.rtlnieuws.data.model.entity.ContentItem;
import nl.elletec.rtlnieuws.data.model.entity.ContentItemRef;

/**
 * The ContentItemPagerAdapter cycles a number of content items.
 * It initializes the corresponding fragments.
 */

public class ContentItemPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * TAG.
     */
    private static final String TAG = ContentItemPagerAdapter.class.getName();

    /**
     * DEBUG.
     */
    public static final boolean DEBUG = false;

	/**
	 * navigation index.
	 */
	private final ArrayList<ContentItemRef> _navigationIndex;

	/**
	 * Section type.
	 */
	private String _sectionType;

    /**
     * keep track of the current article.
     */
    private ContentItemFragment _currentFragment = null;

	/**
	 * Loading listener.
	 */
	private ContentItemFragment.OnLoadListener _onLoadListener = null;

    /**
     * guid of the item that is force loaded once, -1 after use
     */
    private int _forceLoadGuid;

	/**
	 * Constructor.
	 * @param fragmentManager FragmentManager
     * @param navigationIndex ArrayList of ContentItemRef
     * @param sectionType String
     * @param forceLoadGuid int
     */
	public ContentItemPagerAdapter(FragmentManager fragmentManager,
                                   ArrayList<ContentItemRef> navigationIndex,
                                   String sectionType,
                                   int forceLoadGuid) {
        super(fragmentManager);
        _navigationIndex = navigationIndex;
		_sectionType = sectionType;
        _forceLoadGuid=forceLoadGuid;
	}

    @Override
	public int getCount() {
		return _navigationIndex.size();
	}

    /**
     * get the fragment for a position
     * @param position int
     * @return Fragment
     */
	@Override
	public Fragment getItem(int position) {
		final ContentItemRef reference = _navigationIndex.get(position);
        ContentItemFragment result;
        boolean forceLoad=false;
        if(reference.guid==_forceLoadGuid){
            forceLoad=true;
            _forceLoadGuid = -1;
        }
		if ("article".equals(reference.type) || "column".equals(reference.type) || "story".equals(reference.type)) {
			result = DetailFragment.newInstance(reference, _sectionType, forceLoad);
		} else if ("slideshow".equals(reference.type)) {
			result = SlideshowFragment.newInstance(reference, forceLoad);
		} else {
			Log.e(TAG, "Unknown type: " + reference.type);
			result = DetailFragment.newInstance(reference, _sectionType, forceLoad);
		}
        if (result != null) {
            result.setOnLoadListener(new ContentItemFragment.OnLoadListener() {
                @Override
                public void onLoad(ContentItemFragment f, ContentItem c) {
                    if (_onLoadListener != null) {
                        _onLoadListener.onLoad(f,c);
                    }
                }
            });
        }
		return result;
	}

    /**
     * primary item is set.
     * @param container ViewGroup
     * @param position int
     * @param object Object
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        ContentItemFragment selectedFragment = (ContentItemFragment)object;

        if (selectedFragment == _currentFragment && selectedFragment != null) {
            if (!selectedFragment.isUserVisible()) {
                selectedFragment.setMenuVisibility(true);
                selectedFragment.setUserVisibleHint(true);
            }
        } else if (selectedFragment != _currentFragment) {
            if (_currentFragment != null) {
                _currentFragment.setMenuVisibility(false);
                _currentFragment.setUserVisibleHint(false);
            }
            if (selectedFragment != null) {
                selectedFragment.setMenuVisibility(true);
                selectedFragment.setUserVisibleHint(true);
            }
            _currentFragment = selectedFragment;
        }
    }

	/**
	 * Set the on load listener.
	 * @param listener OnLoadListener
	 */
	public void setOnLoadListener(ContentItemFragment.OnLoadListener listener) {
		_onLoadListener = listener;
	}

}
