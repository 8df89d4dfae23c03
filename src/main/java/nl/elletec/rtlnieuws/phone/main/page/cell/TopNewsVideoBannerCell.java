/*
 * A video banner on the top-news list whose image is resized on every configure to a 16:9 ratio of
 * the current screen width.
 */
package nl.elletec.rtlnieuws.phone.main.page.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.ServiceContainer;

public class TopNewsVideoBannerCell extends AbstractContentItemCell
{

	/**
	 * Height per unit of width. For example, a 720 px wide screen gives 720 * 9/16 = 405 px.
	 */
	private static final float REVERSED_ASPECT_RATIO = 9f / 16f;

	@Override
	protected View _createView(LayoutInflater inflater, ViewGroup parentView)
	{
		View view = inflater.inflate(R.layout.phone_list_cell_video_banner, parentView, false);

		super._setupView(view);

		return view;
	}

	/**
	 * Creates and caches the view on the first call, inflating it with the activity's list as
	 * parent, and routes clicks to _onClick.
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
					TopNewsVideoBannerCell.this._onClick();
				}
			});
		}
		return _view;
	}

	@Override
	public void configure(int position, Object object)
	{
		super.configure(position, object);

		// Image height is based on the screen width. (Is called in config because screen can rotate)
		int width = ServiceContainer.getInstance().getMetrics().getWidth();
		// With width 0 or no image view, the height keeps its earlier value; it is not reset to
		// WRAP_CONTENT first.
		if(_imageView != null && width != 0)
		{
			_imageView.getLayoutParams().height = (int) (width * REVERSED_ASPECT_RATIO);
		}

	}
}
