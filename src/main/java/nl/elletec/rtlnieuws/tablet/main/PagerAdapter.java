/*
 * Feeds a ViewPager with one PageFragment per Page, taken from all sections in order. Fragment
 * adds and removes are gathered in one FragmentTransaction, begun lazily and committed in
 * finishUpdate. When setSections replaces the data, each old page, identified by section guid plus
 * index, is mapped to its new position or to POSITION_NONE. getItemPosition reports and consumes
 * each of these entries once. setPrimaryItem tracks the current position and fragment, toggles
 * menu and user-visible hints, and pushes the page into the visible fragment.
 */
package nl.elletec.rtlnieuws.tablet.main;

import android.app.Activity;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;

import nl.elletec.rtlnieuws.data.model.entity.Page;
import nl.elletec.rtlnieuws.data.model.entity.tablet.Section;
import nl.elletec.rtlnieuws.tablet.main.page.PageFragment;

public class PagerAdapter extends android.support.v4.view.PagerAdapter {

	// ********** FIELDS **********

    private static final boolean DEBUG = false;
    private static final String TAG = PagerAdapter.class.getName();

    private final Activity        _activity;
    private final FragmentManager _fragmentManager;
    /**
     * Shared by instantiateItem and destroyItem within one pager update; null between updates.
     */
    private FragmentTransaction   _currentTransaction = null;

    private ArrayList<Section> _sections = new ArrayList<Section>();
    private ArrayList<Page>    _pages    = new ArrayList<Page>();
    /**
     * Page id to new position for pages that moved or vanished in the last setSections. Pages that
     * kept their index have no entry.
     */
    private HashMap<String, Integer> _changes = new HashMap<String, Integer>();

    /**
     * Last position passed to setPrimaryItem; also picks the argument given to new fragments in
     * instantiateItem.
     */
    private int          _currentPosition = 0;
    private PageFragment _currentFragment = null;

    // ********** CONSTRUCTOR/FINALIZER **********

	public PagerAdapter(Activity activity, FragmentManager fragmentManager) {
		_activity = activity;
		_fragmentManager = fragmentManager;
	}

    // ********** PRIVATE METHODS **********

    private ArrayList<Page> _buildPages(ArrayList<Section> sections){
        // Flattens the sections in order; for example, sections with 2 and 3 pages give 5 pages,
        // indices 0 to 4.
        ArrayList<Page> pages = new ArrayList<Page>();

        for(Section section : sections) {
            for(Page page : section.pages){
                pages.add(page);
            }
        }

        return pages;
    }

    /**
     * Compares by page id. With old [a:0, a:1, b:0] and new [b:0, a:0], it yields a:0→1,
     * a:1→POSITION_NONE and b:0→0. A page whose index is unchanged gets no entry. If an id occurs
     * more than once in newPages, the last differing index wins.
     */
    private HashMap<String, Integer> _buildChanges(ArrayList<Page> oldPages, ArrayList<Page> newPages) {
        HashMap<String, Integer> changes = new HashMap<String, Integer>();
        for (int i=0; i<oldPages.size(); i++) {
            Page oldPage = oldPages.get(i);
            String oldPageId = getIdForPage(oldPage);

            boolean found = false;
            for (int j=0; j<newPages.size(); j++) {
                Page newPage = newPages.get(j);
                String newPageId = getIdForPage(newPage);
                if (newPageId.equals(oldPageId)) {
                    found = true;
                    if (i != j) {
                        changes.put(oldPageId, j);
                    }
                }
            }

            if (!found) {
                changes.put(oldPageId, POSITION_NONE);
            }
        }
        return changes;
    }

    // ********** PUBLIC METHODS **********

	public void setSections(ArrayList<Section> sections) {

        ArrayList<Page> newPages = _buildPages(sections);
        // Must be computed against the old _pages before they are replaced.
        HashMap<String, Integer> changes = _buildChanges(_pages, newPages);

        _sections = sections;
        _pages = newPages;
        _changes = changes;

        // Makes the ViewPager call getItemPosition for each live fragment, which consumes
        // _changes.
        notifyDataSetChanged();

        // The current fragment may survive the update, so it is handed the page now at its
        // position. Interstitial pages are never pushed this way.
        if (_currentFragment != null) {
            Page page = getPageForPosition(_currentPosition);
            if (page != null && page.type != Page.Type.INTERSTITIAL) {
                _currentFragment.setPage(page);
            }
        }
    }

    // ********** INHERITED **********

    @Override
	public int getCount() {
		return _pages.size();
	}

	@Override
	public int getItemPosition(Object object) {
		PageFragment fragment = (PageFragment) object;
        // remove returns the stored position and drops the entry, so each change is reported only
        // once. Fragments without an entry stay where they are.
        return _changes.containsKey(getIdForPage(fragment.getPage())) ? _changes.remove(getIdForPage(fragment.getPage())) : POSITION_UNCHANGED;
	}

	@Override
	public void startUpdate(ViewGroup container) {
	}

    public String getIdForPage(Page page) {
        // The id is the section guid plus the page's index within its own section, e.g. "abc:2".
        // It depends on the page being found in section.pages.
        return page.section.guid + ":" + page.section.pages.indexOf(page);
    }

    public int getPositionForPageId(String pageId) {
        for (Page page : _pages) {
            if (getIdForPage(page).equals(pageId)) {
                return _pages.indexOf(page);
            }
        }
        // -1 when no current page has that id.
        return -1;
    }

	public String getTagForPage(Page page, ViewGroup container) {
        // Class name, container id and page id, so each page gets its own fragment tag per
        // container.
        return this.getClass().getName() + ":" + container.getId() + ":" + getIdForPage(page);
	}

    public Page getPageForPosition(int position) {
        if (position >= 0 && position < _pages.size()) {
            return _pages.get(position);
        }
        return null;
    }

    /**
     * Returns the flat position of the section's first page, or -1 when no page belongs to it.
     */
    public int getSectionPosition(Section section) {
        for (int i=0; i<_pages.size(); i++) {
            Page page = _pages.get(i);
            if (page.section.equals(section)) {
                return i;
            }
        }
        return -1;
    }

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (_currentTransaction == null) {
			_currentTransaction = _fragmentManager.beginTransaction();
        }

		Page page = _pages.get(position);
        // New fragments get 1 when they lie before the current position and 0 otherwise.
        Fragment fragment = PageFragment.newInstance(page, position < _currentPosition ? 1 : 0);
		fragment.setMenuVisibility(false);
		fragment.setUserVisibleHint(false);

		String tag = getTagForPage(page, container);
		// Only queued here; the fragment is attached when finishUpdate commits.
		_currentTransaction.add(container.getId(), fragment, tag);

		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (_currentTransaction == null) {
			_currentTransaction = _fragmentManager.beginTransaction();
        }

        try {
            Page page = _pages.get(position);
        }
        catch (Exception e) {
        }
        // Queued in the same transaction as any adds of this update.
        _currentTransaction.remove((Fragment) object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
        _currentPosition = position;

        PageFragment fragment = (PageFragment) object;
        Page page = getPageForPosition(position);

        // Re-selecting the same fragment re-asserts visibility if it was hidden and refreshes its
        // page.
        if (fragment == _currentFragment && fragment != null) {
            if (!fragment.isUserVisible()) {
			    fragment.setMenuVisibility(true);
			    fragment.setUserVisibleHint(true);
		    }
            if (page != null && page.type != Page.Type.INTERSTITIAL) {
                fragment.setPage(page);
            }
        } else if (fragment != _currentFragment) {
			// The previous primary fragment loses its menu and visibility hint before the new one
			// gains them.
			if (_currentFragment != null) {
				_currentFragment.setMenuVisibility(false);
				_currentFragment.setUserVisibleHint(false);
			}
            _currentFragment = fragment;
			if (fragment != null) {
				fragment.setMenuVisibility(true);
				fragment.setUserVisibleHint(true);
                if (page != null && page.type != Page.Type.INTERSTITIAL) {
                    fragment.setPage(page);
                }
            }
		}
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		// While the activity is finishing the commit is skipped and the transaction stays pending.
		// State-loss-allowed commit and immediate execution let the pager see the fragment views
		// at once.
		if (_activity != null && !_activity.isFinishing() && _currentTransaction != null) {
			_currentTransaction.commitAllowingStateLoss();
			_currentTransaction = null;
			_fragmentManager.executePendingTransactions();
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// A page view belongs to a fragment when it is that fragment's root view.
		return ((Fragment) object).getView() == view;
	}

	@Override
	public Parcelable saveState() {
		// no state is saved, so no bundles holding Fragment instances are passed
		return null;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		// nothing to restore, see saveState()
	}

}
