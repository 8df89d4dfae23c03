/*
 * Checks the player's Futoshiki grid by scanning every cell once, always skipping giveaway cells
 * in the fill and solve checks. It reports whether the grid is filled, whether it matches the
 * solution stored in each cell, and how often each digit 1 to 5 appears.
 */
package com.caltavex.android.puzzleplayer.model.futoshiki;

public class FutoshikiValidator {

	private FutoshikiPuzzle puzzle;

	public FutoshikiValidator(FutoshikiPuzzle puzzle) {
		super();
		this.puzzle = puzzle;
	}	
	
	/**
	 * Stops at the first non-giveaway cell whose player value is empty.
	 */
	public boolean IsGridFilled() {
		boolean filled = true;
		FutoshikiGrid grid = (FutoshikiGrid)puzzle.grid;

		for(int g = 0; g < grid.castcells.length; g++)
		{
			if(grid.castcells[g].PlayervalIs("") && !grid.castcells[g].giveaway)
			{
				filled = false;
				break;
			}
		}
		
		return filled;
	}
	

	/**
	 * A cell counts as correct only when its player value equals xmlCellContent, so the first
	 * mismatch ends the scan with false.
	 */
	public boolean IsPuzzleSolved()
	{
		boolean solved = true;
		FutoshikiGrid grid = (FutoshikiGrid)puzzle.grid;

		for(int g = 0; g < grid.castcells.length; g++)
		{
			FutoshikiCell cell = grid.castcells[g];
			if(!cell.PlayervalIs(cell.xmlCellContent) && !cell.giveaway)
			{
				solved = false;
				break;
			}
		}
		
		return solved;
	}
	
	//gather all the numbers
	public int[] allNumbersCollected(){
		// One counter per digit: index 0 holds the count of 1s and index 4 the count of 5s, so
		// every value parsed here must lie in 1..5.
		int[] numColl = new int[5];

		FutoshikiGrid grid = (FutoshikiGrid)puzzle.grid;
		
		for(int i = 0; i < grid.castcells.length; i++)
		{
			FutoshikiCell cell = grid.castcells[i];

			if(cell.playerval != null && !cell.playerval.isEmpty()){
				int num = Integer.parseInt(cell.playerval);
				//-1 because our array indices start at 0				
				numColl[num-1]++;
			}
			if(cell.giveaway){
				// Giveaway cells are counted from their giveaway value.
				int giveAwayNum = Integer.parseInt(cell.giveAwayVal());
				numColl[giveAwayNum-1]++;
			}
		}
		
		return numColl;
	}
}
