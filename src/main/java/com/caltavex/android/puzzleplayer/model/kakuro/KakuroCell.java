/*
 * Holds one Kakuro square: the clue it carries, if any, its visible and giveaway flags, the
 * expected value read from XML, the player's entry and a list of pencil notes. setValue mirrors
 * every entry into playerval, which the controller compares and shows. init runs both after
 * construction and after deserialization, so the notes list exists on either path.
 */
package com.caltavex.android.puzzleplayer.model.kakuro;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.shared.JSCell;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class KakuroCell extends JSCell implements Serializable
{
	private static final long serialVersionUID = 4869618683721764241L; 
	
	public KakuroClue clue;
	public boolean visible;
	public boolean giveaway;
	public String xmlCellContent;
	public String playerval;
	ArrayList<Integer> notes;
	
	/**
	 * Transient, so after deserialization these fall back to false and null until the controller
	 * and renderer set them again.
	 */
	public transient boolean selected;
	public transient RectF visrect;
	
	public KakuroCell(int x, int y)
	{
		super(x, y);
		init();
	}
	
	@Override
	public void setValue(String val)
	{
		super.setValue(val);
		this.playerval = val;
	}
	
	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException
	{
		stream.defaultReadObject();
		init();
	}
  
	public void init()
	{
		if (notes == null)
		{
			notes = new ArrayList<Integer>();
		}
	}

	public void Draw(Canvas canvas, Paint paint, RectF rect, boolean isGridSolved)
	{
		super.Draw(canvas, paint, rect, isGridSolved);
	}

	public String toString()
	{
		return  x + "," + y + " " + hashCode();
	}

	public boolean PlayervalIs(String val)
	{
		return playerval.equals(val);
	}

	public boolean xmlvalIs(String val)
	{
		return xmlCellContent.equals(val);
	}

	public ArrayList<Integer> getNotes()
	{
		return notes;
	}

	/**
	 * Parses key as an integer and flips whether that digit is noted, so notes [3, 5] with key "5"
	 * become [3]; a non-numeric key throws NumberFormatException.
	 */
	public void toggleNote(String key)
	{
		int note = Integer.parseInt(key);
		if (notes.contains(note))
		{
			// The cast to Object makes remove drop the value 5 rather than the element at index 5.
			notes.remove((Object)note);					
		}
		else
		{
			notes.add(note);
		}
	}
}
