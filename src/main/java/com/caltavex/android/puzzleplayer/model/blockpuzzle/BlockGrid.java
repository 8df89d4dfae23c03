/*
 * Board grid for the block puzzle: it creates BlockCell instances and carries the shapes array
 * that BlockFactory fills. Init must run before the cells are used, sizing the cell array to width
 * times height, for example 48 for 8 by 6.
 */
package com.caltavex.android.puzzleplayer.model.blockpuzzle;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.Cell;
import com.caltavex.android.puzzleplayer.model.shared.JSGrid;

public class BlockGrid extends JSGrid<BlockCell> {
    private static final long serialVersionUID = 5976475964864473486L;

	
	public BlockShape[] shapes;

	public BlockGrid(int width, int height) {
		super(width, height);
	}

    public void Init() {
        super.Init(new BlockCell[width * height]);
    }

    @Override
    protected Cell createCell(int x, int y) {
        return new BlockCell(x, y);
    }

    @Override
    public void Draw(Canvas canvas, Paint paint, RectF gridDrawRect) {
        super.Draw(canvas, paint, gridDrawRect);
    }
   
}
