/*
 * Each cell holds three things: the solution content read from the puzzle XML, the player's
 * current entry and a flag marking it as a preset giveaway. Every value set through setValue is
 * mirrored into playerval, which PlayervalIs compares against. The solution content is compared
 * through xmlvalIs.
 */
package com.caltavex.android.puzzleplayer.model.battleships;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.shared.JSCell;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

public class BattleShipsCell extends JSCell implements Serializable {
	private static final long serialVersionUID = -8314695930019783924L;

	public BattleShipsCell(int x, int y) {
		super(x, y);

		init();
	}

	public String xmlCellContent;

	public String playerval;
	public boolean giveaway;

	@Override
	public void setValue(String o) {
		super.setValue(o);

		// Keeping playerval in step here means each value set through this method is what
		// PlayervalIs later compares against.
		playerval = o;
	}

	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		// A Serializable class's own constructor does not run on deserialization, so init is
		// called here after the fields are restored.
		in.defaultReadObject();

		init();
	}

	@Override
	public void init() {

	}

	@Override
	public void Draw(Canvas canvas, Paint paint, RectF cellRect,
			boolean gridSolved) {
		super.Draw(canvas, paint, cellRect, gridSolved);
	}

	@Override
	public String toString() {
		return x + "," + y + " " + hashCode();
	}

	public boolean PlayervalIs(String object) {
		return (playerval.equals(object));
	}
	public boolean xmlvalIs(String object) {
		return (xmlCellContent.equals(object));
	}
}
