/*
 * Shows a top-news article and displays a video overlay icon when the item is a video or contains
 * one.
 */
package nl.elletec.rtlnieuws.phone.main.page.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import nl.elletec.rtlnieuws.R;

public class TopNewsItemCell extends AbstractContentItemCell
{
	private ImageView _videoView;

	@Override
	protected View _createView(LayoutInflater inflater, ViewGroup parentView)
	{
		View view = inflater.inflate(R.layout.phone_list_cell_topnews_article, parentView, false);

		super._setupView(view);

		_videoView = (ImageView) view.findViewById(R.id.video);

		return view;
	}

	/**
	 * Builds the view on the first request and caches it in _view. The activity's list view serves
	 * as parent for the layout params, and clicks are routed to _onClick; later calls return the
	 * same view.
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
					TopNewsItemCell.this._onClick();
				}
			});
		}
		return _view;
	}

	@Override
	public void configure(int position, Object object)
	{
		super.configure(position, object);

		// _contentItemRef is read only after super.configure, which must have stored the current
		// item first.
		boolean showMovie = "video".equals(_contentItemRef.type) || _contentItemRef.containsVideo;
		_videoView.setVisibility(showMovie ? View.VISIBLE : View.GONE);
	}
}
