/*
 * Lists the videos or episodes of a phone Section with paging, ads and separator rows. setSection
 * fills the list from the section by list type, inserts ads through the base class and then
 * separators, and adds a trailing loading row while more can be loaded. When the list view asks
 * for the loading row's type, _loadMore requests the next page through PhoneSectionModel, and its
 * callback rebuilds the list the same way. _loadMoreTask marks a request in flight, so only one
 * runs at a time.
 */
package nl.elletec.rtlnieuws.phone.main.page;

import android.app.Activity;
import android.os.AsyncTask;

import java.util.ArrayList;

import nl.elletec.rtlnieuws.ServiceContainer;
import nl.elletec.rtlnieuws.data.model.entity.phone.Section;
import nl.elletec.rtlnieuws.data.model.phone.PhoneSectionModel;
import nl.elletec.rtlnieuws.data.model.phone.PhoneVideo;
import nl.elletec.rtlnieuws.phone.main.page.cell.AbstractCell;
import nl.elletec.rtlnieuws.phone.main.page.cell.LoadingCell;
import nl.elletec.rtlnieuws.phone.main.page.cell.SeparatorCell;
import nl.elletec.rtlnieuws.phone.main.page.cell.VideoCell;

public class VideoListAdapter extends PageListAdapter {

    private static final String TAG = VideoListAdapter.class.getName();
    private static final boolean DEBUG = false;

    private static final int TYPE_SEPARATOR = 0;
    private static final int TYPE_DEFAULT = 1;
    private static final int TYPE_LOADING = 2;
    private static final int CELL_TYPE_COUNT = 3;
    /**
     * getCellType compares rows to this constant by reference, which works because
     * _insertSeparators adds this same instance.
     */
    private static final String SEPARATOR = "-";
    private static final int MAX_ITEMS = 200; // loading more after showing 200 items will cancel paging mechanism

    private Section _section = null;
    private ArrayList<Object> _items = new ArrayList<>();
    private boolean _canLoadMore = false;
    private AsyncTask<?, ?, ?> _loadMoreTask;
    private final VideoListFragment.ListType _listType;

    public VideoListAdapter(Activity activity, VideoListFragment.ListType mode) {

        super(activity);
        _listType = mode;
    }

    public void setSection(Section section) {

        // Drops any paging request for the previous section so _loadMore can start a fresh one.
        if (_loadMoreTask != null) {
            _loadMoreTask.cancel(true);
            _loadMoreTask = null;
        }

        _section = section;
        _clearAds();
        _items.clear();
        switch (_listType) {
            case EPISODE:
                _items.addAll(section.episodes);
                break;
            case VIDEO:
                _items.addAll(section.videos);
                break;
        }
        // An empty section gets no loading row, which also keeps _loadMore from reading the last
        // entry of an empty list.
        _canLoadMore = (_items.size() > 0);
        _insertAds(_items, _section, TAG);
        // Ads go in first, so separators also end up between ads and videos.
        _insertSeparators();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        // The extra row at the end is the loading row, for which getItem returns null.
        return _items.size() + (_canLoadMore ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {

        return (_canLoadMore && position == getCount() - 1) ? null : _items.get(position);
    }

    @Override
    public int getCellType(int position) {

        int type = TYPE_DEFAULT;
        if (_canLoadMore && position == getCount() - 1) {
            type = TYPE_LOADING;
            // Asking for the loading row's type is what triggers the next page fetch; the call
            // does nothing while a request is already running.
            _loadMore();
        } else if (getItem(position) == SEPARATOR) {
            type = TYPE_SEPARATOR;
        }

        return type;
    }

    @Override
    public int getCellTypeCount() {

        return CELL_TYPE_COUNT;
    }

    @Override
    public AbstractCell createCell(int type) {

        AbstractCell cell = null;

        switch (type) {
            case TYPE_SEPARATOR:
                cell = new SeparatorCell();
                break;
            case TYPE_DEFAULT:
                cell = new VideoCell();
                break;
            case TYPE_LOADING:
                cell = new LoadingCell();
                break;
        }

        return cell;
    }

    private void _loadMore() {

        if (_loadMoreTask == null) {
            Object object = _items.get(_items.size() - 1);
            // If the last row is not a PhoneVideo, paging stops and the loading row is removed.
            if (!(object instanceof PhoneVideo)) {
                _canLoadMore = false;
                notifyDataSetChanged();
            } else {
                _loadMoreTask = ServiceContainer.getInstance().getPhoneSectionModel().fetchVideos(_section, new PhoneSectionModel.OnFetchVideosListener() {
                    @Override
                    public void onFetchVideosComplete(Section section, boolean hasMore) {

                        // Rebuilds the whole list from the returned section instead of appending
                        // the new page.
                        _items.clear();
                        switch (_listType) {
                            case EPISODE:
                                _items.addAll(section.episodes);
                                break;
                            case VIDEO:
                                _items.addAll(section.videos);
                                break;
                        }

                        // The limit counts raw items before ads and separators are added: 180
                        // items keep paging, while 210 stop it even if more are available.
                        _canLoadMore = hasMore && _items.size() <= MAX_ITEMS;
                        _loadMoreTask = null;

                        _insertAds(_items, _section, TAG);
                        _insertSeparators();
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onFetchVideosError(String code, String message) {
                        // A failed fetch ends paging for this list until setSection is called
                        // again.
                        _canLoadMore = false;
                        _loadMoreTask = null;
                        notifyDataSetChanged();
                    }
                });
            }
        }
    }

    private void _insertSeparators() {

        // Example: [A, B, C] becomes [A, -, B, -, C], so n rows turn into 2n - 1; an empty list
        // stays empty.
        ArrayList<Object> items = new ArrayList<>();
        for (int i = 0; i < _items.size(); i++) {
            if (i > 0) {
                items.add(SEPARATOR);
            }
            items.add(_items.get(i));
        }
        _items = items;
    }
}
