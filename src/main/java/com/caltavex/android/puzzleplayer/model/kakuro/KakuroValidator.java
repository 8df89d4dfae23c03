/*
 * Checks a Kakuro board in two ways: whether every playable cell has been filled, and whether
 * every cell's player value matches its stored solution.
 */
package com.caltavex.android.puzzleplayer.model.kakuro;

public class KakuroValidator {

	private KakuroPuzzle puzzle;

	public KakuroValidator(KakuroPuzzle puzzle) {
		this.puzzle = puzzle;
	}

	public boolean IsGridFilled() {
		KakuroGrid grid = (KakuroGrid) this.puzzle.grid;

		// Hidden cells, giveaways and clue cells count as filled; the first empty cell returns
		// false.
		for (int i = 0; i < grid.castcells.length; i++) {

			if (grid.castcells[i].visible == false || grid.castcells[i].giveaway == true) {
				continue;
			}

			if (!grid.castcells[i].PlayervalIs("") || grid.castcells[i].clue != null) {
				continue;

			} else {

				return false;
			}

		}

		return true;
	}

	public boolean IsPuzzleSolved() {

		boolean solved = true;
		KakuroGrid grid = (KakuroGrid) this.puzzle.grid;

		// Every cell, hidden or giveaway included, must match xmlCellContent; the loop stops at
		// the first mismatch.
		for (int i = 0; i < grid.castcells.length; i++) {

			KakuroCell cell = grid.castcells[i];

			if (cell.PlayervalIs(cell.xmlCellContent) == false) {
				solved = false;
				break;
			}
		}
		return solved;
	}

}
