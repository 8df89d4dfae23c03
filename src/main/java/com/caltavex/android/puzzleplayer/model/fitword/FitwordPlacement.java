package com.caltavex.android.puzzleplayer.model.fitword;

import java.io.Serializable;

/**
 * What one direction of a cell holds: the shape the player placed there (placedShapeI, -1 for
 * none) with its letter chara (" " when empty), and the shape that belongs there by the puzzle
 * (oriPlacedShapeI, -1 for none). The isInverse flags tell whether the word runs backwards.
 */
public class FitwordPlacement implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public boolean isAcross;
	
	public int placedShapeI = -1;
	public boolean isInverse;
	public String chara = " ";
	
	public int oriPlacedShapeI = -1;
	public boolean oriIsInverse;
	
	public FitwordPlacement(boolean isAcross){
		this.isAcross = isAcross;
	}
}
