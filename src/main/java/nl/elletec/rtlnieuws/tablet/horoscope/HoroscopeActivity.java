/*
 * Shows the horoscope screen with an endlessly scrolling gallery of signs above the selected
 * sign's details. Data is fetched asynchronously. On success the gallery gets a SignAdapter
 * positioned on the model's current horoscope and the loading overlay fades out; on failure an
 * error view is shown. Selecting a gallery item maps its position back into the list and fills in
 * the image, label, period, rating and description. The rating wording and its image differ on
 * Saturday and Sunday.
 */
package nl.elletec.rtlnieuws.tablet.horoscope;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.ServiceContainer;
import nl.elletec.rtlnieuws.data.model.HoroscopeModel;
import nl.elletec.rtlnieuws.data.model.entity.Horoscope;
import nl.elletec.rtlnieuws.misc.Style;
import nl.elletec.rtlnieuws.tablet.DetailActivity;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class HoroscopeActivity extends DetailActivity
{
	/**
	 * Formats a date as the day number followed by the full Dutch month name, and is used for each
	 * sign's period.
	 */
	private static final DateFormat _dateFormat = new SimpleDateFormat("d MMMM", new Locale("nl"));

	private ArrayList<Horoscope>  _horoscopes = null;

	public static Intent createIntent(Context context) {
		return new Intent(Intent.ACTION_VIEW, null, context, HoroscopeActivity.class);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.horoscope);

		_setCategoryName("horoscope");
		_setStyle(Style.get("magazine"));

		TextView badgeView = (TextView) findViewById(R.id.badge); badgeView.setBackgroundColor(getStyle().badgeBackgroundColor); badgeView.setTypeface(getStyle().badgeFont); badgeView.setTextSize(getStyle().badgeFontSize); badgeView.setTextColor(getStyle().badgeTextColor);
		TextView labelView  = (TextView) findViewById(R.id.label);  labelView.setTypeface(ServiceContainer.getInstance().getUtils().getTypeFace(R.font.roboto_bold_condensed));
		TextView ratingView = (TextView) findViewById(R.id.rating); ratingView.setTypeface(ServiceContainer.getInstance().getUtils().getTypeFace(R.font.roboto_bold));

		final ImageView   ratingImageView = (ImageView) findViewById(R.id.ratingImage);
		final int         dayOfWeek       = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

		if (dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY)
			ratingImageView.setImageResource(R.drawable.horoscope_rating_weekend);
		else
			ratingImageView.setImageResource(R.drawable.horoscope_rating_today);

		final Gallery signsGallery = (Gallery) findViewById(R.id.signs);
		signsGallery.setOnItemSelectedListener(new Gallery.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
			{
				// Selection events can arrive before the data does, hence the null check. Gallery
				// positions run up to Integer.MAX_VALUE, so modulo folds them back into the list;
				// with 12 signs, position 25 maps to index 1.
				if (_horoscopes != null) {
					final Horoscope horoscope = _horoscopes.get(i % _horoscopes.size());

					_setHoroscope(horoscope);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView)
			{
			}
		});

		ServiceContainer.getInstance().getHoroscopeModel().fetchHoroscopeData(new HoroscopeModel.FetchCompletionHandler() {
			@Override
			public void onComplete(ArrayList<Horoscope> horoscopes)
			{
				// Both branches check that the progress bar still exists before touching any
				// views.
				if (horoscopes != null && findViewById(R.id.progressBar) != null) {
					_setHoroscopes(horoscopes);

					findViewById(R.id.progressBar).setVisibility(View.GONE);

					// The wrapper is faded to fully transparent over 600 ms rather than set to
					// GONE.
					final Animator  animator = ObjectAnimator.ofFloat(findViewById(R.id.progressBarWrapper), "alpha", 0f);
					animator.setDuration(600);
					animator.start();
				} else if (horoscopes == null && findViewById(R.id.progressBar) != null) {
					findViewById(R.id.progressBar).setVisibility(View.GONE);
					findViewById(R.id.loadError).setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	public void onStart()
	{
		super.onStart();

		ServiceContainer.getInstance().getTrackerService().trackHoroscopeView();
	}

	private void _setHoroscopes(ArrayList<Horoscope> horoscopes)
	{
		_horoscopes = horoscopes;

		final Gallery signsGallery = (Gallery) findViewById(R.id.signs);
		signsGallery.setAdapter(new SignAdapter(this, horoscopes));
		// Starting near the middle of the huge virtual range lets the user scroll far in both
		// directions.
		signsGallery.setSelection(Integer.MAX_VALUE / 2);

		final Horoscope currentHoroscope = ServiceContainer.getInstance().getHoroscopeModel().getCurrentHoroscope();

		_setHoroscope(currentHoroscope);

		// The middle position is rounded down to a multiple of the list size, and then the current
		// sign's index is added. With 12 signs, 1073741823 rounds down to 1073741820, so index 5
		// gives 1073741825, which the adapter maps back to sign 5.
		final int index = (Integer.MAX_VALUE / 2) - ((Integer.MAX_VALUE / 2) % _horoscopes.size()) + _horoscopes.indexOf(currentHoroscope);

		signsGallery.setSelection(index);
	}

	private void _setHoroscope(Horoscope horoscope)
	{
		final ImageView   imageView = (ImageView) findViewById(R.id.image);
		// The drawable is looked up by a name built from the horoscope type; getIdentifier returns
		// 0 if no drawable has that name.
		final int         resource  = getResources().getIdentifier("horoscope_" + horoscope.type + "_gold", "drawable", getPackageName());

		imageView.setImageResource(resource);

		final TextView    labelView      = (TextView) findViewById(R.id.label);
		final TextView    periodView     = (TextView) findViewById(R.id.period);
		final TextView    ratingView     = (TextView) findViewById(R.id.rating);
		final TextView    yourRatingView = (TextView) findViewById(R.id.yourRating);
		labelView.setText(horoscope.label);
		periodView.setText(_dateFormat.format(horoscope.startDate) + " - " + _dateFormat.format(horoscope.endDate));

		final int         dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		final boolean     weekend   = dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY;

		// A rating with a fractional part is shown with one decimal and a whole rating with none,
		// so 3.5 becomes "3,5" (Dutch decimal comma) and 4.0 becomes "4". The weekend string is
		// used on Saturday and Sunday.
		yourRatingView.setText(getString(weekend ? R.string.horoscope_rating_weekend : R.string.horoscope_rating_today, String.format(new Locale("nl"), (horoscope.rating - ((int) horoscope.rating) > 0f) ? "%.1f" : "%.0f", horoscope.rating)));

		final TextView    descriptionView = (TextView) findViewById(R.id.description);
		descriptionView.setText(horoscope.description);

		ratingView.setText(String.format(new Locale("nl"), (horoscope.rating - ((int) horoscope.rating) > 0f) ? "%.1f" : "%.0f", horoscope.rating));
	}
}
