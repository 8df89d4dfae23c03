/*
 * A grid of KakuroCells whose Init flattens them column by column into castcells and stamps each
 * index, so (x, y) gets x*height + y; (2, 1) in a 5-tall grid is 11. castcells is transient, so it
 * is null after deserialization until Init runs.
 */
package com.caltavex.android.puzzleplayer.model.kakuro;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.Cell;
import com.caltavex.android.puzzleplayer.model.Grid;

public class KakuroGrid extends Grid
{
	private static final long serialVersionUID = 5976475964864473486L;
	public transient KakuroCell[] castcells;
	
	public KakuroGrid(int width, int height)
	{
		super(width, height);
	}

	public void Init()
	{
		castcells = new KakuroCell[width*height];
		int i = 0;
		for (int x = 0; x < width; x++)
		{
			for (int y = 0; y < height; y++)
			{
				castcells[i] = (KakuroCell)cells.get(x).get(y);
				castcells[i].index = i;
				i++;
			}
		}
	}
	
	@Override
	protected Cell createCell(int x, int y)
	{
		return new KakuroCell(x, y);
	}

	public void Draw(Canvas canvas, Paint paint, RectF rect)
	{
		super.Draw(canvas, paint, rect);
	}
}
