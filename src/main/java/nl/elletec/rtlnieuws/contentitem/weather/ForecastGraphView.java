/*
 * Draws rain forecast entries as a filled, smoothed area chart spanning the whole view.
 * setForecastEntries stores the list and invalidates the view, so onDraw runs again. onDraw
 * rebuilds the reused Path from scratch, scaling each entry's line height against a 0 to 100 range
 * on the vertical axis.
 */
package nl.elletec.rtlnieuws.contentitem.weather;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.data.model.entity.weather.RainForecast;

public class ForecastGraphView extends View
{

	private Path _path;
	private Paint _paint;

	private List<RainForecast.Entry> _forecastEntries;

	public ForecastGraphView(Context context)
	{
		super(context);
		_init();
	}

	public ForecastGraphView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		_init();
	}

	public ForecastGraphView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		_init();
	}

	public void setForecastEntries(List<RainForecast.Entry> forecastEntries)
	{
		_forecastEntries = forecastEntries;
		invalidate();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public ForecastGraphView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
		_init();
	}

	private void _init()
	{
		_path = new Path();

		_paint = new Paint();
		_paint.setColor(getContext().getResources().getColor(R.color.weather_forecast_graph_color));
		_paint.setStyle(Paint.Style.FILL);
		_paint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		if (_forecastEntries == null || _forecastEntries.size() == 0)
		{
			return;
		}

		// Entries are spread evenly from x 0 to the full width. For example, a view 300 px wide
		// and 200 px high with four entries puts points at x 0, 100, 200 and 300, and a line
		// height of 50 lands at y 100.
		double yStep = canvas.getHeight() / 100d;
		double xStep = canvas.getWidth() / (double) ( _forecastEntries.size() - 1 );

		_path.reset();

		// Starting at the bottom-left corner and rising to the first point lets the closing lineTo
		// and close enclose a fillable area.
		_path.moveTo(0, canvas.getHeight());
		_path.lineTo(0, canvas.getHeight() - (int) ( yStep * _getLineHeight(_forecastEntries, 0) ));

		for (int i = 1; i < _forecastEntries.size(); i++)
		{
			int previousX = (int) ( xStep * ( i - 1 ) );
			int previousY = (int) ( canvas.getHeight() - ( _getLineHeight(_forecastEntries, i - 1) * yStep ) );
			int currentX = (int) ( xStep * i );
			int currentY = (int) ( canvas.getHeight() - ( _getLineHeight(_forecastEntries, i) * yStep ) );
			int nextX = ( i + 1 == _forecastEntries.size() ? currentX : (int) ( xStep * ( i + 1 ) ) );
			int nextY = ( i + 1 == _forecastEntries.size() ? currentY : (int) ( canvas.getHeight() - ( _getLineHeight(_forecastEntries, i + 1) * yStep ) ) );

			// The control points are the midpoint toward the previous point and the point itself,
			// and the curve ends at the midpoint toward the next point, so consecutive curves join
			// smoothly. For the last entry, next equals current, so the curve ends exactly on the
			// final point.
			_path.cubicTo((previousX + currentX) / 2, (previousY + currentY) / 2, currentX, currentY, (nextX + currentX) / 2, (nextY + currentY) / 2);
		}

		_path.lineTo(canvas.getWidth(), canvas.getHeight());
		_path.close();

		canvas.drawPath(_path, _paint);
	}

	private double _getLineHeight(List<RainForecast.Entry> entryList, int i)
	{
		// A null entry counts as height 0 and pulls the curve down to the baseline.
		return entryList.get(i) == null ? 0d : entryList.get(i).getLineHeight().doubleValue();
	}
}
