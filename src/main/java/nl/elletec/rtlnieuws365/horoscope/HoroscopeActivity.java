/*
 * Detail screen that shows one horoscope sign at a time, chosen from a looping gallery of sign
 * thumbnails. onCreate applies the magazine style and fonts, then asks the horoscope model for
 * data. When the data arrives, _setHoroscopes fills the gallery and jumps to the current sign.
 * Each gallery selection is mapped back to a list entry by taking the position modulo the list
 * size, and _setHoroscope writes that entry's image, name, period, rating and description into the
 * same views.
 */
package nl.elletec.rtlnieuws365.horoscope;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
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

import nl.elletec.rtlnieuws365.R;
import nl.elletec.rtlnieuws365.ServiceContainer;
import nl.elletec.rtlnieuws365.ad.AdView;
import nl.elletec.rtlnieuws365.ad.AdViewLoader;
import nl.elletec.rtlnieuws365.data.model.HoroscopeModel;
import nl.elletec.rtlnieuws365.data.model.entity.Horoscope;
import nl.elletec.rtlnieuws365.detail.DetailActivity;
import nl.elletec.rtlnieuws365.misc.Style;

/**
 * An activity providing horoscope.
 * 
 */
public class HoroscopeActivity extends DetailActivity {

	/**
	 * Day without padding followed by the full Dutch month name, e.g. "21 maart".
	 */
	private static final DateFormat _dateFormat = new SimpleDateFormat("d MMMMM", new Locale("nl"));

	/**
	 * Create an intent for this activity.
	 * @param context Context for the calling activity.
	 * @return An intent for this activity.
	 */
	public static Intent createIntent(Context context) {
		return new Intent(Intent.ACTION_VIEW, null, context, HoroscopeActivity.class);
	}
	
	/**
	 * Stays null until the fetch completes; the selection listener checks this before indexing.
	 */
	private ArrayList<Horoscope> _horoscopes = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the header setters below, which look up views by id.
		setContentView(R.layout.horoscope);
		
		_setCategoryName("horoscope");
		_setStyle(Style.get("magazine"));
		_setHeaderSectionTitle(getString(R.string.magazine));
		
		TextView textView = (TextView)findViewById(R.id.badge);
		textView.setBackgroundResource(getStyle().badgeBackgroundImage);
		textView.setTypeface(getStyle().badgeFont);
		textView.setTextSize(getStyle().badgeFontSize);
		textView.setTextColor(getStyle().badgeTextColor);
		
		textView = (TextView)findViewById(R.id.label);
		textView.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/Interstate-BlackCondensed.otf"));
		
		textView = (TextView)findViewById(R.id.rating);
		textView.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/Dax-Bold.otf"));
		
		ImageView imageView = (ImageView)findViewById(R.id.ratingImage);
		// Saturday and Sunday get the weekend rating image, other days get today's. This is
		// decided once, at creation.
		int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		if (dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY) {
			imageView.setImageResource(R.drawable.horoscope_rating_weekend);
		} else {
			imageView.setImageResource(R.drawable.horoscope_rating_today);
		}
		
		Gallery gallery = (Gallery)findViewById(R.id.signs);
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (_horoscopes != null) {
					// The gallery reports positions up to Integer.MAX_VALUE, so the modulo maps
					// them back onto the list. With 12 signs, position 1073741825 picks index 5.
					Horoscope horoscope = _horoscopes.get(position % _horoscopes.size());
					_setHoroscope(horoscope);
				}
			}
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		
		ServiceContainer.getInstance().getHoroscopeModel().fetchHoroscopeData(new HoroscopeModel.FetchCompletionHandler() {
			public void onComplete(ArrayList<Horoscope> horoscopes) {
				// Nothing is updated if the progress bar is missing from the layout. On success
				// the spinner is hidden and its wrapper fades to transparent over 600 ms; on a
				// null list an error view is shown instead.
				if (horoscopes != null && findViewById(R.id.progressBar) != null) {
					_setHoroscopes(horoscopes);
					findViewById(R.id.progressBar).setVisibility(View.GONE);
					ObjectAnimator.ofFloat(findViewById(R.id.progressBarWrapper), "alpha", 0).setDuration(600).start();
				} else if (horoscopes == null && findViewById(R.id.progressBar) != null) {
					findViewById(R.id.progressBar).setVisibility(View.GONE);
					findViewById(R.id.loadError).setVisibility(View.VISIBLE);
				}
			}
		});
		
	}
	
	@Override
	public void onStart() {
		super.onStart();
		ServiceContainer.getInstance().getTrackerService().trackHoroscopeView();
		
		AdView adView = (AdView)findViewById(R.id.ad);
		AdViewLoader.load(adView, "horoscope", this);
	}
	
	private void _setHoroscopes(ArrayList<Horoscope> horoscopes) {
		_horoscopes = horoscopes;
		
		Gallery gallery = (Gallery)findViewById(R.id.signs);
		SignAdapter adapter = new SignAdapter(this, horoscopes);
		gallery.setAdapter(adapter);
		// First jumps to the middle so the user can scroll both ways, then refines the position
		// below to the current sign.
		gallery.setSelection(Integer.MAX_VALUE / 2);
		
		Horoscope horoscope = ServiceContainer.getInstance().getHoroscopeModel().getCurrentHoroscope();
		_setHoroscope(horoscope);
		// Rounds the middle down to a multiple of the list size and adds the sign's index, so the
		// slot maps back to that sign. With 12 signs, 1073741823 % 12 is 3, which gives 1073741820
		// plus the index.
		int position = Integer.MAX_VALUE / 2 - ((Integer.MAX_VALUE / 2) % _horoscopes.size()) + _horoscopes.indexOf(horoscope);
		gallery.setSelection(position);
	}
	
	private void _setHoroscope(Horoscope horoscope) {
		ImageView imageView = (ImageView)findViewById(R.id.image);
		// The drawable name is built from the sign type, e.g. a type of leo would look up
		// horoscope_leo_gold in the app package.
		int imageResourceId = getResources().getIdentifier("horoscope_" + horoscope.type + "_gold", "drawable", "nl.elletec.rtlnieuws365");
		imageView.setImageResource(imageResourceId);
		
		TextView textView = (TextView)findViewById(R.id.label);
		textView.setText(horoscope.label);
		
		textView = (TextView)findViewById(R.id.period);
		textView.setText(_dateFormat.format(horoscope.startDate) + " - " + _dateFormat.format(horoscope.endDate));
		
		int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		boolean weekend = dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY;
		textView = (TextView)findViewById(R.id.yourRating);
		// Shows one decimal only when the rating has a fraction: 3.5 becomes "3,5" with the Dutch
		// decimal comma, and 4.0 becomes "4". The weekend check picks which string wraps the
		// number.
		textView.setText(getString(
				weekend ? R.string.horoscope_rating_weekend : R.string.horoscope_rating_today,
				String.format(new Locale("nl"), (horoscope.rating - (int)horoscope.rating > 0) ? "%.1f" : "%.0f", horoscope.rating)));
		
		textView = (TextView)findViewById(R.id.description);
		textView.setText(horoscope.description);
		
		textView = (TextView)findViewById(R.id.rating);
		textView.setText(String.format(new Locale("nl"), (horoscope.rating - (int)horoscope.rating > 0) ? "%.1f" : "%.0f", horoscope.rating));
	}
	
}
