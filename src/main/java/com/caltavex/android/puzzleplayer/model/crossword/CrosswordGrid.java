/*
 * Paints a crossword board. It fills the whole area white, draws a heavy outer frame, then asks
 * each cell to draw itself in a width by height layout of squares of cellSize. The frame stroke,
 * the thinner cell stroke and the text size all scale with the canvas width. These settings stay
 * on the shared paint that every cell's Draw receives.
 */
package com.caltavex.android.puzzleplayer.model.crossword;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.Cell;
import com.caltavex.android.puzzleplayer.model.Grid;

import java.io.Serializable;

public class CrosswordGrid extends Grid implements Serializable {
	private static final long serialVersionUID = 1L;

	public CrosswordGrid(int _width, int _height) {
		super(_width, _height);
	}

	protected Cell createCell(int x, int y) {
		return new CrosswordCell(x, y);
	}

	public void Draw(Canvas canvas, Paint paint, RectF canvasBounds) {
		super.Draw(canvas, paint, canvasBounds);

		paint.setAntiAlias(false);

		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(canvasBounds, paint);

		// A canvas 1000 wide gives a frame stroke of 5, with 2.5 added on each side.
		float strokeWidth = canvasBounds.width() * .005f;
		float correction = (strokeWidth / 2);

		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.BLACK);

		// A stroke is centred on its path, so widening the rectangle by half the stroke puts the
		// frame's inner edge on canvasBounds.
		RectF gridBounds = new RectF(canvasBounds.left - correction, canvasBounds.top - correction,
				canvasBounds.right + correction, canvasBounds.bottom + correction);
		canvas.drawRect(gridBounds, paint);

		// Rounded to whole pixels; with a 1000-wide canvas, 5 * .25 = 1.25 becomes 1.
		paint.setStrokeWidth(Math.round(strokeWidth * .25f));
		paint.setTextSize(canvasBounds.width() * .01f);
		paint.setTextAlign(Paint.Align.CENTER);

		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				// Column x and row y map to an offset of x or y times cellSize from the top-left
				// of the canvas.
				float left = canvasBounds.left + (x * cellSize);
				float top = canvasBounds.top + (y * cellSize);
				RectF cellBounds = new RectF(left, top, left + cellSize, top + cellSize);
				Cell cell = cellAt(x, y);
				cell.Draw(canvas, paint, cellBounds, false);
			}
		}
	}

	public void DrawSelectedCell(CrosswordCell cell, Canvas canvas, Paint paint, RectF canvasBounds ) {
		
	}

}
