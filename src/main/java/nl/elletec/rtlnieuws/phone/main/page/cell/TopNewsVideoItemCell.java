/*
 * A video item on the top-news list. It inflates its own layout and binds through the base
 * configure only.
 */
package nl.elletec.rtlnieuws.phone.main.page.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.elletec.rtlnieuws.R;

public class TopNewsVideoItemCell extends AbstractContentItemCell
{
	@Override
	protected View _createView(LayoutInflater inflater, ViewGroup parentView)
	{
		View view = inflater.inflate(R.layout.phone_list_cell_topnews_video, parentView, false);

		super._setupView(view);

		return view;
	}

	/**
	 * The first call inflates the view with the activity's list as parent and attaches a listener
	 * that calls _onClick. After that, the cached _view is returned.
	 */
	@Override
	public View getView()
	{
		if(_view == null)
		{
			LayoutInflater inflater = LayoutInflater.from(_getActivity());
			_view = _createView(inflater, (ViewGroup) _getActivity().findViewById(R.id.list));
			_view.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					TopNewsVideoItemCell.this._onClick();
				}
			});
		}
		return _view;
	}

	@Override
	public void configure(int position, Object object)
	{
		super.configure(position, object);
	}
}
