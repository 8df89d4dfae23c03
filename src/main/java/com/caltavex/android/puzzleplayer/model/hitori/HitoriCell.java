/*
 * Holds one Hitori cell: the number shown from the puzzle XML, whether the solution marks it
 * black, whether it is a preset giveaway, and the player's mark, where "" is unmarked, "0" circled
 * and "1" blackened. After deserialization, readObject runs init again.
 */
package com.caltavex.android.puzzleplayer.model.hitori;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.shared.JSCell;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

public class HitoriCell extends JSCell implements Serializable {

	private static final long serialVersionUID = 4869618683721764241L;

	public boolean isblack;
	public boolean giveaway;
	public String xmlCellContent;
	public String playerval;
	
	
	public HitoriCell(int x, int y) {
		super(x, y);
		init();
	}

	/**
	 * Passes the mark to the base cell and mirrors it in playerval, which the comparison helpers
	 * and the renderer read.
	 */
	public void setValue(String val) {
		super.setValue(val);
		playerval = val;
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		init();
	}
	
	public void init() {
	}

	@Override
	public void Draw(Canvas canvas, Paint paint, RectF drawRect, boolean greyedOut) {
		super.Draw(canvas, paint, drawRect, greyedOut);
	}
	
	@Override
	public String toString() {
		return Integer.toString(x)+ "," + Integer.toString(y) + " " + Integer.toString(this.hashCode());
	}



	/**
	 * Needs playerval to be set first; HitoriFactory sets it through setValue for each cell it
	 * reads.
	 */
	public boolean PlayervalIs(String val) {
		return playerval.equals(val);
	}

	public boolean xmlvalIs(String val) {
		return xmlCellContent.equals(val);
	}
}
