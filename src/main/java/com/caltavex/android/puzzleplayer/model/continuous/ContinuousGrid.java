/*
 * A crossword grid whose cells are ContinuousCell and which adds thick cell-side borders after the
 * normal crossword drawing. Draw first runs CrosswordGrid.Draw, then triples the shared paint's
 * stroke width. It then walks every cell with the same cellSize layout and restores the width
 * afterwards.
 */
package com.caltavex.android.puzzleplayer.model.continuous;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.Cell;
import com.caltavex.android.puzzleplayer.model.crossword.CrosswordGrid;

import java.io.Serializable;

public class ContinuousGrid extends CrosswordGrid implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public ContinuousGrid(int _width, int _height) {
		super(_width, _height);
	}
	
	protected Cell createCell(int x, int y) {
		return new ContinuousCell(x, y);
	}
	
	@Override
	public void Draw(Canvas canvas, Paint paint, RectF canvasBounds) {
		// Runs first so the borders are stroked on top of cell fills and thin outlines.
		super.Draw(canvas, paint, canvasBounds);
		paint.setAntiAlias(false);
		float borderMultiplier = 3.0f;
		paint.setStyle(Paint.Style.STROKE);
		// With a canvas 1000 wide, CrosswordGrid leaves the stroke at round(5 * .25) = 1, so
		// borders come out 3 wide.
		paint.setStrokeWidth(paint.getStrokeWidth() * borderMultiplier );
		
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				float left = canvasBounds.left + (x * cellSize);
				float top = canvasBounds.top + (y * cellSize);
				RectF cellBounds = new RectF(left, top, left + cellSize, top + cellSize);
				// The cast holds because createCell builds only ContinuousCell objects here.
				ContinuousCell cell = (ContinuousCell)cellAt(x, y);
				cell.DrawBorders(canvas, paint, cellBounds);
			}
		}
		// Undoes the multiplier so later users of the shared paint get the width CrosswordGrid
		// set.
		paint.setStrokeWidth(paint.getStrokeWidth() / borderMultiplier );
	}
	
	
}
