/*
 * Inflates the fixed loading-row layout and adds no fields or binding of its own beyond
 * AbstractCell.
 */
package nl.elletec.rtlnieuws.phone.main.page.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.elletec.rtlnieuws.R;

public class LoadingCell extends AbstractCell
{
	@Override
	protected View _createView(LayoutInflater inflater, ViewGroup parentView)
	{
		return inflater.inflate(R.layout.phone_list_cell_loading, parentView, false);
	}
}
