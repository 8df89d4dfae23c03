/*
 * Header row of a top-news section. configure casts the bound object to TopNewsSection and writes
 * its header into the headerTitle label, which it looks up on every call rather than caching.
 */
package nl.elletec.rtlnieuws.phone.main.page.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.data.model.entity.phone.TopNewsSection;

public class TopNewsSectionHeaderCell extends AbstractCell
{
	@Override
	protected View _createView(LayoutInflater inflater, ViewGroup parentView)
	{
		return inflater.inflate(R.layout.phone_list_cell_topnews_header, parentView, false);
	}

	@Override
	public void configure(int position, Object object)
	{
		TopNewsSection section = (TopNewsSection) object;

		TextView titleView = (TextView) this.getView().findViewById(R.id.headerTitle);
		titleView.setText(section.header);
	}
}
