/*
 * Displays a promoted content item whose image height follows the screen width. The title and
 * summary are tinted with a background color chosen by the promo type given to the constructor.
 * configure sizes the image, clears the cached item and image URL, lets the base bind the item,
 * and only then applies the color.
 */
package nl.elletec.rtlnieuws.phone.main.page.cell;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.ServiceContainer;

public class PromoCell extends AbstractContentItemCell
{
	/**
	 * Height per unit of width for a 16:9 image. For example, a 1080 px wide screen gives 1080 *
	 * 9/16 = 607.5, which the cast in configure truncates to 607 px.
	 */
	public static final float REVERSED_ASPECT_RATIO = 9f / 16f;

	private static final String RTLZ_TYPE = "economie";
	private static final String BOULEVARD_TYPE = "boulevard";
	private static final String EDITIE_NL_TYPE = "magazine";

	private String _type;

	public PromoCell(String type)
	{
		_type = type;
	}

	@Override
	protected View _createView(LayoutInflater inflater, ViewGroup parentView)
	{
		View view = inflater.inflate(R.layout.phone_list_cell_promo, parentView, false);
		super._setupView(view);
		return view;
	}

	@Override
	public void configure(int position, Object object)
	{
		// Image height is based on the screen width. (Is called in config because screen can rotate)
		_imageView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// A width of 0 leaves the height at WRAP_CONTENT, which was set just above.
		int width = ServiceContainer.getInstance().getMetrics().getWidth();
		if(width != 0)
		{
			_imageView.getLayoutParams().height = (int) (width * REVERSED_ASPECT_RATIO);
		}

		// These are cleared before the base call, so nothing from the previous bind is carried
		// into it.
		_contentItemRef = null;
		_imageURL = null;

		super.configure(position, object);

		int backgroundColor;
		Resources resources = _view.getResources();
		// An unknown type gets the same default color as a null type.
		if(_type == null)
			backgroundColor = resources.getColor(R.color.phoneCellDefaultBackgroundBottom);
		else if(BOULEVARD_TYPE.equals(_type))
			backgroundColor = resources.getColor(R.color.phoneCellBoulevardBackgroundBottom);
		else if(EDITIE_NL_TYPE.equals(_type))
			backgroundColor = resources.getColor(R.color.phoneCellEditieNLBackground);
		else if(RTLZ_TYPE.equals(_type))
			backgroundColor = resources.getColor(R.color.phoneCellEconomieBackgroundBottom);
		else
			backgroundColor = resources.getColor(R.color.phoneCellDefaultBackgroundBottom);

		_titleView.setBackgroundColor(backgroundColor);
		_summaryView.setBackgroundColor(backgroundColor);
	}
}
