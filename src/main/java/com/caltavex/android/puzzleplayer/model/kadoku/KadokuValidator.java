/*
 * Checks the player's entries in the grid's cells: whether any is empty, whether all match the
 * solution, and how often each of the values 1 to 6 was entered.
 */
package com.caltavex.android.puzzleplayer.model.kadoku;

public class KadokuValidator {
	private KadokuPuzzle puzzle;

	public KadokuValidator(KadokuPuzzle p) {
		puzzle = p;
	}

	public boolean IsGridFilled() {
		KadokuGrid grid = (KadokuGrid) puzzle.grid;
		// A grid with no cells counts as filled.
		for (int i = 0; i < grid.castcells.length; i++) if (grid.castcells[i].PlayervalIs("")) return false;
		return true;
	}
	
	public boolean IsPuzzleSolved() {
		KadokuGrid grid = (KadokuGrid) puzzle.grid;
		KadokuCell cell;
		boolean allCells = true;
		for (int i = 0; i < grid.castcells.length; i++) 
			{ cell = grid.castcells[i]; if (!cell.PlayervalIs(cell.xmlCellContent)) { allCells = false; break; } }
		return allCells ;
	}
	/**
	 * Index value minus one, so an entry of 4 increments numColl[3]; empty entries are skipped.
	 */
	public int[] allNumbersCollected ()
	{
		int numColl[] = new int[6];
		int num;
		KadokuGrid grid = (KadokuGrid) puzzle.grid;
		for (int i = 0; i < grid.castcells.length; i++) 
			{ KadokuCell cell = grid.castcells[i]; 
			if (cell.playerval != null && !cell.playerval.isEmpty())    
			{
				num = Integer.parseInt(cell.getValue());
				numColl[num - 1]++;
			}
			}
		return numColl;
	}
}
