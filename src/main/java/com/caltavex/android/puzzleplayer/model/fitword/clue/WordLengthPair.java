package com.caltavex.android.puzzleplayer.model.fitword.clue;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The words of one length, in document order.
 */
public class WordLengthPair implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public int length;
	public ArrayList<ClueWord> words = new ArrayList<ClueWord>();
	
	public WordLengthPair(int length){
		this.length = length;
	}
}
