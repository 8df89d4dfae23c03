/*
 * Holds one cell of the tents-and-trees grid. The player's current mark (playerval) is kept next
 * to the solution value loaded from XML (xmlCellContent) and a giveaway flag for cells shown from
 * the start. setValue writes both the inherited value and playerval, so the two stay equal after
 * every edit. After deserialization, readObject runs the same init hook as the constructor.
 */
package com.caltavex.android.puzzleplayer.model.camping;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.shared.JSCell;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

public class CampingCell extends JSCell implements Serializable {
	private static final long serialVersionUID = -8314695930019783924L;
	/**
	 * Mirrors the inherited value on every setValue call, so PlayervalIs compares against what the
	 * player currently sees.
	 */
	public String playerval;
	/**
	 * Solution value set by CampingFactory: "1" tree, "2" tent, "3" grass.
	 */
	public String xmlCellContent;
	public boolean giveaway;
	public CampingCell(int x, int y) {
		super(x, y);
		init();
	}
	public void setValue(String v) {
		super.setValue(v);
		playerval = v;
	}
	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		in.defaultReadObject(); // Deserialize normal fields

		init(); // Call init after deserialization
	}

	public void init() {

	}

	public void Draw(Canvas canvas, Paint paint, RectF drawRect,
			boolean highlightWronglyPlaced) {
		super.Draw(canvas, paint, drawRect, highlightWronglyPlaced);
	}

	@Override
	public String toString() {
		// Pairs the coordinates with the identity hash, so two cells at the same position can
		// still be told apart in logs.
		return x + "," + y + " " + hashCode();
	}

	public boolean PlayervalIs(String type) {
		return playerval.equals(type);
	}
	public boolean xmlvalIs(String type) {
		return xmlCellContent.equals(type);
	}
}
