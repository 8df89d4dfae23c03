/*
 * Holds one ship as a Vector of grid cells, with an orientation taken from the three constants and
 * a containsNotSure flag.
 */
package com.caltavex.android.puzzleplayer.model.battleships;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

public class Boat {
	
	public static final int orientation_verti = 0;
	public static final int orientation_hori = 1;
	public static final int orientation_unknown = 2;
	
	private Comparator<BattleShipsCell> comparator = new CellSorter();
	
	public Vector<BattleShipsCell> cells= new Vector<BattleShipsCell>(1);
	
	public int orientation;
	
	public boolean containsNotSure;

	/**
	 * Orders the cells with CellSorter; zero or one cell needs no sort.
	 */
	public void sortCells() 
	{
		if(cells.size()>1)
			Collections.sort(cells, comparator);
		
	}
}
