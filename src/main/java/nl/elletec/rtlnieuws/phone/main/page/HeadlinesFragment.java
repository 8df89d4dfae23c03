/*
 * Shows the top news page: a list fed with the top news model's sections through
 * TopNewsListAdapter, under a tab panel that marks top news as selected. On each resume it records
 * a view of the headlines section and passes the model's current sections to the adapter, and it
 * passes them again after every finished sync. Unlike ContentItemListFragment it keeps no items or
 * follow state of its own.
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
import nl.elletec.rtlnieuws.phone.main.MainActivity;

public class HeadlinesFragment extends PageFragment {
  private TopNewsListAdapter _listAdapter;
  private ListView _listView;

  public static HeadlinesFragment newInstance() {
    return new HeadlinesFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View layout = inflater.inflate(R.layout.phone_topnews, null);
    _listAdapter = new TopNewsListAdapter(getActivity());
    _listView = (ListView)layout.findViewById(R.id.list);
    // Empty footer that cannot be selected.
    _listView.addFooterView(new View(getActivity()), null, false);
    _listView.setEmptyView(layout.findViewById(R.id.empty));
    _listView.setAdapter(_listAdapter);

    // The panel mirrors the one in ContentItemListFragment, with the roles of the two tabs
    // swapped.
    _addTopTabsPanel(layout);

    return layout;
  }

  private void _addTopTabsPanel(View layout) {
    // Display the tab panel on top.
    layout.findViewById(R.id.contentItemTabHolder).setVisibility(View.VISIBLE);
    // The "top news" tab is shown as selected and gets no click handler;
    // the "live news" tab switches to the live news page.
    ((TextView)layout.findViewById(R.id.top_news)).setTextColor(getResources().getColor(R.color.phoneCellTopNewsHeaderText));
    // Only the unselected live news tab gets the pressable selector background and a click
    // handler.
    layout.findViewById(R.id.live_news).setBackgroundResource(R.drawable.top_news_selector);
    layout.findViewById(R.id.live_news).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ((MainActivity)getActivity()).selectLiveNews();
      }
    });
  }

  @Override
  public void onResume() {
    super.onResume();

    ServiceContainer.getInstance().getTrackerService().trackSectionView(ServiceContainer.getInstance().getPhoneSectionModel().getHeadlinesSection());
    _refresh();
  }

  @Override
  protected void _onSyncFinished() {
    _refresh();
  }

  private void _refresh() {
    // Does nothing until onCreateView has made the adapter.
    if (_listAdapter != null) {
      _listAdapter.setSections(ServiceContainer.getInstance().getTopNewsModel().getSections());
    }
  }
}
