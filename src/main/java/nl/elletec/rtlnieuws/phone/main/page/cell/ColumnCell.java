/*
 * Renders a content item as a column cell. The constructor flag picks between the top-news and the
 * regular column layout. _createView caches the author label before running the base setup, and
 * configure binds the base fields first, then fills in the author.
 */
package nl.elletec.rtlnieuws.phone.main.page.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.data.model.entity.ContentItemRef;

import org.apache.commons.lang3.StringUtils;

public class ColumnCell extends AbstractContentItemCell
{
	private TextView _authorView;

	private boolean _topNews;

	public ColumnCell(boolean topNews)
	{
		_topNews = topNews;
	}

	@Override
	protected View _createView(LayoutInflater inflater, ViewGroup parentView)
	{
		View view = inflater.inflate(_topNews ? R.layout.phone_list_cell_topnews_column : R.layout.phone_list_cell_column, parentView, false);

		_authorView = (TextView) view.findViewById(R.id.author);

		super._setupView(view);

		return view;
	}

	@Override
	public void configure(int position, Object object)
	{
		super.configure(position, object);

		ContentItemRef ref = (ContentItemRef) object;

		_authorView.setText(ref.author);
		// StringUtils.isEmpty treats null and "" alike, so a missing author collapses the label
		// with GONE instead of leaving a blank line.
		_authorView.setVisibility(StringUtils.isEmpty(ref.author) ? View.GONE : View.VISIBLE);
	}
}
