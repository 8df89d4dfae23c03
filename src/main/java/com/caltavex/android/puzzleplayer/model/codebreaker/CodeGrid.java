/*
 * Grid of CodeCell cells: the constructor allocates the cell array, createCell supplies CodeCell
 * objects, and SetContent, Init and Draw have empty bodies.
 */
package com.caltavex.android.puzzleplayer.model.codebreaker;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.Cell;
import com.caltavex.android.puzzleplayer.model.shared.JSGrid;

public class CodeGrid extends JSGrid<CodeCell>
{	
	private static final long serialVersionUID = 3293725298407904745L;

	public CodeGrid(int width, int height)
	{
		super(width, height);
		// Holds width*height cells; for example, 13 by 13 gives 169.
		Init(new CodeCell[width * height]);
	}
	
	@Override
	protected Cell createCell(int x, int y)
	{
		return new CodeCell(x, y);
	}
	
	public void SetContent()
	{
	}
	
	public void Init()
	{
	}
	
	@Override
	public void Draw(Canvas canvas, Paint paint, RectF sizerect)
	{
	}
}
