/*
 * A serializable holder for one puzzle word: the word text, the list of cells it covers, found and
 * giveaway flags, and an index. Each getter and setter reads or writes its field directly, with no
 * checks.
 */
package com.caltavex.android.puzzleplayer.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A word and the cells it occupies in the grid, in reading order.
 */
public class Wordplace implements Serializable {

	private static final long serialVersionUID = 1L;

	protected String word;
	/**
	 * Starts as an empty list, so getCells does not return null unless setCells was given null.
	 */
	protected ArrayList<Cell> cells = new ArrayList<Cell>();
	protected boolean isFound;
	protected boolean isGiveaway;
	protected int wordIndex;

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public ArrayList<Cell> getCells() {
		return cells;
	}

	/**
	 * Stores the caller's list itself rather than a copy, so later changes to that list show up
	 * here.
	 */
	public void setCells(ArrayList<Cell> cells) {
		this.cells = cells;
	}

	public boolean isFound() {
		return isFound;
	}

	public void setFound(boolean isFound) {
		this.isFound = isFound;
	}

	public boolean isGiveaway() {
		return isGiveaway;
	}

	public void setGiveaway(boolean isGiveaway) {
		this.isGiveaway = isGiveaway;
	}

	public int getWordIndex() {
		return wordIndex;
	}

	public void setWordIndex(int wordIndex) {
		this.wordIndex = wordIndex;
	}
}
