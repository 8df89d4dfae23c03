package com.caltavex.android.puzzleplayer.model.binero;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.Cell;
import com.caltavex.android.puzzleplayer.model.Grid;

public class BineroGrid extends Grid
{
	private static final long serialVersionUID = 5976475964864473486L;

	/**
	 * Transient, so it is null after a restore until Init runs again.
	 */
	public transient BineroCell[] castcells;

	public BineroGrid(int width, int height)
	{
		super(width, height);
	}
	
	/**
	 * Fills the one-dimensional castcells array from the grid cells, casting as BineroCell,
	 * and sets each cell's index. Needed again after a savegame restore, as castcells is transient.
	 */
	public void Init()
	{
		// Column-major order: index = x*height + y. With height 6, cell (2,3) gets index 15.
		castcells = new BineroCell[(width*height)];
		int ci = 0;
		int x,y;
		for(x=0;x<width;x++)
		{
			for(y= 0;y<height;y++)
			{
				castcells[ci] = (BineroCell) cells.get(x).get(y);
				castcells[ci].index = ci;
				ci++;
			}	
		}
	}

	/**
	 * Factory for BineroCell
	 * @param x The x coordinate on the grid
	 * @param y The y coordinate on the grid
	 * 
	 * @return The newly created empty BineroCell
	 */
	@Override
	protected Cell createCell(int x, int y)
	{
		return new BineroCell(x, y);
	}
	
	@Override
	public void Draw(Canvas canvas, Paint paint, RectF destRect)
	{
		super.Draw(canvas, paint, destRect);
	}
		
}
