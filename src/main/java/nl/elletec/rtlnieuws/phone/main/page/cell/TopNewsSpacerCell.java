/*
 * An empty spacer row for the top-news list. It inflates its layout, and configure binds nothing,
 * whatever object it receives.
 */
package nl.elletec.rtlnieuws.phone.main.page.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.elletec.rtlnieuws.R;

public class TopNewsSpacerCell extends AbstractCell
{
	@Override
	protected View _createView(LayoutInflater inflater, ViewGroup parentView)
	{
		return inflater.inflate(R.layout.phone_list_cell_topnews_spacer, parentView, false);
	}

	@Override
	public void configure(int position, Object object)
	{
	}
}
