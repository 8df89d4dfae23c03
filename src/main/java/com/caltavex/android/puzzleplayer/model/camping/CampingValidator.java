/*
 * Checks a camping grid against the solution stored in its cells, where "2" marks a tent, "1" a
 * tree and "3" grass. IsPuzzleSolved compares tent positions cell by cell, while IsGridFilled
 * checks the tent count and that no cell is left unmarked. Both cast puzzle.grid to CampingGrid
 * and call string compares that need xml and player values to be non-null. validate does nothing.
 */
package com.caltavex.android.puzzleplayer.model.camping;

import android.util.Log;

public class CampingValidator
{
	public CampingValidator()
	{

	}

	public void validate(CampingPuzzle puzzle)
	{
	}

	public boolean IsPuzzleSolved(CampingPuzzle puzzle)
	{
		boolean val = false;
		
		CampingGrid grid =(CampingGrid) puzzle.grid;

		for (int i = 0; i < grid.castcells.length; i++)
		{
			// Only tents are compared in both directions, so a cell the player left empty or
			// marked grass still passes wherever the solution has no tent.
			if (grid.castcells[i].xmlvalIs("2"))
			{
				// tent.
				if (grid.castcells[i].PlayervalIs("2") == false)
				{
					// not solved!
					return val;
				}
			}
			else
			{
				// not tent
				if (grid.castcells[i].PlayervalIs("2") == true)
				{
					// not solved!
					return val;
				}
			}
		}

		val = true;
		
		return val;
	}

	
	public boolean IsGridFilled(CampingPuzzle puzzle)
	{
		boolean val=false;
		
		CampingGrid grid =(CampingGrid) puzzle.grid;
		
		int fillcount = 0;
		int playertentcount = 0;
		int musthave = 0;

		for (int i = 0; i < grid.castcells.length; i++)
		{
			if (grid.castcells[i].xmlvalIs("2") == true)
			{
				musthave++;
			}
		}

		for (int i = 0; i < grid.castcells.length; i++)
		{
			if (grid.castcells[i].PlayervalIs("2") == true)
			{
				playertentcount++;
			}
		}

		// Only counts are compared here, not positions: 5 solution tents and 5 player tents in
		// other cells pass this step.
		if (musthave != playertentcount)
		{
			// wrong amount of tents
			Log.w("val", "fillcount "+musthave +" "+playertentcount);
			return val;
		}
		// ok, it is the correct amount of tents
		String tmp = "";
		for (int i = 0; i < grid.castcells.length; i++)
		{
			// A cell counts as filled when the player marked it tent or grass or the solution has
			// a tree there; tmp gathers the indices of the other cells for the log.
			if (grid.castcells[i].PlayervalIs("2") == true || grid.castcells[i].PlayervalIs("3") == true || grid.castcells[i].xmlvalIs("1") == true)
			{
				fillcount++;
			}
			else
			{
				tmp = tmp + " " + i + ",";
			}
		}

		Log.w("val", "playertentcount "+playertentcount);

		// Every cell must be filled, so a 6 by 6 grid needs a fillcount of 36.
		if (fillcount != grid.width * grid.height)
		{
			Log.w("val", "fillcount "+fillcount+" "+tmp);
			return val;
		}
		val=true;
		
		return val;
	}
	


}
