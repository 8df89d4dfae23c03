package com.caltavex.android.puzzleplayer;

/**
 * Told by OpsClient when the puzzle server answers (with its XML) or fails.
 */
public interface OpsClientListener {
	void PuzzlesLoaded(String xmlPuzzles);

	void PuzzlesFailed();
}
