package com.caltavex.android.puzzleplayer.model.shared;

/**
 * What JSController asks of a logic puzzle when it checks a filled grid.
 */
public interface JSPuzzle {
	boolean IsSolved();

	boolean IsGridFilled();

	void solvePuzzle();

	void EraseWrongCells();
}
