package nl.elletec.rtlnieuws.tablet.main.wall;

import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Arrays;

import nl.elletec.rtlnieuws.ServiceContainer;
import nl.elletec.rtlnieuws.data.model.entity.ContentItemRef;
import nl.elletec.rtlnieuws.data.model.entity.tablet.Section;
import nl.elletec.rtlnieuws.data.model.tablet.WallModel;

/**
 * Adapter to show data on wall
 */
public class WallListAdapter extends BaseAdapter {
    /**
     * Page size for loading more, and also the cap: more pages load only while the list holds at
     * most 25 items.
     */
    private static final int MAX_ITEMS = 25;

    private static final int TYPE_ARTICLE = 0;
    private static final int TYPE_BREAKING = 1;
    private static final int TYPE_COLUMN = 2;
    private static final int TYPE_QUOTE = 3;
    private static final int TYPE_TWEET = 4;
    private static final int TYPE_SLIDESHOW = 5;
    private static final int TYPE_VIDEO = 6;
    private static final int TYPE_LOADING = 7;
    /**
     * Must exceed the largest type id, TYPE_LOADING = 7, because ListView needs every
     * getItemViewType result below this count.
     */
    private static final int TYPE_MAX_COUNT = 9;

    private ArrayList<Object> _items;
    private boolean _canLoadMore;
    /**
     * Non-null while a load-more request is in flight; _loadMore starts a new one only when this
     * is null.
     */
    private AsyncTask<?, ?, ?> _loadMoreTask;
    private Fragment _fragment;
    private Section _section;

    /**
     * Constructor
     */
    public WallListAdapter(Fragment fragment) {
        _section = null;
        _items = new ArrayList<Object>();
        _canLoadMore = false;
        _fragment = fragment;
    }

    public Fragment getFragment() {
        return _fragment;
    }

    // --- METHODS  ------------------------------------------------------------------------------------------------------

    /**
     * Replaces the current list with the given wall, cancelling any pending load of more items.
     *
     * @param wall    Array of ContentItemRefs as provided by the service
     * @param section section this wall contains
     */
    public void setWall(ArrayList<Object> wall, Section section) {
        // A pending page for the previous wall is cancelled before the list is replaced.
        if (_loadMoreTask != null) {
            _loadMoreTask.cancel(true);
            _loadMoreTask = null;
        }

        _section = section;
        _items.clear();
        _items.addAll(wall);
        // An empty wall gets no loading row; a non-empty one keeps it until a fetch says
        // otherwise.
        _canLoadMore = _items.size() > 0;
        notifyDataSetChanged();
    }

    /**
     * @return The amount of the items in the manager
     */
    @Override
    public int getCount() {
        // One extra trailing row holds the loading cell, so 25 items report a count of 26.
        return _items.size() + (_canLoadMore ? 1 : 0);
    }

    /**
     * @param position Position of current item to fetch
     * @return Current item at this position
     */
    @Override
    public Object getItem(int position) {
        // The loading row has no item, so its cell receives null.
        return _canLoadMore && position == getCount() - 1 ? null : _items.get(position);
    }

    /**
     * @param position Position of current item
     * @return ID of the item
     */
    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so ids change whenever the list is replaced.
        return position;
    }

    /**
     * Type of the item
     *
     * @param position Position of current item
     * @return Type of item in this position
     */
    @Override
    public int getItemViewType(int position) {
        int type = TYPE_ARTICLE;

        // Asking for the type of the last row starts the next page fetch. ListView does this
        // during layout, so reaching the loading row triggers loading.
        if (_canLoadMore && getCount() > 0 && position == getCount() - 1) {
            type = TYPE_LOADING;
            _loadMore();
        } else {
            ContentItemRef item = (ContentItemRef) getItem(position);

            // Breaking beats column, and column beats the type field. Breaking items reuse the
            // article cell.
            if (item.isBreaking) {
                type = TYPE_BREAKING;
            } else if (item.type.equals("column") || item.isColumn) {
                type = TYPE_COLUMN;
            } else if (item.type.equals("tweet")) {
                type = TYPE_TWEET;
            } else if (item.type.equals("quote")) {
                type = TYPE_QUOTE;
            } else if (item.type.equals("slideshow")) {
                type = TYPE_SLIDESHOW;
            } else if (item.type.equals("video")) {
                type = TYPE_VIDEO;
            }
        }

        return type;
    }

    /**
     * Amount of view types
     *
     * @return TYPE_MAX_COUNT
     */
    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    /**
     * Creates a view for the given item and attaches it to the ListView
     *
     * @param position Position according to the ListView
     * @param view     convertView to fill
     * @param viewGroup The parent that this view will eventually be attached to
     * @return View Final view to be shown
     */
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        AbstractWallCell cell = null;

        // ListView recycles only views of the same type, so the cell in the tag always matches
        // this position's type.
        if (view == null) {
            // create empty cell
            cell = createCell(getItemViewType(position));
            cell.setListAdapter(this);

            // set cell in tag of view so we get reference afterwards
            cell.getView().setTag(cell);
        } else {
            // we created cell already, fetch it
            cell = (AbstractWallCell) view.getTag();
        }

        // createCell returns null for a type it does not know.
        if (cell != null) {
            // configure current cell to contain the current data
            cell.configure(position, getItem(position));
            view = cell.getView();
        } else {
            view = null;
        }

        return view;
    }

    /**
     * Factory method to create cells
     *
     * @param type Type of cell
     * @return Created cell
     */
    public AbstractWallCell createCell(int type) {
        // Breaking items use the article cell; the footer cell is never created here.
        AbstractWallCell cell;
        switch (type) {
            case TYPE_ARTICLE:
                cell = new WallArticleCell();
                break;
            case TYPE_BREAKING:
                cell = new WallArticleCell();
                break;
            case TYPE_COLUMN:
                cell = new WallColumnCell();
                break;
            case TYPE_QUOTE:
                cell = new WallQuoteCell();
                break;
            case TYPE_TWEET:
                cell = new WallTweetCell();
                break;
            case TYPE_SLIDESHOW:
                cell = new WallSlideshowCell();
                break;
            case TYPE_VIDEO:
                cell = new WallVideoCell();
                break;
            case TYPE_LOADING:
                cell = new WallLoadingCell();
                break;
            default:
                cell = null;
                break;
        }

        return cell;
    }

    // --- PRIVATE METHODS -----------------------------------------------------------------------------------------------

    /**
     * Load the next set of wall items for this section
     */
    private void _loadMore() {
        if (_loadMoreTask == null) {
            // The last loaded item marks where the next page should continue.
            final Object wallItem = _items.get(_items.size() - 1);
            // A last item that is not a ContentItemRef stops loading more and removes the loading
            // row.
            if (!(wallItem instanceof ContentItemRef)) {
                _canLoadMore = false;
                notifyDataSetChanged();
            } else {
                final ContentItemRef ref = (ContentItemRef) wallItem;
                // The offset is the current item count. With 25 items, up to 25 more are requested
                // starting at offset 25.
                _loadMoreTask = ServiceContainer.getInstance().getWallModel().fetchWallItems(_section, _items.size(), MAX_ITEMS, new WallModel.OnFetchWallItemsListener() {
                    @Override
                    public void onFetchWallItemsComplete(ContentItemRef[] itemRefs, boolean hasMore) {
                        boolean addToList = false;
                        // only add the items that follow the last item already in the list
                        for (ContentItemRef item : itemRefs) {

                            // Items up to and including the last known item are skipped, so
                            // overlap caused by a shifted server list is not added twice.
                            if (item.guid == ref.guid) {
                                addToList = true;
                                continue;
                            }

                            if (addToList) {
                                _items.add(item);
                            }
                        }

                        // If the last known item is not in the page, the whole page is appended.
                        if (!addToList) {
                            _items.addAll(Arrays.asList(itemRefs));
                        }

                        // Loading stops when the server reports no more or the list holds more
                        // than MAX_ITEMS. With 25 + 25 = 50 > 25, at most one extra page loads per
                        // wall.
                        _canLoadMore = hasMore && _items.size() <= MAX_ITEMS;

                        // Cleared before notifying, so the next layout can start another request
                        // if allowed.
                        _loadMoreTask = null;

                        // update badge count
                        ((WallFragment) getFragment()).updateBadgeCount(_section, _items.size());

                        notifyDataSetChanged();
                    }

                    @Override
                    public void onFetchWallItemsError(String code, String message) {
                        // An error stops further loading for this wall and removes the loading
                        // row.
                        _canLoadMore = false;
                        _loadMoreTask = null;
                        notifyDataSetChanged();
                    }
                });
            }
        }
    }
}
