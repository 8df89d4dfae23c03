/*
 * Supplies a ViewPager with one PageFragment per page, built by flattening a list of sections into
 * a page list and appending a cached interstitial page after a section when one exists for its
 * type. setSections and finished interstitial loads rebuild that list and record where each old
 * page moved or that it vanished; getItemPosition reports each record to the pager once. Fragment
 * adds and removes are batched in one transaction, opened by instantiateItem or destroyItem and
 * committed in finishUpdate. setPrimaryItem tracks the current fragment, switches visibility,
 * prepares the neighbouring fragments and starts interstitial loads for adjacent sections. Until
 * setMetrics is called the adapter reports no pages.
 */
package nl.elletec.rtlnieuws365.main;

import android.app.Activity;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;

import nl.elletec.rtlnieuws365.data.model.entity.Page;
import nl.elletec.rtlnieuws365.data.model.entity.Section;
import nl.elletec.rtlnieuws365.main.page.PageFragment;

public class PagerAdapter extends android.support.v4.view.PagerAdapter {
    private static final String TAG = PagerAdapter.class.getName();
    private static final boolean DEBUG = false;

    private final Activity _activity;
    private final FragmentManager _fragmentManager;
    private FragmentTransaction _currentTransaction = null;

    /**
     * Stays null until setMetrics is called; while it is null getCount returns zero, so the pager
     * creates no fragments without layout metrics.
     */
    private Metrics _metrics = null;
    private ArrayList<Section> _sections = new ArrayList<>();
    private ArrayList<Page> _pages = new ArrayList<>();
    /**
     * Interstitial state is keyed by section type, not by section guid: one running load, one
     * cached page and one shown flag per type, so sections of the same type share one
     * interstitial.
     */
    private HashMap<String, InterstitialTask> _interstitialTasks = new HashMap<>();
    private HashMap<String, Page> _interstitials = new HashMap<>();
    private ArrayList<String> _interstitialsShown = new ArrayList<>();
    /**
     * Maps a page id to its new position or to POSITION_NONE after the last rebuild;
     * getItemPosition removes each entry as it reports it.
     */
    private HashMap<String, Integer> _changes = new HashMap<>();

    private int _currentPosition = 0;
    private PageFragment _currentFragment = null;

    //

    public PagerAdapter(Activity activity, FragmentManager fragmentManager) {
        _activity = activity;
        _fragmentManager = fragmentManager;
    }

    //

    public void setMetrics(Metrics metrics) {
        // Notifying lets getCount switch from zero to the real page count once metrics exist.
        _metrics = metrics;
        notifyDataSetChanged();
    }

    public Metrics getMetrics() {
        return _metrics;
    }

    //

    private ArrayList<Page> _buildPages(ArrayList<Section> sections) {
        // Pages follow section order: each section's own pages, then the cached interstitial for
        // that section's type, if there is one.
        ArrayList<Page> result = new ArrayList<>();
        for (Section section : sections) {
            for (Page page : section.pages) {
                result.add(page);
            }
            // NB pages for preset interstitials are inserted here
            if (_interstitials.get(section.type) != null)
                result.add(_interstitials.get(section.type));
        }
        return result;
    }

    /**
     * Compares two page lists by page id. Pages that keep their index get no entry, moved pages
     * map to their new index, and pages missing from newPages map to POSITION_NONE. Example: old
     * [A,B,C] and new [A,C] give B to POSITION_NONE and C to 1, while A has no entry and is
     * reported unchanged.
     */
    private HashMap<String, Integer> _buildChanges(ArrayList<Page> oldPages, ArrayList<Page> newPages) {
        HashMap<String, Integer> result = new HashMap<>();
        for (int i = 0; i < oldPages.size(); i++) {
            Page oldPage = oldPages.get(i);
            String oldId = getIdForPage(oldPage);
            boolean found = false;
            for (int j = 0; j < newPages.size(); j++) {
                Page newPage = newPages.get(j);
                String newId = getIdForPage(newPage);
                // The inner loop does not stop at a match, so if an id appeared twice in newPages
                // the last matching index would be recorded.
                if (newId.equals(oldId)) {
                    found = true;
                    if (i != j) {
                        result.put(oldId, j);
                    }
                }
            }
            if (!found) {
                result.put(oldId, POSITION_NONE);
            }
        }
        return result;
    }

    public void setSections(ArrayList<Section> newSections) {
        ArrayList<Page> newPages = _buildPages(newSections);
        // The changes must be computed against the old _pages before it is replaced.
        HashMap<String, Integer> changes = _buildChanges(_pages, newPages);
        _sections = newSections;
        _pages = newPages;
        _changes = changes;
        notifyDataSetChanged();
        // The fragment already on screen is given whatever page now sits at its position so it
        // shows the new data; interstitial pages are never passed to setPage.
        if (_currentFragment != null) {
            Page page = getPageForPosition(_currentPosition);
            if (page != null && page.type != Page.Type.INTERSTITIAL)
                _currentFragment.setPage(page);
        }
    }

    //

    private synchronized void _loadInterstitialForSection(final Section section) {
        // Starts a load only when none is running for this section type and either no interstitial
        // is cached for it or the cached one has already been shown, so an interstitial that has
        // been seen is replaced by a fresh one.
        if (!_interstitialTasks.containsKey(section.type)
                && (!_interstitials.containsKey(section.type) || _interstitialsShown.contains(section.type))) {
            InterstitialTask task = new InterstitialTask(_activity, section) {
                @Override
                protected void onPageReady(Page page) {
                    // A null result drops any cached interstitial, so the next rebuild gives the
                    // section no interstitial page.
                    if (page == null) {
                        _interstitials.remove(section.type);
                    } else {
                        _interstitials.put(section.type, page);
                    }
                    // Clearing the shown flag marks the new page as unseen, which blocks further
                    // loads for this type until it is shown.
                    _interstitialsShown.remove(section.type);
                    // reset all state info and perform update
                    final ArrayList<Page> newPages = _buildPages(_sections);
                    final HashMap<String, Integer> newChanges = _buildChanges(_pages, newPages);
                    _pages = newPages;
                    _changes = newChanges;
                    notifyDataSetChanged();
                    // The task entry is removed last and under the adapter lock, so
                    // _loadInterstitialForSection cannot start a second load for this type while
                    // the page list is still being rebuilt.
                    synchronized (PagerAdapter.this) {
                        _interstitialTasks.remove(section.type);
                    }
                }
            };
            // Registering the task before execute() blocks duplicate loads for the same type.
            _interstitialTasks.put(section.type, task);
            task.execute();
        }
    }

    //

    @Override
    public int getCount() {
        return _metrics == null ? 0 : _pages.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // The recorded change is returned once and removed, so later calls for the same fragment
        // report POSITION_UNCHANGED until the next rebuild.
        PageFragment pageFragment = (PageFragment) object;
        if (_changes.containsKey(getIdForPage(pageFragment.getPage())))
            return _changes.remove(getIdForPage(pageFragment.getPage()));
        else
            return POSITION_UNCHANGED;
    }

    @Override
    public void startUpdate(ViewGroup container) {
    }

    //

    public String getIdForPage(final Page page) {
        // The id joins the section guid and the page's index in that section's own page list. It
        // therefore stays stable when other sections change, but shifts when pages inside the
        // section are reordered.
        return page.section.guid + ":" + page.section.pages.indexOf(page);
    }

    public int getPositionForPageId(String pageId) {
        for (Page page : _pages)
            if (getIdForPage(page).equals(pageId))
                return _pages.indexOf(page);
        return -1;
    }

    /**
     * Tags include the container id and the page id, so setPrimaryItem can find the neighbouring
     * fragments with findFragmentByTag.
     */
    public String getTagForPage(final Page page, final ViewGroup container) {
        return getClass().getName() + ":" + container.getId() + ":" + getIdForPage(page);
    }

    /**
     * Returns null instead of throwing for positions outside the current page list.
     */
    public Page getPageForPosition(final int position) {
        return position >= 0 && position < _pages.size() ? _pages.get(position) : null;
    }

    /**
     * Returns the index of the first page that belongs to the section, or -1 if the list has none.
     */
    public int getSectionPosition(Section section) {
        for (int i = 0; i < _pages.size(); i++) {
            Page page = _pages.get(i);
            if (page.section.equals(section))
                return i;
        }
        return -1;
    }

    //

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The transaction is opened only when needed and is shared by all adds and removes until
        // finishUpdate commits it.
        if (_currentTransaction == null)
            _currentTransaction = _fragmentManager.beginTransaction();

        Page page = _pages.get(position);

        // The last argument is 1 when the page lies before the current position and 0 otherwise.
        Fragment fragment = PageFragment.newInstance(page, _metrics, position < _currentPosition ? 1 : 0);
        // New fragments start hidden; only setPrimaryItem makes a fragment menu-visible and
        // user-visible.
        fragment.setMenuVisibility(false);
        fragment.setUserVisibleHint(false);
        String tag = getTagForPage(page, container);
        _currentTransaction.add(container.getId(), fragment, tag);

        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (_currentTransaction == null) {
            _currentTransaction = _fragmentManager.beginTransaction();
        }

        Page page = getPageForPosition(position);

        // The removal is only queued here; it takes effect when finishUpdate commits the
        // transaction.
        _currentTransaction.remove((Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        PageFragment fragment = (PageFragment) object;

        final Page page = getPageForPosition(position);
        // Setting to the same primary fragment
        if (fragment == _currentFragment && fragment != null) {

            // Set user visibility when not set yet
            if (!fragment.isUserVisible()) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }

            if (page != null && page.type != Page.Type.INTERSTITIAL) {
                fragment.setPage(page);
            }
            _currentPosition = position;
            return;
        }
        // Update current primary item
        else if (fragment != _currentFragment) {
            if (_currentFragment != null) {
                // Set primary fragment user visibility to false
                _currentFragment.setMenuVisibility(false);
                _currentFragment.setUserVisibleHint(false);
            }
            if (fragment != null) {
                // Set new primary fragment user visibility to true
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);

                // Prepare previous fragment
                if (position > 0) {
                    Page previousPage = _pages.get(position - 1);
                    String previousPageTag = getTagForPage(previousPage, container);
                    PageFragment previousFragment = (PageFragment) _fragmentManager.findFragmentByTag(previousPageTag);
                    if (previousFragment != null) {
                        previousFragment.scrollToRight();
                    }
                    // Preload interstitial for previous section
                    if (previousPage.section.guid != page.section.guid)
                        _loadInterstitialForSection(previousPage.section);
                }
                // Prepare next fragment
                if (position + 1 < _pages.size()) {
                    Page nextPage = _pages.get(position + 1);
                    String nextPageTag = getTagForPage(nextPage, container);
                    PageFragment nextFragment = (PageFragment) _fragmentManager.findFragmentByTag(nextPageTag);
                    if (nextFragment != null) {
                        nextFragment.scrollToLeft();
                    }
                    // Preload interstitial for next section
                    if (nextPage.section.guid != page.section.guid)
                        _loadInterstitialForSection(nextPage.section);
                }

                if (page != null && page.type != Page.Type.INTERSTITIAL) {
                    fragment.setPage(page);
                } else if (page != null && page.type == Page.Type.INTERSTITIAL) {
                    // Remember interstitial for this section has been shown
                    _interstitialsShown.add(page.section.type);
                }

            }
            _currentPosition = position;
            _currentFragment = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (_currentTransaction != null) {
            // commitAllowingStateLoss lets the commit run even after the activity has saved its
            // state. executePendingTransactions then attaches the fragments at once, so
            // isViewFromObject can match their views.
            _currentTransaction.commitAllowingStateLoss();
            _currentTransaction = null;
            _fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        // No pager state is saved, and restoreState ignores what it receives.
        return null;
    }

    @Override
    public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
    }
}
