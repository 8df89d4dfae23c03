/*
 * Feeds the horoscope gallery an effectively endless list of sign cells. Every position maps onto
 * the horoscope list by modulo, so the signs repeat in order. Each cell shows a small sign image,
 * the sign label and its period, and recycled views reuse their looked-up children through a
 * tagged ViewHolder.
 */
package nl.elletec.rtlnieuws.tablet.horoscope;

import android.content.Context;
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

import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.ServiceContainer;
import nl.elletec.rtlnieuws.data.model.entity.Horoscope;

public class SignAdapter extends BaseAdapter
{
	private static final DateFormat _dateFormat = new SimpleDateFormat("d MMMM", new Locale("nl"));

	private final Context            _context;
	private final ArrayList<Horoscope> _horoscopes;

	public SignAdapter(Context context, ArrayList<Horoscope> horoscopes) {
		_context    = context;
		_horoscopes = horoscopes;
	}

	@Override
	public int getCount()
	{
		// Reporting Integer.MAX_VALUE items makes the gallery behave as an endless carousel; the
		// real number of signs is _horoscopes.size().
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position)
	{
		// Items and ids are just the position, because the sign is worked out from the position in
		// getView.
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View convertedView;

		// Child views are looked up only when a cell is first inflated and are kept in the tag for
		// later reuse.
		if (convertView == null) {
			final LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertedView = inflater.inflate(R.layout.horoscope_sign, parent, false);

			final ViewHolder   holder  = new ViewHolder();
			holder.imageView = (ImageView) convertedView.findViewById(R.id.image);
			holder.labelView = (TextView) convertedView.findViewById(R.id.label);
			holder.labelView.setTypeface(ServiceContainer.getInstance().getUtils().getTypeFace(R.font.roboto_bold_condensed));
			holder.periodView = (TextView) convertedView.findViewById(R.id.period);

			convertedView.setTag(holder);
		} else {
			convertedView = convertView;
		}

		// The list must not be empty, since the modulo by zero would throw ArithmeticException;
		// for non-empty lists, positions wrap around the signs in order.
		final Horoscope    horoscope = _horoscopes.get(position % _horoscopes.size());
		final ViewHolder   holder    = (ViewHolder) convertedView.getTag();
		// The small image variant is looked up by name and resolves to 0 when no such drawable
		// exists.
		final int          resource  = _context.getResources().getIdentifier("horoscope_" + horoscope.type + "_gold_small", "drawable", _context.getPackageName());

		holder.imageView.setImageResource(resource);
		holder.labelView.setText(horoscope.label);
		holder.periodView.setText(_dateFormat.format(horoscope.startDate) + " - " + _dateFormat.format(horoscope.endDate));

		return convertedView;
	}

	private static class ViewHolder
	{
		public ImageView imageView;
		public TextView  labelView;
		public TextView  periodView;
	}
}
