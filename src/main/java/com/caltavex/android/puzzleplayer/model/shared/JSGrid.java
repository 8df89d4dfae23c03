/*
 * A grid of JSCell subclasses that numbers its cells and can expose them as a flat typed array.
 */
package com.caltavex.android.puzzleplayer.model.shared;

import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.Grid;

public abstract class JSGrid<CellType extends JSCell> extends Grid {
	public JSGrid(int w, int h) {
		super(w, h);
		AssignIndices();
	}
	
	private static final long serialVersionUID = -1297353254815100693L;
	transient public RectF rect;
	transient public int index,cx,cy;
	transient public CellType[] castcells;
	
	/**
	 * Numbers cells column by column, so index is x*height+y; in a 3x4 grid, cell (2,1) gets 9.
	 */
	public void AssignIndices(){
		int i=0;
		for(int ix=0;ix<width;ix++){
			for(int iy=0;iy<height;iy++)
			{
				CellType castcell=(CellType)cells.get(ix).get(iy);
				castcell.index=i;
				i++;
			}
		}
	}
	/**
	 * Fills newArray in the same order, so castcells[i].index equals i; the array needs
	 * width*height slots.
	 */
	public void Init(CellType[] newArray) {
		this.castcells=newArray;
		int i=0;
		for(int x=0;x<width;x++){
			for(int y=0;y<height;y++)
			{
				castcells[i]=(CellType)cells.get(x).get(y);
				castcells[i].index=i;
				i++;
			}
		}
	}
}
