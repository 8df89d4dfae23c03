package com.caltavex.android.puzzleplayer.model.wordsearch;

/**
 * How a wordsearch cell is shown: plain, in the running selection, or after a check.
 */
public enum WordsearchCellState {
	Default, Selected, Correct, Incorrect
}
