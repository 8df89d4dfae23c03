/*
 * A row for one traffic jam. Both labels are looked up once when the view is created, and
 * configure fills them from a Traffic.Jam.
 */
package nl.elletec.rtlnieuws.phone.main.page.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.data.model.entity.Traffic;

public class TrafficJamCell extends AbstractCell
{
	private TextView _titleView;
	private TextView _detailView;

	@Override
	protected View _createView(LayoutInflater inflater, ViewGroup parentView)
	{
		View view = inflater.inflate(R.layout.phone_list_cell_traffic_jam, parentView, false);

		_titleView = (TextView) view.findViewById(R.id.jamTitle);
		_detailView = (TextView) view.findViewById(R.id.jamDetail);

		return view;
	}

	@Override
	public void configure(int position, Object object)
	{
		Traffic.Jam jam = (Traffic.Jam) object;
		// The title joins road and section, so road A1 and section S give "A1 - S". String
		// concatenation turns a null field into the text null.
		_titleView.setText(jam.road + " - " + jam.section);
		_detailView.setText(jam.description);
	}
}
