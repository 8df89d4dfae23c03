/*
 * Slitherlink grid cell adding a clue string and four per-side sol values to JSCell, with drawing
 * passed to JSCell unchanged.
 */
package com.caltavex.android.puzzleplayer.model.slitherlink;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.shared.JSCell;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

public class SlitherlinkCell extends JSCell implements Serializable {
	private static final long serialVersionUID = 8585132189909543525L;
	public String clue;
	/**
	 * The sol fields are transient, so they are not serialized and read back as 0.
	 */
	public transient int solLeft;
	public transient int solRight;
	public transient int solTop;
	public transient int solBottom;

	public SlitherlinkCell(int x, int y) {
		super(x, y);
		init();
	}

	@Override
	public void init() {
	}

	/**
	 * Deserialization calls init after the default field restore, as the constructor does, so both
	 * creation paths end in the same state.
	 */
	private void readObject(ObjectInputStream in)
			throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		init();
	}

	@Override
	public void Draw(Canvas canvas, Paint paint, RectF rect, boolean readonly) {
		super.Draw(canvas, paint, rect, readonly);
	}	
	
    @Override
	public String toString() {
		return x + "," + y+" "+ hashCode();
	}
}
