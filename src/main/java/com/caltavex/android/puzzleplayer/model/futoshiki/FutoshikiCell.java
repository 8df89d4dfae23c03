/*
 * Futoshiki grid cell that keeps the solution text from the XML, the player's entry, inequality
 * arrow strings, pencil notes and the colours AllFoundAnimation writes during a highlight. Drawing
 * rectangles, selection and the animated flag are transient, so after deserialization they start
 * at their defaults. readObject then calls init to make sure the notes list exists.
 */
package com.caltavex.android.puzzleplayer.model.futoshiki;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.shared.JSCell;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class FutoshikiCell extends JSCell implements Serializable {
	
	private static final long serialVersionUID = -8689048001310325883L;
	public boolean giveaway = false;
	public boolean visible;

	public String xmlCellContent;
	public String playerval;

	public String arrowBottom = "";
	public String arrowRight = "";

	//Drawing
	public transient RectF arborect;
	public transient RectF arrirect;
	public transient RectF visrect;

	//Controller
	public transient boolean selected;
	ArrayList<Integer> notes;
	private transient boolean isAnimated = false;
	private int animationColor;
	private int animationTextColor;

	public FutoshikiCell(int x, int y) {
		super(x, y);
		init();
	}

	@Override
	public void setValue(String val) {
		super.setValue(val);
		// Every value set through setValue is mirrored into playerval, which AllFoundAnimation and
		// PlayervalIs read.
		playerval = val;
	}

	private void readObject(ObjectInputStream in)
			throws IOException, ClassNotFoundException {
		// defaultReadObject restores the non-transient fields first, so init only creates a notes
		// list when none was stored.
		in.defaultReadObject();
		init();
	}

	@Override
	public void init() {
		if (notes == null) {
			notes = new ArrayList<Integer>();
		}
	}

	@Override
	public void Draw(Canvas canvas, Paint paint, RectF newrect, boolean puzzleFinished){
		super.Draw(canvas, paint, newrect, puzzleFinished);
	}
	
	@Override
	public String toString() {
		return x + "," + y + " " + this.hashCode();
	}

	public boolean PlayervalIs(String string) {
		// Calls equals on playerval itself, so playerval must be non-null here.
		return playerval.equals(string);
	}

	public boolean xmlvalIs(String string) {
		return xmlCellContent.equals(string);
	}

	public String giveAwayVal() {
		return xmlCellContent;
	}

	public ArrayList<Integer> getNotes() {
		return notes;
	}

	public void toggleNote(String string) {
		// Non-numeric text throws NumberFormatException. Toggling keeps at most one copy of each
		// note.
		int note = Integer.parseInt(string);
		if (notes.contains(note)) {
			// Integer.valueOf makes this remove the matching value; a plain int would be taken as
			// a list position instead.
			notes.remove(Integer.valueOf(note));
		} else {
			notes.add(note);
		}
	}

	public boolean isAnimated() {
		return isAnimated;
	}

	public void setAnimated(boolean isAnimated) {
		this.isAnimated = isAnimated;
	}

	public void setAnimationColor(int highlightColor) {
		this.animationColor = highlightColor;
	}

	public void setAnimationTextColor(int highlightTextColor) {
		this.animationTextColor = highlightTextColor;
	}

	public int getAnimationColor() {
		return animationColor;
	}

	public int getAnimationTextColor() {
		return animationTextColor;
	}
	

}
