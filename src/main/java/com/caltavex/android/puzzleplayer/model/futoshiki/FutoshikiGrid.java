/*
 * A grid of FutoshikiCell objects. Init flattens them column by column into castcells and stores
 * index = x*height+y, so on a 5×5 grid cell (1,2) gets index 7. castcells is transient and must be
 * rebuilt by Init after loading or deserialising.
 */
package com.caltavex.android.puzzleplayer.model.futoshiki;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.Cell;
import com.caltavex.android.puzzleplayer.model.Grid;

public class FutoshikiGrid extends Grid {

	private static final long serialVersionUID = -2238422721653241561L;
	public transient FutoshikiCell[] castcells;

	public FutoshikiGrid(int width, int height) {
		super(width, height);

	}
	public void Init() {
		this.castcells = new FutoshikiCell[this.width * this.height];
		int k = 0;
		for (int x = 0; x < this.width; x++) {
			for (int y = 0; y < this.height; y++) {
				this.castcells[k] = (FutoshikiCell) this.cells.get(x).get(y);
				this.castcells[k].index = k;
				k++;
			}
		}
	}
	@Override
	protected Cell createCell(int x, int y) {
		return new FutoshikiCell(x,y);
	}

	@Override
	public void Draw(Canvas g, Paint p, RectF rect) {
		super.Draw(g, p, rect);
	}
}
