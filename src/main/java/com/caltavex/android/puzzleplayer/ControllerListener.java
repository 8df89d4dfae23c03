package com.caltavex.android.puzzleplayer;

/**
 * What a controller reports to the program hosting the player: puzzle state and the end screen's
 * navigation requests.
 */
public interface ControllerListener {
	void PuzzleStateChanged(String state);

	void PuzzleRemeasured();

	void RequestResetPuzzle();

	void RequestNavigateHome();

	void RequestNavigateLibrary(boolean isFree);

	void RequestRegisterUser();

	void RequestNavigateShop();
}
