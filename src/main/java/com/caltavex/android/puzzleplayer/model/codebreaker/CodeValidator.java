package com.caltavex.android.puzzleplayer.model.codebreaker;

public class CodeValidator {

	private CodePuzzle puzzle;
	
	public CodeValidator(CodePuzzle puzzle) {
		this.puzzle = puzzle;
	}
	
	/**
	 * Checks if the grid is completely and correctly filled.
	 * @return	Is the grid correctly filled?
	 */
	public boolean IsPuzzleSolved() {
		// Giveaway cells are skipped; block cells always pass, and every other cell must hold
		// exactly its solution content.
		CodeGrid grid = puzzle.CastGrid();
		
		for(int i = 0; i < grid.castcells.length; i++) {
			if(grid.castcells[i].giveaway) {
				continue;
			}
			
			if(grid.castcells[i].isCellBlock() || grid.castcells[i].PlayervalIs(grid.castcells[i].xmlCellContent)) {
				continue;
			}
			
			return false;
		}
		
		return true;
	}
	
	/**
	 * Checks if the puzzle grid is completely filled in. This means that every cell has a (non - " ") value.
	 * @return True if filled in
	 */
	public boolean IsGridFilled() {
		CodeGrid grid = puzzle.CastGrid();
		
		for(int i = 0; i < grid.castcells.length; i++) {
			if(grid.castcells[i].giveaway) {
				continue;
			}
			
			if(grid.castcells[i].isCellBlock()) {
				continue;
			}
			
			// A single space marks an empty cell, so any other value counts as filled.
			if(grid.castcells[i].PlayervalIs(" ")) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Loop through all cells to find consistent bindings.
	 */
	public void ValidatePuzzleState() {
		// Bind appends values and increments counts, so every binding must be cleared before this
		// rebuild or counts would pile up across calls.
		CodeGrid grid = puzzle.CastGrid();
		
		// reset player state
		puzzle.UnbindPlayer();
		// loop through cells to find clusters of player bindings
		for(int i = 0; i < grid.castcells.length; i++) {
			if(grid.castcells[i].isCellBlock()) {
				continue;
			}
			 
			// A player entry takes precedence; a giveaway cell's own content is bound only when
			// the player left it empty.
			if(!grid.castcells[i].isPlayerCellEmpty()) {
				// bind player entry to code
				puzzle.BindPlayerInput(grid.castcells[i].playerval, grid.castcells[i].codenumber);
			}
			else if(grid.castcells[i].giveaway) { 
				// bind giveaway value to code
				puzzle.BindPlayerInput(grid.castcells[i].xmlCellContent, grid.castcells[i].codenumber);
			}
		}
		
		// check validity of every code entry
		for(int i = 0; i < puzzle.codebar.letters; i++) {
			CodeBarEntry ce = puzzle.codebar.entries.get(i);
			// All bindings are validated before the completeness pass below, because completeness
			// reads valid.
			puzzle.playerCodeBindings.get(ce.letter).validate(puzzle);
			puzzle.playerCodeBindings.get(ce.number + "").validate(puzzle);
		}
		// check completeness of every code entry
		for(int i = 0; i < puzzle.codebar.letters; i++) {
			CodeBarEntry ce = puzzle.codebar.entries.get(i);
			
			PlayerCodeBinding pcb1 = puzzle.playerCodeBindings.get(ce.letter);
			// Complete means consistent and bound in as many cells as the code occurs, e.g. a code
			// with cellcount 4 needs playercellcount 4.
			if(pcb1.valid && pcb1.playercellcount == pcb1.original.cellcount) {
				pcb1.complete = true; 
			}
			
			PlayerCodeBinding pcb2 = puzzle.playerCodeBindings.get(ce.number + "");
			if(pcb2.valid && pcb2.playercellcount == pcb2.original.cellcount) {
				pcb2.complete = true; 
			}
		}
		
		// check validity of player grid cells
		for(int i = 0; i < grid.castcells.length; i++) {
			if(grid.castcells[i].isCellBlock()) {
				continue;
			}
			 
			// Empty cells are not touched, so they keep their previous isValid.
			if(!grid.castcells[i].isPlayerCellEmpty()) {
				// check if code bindings of cell are valid
				grid.castcells[i].isValid = puzzle.playerCodeBindings.get(grid.castcells[i].playerval).valid; 
			}
		}
	}

}
