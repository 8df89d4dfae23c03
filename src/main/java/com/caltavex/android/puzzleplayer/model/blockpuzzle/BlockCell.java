/*
 * Holds one board cell's block-puzzle data: four side flags, the content text from the puzzle
 * file, a giveaway flag, the index of its shape, and a square hit area (pickX, pickY, drawSize)
 * off the board that the controller tests when a touch lands outside the grid.
 */
package com.caltavex.android.puzzleplayer.model.blockpuzzle;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.shared.JSCell;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

public class BlockCell extends JSCell implements Serializable {

	private static final long serialVersionUID = 4869618683721764241L;
	
	public boolean[] borders;
	public String xmlCellContent;
	public boolean giveaway;
	public int shapeIndex;
	public float pickX;
	public float pickY;
	public float drawSize;
	
	public BlockCell(int x, int y) {
		super(x, y);
		// Four entries, one per side of the cell.
		borders = new boolean[4];	

		init();
	}

	@Override
	public void setValue(String val) {
		super.setValue(val);
	}


	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// Deserialization does not run the constructor, so init is called here to repeat the
		// constructor's setup.
		in.defaultReadObject();
		
		init();
	}
	
	@Override
	public void init() {
	
	}

	@Override
	public void Draw(Canvas canvas, Paint paint, RectF gridDrawRect, boolean resized) {
		super.Draw(canvas, paint, gridDrawRect, resized);
	}

	
	@Override
	public String toString() {
		return x + "," + y + " " + hashCode();
	}

	public boolean xmlvalIs(String val) {
		// Requires xmlCellContent to be set; BlockFactory stores an empty string when a listed
		// cell has no content attribute.
		return xmlCellContent.equals(val);
	}

	public boolean IsPickHit(float mousex, float mousey) {
		// Edges count as hits: with pickX 100 and drawSize 40, x from 100 through 140 inclusive
		// matches.
		return mousex >= pickX && mousex <= pickX + drawSize &&
			   mousey >= pickY && mousey <= pickY + drawSize;
	}
}
