/*
 * Shows the current horoscope as a tile with a badge, a grey sign image, the sign name and the
 * rating, coloured by the page style. At creation, the items from the component params are
 * imported into the shared horoscope model, and the current horoscope is read from it. The view
 * builder depends on that result. The tile highlights while pressed and opens the horoscope detail
 * screen when tapped.
 */
package nl.elletec.rtlnieuws365.main.component;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import nl.elletec.rtlnieuws365.R;
import nl.elletec.rtlnieuws365.ServiceContainer;
import nl.elletec.rtlnieuws365.data.model.entity.Component;
import nl.elletec.rtlnieuws365.data.model.entity.Horoscope;
import nl.elletec.rtlnieuws365.horoscope.HoroscopeActivity;
import nl.elletec.rtlnieuws365.main.page.PageFragment;
import nl.elletec.rtlnieuws365.misc.Style;

public class HoroscopeComponent extends AbstractComponent
{
	private Horoscope _horoscope = null;

	public HoroscopeComponent(final Component component, final PageFragment fragment)
	{
		super(component, fragment);
	}

	@Override
	protected void _onCreate()
	{
		final ArrayList<? extends Parcelable> items = getComponent().params.getParcelableArrayList("items");
		ServiceContainer.getInstance().getHoroscopeModel().importHoroscopes(items);
		// It stays null when the model has no current horoscope, and the view builder then returns
		// an empty placeholder.
		_horoscope = ServiceContainer.getInstance().getHoroscopeModel().getCurrentHoroscope();
	}

	@Override
	protected View _onCreateView(LayoutInflater inflater, ViewGroup container)
	{
		if (_horoscope == null)
		{
			return new View(getActivity());
		}

		final Style pageStyle = _getPageStyle();

		final View view = inflater.inflate(R.layout.component_horoscope, container, false);

		final TextView badgeView = (TextView) view.findViewById(R.id.badge);
		badgeView.setBackgroundResource(pageStyle.badgeBackgroundImage);
		badgeView.setTypeface(pageStyle.badgeFont);
		badgeView.setTextSize(pageStyle.badgeFontSize);
		badgeView.setTextColor(pageStyle.badgeTextColor);

		final ImageView signImageView = (ImageView)view.findViewById(R.id.signImage);
		// The drawable name is built as "horoscope_" + type + "_gray". getIdentifier returns 0
		// when no such drawable exists.
		final int signImageId = getActivity().getResources().getIdentifier("horoscope_" + _horoscope.type + "_gray", "drawable", "nl.elletec.rtlnieuws365");
		signImageView.setImageResource(signImageId);

		final Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Interstate-BlackCondensed.otf");

		final TextView signTextView = (TextView) view.findViewById(R.id.signText);
		signTextView.setTypeface(typeface);
		// Font sizes are multiplied by the metrics scale, so 22 and 66 are base sizes, not final
		// ones.
		signTextView.setTextSize(22 * getMetrics().getScale());
		signTextView.setTextColor(pageStyle.mainTextColor);
		signTextView.setText(getActivity().getString(R.string.horoscope_sign_text, _horoscope.label));

		final TextView ratingTextView = (TextView) view.findViewById(R.id.rating);
		ratingTextView.setTypeface(typeface);
		ratingTextView.setTextSize(66 * getMetrics().getScale());
		ratingTextView.setTextColor(pageStyle.mainTextColor);
		// One decimal only when the rating has a fractional part: 7.5 gives "7,5" with the Dutch
		// decimal comma, and 8.0 gives "8".
		ratingTextView.setText(String.format(
			new Locale("nl"), (_horoscope.rating - (int) _horoscope.rating) > 0.0f ? "%.1f" : "%.0f",
			_horoscope.rating));

		view.setBackgroundColor(Style.COLOR_VERY_LIGHT_GRAY);
		// The last-column colours apply only when the page style gives that column a colour other
		// than white.
		if (_inLastColumn() && pageStyle.lastColumnBackgroundColor != Color.WHITE)
		{
			view.setBackgroundColor(pageStyle.lastColumnBackgroundColor);
			badgeView.setBackgroundResource(pageStyle.lastColumnBadgeBackgroundImage);
			signTextView.setTextColor(pageStyle.lastColumnMainTextColor);
			ratingTextView.setTextColor(pageStyle.lastColumnMainTextColor);
		}
		// Tiles in the top row lose their top padding.
		if (getComponent().y == 0)
		{
			view.setPadding(
				view.getPaddingLeft(), 0,
				view.getPaddingRight(), view.getPaddingBottom());
		}

		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				_startHoroscopeActivity();
			}
		});

		view.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View view, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					_onTouchDown();
				}
				else if (event.getAction() == MotionEvent.ACTION_UP ||
					event.getAction() == MotionEvent.ACTION_CANCEL)
				{
					_onTouchCancel();
				}

				// Returning false leaves the event unconsumed, so the click listener still fires
				// after the highlight.
				return false;
			}
		});

		return view;
	}

	private void _onTouchDown()
	{
		if (getView() != null)
		{
			getView().setBackgroundColor(_getPageStyle().highlightedBackgroundColor);
		}
	}

	/**
	 * Restores the same background the view builder chose, so it must use the same last-column
	 * rule.
	 */
	private void _onTouchCancel()
	{
		if (getView() != null &&
			_inLastColumn() && _getPageStyle().lastColumnBackgroundColor != Color.WHITE)
		{
			getView().setBackgroundColor(_getPageStyle().lastColumnBackgroundColor);
		}
		else if (getView() != null)
		{
			getView().setBackgroundColor(Style.COLOR_VERY_LIGHT_GRAY);
		}
	}

	private void _startHoroscopeActivity()
	{
		// No detail screen is started when the component has no view.
		if (getView() != null)
		{
			final Intent intent = HoroscopeActivity.createIntent(getActivity());
			getActivity().startDetailActivity(intent);
		}
	}

}
