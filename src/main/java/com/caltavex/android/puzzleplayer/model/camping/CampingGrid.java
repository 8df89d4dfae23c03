/*
 * Grid of CampingCells. Cell creation is routed through createCell, and Init adds a flat array of
 * the cells so they can be scanned without nested loops.
 */
package com.caltavex.android.puzzleplayer.model.camping;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.Cell;
import com.caltavex.android.puzzleplayer.model.Grid;

public class CampingGrid extends Grid {
	private static final long serialVersionUID = -5297454228624515065L;

	public CampingGrid(int width, int height) {
		super(width, height);
	}

	/**
	 * Transient and rebuilt by Init, so it is empty until Init runs, including after
	 * deserialization. Order is column-major: cell (x,y) sits at x*height+y, so in a 3×2 grid cell
	 * (1,0) is at index 2.
	 */
	public transient CampingCell[] castcells;

	public void Init() {
		castcells = new CampingCell[width*height];
		int i=0;
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {	
				castcells[i] = (CampingCell)cells.get(x).get(y);
				i++;
			}
		}
	}

	@Override
	protected Cell createCell(int x, int y) {
		return new CampingCell(x, y);
	}

	public void Draw(Canvas canvas, Paint paint, RectF drawRect) {
		super.Draw(canvas, paint, drawRect);
	}
}
