package com.caltavex.android.puzzleplayer;

/**
 * The two choices of the incorrect-solution popup.
 */
public interface IncorrectSolutionDialogListener {
	void SolvePuzzle();

	void ClearFields();
}
