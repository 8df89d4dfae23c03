/*
 * A grid cell that caches its on-screen rect and integer centre. These fields and index are
 * transient, so after deserialization they stay unset until Resize and index assignment run again.
 */
package com.caltavex.android.puzzleplayer.model.shared;

import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.Cell;
import com.caltavex.android.puzzleplayer.model.Grid;

public abstract class JSCell extends Cell {
	public JSCell(int x, int y) {
		super(x, y);
	}
	private static final long serialVersionUID = -1297353254815100693L;
	transient public RectF rect;
	transient public int index,cx,cy;
	public void Resize(Grid grid) {
		rect=grid.GetCellRect(grid.drawRect, x, y);
		cx=(int) rect.centerX()	;
		cy=(int) rect.centerY()	;
	}
	
	
}
