package com.caltavex.android.puzzleplayer.model.fitword;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.Cell;
import com.caltavex.android.puzzleplayer.model.fitword.clue.WordGroups;
import com.caltavex.android.puzzleplayer.model.shared.JSGrid;

/**
 * Represents the grid of a Fitword puzzle.
 */
public class FitwordGrid extends JSGrid<FitwordCell> {

	private static final long serialVersionUID = -8833188385481263196L;

	/**
	 * Indexed by placedShapeI and oriPlacedShapeI in the cells; availGroups holds the sorted keys
	 * of wordgroups.byLength.
	 */
	public FitwordPuzzleShape[] shapes;
	public WordGroups wordgroups;
	public int[] availGroups;
	/**
	 * Creates a new grid of the specified dimensions.
	 * @param width The width of the grid.
	 * @param height The height of the grid.
	 */
	public FitwordGrid(int width, int height)
	{
		super(width, height);
		
		// An empty array with one slot per grid position, width*height, is handed to the base
		// Init.
		FitwordCell[] cells = new FitwordCell[width*height];
		Init(cells);
	}
	
	/**
	 * Initializes the grid
	 */
	public void Init(){
		
	}
	
	/**
	 * Sets content of the grid.
	 */
	public void SetContent(){
	
		
	}
	
	public void Draw(Canvas canvas, Paint paint, RectF rect)
	{	}

	/**
	 * Builds FitwordCell instances so the grid's cells can be cast to FitwordCell elsewhere.
	 */
	@Override
	protected Cell createCell(int x, int y) {
		return new FitwordCell(x, y);
	}
}
