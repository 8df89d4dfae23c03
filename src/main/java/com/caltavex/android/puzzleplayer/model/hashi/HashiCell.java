package com.caltavex.android.puzzleplayer.model.hashi;

import android.graphics.Rect;

import com.caltavex.android.puzzleplayer.model.shared.JSCell;

import java.io.Serializable;

public class HashiCell extends JSCell implements Serializable {
	private static final long serialVersionUID = -3459503310736764941L;
	/**
	 * Transient, so it is not serialized and stays null after deserialization until ResizeIsland
	 * runs again.
	 */
	transient Rect islandrect;
	
	/** Constructor
	 * @param xcp is the x-coordinate from the puzzle (a zero based index counting from the left).
	 * @param ycp is the y-coordinate from the puzzle (a zero based index counting from top to bottom)
	 */
	public HashiCell(int xcp, int ycp) {
		super(xcp, ycp);
	}

	/** Resizes the island rectangle according to the Hashi style, it is used for the HashiIslands.
	 * @param style is the style providing the island size.
	 */
	public void ResizeIsland(HashiStyle style)	 {
		// Integer division: an islandsize of 25 gives 12, so the rect is 24 wide and odd sizes
		// lose one pixel.
		int isize2 = style.islandsize.val / 2;
		islandrect = new Rect(cx-isize2,cy-isize2,cx+isize2,cy+isize2);
	}
	
}
