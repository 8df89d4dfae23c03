/*
 * Puzzle subclass that adds a list of word places and a separate result word, each with a plain
 * getter and setter. It keeps the base class's init and layout behaviour, and both fields are
 * serialized with the puzzle.
 */
package com.caltavex.android.puzzleplayer.model;

import java.io.Serializable;
import java.util.ArrayList;

public class WordPuzzle extends Puzzle implements Serializable
{
	private static final long serialVersionUID = 1L;
     
     public WordPuzzle()
	{
		super();		
	}
     
	protected ArrayList<Wordplace> words;
    public ArrayList<Wordplace> getWords()
    {
    	return (this.words);
    }
    public void setWords(ArrayList<Wordplace> words)
    {
    	// Stores the list as passed, so later changes made by the caller show up here.
    	this.words = words;
    }
    

    protected Wordplace resultword;
    public Wordplace getResultword() {
    	return resultword;
    }
    public void setResultword(Wordplace resultword) {
    	this.resultword = resultword;
    }  
    
    
}
