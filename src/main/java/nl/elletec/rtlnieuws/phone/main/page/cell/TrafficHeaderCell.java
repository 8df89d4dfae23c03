/*
 * Header row of the traffic list. configure expects the bound object to be a String and puts it in
 * the headerTitle label, which it looks up on each call.
 */
package nl.elletec.rtlnieuws.phone.main.page.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import nl.elletec.rtlnieuws.R;

public class TrafficHeaderCell extends AbstractCell
{
	@Override
	protected View _createView(LayoutInflater inflater, ViewGroup parentView)
	{
		return inflater.inflate(R.layout.phone_list_cell_traffic_header, parentView, false);
	}

	@Override
	public void configure(int position, Object object)
	{
		String title = (String) object;
		TextView titleView = (TextView) this.getView().findViewById(R.id.headerTitle);
		titleView.setText(title);
	}
}
