/*
 * Adapter that makes the sign gallery appear endless. It reports Integer.MAX_VALUE items and maps
 * each position onto the horoscope list by modulo, so the list must not be empty or getView
 * divides by zero. Views are recycled, and a holder caches the three child views so that only
 * newly inflated views are looked up and given the label font.
 */
package nl.elletec.rtlnieuws365.horoscope;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import nl.elletec.rtlnieuws365.R;
import nl.elletec.rtlnieuws365.data.model.entity.Horoscope;

public class SignAdapter extends BaseAdapter {

	private static final DateFormat _dateFormat = new SimpleDateFormat("d MMMMM", new Locale("nl"));
	
	private final Context _context;
	private final ArrayList<Horoscope> _horoscopes;
	
	public SignAdapter(Context context, ArrayList<Horoscope> horoscopes) {
		_context = context;
		_horoscopes = horoscopes;
	}
	
	public int getCount() {
		// The effectively unbounded count lets the gallery scroll in both directions from a middle
		// slot.
		return Integer.MAX_VALUE;
	}
	
	public Object getItem(int position) {
		// Returns the position itself, not a horoscope; callers resolve the entry by modulo, as
		// getView does.
		return position;
	}
	
	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View view, ViewGroup container) {
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.horoscope_sign, container, false);
			ViewHolder holder = new ViewHolder();
			holder.imageView = (ImageView)view.findViewById(R.id.image);
			holder.labelView = (TextView)view.findViewById(R.id.label);
			AssetManager assetManager = _context.getResources().getAssets();
			Typeface typeface = Typeface.createFromAsset(assetManager, "fonts/Interstate-BlackCondensed.otf");
			holder.labelView.setTypeface(typeface);
			holder.periodView = (TextView)view.findViewById(R.id.period);
			view.setTag(holder);
		}
		
		// For example, with 12 signs, positions 3, 15 and 27 all show the entry at index 3.
		Horoscope horoscope = _horoscopes.get(position % _horoscopes.size());
		ViewHolder holder = (ViewHolder)view.getTag();
		// Uses the small variant of the gold sign drawable that the detail view shows at full
		// size.
		int imageResourceId = _context.getResources().getIdentifier("horoscope_" + horoscope.type + "_gold_small", "drawable", "nl.elletec.rtlnieuws365");
		holder.imageView.setImageResource(imageResourceId);
		holder.labelView.setText(horoscope.label);
		holder.periodView.setText(_dateFormat.format(horoscope.startDate) + " - " + _dateFormat.format(horoscope.endDate));
		
		return view;
	}
	
	private static class ViewHolder {
		
		public ImageView imageView;
		public TextView labelView;
		public TextView periodView;
		
	}
	
}
