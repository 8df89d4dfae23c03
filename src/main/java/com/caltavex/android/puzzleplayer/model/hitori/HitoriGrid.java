/*
 * Grid of HitoriCell objects that, once Init has run, also offers them as a flat array for scans
 * by index.
 */
package com.caltavex.android.puzzleplayer.model.hitori;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.Cell;
import com.caltavex.android.puzzleplayer.model.Grid;

public class HitoriGrid extends Grid {
	private static final long serialVersionUID = 5976475964864473486L;
	public transient HitoriCell[] castcells;
	
	public HitoriGrid(int w, int h) {
		super(w, h);
	}
	
	/**
	 * Fills castcells column by column, so index = x * height + y; in a grid 3 wide and 2 high,
	 * cell (1,1) gets index 3. The array is transient, so Init must run again after
	 * deserialization, as the controller's Init does.
	 */
	public void Init() {
		castcells = new HitoriCell[width*height];
		int i = 0;
		for(int x = 0;x < width;x++)
		{
			for(int y = 0;y < height;y++)
			{
				castcells[i] = ((HitoriCell) cells.get(x).get(y));
				castcells[i].index = i;
				i++;
			}
		}
	}
	
	@Override
	protected Cell createCell(int x, int y) {
		return new HitoriCell(x, y);
	}

	@Override
	public void Draw(Canvas canvas, Paint paint, RectF drawRect) {
		super.Draw(canvas, paint, drawRect);
	}
}
