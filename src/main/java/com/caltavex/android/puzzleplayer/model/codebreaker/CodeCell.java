/*
 * Stores one code breaker cell's code number, solution content and player value as strings. Every
 * check calls equals on a field, so that field must be set first; "#" in the content marks a block
 * and a single space marks an empty player cell.
 */
package com.caltavex.android.puzzleplayer.model.codebreaker;

import com.caltavex.android.puzzleplayer.model.shared.JSCell;

import java.io.Serializable;

public class CodeCell extends JSCell implements Serializable
{
	private static final long serialVersionUID = 5264851611953492987L;

	public String codenumber;
	public String xmlCellContent;
	public boolean giveaway;
	public boolean visiblity;
	public boolean isValid=false;
	public String playerval;
	public boolean highlighted;
	
	
	public CodeCell(int x, int y)
	{
		super(x,y);
	}
	
	public boolean isCellBlock()
	{
		return xmlCellContent.equals("#");
	}
	
	public boolean isPlayerCellEmpty()
	{
		return playerval.equals(" ");
	}
	
	public boolean PlayervalIs(String val)
	{
		return playerval.equals(val);
	}
	public boolean xmlvalIs(String val)
	{
		return xmlCellContent.equals(val);
	}

}
