/*
 * Shows a quote item with its quote text and author. _setupView is overridden so that any subclass
 * calling it also picks up both labels.
 */
package nl.elletec.rtlnieuws.phone.main.page.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.data.model.entity.ContentItemRef;

public class QuoteCell extends AbstractContentItemCell
{
	private TextView _quoteView;
	private TextView _authorView;

	@Override
	protected View _createView(LayoutInflater inflater, ViewGroup parentView)
	{
		View view = inflater.inflate(R.layout.phone_list_cell_quote, parentView, false);

		this._setupView(view);

		return view;
	}

	@Override
	protected void _setupView(View view)
	{
		super._setupView(view);

		_quoteView = (TextView) view.findViewById(R.id.quote);
		_authorView = (TextView) view.findViewById(R.id.author);
	}

	@Override
	public void configure(int position, Object object)
	{
		// Passing the same object again is detected by reference and skips all rebinding,
		// including the base configure. The labels are null-checked because findViewById returns
		// null when the inflated layout has no such id.
		if(object != _contentItemRef)
		{
			super.configure(position, object);

			_contentItemRef = (ContentItemRef) object;

			if(_quoteView != null)
				_quoteView.setText(_contentItemRef.quote);
			if(_authorView != null)
				_authorView.setText(_contentItemRef.author);
		}
	}
}
