/*
 * A static footer row of the traffic list that only inflates its layout and has no fields or data
 * binding of its own.
 */
package nl.elletec.rtlnieuws.phone.main.page.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.elletec.rtlnieuws.R;

public class TrafficFooterCell extends AbstractCell
{
	@Override
	protected View _createView(LayoutInflater inflater, ViewGroup parentView)
	{
		return inflater.inflate(R.layout.phone_list_cell_traffic_footer, parentView, false);
	}
}
