/*
 * Shows hourly weather forecasts as rows with time, icon, temperature, precipitation and wind.
 * setItems flattens every day's hours into one ordered list, and setExpanded switches between a
 * short and a long view of that list. Both methods notify the widget so it queries getCount again
 * and rebuilds the visible rows. getView reuses rows through a ViewHolder kept in each view's tag,
 * formatting values with the DateFormat and DecimalFormat supplied by the caller.
 */
package nl.elletec.rtlnieuws.contentitem.weather;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.Utils;
import nl.elletec.rtlnieuws.data.model.entity.weather.HourlyForecast;

public class WeatherHourlyForecastAdapter extends BaseAdapter
{

	private List<HourlyForecast.Day.Hour> _hours;
	private boolean _isExpanded = false;
	private final DateFormat _hourMinuteFormatter;
	private final DecimalFormat _precipitationAndTemperatureFormatter;

	public WeatherHourlyForecastAdapter(DateFormat hourMinuteFormatter, DecimalFormat precipitationAndTemperatureFormatter)
	{
		this._hourMinuteFormatter = hourMinuteFormatter;
		this._precipitationAndTemperatureFormatter = precipitationAndTemperatureFormatter;
	}

	public void setItems(HourlyForecast forecast)
	{
		// Building a new list instead of appending means each call replaces the previous forecast;
		// days and hours keep the forecast's order.
		_hours = new ArrayList<HourlyForecast.Day.Hour>();
		for (HourlyForecast.Day day : forecast.getDays())
		{
			for (HourlyForecast.Day.Hour hour : day.getHours())
			{
				_hours.add(hour);
			}
		}
		this.notifyDataSetChanged();
	}

	public void setExpanded(boolean expanded)
	{
		_isExpanded = expanded;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		// Zero until setItems has run; otherwise capped at 6 rows collapsed and 24 expanded. For
		// example, 30 hours give 6 or 24 rows, while 4 hours give 4 in both states.
		return _hours == null ? 0 : _isExpanded ? Math.min(_hours.size(), 24) : Math.min(_hours.size(), 6);
	}

	@Override
	public Object getItem(int position)
	{
		return _hours.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup container)
	{
		ViewHolder viewHolder;

		if (view == null)
		{
			LayoutInflater inflater = LayoutInflater.from(container.getContext());
			// Inflating against the container without attaching it gives the row the container's
			// layout parameters. The holder stored in the tag saves the findViewById lookups when
			// the row is recycled.
			view = inflater.inflate(R.layout.weather_hourly_forecast_item, container, false);
			viewHolder = new ViewHolder(view);
			view.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) view.getTag();
		}

		HourlyForecast.Day.Hour hour = (HourlyForecast.Day.Hour) this.getItem(position);

		viewHolder.hour.setText(_hourMinuteFormatter.format(hour.getDate()));
		_setIconDrawable(viewHolder.icon, hour.getIconCode());
		viewHolder.temperature.setText(_precipitationAndTemperatureFormatter.format(hour.getTemperature()) + "\u00B0");
		viewHolder.precipitationMM.setText(_precipitationAndTemperatureFormatter.format(hour.getPrecipitationMM()) + "mm");
		// The arrow image is rotated by the wind direction angle in degrees, truncated to a whole
		// number.
		viewHolder.windDirection.setRotation(hour.getWindDirectionAngle().intValue());
		// Direction and Beaufort value are joined with no separator.
		viewHolder.windName.setText(hour.getWindDirection() + hour.getBeaufort());

		return view;
	}

	private void _setIconDrawable(ImageView iconView, String iconCode)
	{
		String iconPath = "shared/images/weather/" + iconCode + ".png";
		Drawable drawable = Utils.loadDrawableFromAssets(iconView.getContext(), iconPath);
		// Setting null when the asset is missing keeps a recycled row from showing the previous
		// hour's icon.
		if (drawable != null)
		{
			iconView.setImageDrawable(drawable);
		}
		else
		{
			iconView.setImageDrawable(null);
		}
	}

	public static final class ViewHolder
	{

		public TextView hour;
		public ImageView icon;
		public TextView precipitationMM;
		public TextView temperature;
		public ImageView windDirection;
		public TextView windName;

		public ViewHolder(View view)
		{
			hour = (TextView) view.findViewById(R.id.weather_hourly_hour);
			icon = (ImageView) view.findViewById(R.id.weather_hourly_icon);
			precipitationMM = (TextView) view.findViewById(R.id.weather_hourly_precipitation);
			temperature = (TextView) view.findViewById(R.id.weather_hourly_temperature);
			windDirection = (ImageView) view.findViewById(R.id.weather_hourly_wind_direction);
			windName = (TextView) view.findViewById(R.id.weather_hourly_wind_name);
		}


	}

}
