/*
 * Checks the player's marks against the stored solution using the grid's flat castcells array,
 * which HitoriGrid.Init must already have built.
 */
package com.caltavex.android.puzzleplayer.model.hitori;

public class HitoriValidator {

	private HitoriPuzzle puzzle;

	public HitoriValidator(HitoriPuzzle puzzle) {
		this.puzzle = puzzle;
	}

	/**
	 * Giveaways are skipped; a single unmarked cell anywhere else makes the grid unfilled.
	 */
	public boolean IsGridFilled() {
		HitoriGrid grid = ((HitoriGrid) puzzle.grid);
		for (int i = 0; i < grid.castcells.length; i++) {
			if(!grid.castcells[i].giveaway ) {
				if( grid.castcells[i].PlayervalIs("")) {
					return false;
				}
			}
		}
		return true;
	}
	
	public boolean IsPuzzleSolved() {
		HitoriGrid grid = ((HitoriGrid) puzzle.grid);
		for (int i = 0; i < grid.castcells.length; i++) {
			HitoriCell cell = grid.castcells[i];
			// A cell fails only when its mark contradicts the solution. An empty cell passes, so
			// this result is meaningful only after IsGridFilled has returned true.
			if( cell.isblack) {
				if( cell.PlayervalIs("0") ) {
					return false;
				}
			} else {
				if( cell.PlayervalIs("1") ) {
					return false;
				}
			}
		}
		return true;
	}
}
