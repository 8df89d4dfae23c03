/*
 * A grid cell that keeps three lists of cell sides: stored borders, sides the player has filled
 * in, and giveaway sides. DrawBorders strokes one line along the matching edge of the given bounds
 * for each entry in the filled and giveaway lists. ContinuousGrid.Draw calls DrawBorders for every
 * cell after the normal crossword grid is painted. CopyBordersToFilledBorders replaces the
 * player's filled sides with the stored borders.
 */
package com.caltavex.android.puzzleplayer.model.continuous;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.crossword.CrosswordCell;

import java.io.Serializable;
import java.util.ArrayList;

public class ContinuousCell extends CrosswordCell implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Sides added through AddBorder; duplicates are kept, and this list is only read when copied
	 * into filledBorders.
	 */
	ArrayList<BorderType> borders = new ArrayList<BorderType>();
	ArrayList<BorderType> filledBorders = new ArrayList<BorderType>();
	ArrayList<BorderType> borderGiveaways = new ArrayList<BorderType>();
	
	public ContinuousCell(int x, int y) {
		super(x, y);
	}

	public void AddBorder(BorderType borderType) {
		borders.add(borderType);
	}
	
	public void AddBorderGiveaway(BorderType borderType) {
		borderGiveaways.add(borderType);
	}
	
	/**
	 * A second toggle of the same side removes it, so a side toggled here appears at most once;
	 * ArrayList.remove takes out the first matching entry.
	 */
	public void ToggleFilledBorder(BorderType fillBorderType) {
		if (filledBorders.contains(fillBorderType)) 
			filledBorders.remove(fillBorderType);
		else
			filledBorders.add(fillBorderType);
	}

	public ArrayList<BorderType> GetFilledBorders() {
		// Returns the live list, so changes a caller makes show up in the next DrawBorders.
		return filledBorders;
	}
	
	public void CopyBordersToFilledBorders() {
		// Clearing first makes this a replacement rather than a merge; repeated entries in borders
		// are copied as they are.
		filledBorders.clear();
		filledBorders.addAll(borders);
	}
	
	public void DrawSelectedCell() {
	}

	public void DrawBorders(Canvas canvas, Paint paint, RectF bounds) {
		// Skips the work when neither list has any side to draw.
		if (filledBorders.size() <= 0 && borderGiveaways.size() <= 0 )
			return;
		
		for (BorderType borderType : filledBorders) {
			if ( borderType == BorderType.Left)
				canvas.drawLine(bounds.left, bounds.top, bounds.left, bounds.bottom, paint);
			else if ( borderType == BorderType.Top)
				canvas.drawLine(bounds.left, bounds.top, bounds.right, bounds.top, paint);
			else if ( borderType == BorderType.Right )
				canvas.drawLine(bounds.right, bounds.top, bounds.right, bounds.bottom, paint);
			else if ( borderType == BorderType.Bottom )
				canvas.drawLine(bounds.left, bounds.bottom, bounds.right, bounds.bottom, paint);
		}
		
		// Giveaway sides use the same paint and geometry as filled ones, so they look identical on
		// screen.
		for (BorderType borderType : borderGiveaways) {
			if ( borderType == BorderType.Left)
				canvas.drawLine(bounds.left, bounds.top, bounds.left, bounds.bottom, paint);
			else if ( borderType == BorderType.Top)
				canvas.drawLine(bounds.left, bounds.top, bounds.right, bounds.top, paint);
			else if ( borderType == BorderType.Right )
				canvas.drawLine(bounds.right, bounds.top, bounds.right, bounds.bottom, paint);
			else if ( borderType == BorderType.Bottom )
				canvas.drawLine(bounds.left, bounds.bottom, bounds.right, bounds.bottom, paint);
		}
		
	}
}
