package com.caltavex.android.puzzleplayer;

/**
 * Told by Plugin when a puzzle download ends.
 */
public interface AppListener {
	void PuzzlesLoaded();

	void PuzzlesFailed();
}
