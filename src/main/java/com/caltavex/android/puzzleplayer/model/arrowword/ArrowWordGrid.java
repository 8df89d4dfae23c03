/*
 * Draws an arrow-word puzzle grid on an Android canvas and redraws single cells when the selection
 * changes. Draw paints a white background and a black border after the base grid's own drawing,
 * then makes two passes over the cells: bodies first, then clues, arrows and separators, so marks
 * that reach a cell edge are not covered by a neighbour's body drawn later. Every method places a
 * cell at cellSize steps from the bounds' top-left corner and casts cells to ArrowWordCell, which
 * createCell supplies.
 */
package com.caltavex.android.puzzleplayer.model.arrowword;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.Cell;
import com.caltavex.android.puzzleplayer.model.Grid;

import java.io.Serializable;

public class ArrowWordGrid extends Grid implements Serializable {
	private static final long serialVersionUID = 1L;

	public ArrowWordGrid(int width, int height) {
		super(width, height);
	}

	@Override
	public void init() {
		super.init();
	}

	@Override
	protected Cell createCell(int x, int y) {
		return new ArrowWordCell(x, y);
	}

	public void DrawSolution(Canvas canvas, Paint paint, RectF boundsRect) {
	}

	@Override
	public void Draw(Canvas canvas, Paint paint, RectF boundsRect) {
		super.Draw(canvas, paint, boundsRect);
		float strokeWidth;

		paint.setAntiAlias(false);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(boundsRect, paint);

		// The border stroke is 0.5% of the bounds width; with a width of 1000 it is 5, and the 2.5
		// correction moves the border outward by half a stroke so its inner edge lies on the
		// bounds.
		strokeWidth = boundsRect.width() * 0.005f;
		float correction = strokeWidth / 2.0f;
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.BLACK);
		RectF r = new RectF(boundsRect.left - correction, boundsRect.top - correction, boundsRect.right + correction, boundsRect.bottom + correction);
		canvas.drawRect(r, paint);

		// Cell lines use a quarter of the border stroke, rounded to whole pixels: 5 becomes 1.25,
		// which rounds to 1.
		paint.setStrokeWidth(java.lang.Math.round(strokeWidth * 0.25f));
		paint.setTextSize(boundsRect.width() * 0.01f);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setAntiAlias(true);
		paint.setSubpixelText(true);

		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				float pleft = boundsRect.left + (x * cellSize);
				float ptop = boundsRect.top + (y * cellSize);
				RectF curBounds = new RectF(pleft, ptop, pleft + cellSize, ptop + cellSize);
				cellAt(x, y).Draw(canvas, paint, curBounds, false);
			}
		}
		
		// This second pass starts only once every body is drawn, so a later cell's body cannot
		// paint over clues, arrows or separators drawn by an earlier cell.
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				float pleft = boundsRect.left + (x * cellSize);
				float ptop = boundsRect.top + (y * cellSize);
				RectF curBounds = new RectF(pleft, ptop, pleft + cellSize, ptop + cellSize);
				((ArrowWordCell) cellAt(x, y)).DrawCluesAndArrows(canvas, paint, curBounds);
				((ArrowWordCell) cellAt(x, y)).DrawSeparators(canvas, paint, curBounds);
			}
		}
	}

	public void DrawSelectedCell(ArrowWordCell selectedCell, Canvas canvas, Paint paint, RectF boundsRect) {
		int cellX = selectedCell.getX();
		int celly = selectedCell.getY();

		float pleft = boundsRect.left + (cellX * cellSize);
		float ptop = boundsRect.top + (celly * cellSize);
		RectF curBounds = new RectF(pleft, ptop, pleft + cellSize, ptop + cellSize);
		cellAt(cellX, celly).Draw(canvas, paint, curBounds, false);
		((ArrowWordCell) cellAt(cellX, celly)).DrawCluesAndArrows(canvas, paint, curBounds);
		((ArrowWordCell) cellAt(cellX, celly)).DrawSeparators(canvas, paint, curBounds);

		// The right and lower neighbours have their separators drawn again, as the selected cell's
		// fresh body can cover their shared edge; the bound checks skip neighbours beyond the last
		// column or row.
		if(cellX < width - 1)
			DrawSeparators((ArrowWordCell) cellAt(cellX + 1, celly), canvas, paint, boundsRect);
		if(celly < height - 1)
			DrawSeparators((ArrowWordCell) cellAt(cellX,celly+1), canvas, paint, boundsRect);
	}

	/**
	 * Only the arrows are drawn here, at the given cell's grid position, without its body or
	 * clues.
	 */
	public void DrawCellArrows(ArrowWordCell cell, Canvas canvas, Paint paint, RectF boundsRect) {
		int cellX = cell.getX();
		int celly = cell.getY();

		float pleft = boundsRect.left + (cellX * cellSize);
		float ptop = boundsRect.top + (celly * cellSize);
		RectF curBounds = new RectF(pleft, ptop, pleft + cellSize, ptop + cellSize);
		((ArrowWordCell) cellAt(cellX, celly)).DrawArrows(canvas, curBounds, paint);
	}

	private void DrawSeparators(ArrowWordCell cell, Canvas canvas, Paint paint, RectF boundsRect) {
		int cellX = cell.getX();
		int celly = cell.getY();

		float pleft = boundsRect.left + (cellX * cellSize);
		float ptop = boundsRect.top + (celly * cellSize);
		RectF curBounds = new RectF(pleft, ptop, pleft + cellSize, ptop + cellSize);
		((ArrowWordCell) cellAt(cellX, celly)).DrawSeparators(canvas, paint, curBounds);
	}

	public void DrawSelectedClueCell(ArrowWordCell selectedCell, ArrowWordClue selectedClue, Canvas canvas, Paint paint, RectF boundsRect) {

		float pleft = boundsRect.left + (selectedCell.getX() * cellSize);
		float ptop = boundsRect.top + (selectedCell.getY() * cellSize);
		// The offsets are fractions of cellSize used to grow the highlight beyond the cell; with
		// cellSize 100, an "arrowup" clue gives curBounds from 18 above to 48 below and 33 to each
		// side.
		float d1 = cellSize * 0.14f;
		float d2 = cellSize * 0.28f;
		float d3 = cellSize * 0.48f;
		float d4 = cellSize * 0.33f;
		float d5 = cellSize * 0.18f;
		float d6 = 0.18f * cellSize;
		float d7 = 0.44f * cellSize;

		RectF curBounds, r1;

		// The type is matched by substring in the order up, down, left, so any other type,
		// including one with no arrow, takes the last branch, which grows the highlight mostly to
		// the left.
		if (selectedClue.getClueType().contains("arrowup")) {
			r1 = new RectF(pleft - d1, ptop, pleft + cellSize + d1, ptop + cellSize + d2);
			curBounds = new RectF(pleft - d4, ptop - d5, pleft + cellSize + d4, ptop + cellSize + d3);
		} else if (selectedClue.getClueType().contains("arrowdown")) {
			r1 = new RectF(pleft - d1, ptop - d2, pleft + cellSize + d1, ptop + cellSize);
			curBounds = new RectF(pleft - d4, ptop - d3, pleft + cellSize + d4, ptop + cellSize + d5);
		} else if (selectedClue.getClueType().contains("arrowleft")) {
			r1 = new RectF(pleft, ptop - d1, pleft + cellSize + (d1 * 2), ptop + cellSize + d1);
			curBounds = new RectF(pleft - d6, ptop - d4, pleft + cellSize + d7, ptop + cellSize + d4);
		} else {
			r1 = new RectF(pleft - d2, ptop - d1, pleft + cellSize, ptop + cellSize + d1);
			curBounds = new RectF(pleft - d3, ptop - d4, pleft + cellSize + d5, ptop + cellSize + d4);
		}
		selectedCell.DrawSelectedClueCell(selectedClue, canvas, paint, curBounds, r1);
	}

}
