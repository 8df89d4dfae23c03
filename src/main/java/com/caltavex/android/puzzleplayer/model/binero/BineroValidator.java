/*
 * Checks a binero grid against its stored answer by scanning BineroGrid's castcells array. The
 * filled check ignores giveaways, while the solved check compares every cell's playerval with
 * xmlCellContent.
 */
package com.caltavex.android.puzzleplayer.model.binero;

public class BineroValidator  {

	private BineroPuzzle puzzle;

	public BineroValidator(BineroPuzzle parent) {
		puzzle = parent;
	}
	
	public boolean IsGridFilled() {
		BineroGrid casted = (BineroGrid) puzzle.grid;
		for(int i = 0; i < casted.castcells.length; i++){
			if( !casted.castcells[i].giveaway && casted.castcells[i].PlayervalIs("")) return false;
		}
		// An empty castcells array also returns true.
		return true;
	}

	public boolean IsPuzzleSolved() {
		boolean isSolved = true;
		BineroGrid casted = (BineroGrid) puzzle.grid;
		for(int i = 0; i < casted.castcells.length; i++){
			String val = casted.castcells[i].playerval;
			// Giveaway cells are compared too, so their playerval must hold their fixed content
			// for a true result.
			if( ! val.equals(casted.castcells[i].xmlCellContent) ) isSolved = false;
		}		
		return isSolved;
	}	
	
}
