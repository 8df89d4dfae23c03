/*
 * Sizes the cells from two sources: the width the parent offers gives the cell width, and the
 * metrics' grid height, or else the display height, gives the cell height. onMeasure sizes each
 * child to its spans less the padding, and onLayout puts it at its cell's top-left corner using
 * the same cell sizes. Each setter stores its value and requests a new layout.
 */
package nl.elletec.rtlnieuws.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import nl.elletec.rtlnieuws.ServiceContainer;

/**
 * The page grid of the tablet: columns and rows of equal cells, each child placed at its row and
 * column and spanning some of each. The width holds the columns that are not extra; extra columns
 * lie beyond it. The grid height of the screen holds the rows that are not extra; extra rows make
 * the grid taller (the page scrolls). Between cells lies the column and row padding, through
 * which the background shows as grid lines.
 */
public class GridLayout extends ViewGroup {

    /**
     * Position and size are given in cells. The MATCH_PARENT passed to the base is never read, and
     * every child must carry this type because both passes cast to it.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public final int row;
        public final int rowSpan;
        public final int column;
        public final int columnSpan;

        public LayoutParams(int row, int rowSpan, int column, int columnSpan) {
            super(MATCH_PARENT, MATCH_PARENT);
            this.row = row;
            this.rowSpan = rowSpan;
            this.column = column;
            this.columnSpan = columnSpan;
        }
    }

    private int _columnCount = 1;
    private int _extraColumnCount = 0;
    private int _rowCount = 1;
    private int _extraRowCount = 0;
    private int _columnPadding = 0;
    private int _rowPadding = 0;

    public GridLayout(Context context) {
        super(context);
    }

    public GridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColumnCount(int columnCount) {
        _columnCount = Math.max(1, columnCount);
        requestLayout();
    }

    public void setExtraColumnCount(int extraColumnCount) {
        _extraColumnCount = Math.max(0, extraColumnCount);
        requestLayout();
    }

    public void setRowCount(int rowCount) {
        _rowCount = Math.max(1, rowCount);
        requestLayout();
    }

    public void setExtraRowCount(int extraRowCount) {
        _extraRowCount = Math.max(0, extraRowCount);
        requestLayout();
    }

    public void setColumnPadding(int columnPadding) {
        _columnPadding = columnPadding;
        requestLayout();
    }

    public void setRowPadding(int rowPadding) {
        _rowPadding = rowPadding;
        requestLayout();
    }

    /**
     * Extra columns are left out of the divisor. For example, 1200 px with 5 columns, 1 of them
     * extra, gives 300 px, so the fifth column starts at 1200, just past the width.
     */
    private float _cellWidth(int width) {
        return (float) width / Math.max(1, _columnCount - _extraColumnCount);
    }

    private float _cellHeight() {
        int gridHeight = ServiceContainer.getInstance().getMetrics().getGridHeight();
        // A grid height of zero or less falls back to the full display height.
        if (gridHeight <= 0) {
            gridHeight = getResources().getDisplayMetrics().heightPixels;
        }
        // For example, 900 px over 4 rows with 1 extra divides by 3 and gives 300 px per row.
        return (float) gridHeight / Math.max(1, _rowCount - _extraRowCount);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        float cellWidth = _cellWidth(width);
        float cellHeight = _cellHeight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // The padding comes off the right and bottom of the span. A cell width of 300, a span
            // of 2 and a padding of 10 give 590, which leaves 10 px before the next cell at 600.
            int w = Math.max(0, Math.round(cellWidth * lp.columnSpan) - _columnPadding);
            int h = Math.max(0, Math.round(cellHeight * lp.rowSpan) - _rowPadding);
            child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
        // The height covers every row, extra ones included, and ignores the height spec: 300 px
        // times 4 rows reports 1200.
        setMeasuredDimension(width, Math.round(cellHeight * _rowCount));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        float cellWidth = _cellWidth(r - l);
        float cellHeight = _cellHeight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Children start on the cell boundary, so the padding gap shows to their right and
            // below them.
            int left = Math.round(cellWidth * lp.column);
            int top = Math.round(cellHeight * lp.row);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // A child added without params takes the top-left cell, one row by one column.
        return new LayoutParams(0, 1, 0, 1);
    }
}
