/*
 * A static traffic row that only inflates the no-jams layout and binds no data.
 */
package nl.elletec.rtlnieuws.phone.main.page.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.elletec.rtlnieuws.R;

public class TrafficNoJamsCell extends AbstractCell
{
	@Override
	protected View _createView(LayoutInflater inflater, ViewGroup parentView)
	{
		return inflater.inflate(R.layout.phone_list_cell_traffic_no_jams, parentView, false);
	}

}
