/*
 * Shows one section's wall as a pull-to-refresh list above a filter bar holding a button and badge
 * for each non-cover section. The starting section comes from the arguments set by newInstance;
 * _selectSection fetches the first 25 items for a section, reattaches the list adapter and then
 * updates button selection and the badge. _currentSection is shared by button clicks, refreshes
 * and fetch callbacks, and a callback whose section is no longer current, or that arrives after
 * onDestroyView nulled the views, does nothing. _sectionToButtons links each shown section to its
 * button and badge.
 */
package nl.elletec.rtlnieuws.tablet.main.wall;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import eu.erikw.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.ServiceContainer;
import nl.elletec.rtlnieuws.data.model.entity.ContentItemRef;
import nl.elletec.rtlnieuws.data.model.entity.tablet.Section;
import nl.elletec.rtlnieuws.data.model.tablet.WallModel;

public class WallFragment extends Fragment {
    private static final String TAG = WallFragment.class.getName();
    /**
     * Built from the class name so the argument key cannot collide with other fragments' keys.
     */
    public static final String SECTION_GUID_KEY = TAG + ".SECTION_GUID";

    private WallListAdapter _listAdapter = null;
    private PullToRefreshListView _listView;
    private ProgressBar _progress;

    /**
     * Resolved lazily by _getSection and overwritten by every _selectSection, so a refresh or
     * recreated view reloads the last chosen section; onDestroyView leaves it intact.
     */
    private Section _currentSection = null;
    private Map<Section, ButtonHolder> _sectionToButtons = new HashMap<Section, ButtonHolder>();

    // --- PUBLIC METHODS ------------------------------------------------------------------------------------------------

    /**
     * Creates a new instance of this fragment
     *
     * @param sectionGUID The section guid to show
     * @return Fragment
     */
    public static WallFragment newInstance(String sectionGUID) {
        WallFragment fragment = new WallFragment();

        Bundle args = new Bundle();
        args.putString(SECTION_GUID_KEY, sectionGUID);
        // Fragment arguments are restored when the system recreates the fragment, so the section
        // guid outlives the instance.
        fragment.setArguments(args);

        return fragment;
    }

    // --- ACTIVITY LIFE CYCLE -------------------------------------------------------------------------------------------

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.tablet_wall, null);
        // A fresh adapter per view; it receives this fragment so cells can reach the activity and
        // the adapter can report badge counts back.
        this._listAdapter = new WallListAdapter(this);

        _listView = (PullToRefreshListView) layout.findViewById(R.id.list);
        _listView.setAdapter(_listAdapter);
        _listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            public void onRefresh() {
                // A pull-to-refresh reloads the current section; _selectSection notices the
                // refreshing state and skips the spinner.
                _selectSection(_currentSection);
            }
        });

        _progress = (ProgressBar) layout.findViewById(R.id.progress);

        LinearLayout filterBar = (LinearLayout) layout.findViewById(R.id.filterBar);
        // The buttons must exist before _selectSection runs, since its callback selects and badges
        // them through _sectionToButtons.
        this._createFilterBar(filterBar);

        this._selectSection(_getSection());

        return layout;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Nulling the views makes any fetch still in flight return early from its callback instead
        // of touching a dead view.
        _listAdapter = null;
        _listView = null;
        _progress = null;

        // The old holders point at buttons of the discarded view; the next onCreateView refills a
        // new map.
        _sectionToButtons = new HashMap<Section, ButtonHolder>();
    }

    // --- PRIVATE METHODS -------------------------------------------------------------------------------------------------

    /**
     * Getter for _section
     *
     * @return section
     */
    private Section _getSection() {
        // The first call looks the section up by the guid in the arguments and caches it; a null
        // lookup result is not cached, so it is retried on the next call.
        return _currentSection == null ? _currentSection = ServiceContainer.getInstance().getTabletSectionModel().getSection(getArguments().getString(SECTION_GUID_KEY)) : _currentSection;
    }

    /**
     * Initialize the filter bar with the available sections
     *
     * @param filterBar Linear layout to add the buttons to
     */
    private void _createFilterBar(LinearLayout filterBar) {
        // Clearing first keeps a rebuild from duplicating buttons.
        filterBar.removeAllViews();

        float density = getResources().getDisplayMetrics().density;

        final ArrayList<Section> sections = ServiceContainer.getInstance().getTabletSectionModel().getAllSections();

        for (final Section section : sections) {

            // Cover sections get no button and so no entry in _sectionToButtons.
            if (section.type.equals("cover")) {
                continue;
            }

            // Each known section type maps to its icon; the type list is fixed here.
            int iconResource = 0;
            if (section.type.equals("headlines")) {
                iconResource = R.drawable.ic_section_headlines;
            } else if (section.type.equals("inbeeld")) {
                iconResource = R.drawable.ic_section_slideshow;
            } else if (section.type.equals("sport")) {
                iconResource = R.drawable.ic_section_sport;
            } else if (section.type.equals("boulevard")) {
                iconResource = R.drawable.ic_section_boulevard;
            } else if (section.type.equals("magazine")) {
                iconResource = R.drawable.ic_section_magazine;
            } else if (section.type.equals("video")) {
                iconResource = R.drawable.ic_section_video;
            } else if (section.type.equals("economie")) {
                iconResource = R.drawable.ic_section_economie;
            }

            final View buttonBar = getActivity().getLayoutInflater().inflate(R.layout.tablet_wall_filterbutton, null);
            final TextView badge = (TextView) buttonBar.findViewById(R.id.badge);

            final Button button = (Button) buttonBar.findViewById(R.id.button);
            button.setTag(section);
            button.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(iconResource), null, null);
            button.setText(section.title);
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    _selectSection(section);
                }
            });

            // Identity comparison with the current section marks its button as selected before any
            // fetch has finished.
            if (section == _getSection()) {
                button.setSelected(true);
            }

            badge.setText("");
            // Badges start hidden and are shown only after a fetch reports items.
            badge.setVisibility(View.GONE);

            ButtonHolder holder = new ButtonHolder();
            holder.button = button;
            holder.badge = badge;
            _sectionToButtons.put(section, holder);

            filterBar.addView(buttonBar);

            View divider = new View(getActivity());
            divider.setBackgroundColor(getResources().getColor(R.color.wallFilterButtonDivider));
            // The divider is one density-independent pixel high: density 2.0 gives Math.round(2.0)
            // = 2 px.
            divider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(1 * density)));
            filterBar.addView(divider);
        }
    }

    /**
     * Shows the spinner unless a pull-to-refresh already shows progress, records the section as
     * current and fetches its first page.
     */
    private void _selectSection(final Section section) {
        if (!_listView.isRefreshing()) {
            _progress.setVisibility(View.VISIBLE);
        }

        _currentSection = section;
        // Detaching the adapter empties the list at once, so the previous section's items are not
        // shown while loading.
        _listView.setAdapter(null);

        // Offset 0 and count 25; the listener captures section so its callbacks can compare it
        // with _currentSection.
        ServiceContainer.getInstance().getWallModel().fetchWallItems(section, 0, 25, new WallModel.OnFetchWallItemsListener() {
            @Override
            public void onFetchWallItemsComplete(ContentItemRef[] itemRefs, boolean hasMore) {
                // Ignore results for a destroyed view or for a section that is no longer current.
                if (_listView == null || section != _currentSection) {
                    return;
                }
                // save the wall and the section
                _listAdapter.setWall(new ArrayList<Object>(Arrays.asList(itemRefs)), section);
                // Reattaches the adapter detached in _selectSection, now holding the new wall.
                _listView.setAdapter(_listAdapter);

                // reset state if we used the progress, else reset refreshlist view
                if (!_listView.isRefreshing()) {
                    _progress.setVisibility(View.GONE);
                } else {
                    _listView.onRefreshComplete();
                }

                // All buttons are cleared before the fetched one is selected, and its badge shows
                // the page size, for example 25 items give "25".
                _clearSectionsSelection();
                _setSectionSelection(section);
                _updateSectionBadge(section, itemRefs.length);
            }

            @Override
            public void onFetchWallItemsError(String type, String message) {
                // Same guard as the success path: stale or post-destroy callbacks are dropped.
                if (_listView == null || section != _currentSection) {
                    return;
                }
                // reset state if we used the progress, else reset refreshlist view
                if (!_listView.isRefreshing()) {
                    _progress.setVisibility(View.GONE);
                } else {
                    _listView.onRefreshComplete();
                }

                // On error the section's button is still marked selected, but every badge stays
                // cleared and the list keeps no adapter.
                _clearSectionsSelection();
                _setSectionSelection(section);
            }
        });
    }

    /**
     * Linear scan comparing keys by identity; returns null when the section has no button, such as
     * a cover section.
     */
    private ButtonHolder _getCurrentButtonHolder(Section selectedSection) {
        ButtonHolder currentButton = null;
        for (Map.Entry<Section, ButtonHolder> entrySet : _sectionToButtons.entrySet()) {
            if (selectedSection == entrySet.getKey()) {
                currentButton = entrySet.getValue();
                break;
            }
        }

        return currentButton;
    }

    private void _setSectionSelection(Section section) {
        ButtonHolder currentButtonHolder = _getCurrentButtonHolder(section);
        currentButtonHolder.button.setSelected(true);
        _sectionToButtons.put(section, currentButtonHolder);
    }

    private void _clearSectionsSelection() {
        for (Map.Entry<Section, ButtonHolder> entrySet : _sectionToButtons.entrySet()) {
            ButtonHolder buttonClearHolder = new ButtonHolder();
            buttonClearHolder = entrySet.getValue();
            // Unselects every button and hides every badge.
            buttonClearHolder.button.setSelected(false);
            buttonClearHolder.badge.setText("");
            buttonClearHolder.badge.setVisibility(View.GONE);
            _sectionToButtons.put(entrySet.getKey(), buttonClearHolder);
        }
    }

    /**
     * Update the badge of the provided section
     *
     * @param section Section whose badge is updated
     * @param count   Number to show; the badge is hidden when not positive
     */
    private void _updateSectionBadge(Section section, int count) {
        ButtonHolder currentButtonHolder = _getCurrentButtonHolder(section);

        // A positive count shows the number; zero or a negative count hides the badge.
        if (count > 0) {
            currentButtonHolder.badge.setVisibility(View.VISIBLE);
            currentButtonHolder.badge.setText(String.valueOf(count));
        } else {
            currentButtonHolder.badge.setText("");
            currentButtonHolder.badge.setVisibility(View.GONE);
        }
    }

    /**
     * Called by the adapter after loading more items, with the total number of items now in the
     * list.
     */
    public void updateBadgeCount(Section section, int count) {
        _updateSectionBadge(section, count);
    }

    /**
     * Pairs a section's filter button with its badge view.
     */
    private class ButtonHolder {
        public Button button;
        public TextView badge;
    }
}
