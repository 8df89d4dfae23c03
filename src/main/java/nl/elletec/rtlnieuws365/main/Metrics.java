package nl.elletec.rtlnieuws365.main;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Derives the layout grid from a screen size. Only width and height are parcelled, and every other
 * value is recomputed from them, so an unparcelled instance matches the original.
 */
public class Metrics implements Parcelable {
    /*
     * Metrics
     *
     * - Depending on the aspect ratio of the device, estimate the amount of columns and calculate
     *   the column width.
     * - Calculate the width of the navigation column, total width and total height of the layout grid.
     */

    public static Metrics get(int width, int height) {
        return new Metrics(width, height);
    }

    // -------------------------------------------------------- //

    public static final Parcelable.Creator<Metrics> CREATOR = new Parcelable.Creator<Metrics>() {
        @Override
        public Metrics createFromParcel(Parcel source) {
            return new Metrics(source);
        }

        @Override
        public Metrics[] newArray(int size) {
            return new Metrics[size];
        }
    };

    // Base measurable dimensions
    private static final int BASE_GRID_WIDTH = 958;
    private static final int BASE_GRID_HEIGHT = 694;
    private static final int BASE_HEADER_HEIGHT = 54;
    private static final int BASE_NAVIGATION_WIDTH = 66;
    // Base column count
    private final static int BASE_COLUMNS = 4;
    private static final float BASE_ASPECT_RATIO = (float) BASE_GRID_WIDTH / (float) BASE_GRID_HEIGHT;

    private final int _width;
    private final int _height;
    private final int _columns;
    private final int _columnWidth;
    private final int _gridWidth;
    private final int _gridHeight;
    private final int _navigationWidth;

    // Private constructor; instances are created through get()
    private Metrics(int width, int height) {
        // Width and height
        _width = width;
        _height = height;
        // Available width and height below the header
        int totalWidth = width;
        int totalHeight = height;
        int availableWidth = totalWidth;
        // The header height is always subtracted, so heights of 54 or less leave no grid area.
        int availableHeight = totalHeight - BASE_HEADER_HEIGHT;
        // Scales BASE_COLUMNS by how much wider the area is than the base aspect ratio. Example
        // 1280x800: available height 746, 746 × 1.3804 ≈ 1029.8, 1280 / 1029.8 × 4 ≈ 4.97, floored
        // to 4.
        _columns = (int) Math.floor(((float) availableWidth / (availableHeight * BASE_ASPECT_RATIO)) * BASE_COLUMNS);
        // Expects at least four columns. Asserts only run when assertions are enabled.
        assert (_columns >= BASE_COLUMNS);
        // Available grid width and height
        float availableColumnWidth = (float) availableHeight * BASE_ASPECT_RATIO / (float) BASE_COLUMNS;
        // Rounded up, e.g. ceil(4 × 257.45) = 1030. The navigation column takes the rest, 1280 −
        // 1030 = 250.
        _gridWidth = (int) Math.ceil(_columns * availableColumnWidth);
        _gridHeight = availableHeight;
        // Navigation width
        _navigationWidth = availableWidth - _gridWidth;
        // Expects at least BASE_NAVIGATION_WIDTH to be left for navigation. The column width below
        // uses integer division, e.g. 1030 / 4 = 257, and a zero column count would make it throw.
        assert (_navigationWidth >= BASE_NAVIGATION_WIDTH);
        // Column width
        _columnWidth = (int) Math.floor(_gridWidth / _columns);
    }

    private Metrics(Parcel source) {
        // Arguments are evaluated left to right, so width is read before height, matching
        // writeToParcel.
        this(source.readInt(), source.readInt());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(_width);
        dest.writeInt(_height);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Screen metrics
    public int getWidth() {
        return _width;
    }

    public int getHeight() {
        return _height;
    }

    public float getScale() {
        // Ratio of the grid height to the base height, e.g. 746 / 694 ≈ 1.075.
        return (float) _gridHeight / BASE_GRID_HEIGHT;
    }

    // Screen layout metrics
    public int getGridWidth() {
        return _gridWidth;
    }

    public int getGridHeight() {
        return _gridHeight;
    }

    public int getHeaderHeight() {
        return BASE_HEADER_HEIGHT;
    }

    public int getNavigationWidth() {
        return _navigationWidth;
    }

    public int getColumnWidth() {
        return _columnWidth;
    }

    // Page metrics
    public int getDefaultColumns() {
        return BASE_COLUMNS;
    }

    public int getColumns() {
        return _columns;
    }
}
