/*
 * Grid of HashiCell objects that also keeps a flat array of them, numbered column by column.
 */
package com.caltavex.android.puzzleplayer.model.hashi;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.Cell;
import com.caltavex.android.puzzleplayer.model.Grid;

public class HashiGrid extends Grid{

	private static final long serialVersionUID = -3022287716647810236L;
	public transient HashiCell[] castcells;

	public HashiGrid(int width, int height) {
		super(width, height);
	}

	/**
	 * The array is filled column-major, so index = x*height + y. Example: width 3, height 2, cell
	 * (1,0) gets index 2.
	 */
	public void Init() {
		castcells = new HashiCell[width*height];
		int i =0;
		for(int x =0; x < width;x++)
			for(int y =0; y < height;y++)
			{
				castcells[i] = (HashiCell) cells.get(x).get(y);
				castcells[i].index = i;
				i++;
			}
		
	}
	@Override
	protected Cell createCell(int x, int y) {
		return new HashiCell(x, y);
	}
	
	@Override
	public void Draw(Canvas canvas, Paint paint, RectF rect) {
		super.Draw(canvas, paint, rect);
		
	}
	

}
