/*
 * A grid of battleships cells. Init flattens the nested cell lists into castcells in column-major
 * order and stores each cell's position in its index field. The controller and the boat display
 * use that flat order.
 */
package com.caltavex.android.puzzleplayer.model.battleships;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.Cell;
import com.caltavex.android.puzzleplayer.model.Grid;

public class BattleShipsGrid extends Grid {

	private static final long serialVersionUID = -5297454228624515065L;

	public BattleShipsGrid(int width, int height) {
		super(width, height);
	
	}

	/**
	 * This array is transient, so it is empty after deserialization until Init rebuilds it.
	 */
	public transient BattleShipsCell[] castcells;

	public void Init() {
		castcells = new BattleShipsCell[width * height];
		int i = 0;
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				// Index is x times height plus y; for a 3-by-2 grid, cell (1,0) gets index 2.
				castcells[i] = (BattleShipsCell) cells.get(x).get(y);
				castcells[i].index = i;
				i++;
			}
		}
	}

	@Override
	protected Cell createCell(int x, int y) {
		return new BattleShipsCell(x, y);
	}

	@Override
	public void Draw(Canvas canvas, Paint paint, RectF drawRect) {
		super.Draw(canvas, paint, drawRect);
	}
	
	
}
