/*
 * Footer row for a top-news video section. It uses the section footer layout and click behaviour:
 * it shows the footer text and opens the section by guid and category. The row is also painted
 * black on every configure.
 */
package nl.elletec.rtlnieuws.phone.main.page.cell;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.data.model.entity.phone.TopNewsSection;

public class TopNewsVideoFooterCell extends AbstractCell
{
	private TopNewsSection _section;

	@Override
	protected View _createView(LayoutInflater inflater, ViewGroup parentView)
	{
		return inflater.inflate(R.layout.phone_list_cell_topnews_footer, parentView, false);
	}

	@Override
	public void configure(int position, Object object)
	{
		_section = (TopNewsSection) object;

		TextView titleView = (TextView) this.getView().findViewById(R.id.headerTitle);
		titleView.setText(_section.footer);

		this.getView().setBackgroundColor(Color.BLACK);
	}

	@Override
	protected void _onClick()
	{
		_getActivity().selectSection(_section.sectionGuid, _section.getCategory());
	}
}
