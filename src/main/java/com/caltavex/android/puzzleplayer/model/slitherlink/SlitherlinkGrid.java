package com.caltavex.android.puzzleplayer.model.slitherlink;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.Cell;
import com.caltavex.android.puzzleplayer.model.Grid;

public class SlitherlinkGrid extends Grid {

	private static final long serialVersionUID = -5684881010650187L;
	public transient SlitherlinkCell [] castcells;

	public SlitherlinkGrid(int width, int height) {
		super(width, height);
	}
	
	/**
	 * Flattens cells column by column: the index is x*height + y. With height 2, cell (1,1) sits
	 * at index 3. castcells is transient and must be rebuilt by this call before use.
	 */
	public void Init() {
		castcells = new SlitherlinkCell[width * height];
		int i = 0;

		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				castcells[i] = (SlitherlinkCell) this.cells.get(x).get(y);
				i++;
			}
		}
	}
	
	@Override
	protected Cell createCell(int x, int y) {
		return  new SlitherlinkCell(x, y);
	}

	/**
	 * Draws the grid.
	 * @param canvas Canvas to draw on
	 * @param rect Rectangle to draw the grid on in the canvas
	 */
	@Override
	public void Draw(Canvas canvas, Paint paint, RectF rect) {
		super.Draw(canvas, paint, rect);
	}
}
