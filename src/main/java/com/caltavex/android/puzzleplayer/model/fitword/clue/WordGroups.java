package com.caltavex.android.puzzleplayer.model.fitword.clue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * All words of a puzzle of width by height cells, grouped by length in byLength and listed once in
 * all, where each word sits at its allIndex.
 */
public class WordGroups implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public int width;
	public int height;
	
	public HashMap<Integer, WordLengthPair> byLength = new HashMap<Integer, WordLengthPair>();
	public ArrayList<ClueWord> all = new ArrayList<ClueWord>();
	
	public WordGroups(int width, int height){
		this.width = width;
		this.height = height;
	}
}
