package com.caltavex.android.puzzleplayer.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * A word puzzle played with clues and the letter keyboard (arrowword, crossword, filippine). The
 * keyboard lists the letters alphabetically, three to a row, in landscape and in QWERTY rows in
 * portrait; Dutch puzzles get the combined "Y/IJ" key that opens the Y / IJ popup.
 */
public class WordCluePuzzle extends WordPuzzle implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final String[] ALPHABET = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	private static final String[] QWERTY = { "Q", "W", "E", "R", "T", "Y", "U", "I", "O", "P", "A", "S", "D", "F", "G", "H", "J", "K", "L", "Z", "X", "C", "V", "B", "N", "M" };
	// portrait rows: QWERTYUIOP, ASDFGHJKL, ZXCVBNM
	private static final Integer[] QWERTY_SPLITS = { 10, 19 };

	protected Keyboard keyboard;
	protected ArrayList<Clue> clues = new ArrayList<Clue>();

	public WordCluePuzzle(KeyboardType keyboardType, Region region) {
		super();
		keyboard = CreateKeyBoard(keyboardType, region);
	}

	public static Keyboard CreateKeyBoard(KeyboardType keyboardType, Region region) {
		return new Keyboard(keys(ALPHABET, region), keys(QWERTY, region), keyboardType, new ArrayList<Integer>(Arrays.asList(QWERTY_SPLITS)));
	}

	/**
	 * The word as the cells spell it: in Dutch puzzles the digraph IJ fills a single cell, so it
	 * becomes the one character Ĳ.
	 */
	protected String processPuzzleWord(String puzzleWord, Region region) {
		if (region == Region.NL || region == Region.BE) {
			return puzzleWord.replace("IJ", "\u0132");
		}
		return puzzleWord;
	}

	private static ArrayList<String> keys(String[] letters, Region region) {
		ArrayList<String> keys = new ArrayList<String>(Arrays.asList(letters));
		if (region == Region.NL || region == Region.BE) {
			keys.set(keys.indexOf("Y"), "Y/IJ");
		}
		return keys;
	}

	public ArrayList<Clue> getClues() {
		return clues;
	}
}
