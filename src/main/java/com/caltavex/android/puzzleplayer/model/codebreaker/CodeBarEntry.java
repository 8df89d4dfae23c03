package com.caltavex.android.puzzleplayer.model.codebreaker;

import java.io.Serializable;

/**
 * One code of the code bar: a number standing for a letter, given away or to be found.
 * index is set by CodeBar.addEntry, cellcount by CodeBar.CountCellsPerEntry.
 */
public class CodeBarEntry implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	public int number;
	public String letter;
	public int giveaway;
	public int index;
	public int cellcount;
	
	public CodeBarEntry(int number, String letter, int giveaway)
	{
		this.number = number;
		this.letter = letter;
		this.giveaway = giveaway;
	}
}
