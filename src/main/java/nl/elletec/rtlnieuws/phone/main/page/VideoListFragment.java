/*
 * Shows one phone section's videos or episodes as a list, with the section title as its header.
 * newInstance stores the section GUID and the list type in the arguments. onCreateView and
 * onResume look the section up in PhoneSectionModel by that GUID, and _fetchItems either hands the
 * section's cached items to VideoListAdapter or fetches them first. A sync clears the cached items
 * in _onSyncStart, so the _fetchItems call in _onSyncFinished fetches again.
 */
package nl.elletec.rtlnieuws.phone.main.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.ServiceContainer;
import nl.elletec.rtlnieuws.data.model.entity.phone.Section;
import nl.elletec.rtlnieuws.data.model.phone.PhoneSectionModel;

public class VideoListFragment extends PageFragment {

    /**
     * Stored in the arguments by ordinal, so reordering these constants changes how saved
     * arguments are read back.
     */
    public enum ListType {EPISODE, VIDEO};

    private static final String TAG = VideoListFragment.class.getName();
    private static final boolean DEBUG = false;
    private static final String SECTION_GUID_KEY = TAG + ".SECTION_GUID";
    private static final String LIST_TYPE_KEY = TAG + ".LIST_TYPE";

    private VideoListAdapter _listAdapter;
    private Section _section;
    private ListType _listType;
    private ListView _listView;

    public static VideoListFragment newInstance(String sectionGUID, ListType listType) {

        VideoListFragment fragment = new VideoListFragment();

        Bundle arguments = new Bundle();
        arguments.putString(SECTION_GUID_KEY, sectionGUID);
        arguments.putInt(LIST_TYPE_KEY, listType.ordinal());
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.phone_contentitemlist, null);

        _section = ServiceContainer.getInstance().getPhoneSectionModel().getSection(getArguments().getString(SECTION_GUID_KEY));
        // A missing list type falls back to ordinal 0, which is EPISODE.
        _listType = ListType.values()[getArguments().getInt(LIST_TYPE_KEY, 0)];

        View headerView = inflater.inflate(R.layout.phone_detail_header, null);
        TextView headerTitle = (TextView) headerView.findViewById(R.id.headerTitle);
        headerTitle.setText(_section.title);

        _listAdapter = new VideoListAdapter(getActivity(), _listType);

        _listView = (ListView) view.findViewById(R.id.list);
        _listView.addHeaderView(headerView);
        // The ListView shows this view while the adapter reports no rows.
        _listView.setEmptyView(view.findViewById(R.id.empty));
        _listView.setAdapter(_listAdapter);

        return view;
    }

    @Override
    public void onResume() {

        super.onResume();

        // Looked up again on each resume so the model's current Section object is used.
        _section = ServiceContainer.getInstance().getPhoneSectionModel().getSection(getArguments().getString(SECTION_GUID_KEY));
        switch (_listType) {
            case EPISODE:
                ServiceContainer.getInstance().getTrackerService().trackVideoEpisodesView();
                break;
            case VIDEO:
                ServiceContainer.getInstance().getTrackerService().trackVideoVideosView();
                break;
        }

        _fetchItems();
    }

    @Override
    protected void _onSyncStart() {

        // Scrolls to the top before the cached items are cleared.
        _listView.setSelection(0);
        if (_section == null) {
            _section = ServiceContainer.getInstance().getPhoneSectionModel().getSection(getArguments().getString(SECTION_GUID_KEY));
        }
        if (_section != null) {
            // Emptying both lists makes the next _fetchItems request fresh data instead of reusing
            // the cache.
            _section.videos.clear();
            _section.episodes.clear();
        }
    }

    @Override
    protected void _onSyncFinished() {

        _fetchItems();
    }

    private void _fetchItems() {

        if (_section == null) {
            _section = ServiceContainer.getInstance().getPhoneSectionModel().getSection(getArguments().getString(SECTION_GUID_KEY));
        }

        // Fetches only when both lists are empty; otherwise the cached items go straight to the
        // adapter.
        if (_section.videos.isEmpty() && _section.episodes.isEmpty()) {
            ServiceContainer.getInstance().getPhoneSectionModel().fetchVideos(_section, new PhoneSectionModel.OnFetchVideosListener() {
                @Override
                public void onFetchVideosComplete(Section section, boolean hasMore) {

                    // Keeps the returned section so later calls reuse its items.
                    _section = section;
                    if (_listAdapter != null) {
                        _listAdapter.setSection(_section);
                    }
                }

                @Override
                public void onFetchVideosError(String code, String message) {
                }
            });
        } else if (_listAdapter != null) {
            _listAdapter.setSection(_section);
        }
    }
}
