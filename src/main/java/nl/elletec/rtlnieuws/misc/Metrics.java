package nl.elletec.rtlnieuws.misc;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

/*
 * Metrics for the whole app. The Metrics constructor must be initialized with a context
 */
public class Metrics {

	// This is the height of the grid 
	private static final int BASE_GRID_HEIGHT = 694;

	private static final float BASE_ASPECT_RATIO = 1.3804034f;
	private static final int BASE_NAVIGATION_WIDTH = 66;
	private static final int BASE_HEADER_HEIGHT = 48;

	private static final int BASE_COLUMNS = 4;
	private static final int BASE_GRID_WIDTH = 958;

	private final Context _context;

	private int _width;
	private int _height;
	private int _columns; 
	private int _gridWidth;
	private int _gridHeight;
	private int _headerHeight;
	private int _navigationWidth;
	private int _columnWidth;
	private float _density;
	private float _scale;

	public Metrics(Context context) {
		super();
		_context = context;
		_load();
	}


	/**
	 * The file is named per version code, so values saved by another app version are not read. If
	 * the lookup fails, "Metrics-0" is used.
	 */
	private SharedPreferences _getSharedPreferences() {
		int versionCode = 0;
		try {
			versionCode = _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			
		}
		return _context.getSharedPreferences("Metrics-" + versionCode, Context.MODE_PRIVATE);
	}


	private void _load() {

		final int width = this._getSharedPreferences().getInt("width", -1);
		final int height = this._getSharedPreferences().getInt("height", -1);
		final float density = this._getSharedPreferences().getFloat("density", -1);

		// Without valid saved values every metric stays 0 until setup is called.
		if (width > 0 && height > 0 && density > 0) {
			setup(width, height, density);
		}
	}

	private void _save() {

		final SharedPreferences.Editor editor = this._getSharedPreferences().edit();

		editor.putInt("width", _width);
		editor.putInt("height", _height);
		editor.putFloat("density", _density);

		// commit writes synchronously on the calling thread.
		editor.commit();
	}

	/**
	 * Worked example, 2560x1600 at density 2: the available space is 2428x1504. Columns are
	 * round(2428 / (1504 x 1.3804) x 4) = round(4.68) = 5. The grid is 2596 wide, then clipped to
	 * 2428 with navigation 132. Column width is 485, and scale is 1504 / 1388 = 1.08.
	 */
	private void _init(int width, int height, float density) {

		_width = width;
		_height = height;
		_density = density;

		// Calculate the available space
		final int availableWidth = width - Math.round(BASE_NAVIGATION_WIDTH * density);
		final int availableHeight = height - Math.round(BASE_HEADER_HEIGHT * density);

		// Calculate the number of columns needed based on the base aspect ratio
		_columns = Math.round((availableWidth / (availableHeight * BASE_ASPECT_RATIO)) * BASE_COLUMNS);
		// Only checked when assertions are enabled, and a narrow screen can yield fewer columns.
		assert(_columns >= BASE_COLUMNS);

		// Calculate the actual size of the tablet grid
		_gridWidth = (int)Math.ceil(_columns * ((availableHeight * BASE_ASPECT_RATIO) / BASE_COLUMNS));
		_gridHeight = availableHeight;

		// Calculate the size of the navigation bar
		_navigationWidth = Math.max(_width - _gridWidth, Math.round(BASE_NAVIGATION_WIDTH * density));
		_gridWidth = _width - _navigationWidth;

		// Calculate the width of a column
		_columnWidth = (int)Math.floor(_gridWidth / _columns);

		// Calculate the size of the header
		_headerHeight = Math.round(BASE_HEADER_HEIGHT * density);

		// Calculate the scale
		_scale = (float)_gridHeight / (BASE_GRID_HEIGHT * density); 
	}

	public void setup(int width, int height, float density) {

		// Values are saved after computing so the next launch can restore them in the constructor.
		_init(width, height, density);
		_save();
	}

	public int getWidth() {
		return _width;
	}

	public int getHeight() {
		return _height;
	}

	/*
	 * Get the scale of the grid relative to the base grid height
	 */
	public float getScale() {
		return _scale;
	}

	public int getGridWidth() {
		return _gridWidth;
	}

	public int getGridHeight() {
		return _gridHeight;
	}

	public int getHeaderHeight() {
		return _headerHeight;
	}

	public int getNavigationWidth() {
		return _navigationWidth;
	}

	public int getColumnWidth() {
		return _columnWidth;
	}

	/*
	 * Get the default number of columns (4 column mode)
	 */
	public int getDefaultColumns() {
		return BASE_COLUMNS;
	}

	public int getColumns() {
		return _columns;
	}

	public float getDensity() {
		return _density;
	}
}
