package com.caltavex.android.puzzleplayer.model;

import java.io.Serializable;

/**
 * A word puzzle played with clues and an on-screen keyboard (arrowword, crossword, filippine).
 */
public class WordCluePuzzle extends WordPuzzle implements Serializable {

	private static final long serialVersionUID = 1L;

	protected KeyboardType keyboardType;
	protected Region region;

	public WordCluePuzzle(KeyboardType keyboardType, Region region) {
		super();
		this.keyboardType = keyboardType;
		this.region = region;
	}
}
