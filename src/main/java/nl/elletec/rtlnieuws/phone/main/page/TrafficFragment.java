/*
 * Shows a traffic-jam list on a phone page, with a title header view above rows built from the
 * traffic model's data. onCreateView creates the adapter, and both onResume and the sync-finished
 * hook call _fetchTraffic, which asks TrafficModel for data and, if the fragment still has its
 * view, pushes the jams into the adapter and scrolls to the top. The nested adapter keeps a mixed
 * list of a count header string, then either a no-jams message or the jams, then a trailing null
 * footer, and tells the rows apart by object class and position.
 */
package nl.elletec.rtlnieuws.phone.main.page;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.ServiceContainer;
import nl.elletec.rtlnieuws.data.model.TrafficModel;
import nl.elletec.rtlnieuws.data.model.entity.Traffic;
import nl.elletec.rtlnieuws.phone.main.page.cell.AbstractCell;
import nl.elletec.rtlnieuws.phone.main.page.cell.TrafficFooterCell;
import nl.elletec.rtlnieuws.phone.main.page.cell.TrafficHeaderCell;
import nl.elletec.rtlnieuws.phone.main.page.cell.TrafficJamCell;
import nl.elletec.rtlnieuws.phone.main.page.cell.TrafficNoJamsCell;

public class TrafficFragment extends PageFragment {

    /**
     * Created in onCreateView; the fetch callback writes to it, so fetching relies on the view
     * having been created first.
     */
    private TrafficListAdapter _listAdapter = null;


    public static TrafficFragment newInstance() {

        return new TrafficFragment();

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.phone_traffic, null);

        View headerView = inflater.inflate(R.layout.phone_detail_header, null);
        TextView headerTitle = (TextView)headerView.findViewById(R.id.headerTitle);
        headerTitle.setText(R.string.phone_traffic);

        ListView list = (ListView)view.findViewById(R.id.list);
        // The header view takes list position 0, ahead of the adapter's own rows.
        list.addHeaderView(headerView);

        _listAdapter = new TrafficListAdapter(getActivity());
        list.setAdapter(_listAdapter);

        return view;
    }

    @Override
    public void onResume() {

        super.onResume();

        _fetchTraffic();
    }


	@Override
	protected void _onSyncFinished() {

		_fetchTraffic();
	}


	private void _fetchTraffic() {

        TrafficModel model = ServiceContainer.getInstance().getTrafficModel();
        model.fetchTrafficData(new TrafficModel.FetchCompletionHandler() {
            @Override
            public void onComplete(Traffic trafficData) {

				// Check if fragment is still added, can cause crash otherwise
				if(trafficData != null && !isDetached() && isAdded() && getView() != null) {
					_listAdapter.setTrafficJams(trafficData.jams);

					ListView list = (ListView)getView().findViewById(R.id.list);
					// Position 0 is the page header view, so this returns the list to the top
					// after each refresh.
					list.setSelection(0);
				}
            }
        });
    }


    private static class TrafficListAdapter extends PageListAdapter {

        private final int TYPE_HEADER = 0;
        private final int TYPE_NO_JAMS = 1;
        private final int TYPE_JAM = 2;
        private final int TYPE_FOOTER = 3;

        /**
         * Example: no jams gives [header text, no-jams text, null]; two jams give [header text,
         * jam, jam, null].
         */
        private ArrayList<Object> _items;


        public TrafficListAdapter(Activity activity) {

            super(activity);

            _items = new ArrayList<>();

            // Starts with an empty jam list so the header, the no-jams message and the footer show
            // before any data arrives.
            setTrafficJams(new ArrayList<Traffic.Jam>());
        }


        public void setTrafficJams(List<Traffic.Jam> jams) {

            _items.clear();

            // The plural form is chosen from the jam count, which is also passed as the format
            // argument.
            String headerString = getActivity().getResources().getQuantityString(R.plurals.traffic_header, jams.size(), jams.size());
            _items.add(headerString);

            if (jams.size() == 0) {
                String emptyString = getActivity().getResources().getString(R.string.traffic_nojam);
                _items.add(emptyString);
            } else {
                for (int i = 0; i < jams.size(); i++) {
                    _items.add(jams.get(i));
                }
            }

            // The null entry stands for the footer row; getCellType falls through to TYPE_FOOTER
            // for it.
            _items.add(null);

            notifyDataSetChanged();
        }


        @Override
        public int getCount() {

            return _items.size();
        }


        @Override
        public Object getItem(int position) {

            return _items.get(position);
        }


        @Override
        public int getCellTypeCount() {

            return 4;
        }


        @Override
        public int getCellType(int position) {

            int type = TYPE_FOOTER;

            Object object = getItem(position);

            // The header and the no-jams message are both Strings, so position tells them apart:
            // the count header is always at 0 and the message can only be at 1.
            if (object instanceof String && position == 0) {
                type = TYPE_HEADER;
            } else if (object instanceof String && position == 1) {
                type = TYPE_NO_JAMS;
            } else if (object instanceof Traffic.Jam) {
                type = TYPE_JAM;
            }

            return type;
        }


        @Override
        public AbstractCell createCell(int type) {

            AbstractCell cell = null;

            if (type == TYPE_HEADER) {
                cell = new TrafficHeaderCell();
            } else if (type == TYPE_NO_JAMS) {
                cell = new TrafficNoJamsCell();
            } else if (type == TYPE_JAM) {
                cell = new TrafficJamCell();
            } else {
                cell = new TrafficFooterCell();
            }

            return cell;
        }
    }
}
