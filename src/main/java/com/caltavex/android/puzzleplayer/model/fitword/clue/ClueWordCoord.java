package com.caltavex.android.puzzleplayer.model.fitword.clue;

import java.io.Serializable;

/**
 * Serializable position of one clue-word letter. Field changes affect stored forms.
 */
public class ClueWordCoord implements Serializable {
	
	private static final long serialVersionUID = -3491388922082613917L;
	
	public int x = 0;
	public int y = 0;
	
	// index of the grid cell at (x, y)
	public int i = 0;
	
	public ClueWordCoord(int x, int y, int gridcell){
		this.x = x;
		this.y = y;
		
		this.i = gridcell;
	}
}
