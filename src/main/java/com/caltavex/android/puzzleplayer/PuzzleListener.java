/*
 * Events a Puzzle sends to its observers: data and state changes, key strokes, remeasurement, and
 * requests for options, reset, navigation home and reload.
 */
package com.caltavex.android.puzzleplayer;

import com.caltavex.android.puzzleplayer.model.Puzzle;

public interface PuzzleListener {
	void PuzzleDataChanged();

	void PuzzleStateChanged(String state);

	void KeyStroke();

	void PuzzleRemeasured();

	void RequestOpenOptions();

	void RequestResetPuzzle();

	void RequestNavigateHome();

	void ReloadPuzzle(Puzzle puzzle);

}
