/*
 * Builds a grid of SudokuCell objects and paints it. Draw fills the background, delegates each
 * cell to its own Draw, then overlays box lines or chaos region borders, killer cage outlines with
 * their sums, and a black outer border. Cage outlines and sum positions are computed once from
 * killerRegions and kept in transient caches. The caches are reused while killerPaths is non-null,
 * so resetMeasurement() must be called before drawing into a rectangle of a different size. After
 * deserialization both caches are null and are rebuilt on the next draw.
 */
package com.caltavex.android.puzzleplayer.model.sudoku;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;

import com.caltavex.android.puzzleplayer.model.Cell;
import com.caltavex.android.puzzleplayer.model.Grid;
import com.caltavex.android.puzzleplayer.util.ResourceManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class SudokuGrid extends Grid implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean isChaosGrid = false;

	/**
	 * Each key is a list of cells and maps to that cage's sum. HashMap lookups use the list's
	 * equals/hashCode, so a lookup needs a list equal to the stored key, element for element and
	 * in order.
	 */
	private HashMap<ArrayList<Cell>, Integer> killerRegions = null;
	private transient ArrayList<Path> killerPaths = null;
	/**
	 * Maps each cage's top-left cell to its sum. It is filled only together with killerPaths.
	 */
	private transient HashMap<Cell, Integer> killerSums = null;

	public SudokuGrid(int width, int height) {
		super(width, height);
	}

	@Override
	protected Cell createCell(int x, int y) {
		return new SudokuCell(x, y);
	}

	public void resetMeasurement() {
		killerPaths = null;
	}

	@Override
	public void Draw(Canvas canvas, Paint paint, RectF gridRect) {
		super.Draw(canvas, paint, gridRect);

		float borderWidth;

		paint.setAntiAlias(false);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);

		canvas.drawRect(gridRect, paint);

		borderWidth = gridRect.width() * .005f;
		// Cell outlines use a quarter of the outer border width, rounded. For a 900 px grid,
		// borderWidth is 4.5, which gives a 1 px stroke.
		paint.setStrokeWidth(Math.round(borderWidth * .25f));

		paint.setTextSize(gridRect.width() * .01f);
		paint.setTextAlign(Paint.Align.CENTER);

		// cellSize comes from Grid; cell (x, y) occupies a cellSize square offset from the grid's
		// top-left corner.
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {

				float left = gridRect.left + cellSize * x;
				float top = gridRect.top + cellSize * y;

				RectF cellRect = new RectF(left, top, left + cellSize, top + cellSize);

				cellAt(x, y).Draw(canvas, paint, cellRect, false);
			}
		}

		paint.setStyle(Paint.Style.STROKE);

		// The standard layout draws fixed lines after columns and rows 3 and 6, matching 3x3 boxes
		// in a 9x9 grid.
		if (!isChaosGrid) {
			paint.setColor(Color.rgb(150, 150, 150));
			float innerBorderWidth = gridRect.width() * .004f;
			paint.setStrokeWidth(innerBorderWidth);

			float y1 = gridRect.top + cellSize * 3.f;
			canvas.drawLine(gridRect.left, y1, gridRect.right, y1, paint);

			y1 = gridRect.top + cellSize * 6.f;
			canvas.drawLine(gridRect.left, y1, gridRect.right, y1, paint);

			float x1 = gridRect.left + cellSize * 3.f;
			canvas.drawLine(x1, gridRect.top, x1, gridRect.bottom, paint);

			x1 = gridRect.left + cellSize * 6.f;
			canvas.drawLine(x1, gridRect.top, x1, gridRect.bottom, paint);
		} else {
			paint.setColor(Color.rgb(0, 0, 0));
			float innerBorderWidth = gridRect.width() * .003f;
			paint.setStrokeWidth(innerBorderWidth);

			// chaos regions are outlined where neighbouring cells differ in background colour
			for (int x = 0; x < width; x++) {
				for (int y = 0; y < height; y++) {
					SudokuCell cell;
					SudokuCell rightCell;
					SudokuCell bottomCell;
					float left = gridRect.left + cellSize * x;
					float top = gridRect.top + cellSize * y;

					cell = (SudokuCell) cellAt(x, y);

					RectF rect = new RectF(left, top, left + cellSize, top + cellSize);

					// Only the right and bottom neighbours are compared, so each shared edge is
					// drawn once; a null neighbour skips that edge.
					rightCell = (SudokuCell) cellAt(x + 1, y);
					bottomCell = (SudokuCell) cellAt(x, y + 1);

					if (rightCell != null) {
						if (rightCell.getBackColor() != cell.getBackColor()) {
							canvas.drawLine(rect.right, rect.top, rect.right, rect.bottom,
									paint);
						}
					}

					if (bottomCell != null) {
						if (bottomCell.getBackColor() != cell.getBackColor()) {
							canvas.drawLine(rect.left, rect.bottom, rect.right, rect.bottom,
									paint);
						}
					}
				}
			}
		}

		if (killerRegions != null) {

			float noteHMargin = this.cellSize * 0.1f;
			float noteSize = this.cellSize * 0.25f;

			// Each cage cell adds a rectangle inset by 10% of cellSize on every side. A rectangle
			// bridges the gap to any left or upper neighbour in the same cage. With cellSize 100,
			// the cell box spans 10..90, and the left bridge spans -10..10, closing the 20 px gap.
			// The union is converted into a Region, and its boundary becomes one outline per cage.
			if (killerPaths == null) {
				Region boundsRegion = new Region(Math.round(gridRect.left), Math.round(gridRect.top), Math.round(gridRect.right),
						Math.round(gridRect.bottom));

				killerPaths = new ArrayList<Path>();

				killerSums = new HashMap<Cell, Integer>();

				for (ArrayList<Cell> region : killerRegions.keySet()) {

					Cell topLeftCell = null;

					Path path = new Path();

					for (Cell cell : region) {

						float top = gridRect.top + this.cellSize * cell.getY() + noteHMargin;
						float left = gridRect.left + this.cellSize * cell.getX() + noteHMargin;

						RectF rectF = new RectF(left, top, left + this.cellSize - 2 * noteHMargin,
								top + this.cellSize - 2 * noteHMargin);

						path.addRect(rectF, Path.Direction.CW);

						Cell otherCell = this.cellAt(cell.getX() - 1, cell.getY());

						// bridge the gap to neighbouring cells of the same region
						if (otherCell != null && region.contains(otherCell)) {
							path.addRect(rectF.left - (2 * noteHMargin), rectF.top, rectF.left, rectF.bottom, Path.Direction.CW);
						}

						otherCell = this.cellAt(cell.getX(), cell.getY() - 1);

						if (otherCell != null && region.contains(otherCell)) {
							path.addRect(rectF.left, rectF.top - (2 * noteHMargin), rectF.right, rectF.top, Path.Direction.CW);
						}

						// The sum goes to the cell with the smallest y, with ties broken by the
						// smallest x.
						if (topLeftCell == null) {
							topLeftCell = cell;
						} else if (cell.y < topLeftCell.y
								|| (cell.y == topLeftCell.y && cell.x < topLeftCell.x)) {
							topLeftCell = cell;
						}
					}

					Region r = new Region();
					// The Region is clipped to the grid bounds, so anything outside gridRect is
					// dropped from the outline.
					r.setPath(path, boundsRegion);
					Path boundaryPath = r.getBoundaryPath();

					killerPaths.add(boundaryPath);

					killerSums.put(topLeftCell, killerRegions.get(region));
				}
			}

			paint.setColor(Color.parseColor("#8886DB"));
			paint.setStrokeWidth(cellSize * 0.03f);
			// Dashes and gaps are each 7% of cellSize long, so they scale with the grid.
			paint.setPathEffect(new DashPathEffect(new float[] { this.cellSize * 0.07f, this.cellSize * 0.07f }, 0));

			for (Path path : killerPaths) {
				canvas.drawPath(path, paint);
			}

			// Clears the dash effect so the sums and the outer border are drawn solid.
			paint.setPathEffect(null);
			paint.setStrokeWidth(Math.round(borderWidth * 1.5f));

			paint.setTypeface(ResourceManager.getDefaultFont());
			paint.setTextAlign(Paint.Align.LEFT);
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.FILL);

			paint.setTextSize(noteSize);

			for (Cell cell : killerSums.keySet()) {

				// The sum's baseline sits 0.25 cellSize down from the top of the cell, with a
				// small left inset, placing it inside the dashed outline's corner.
				float left = gridRect.left + cell.x * this.cellSize + (noteHMargin * 0.51f);
				float top = gridRect.top + cell.y * this.cellSize + (noteHMargin * 2.5f);

				// white outline first, then the black sum on top
				paint.setStyle(Paint.Style.FILL_AND_STROKE);
				paint.setColor(Color.WHITE);
				canvas.drawText(killerSums.get(cell).toString(), left, top, paint);
				
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(Color.BLACK);
				canvas.drawText(killerSums.get(cell).toString(), left, top, paint);
			}
		}

		paint.setStyle(Paint.Style.STROKE);
		// A stroke is centred on its path, so widening the rectangle by half the border width
		// moves the whole border outside the cell area.
		float boundsBorderCorrection = borderWidth / 2;
		paint.setStrokeWidth(borderWidth);
		paint.setColor(Color.BLACK);

		gridRect = new RectF(gridRect.left - boundsBorderCorrection, gridRect.top - boundsBorderCorrection, gridRect.right
				+ boundsBorderCorrection, gridRect.bottom + boundsBorderCorrection);

		canvas.drawRect(gridRect, paint);
	}

	public void DrawSelectedCell(SudokuCell sudokuCell, Canvas canvas, Paint paint, RectF gridRect) {
	}

	public void setChaosGrid(boolean isChaosGrid) {
		this.isChaosGrid = isChaosGrid;
	}

	public void setKillerRegions(HashMap<ArrayList<Cell>, Integer> killerRegions) {
		this.killerRegions = killerRegions;
	}

	public int getKillerRegionSum(ArrayList<Cell> region) {
		// Unboxing throws NullPointerException if the list is not a key or if no regions were set.
		return killerRegions.get(region);
	}
}
