/*
 * Keeps, for each row and column, how many tents are currently shown and how many the solution
 * has. CountAll recomputes both from scratch by scanning every cell twice, first by rows and then
 * by columns. The arrays are sized from the grid given to the constructor.
 */
package com.caltavex.android.puzzleplayer.model.camping;

public class CampingCounterUI {
	public int[] cols, rows, colsneeded, rowsneeded;
	public CampingCounterUI(CampingPuzzle puzzle) {
		cols = new int[puzzle.grid.width];
		rows = new int[puzzle.grid.height];
		colsneeded = new int[puzzle.grid.width];
		rowsneeded = new int[puzzle.grid.height];
	}
	public void CountAll( CampingGrid grid ) {
		int count, countneeded, h, w;
		for( h=0; h<grid.height; h++ ) {
			count = countneeded = 0;
			for( w=0; w<grid.width; w++ ) {
				CampingCell cell = (CampingCell) grid.cellAt( w, h );
				// A tent counts as shown if the player placed one or it is a giveaway tent. For
				// example, a row holding solution tents at two cells, one a giveaway and one
				// unmarked, gives count 1 and needed 2.
				if( cell.PlayervalIs("2") || (cell.xmlvalIs("2") && cell.giveaway ) )
					count++;
				if( cell.xmlvalIs("2") )
					countneeded++;
			}
			rows[h] = count;
			rowsneeded[h] = countneeded;
		}
		for( w=0; w<grid.width; w++ ) {
			count = countneeded = 0;
			for( h=0; h<grid.height; h++ ) {
				CampingCell cell = (CampingCell) grid.cellAt( w, h );
				if( cell.PlayervalIs("2") || (cell.xmlvalIs("2") && cell.giveaway) )
					count++;
				if( cell.xmlvalIs("2") ) 
					countneeded++;
			}
			cols[w] = count;
			colsneeded[w] = countneeded;
		}
	}
}
