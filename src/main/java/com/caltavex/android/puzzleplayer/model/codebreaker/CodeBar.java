/*
 * Holds a code breaker's code entries, each pairing a letter with a number. addEntry gives each
 * entry its insertion index; initEntriesByLetter then builds an alphabetical list. Every lookup
 * scans only the first letters entries, so at least that many must be added first or the scan
 * throws IndexOutOfBoundsException.
 */
package com.caltavex.android.puzzleplayer.model.codebreaker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

public class CodeBar implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	public int letters;
	public boolean isIJvariant;
	public ArrayList<CodeBarEntry> entries = new ArrayList<CodeBarEntry>();
	public ArrayList<CodeBarEntry> entriesByLetter = new ArrayList<CodeBarEntry>();
	
	public CodeBar(int letters)
	{
		this.letters = letters;
	}
	
	
	public void addEntry(CodeBarEntry entry)
	{
		entry.index = entries.size();
		entries.add(entry);
	}

	
	public void initEntriesByLetter()
	{
		ArrayList<String> mylist = new ArrayList<String>();
		
		for (int i=0;i<letters;i++)
		{
			mylist.add(entries.get(i).letter);
		}
		
		Collections.sort(mylist);
		
		for (int i=0;i<letters;i++)
		{
			// Duplicate letters make this return the first match each time, so that entry appears
			// twice in the sorted list.
			CodeBarEntry entry = getEntryByLetter(mylist.get(i));
			entriesByLetter.add(entry);
		}
	}
	

	public CodeBarEntry getEntryByLetter(String letter)
	{
		for (int i=0;i<letters;i++)
		{
			if (entries.get(i).letter.equals(letter))
			{
				return entries.get(i);
			}
		}
		return null;
	}
	
	
	public int getEntryIndexByNumber(int number)
	{
		for (int i=0;i<letters;i++)
		{
			if (entries.get(i).number==number)
			{
				return i;
			}
		}
		// -1 means no entry among the first letters has that number.
		return -1;
	}
	
	public CodeBarEntry getEntryByNumber(int number)
	{
		for (int i=0;i<letters;i++)
		{
			if (entries.get(i).number==number)
			{
				return entries.get(i);
			}
		}
		return null;
	}
	
	
	public void CountCellsPerEntry(CodeGrid grid)
	{
		// Counts add to any earlier totals, so running this twice doubles every cellcount; a
		// non-numeric codenumber throws NumberFormatException, and one with no matching entry
		// throws NullPointerException.
		for (int i = 0; i < grid.castcells.length; i++)
		{
			if (!grid.castcells[i].codenumber.equals(""))
			{
				int code = Integer.parseInt(grid.castcells[i].codenumber);
				getEntryByNumber(code).cellcount++;
			}
		}
	}
	
}
