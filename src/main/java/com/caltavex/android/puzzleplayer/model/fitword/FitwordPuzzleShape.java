/*
 * Describes one word slot: its cell indices, coordinates, bounding box and orientation. setContent
 * derives the bounds from the coordinates and treats a box one row high as horizontal. When the
 * first coordinate lies after the second, it reverses both coords and cells so they run
 * left-to-right or top-to-bottom, and records that reversal in isInverse.
 */
package com.caltavex.android.puzzleplayer.model.fitword;

import com.caltavex.android.puzzleplayer.model.fitword.clue.ClueWord;
import com.caltavex.android.puzzleplayer.model.fitword.clue.WordGroups;

import java.io.Serializable;

public class FitwordPuzzleShape implements Serializable {
	
	
	
	private static final long serialVersionUID = -1212909280326938815L;
	public int[][] coords;
	public int[] cells;
	public int x, y, width, height;
	public boolean isHorizontal;
	public boolean isInverse;
	public int myIndex;
	public boolean giveaway;
	public int cluewordgroupI;
	public void setContent(int[] cells, int[][] coords,
			int myIndex, boolean giveaway) {
		
		this.giveaway = giveaway;
		this.coords = coords;
		this.setShapeProps();
	
		// Cells have to be set before checkOrder, which reorders them together with coords.
		this.cells = cells;
		
		this.myIndex = myIndex;
		// A single-cell shape also has height 1, so it counts as horizontal.
		this.isHorizontal = (this.height == 1);
		this.checkOrder();
	}

	/**
	 * Only the first two coordinates are compared: horizontal x values 5,4,3 mark the shape
	 * inverse, and both arrays are rewritten as 3,4,5.
	 */
	private void checkOrder() {
		isInverse = false;
		if (isHorizontal && 
				(coords[0][0] > coords[1][0]))
		{
			isInverse = true;
		}
		else if (!isHorizontal
				&& coords[0][1] > coords[1][1])
		{
			isInverse = true;
		}
		if (isInverse)
		{
			int[][] newOrder = new int[coords.length][2];
			int[] newcellsOrder = new int[coords.length];
			for (int i=coords.length-1, ri=0; i >= 0; i--, ri++)
			{
				newOrder[ri] = coords[i];
				newcellsOrder[ri] = cells[i];
			}
			coords = newOrder;
			cells = newcellsOrder;
		}
		
		
	}

	/**
	 * Width is max x + 1 - min x, so x values 2 to 6 give width 5; height is derived the same way.
	 */
	private void setShapeProps()
	{
		int sx=999990, sy=999990;
		for (int i=0; i < coords.length; i++)
		{
			if (coords[i][0] < sx)
			{
				sx = coords[i][0];
			}
			if (coords[i][1] < sy)
			{
				sy = coords[i][1];
			}
			
		}
		x = sx;
		y = sy;
		int w=0,h=0;
		for (int i=0; i < coords.length; i++)
		{
			if (coords[i][0] > w)
			{
				w = coords[i][0];
			}
			if (coords[i][1] > h)
			{
				h = coords[i][1];
			}
			
		}
		width = w+1 - sx;
		height = h+1 - sy;
	}

	/**
	 * Matches on each cell's index field rather than on its position in the cell array.
	 */
	public boolean ContainsCell(FitwordGrid grid, int index) 
	{
		boolean found = false;
		for (int i=0; i < cells.length; i++)
		{
			if (grid.castcells[cells[i]].index == index)
			{
				found = true;
				break;
			}
		}
		return found;
	}

	/**
	 * Looks up the group for this shape's length, then the entry at cluewordgroupI within it.
	 */
	public ClueWord GetWord(WordGroups wordgroups) {
		return wordgroups.byLength.get(this.cells.length).words.get(this.cluewordgroupI);
	}
}
