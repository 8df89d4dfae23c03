/*
 * Grid of KadokuCells. Init copies the nested cell lists into a flat castcells array and stores
 * each cell's position in it as its index.
 */
package com.caltavex.android.puzzleplayer.model.kadoku;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.Cell;
import com.caltavex.android.puzzleplayer.model.Grid;

public class KadokuGrid extends Grid{

	private static final long serialVersionUID = 2642456472629989547L;
	
	public KadokuGrid(int width, int height) {
		super(width, height);
	}

	@Override
	protected Cell createCell(int x, int y) {
		return new KadokuCell(x, y);
	}
    
	
	@Override
	public  void Draw(Canvas c, Paint p, RectF drawRect) {
		super.Draw(c, p, drawRect);
	}
	
	/**
	 * Transient, so it must be rebuilt through Init after loading; the controller's Init does
	 * this.
	 */
	public transient KadokuCell[] castcells;
	
	public void Init(){

		castcells =new KadokuCell[width*height];
		
		int gridcounter = 0;
		
		// Column-major order, so index = x*height + y. Example: on a 6x6 grid, cell (2,3) gets
		// 2*6+3 = 15.
		for (int indexX = 0; indexX < width; indexX++) {
			for(int indexY = 0; indexY < height; indexY++) {
				castcells[gridcounter] = (KadokuCell)this.cells.get(indexX).get(indexY);
				castcells[gridcounter].index = gridcounter;
				gridcounter++;
			}
		}
	}
}
