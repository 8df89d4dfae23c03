package com.caltavex.android.puzzleplayer.model.fitword.clue;

import java.io.Serializable;

/**
 * One word of the word list, as WordGroupFactory reads it: its text, the letters and cells it
 * fills in the solution, its index in WordGroups.all and the index of its shape in the grid.
 */
public class ClueWord implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public int allIndex;
	public int shapeIndex;
	
	public int length;
	public String content;
	public int giveaway;
	public String puzzleword;
	public String clue;
	
	public ClueWordCoord[] coords;
	public String[] letters;
}
