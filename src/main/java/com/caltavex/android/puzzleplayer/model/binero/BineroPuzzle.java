/*
 * Holds the state of one binero puzzle on top of the shared Puzzle model. Loading is handed to
 * BineroFactory and drawing to a BineroRenderer, whose style is resized after each measurement
 * pass. The solve and erase actions compare each player cell with the content read from XML. The
 * counters, the solved/filled flags and the renderer are transient, so they are left out of
 * serialization.
 */
package com.caltavex.android.puzzleplayer.model.binero;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.shared.JSPuzzle;

import java.io.Serializable;

import org.w3c.dom.Document;

public class BineroPuzzle extends Puzzle implements Serializable, JSPuzzle{
    private static final long serialVersionUID = -6174832411922051633L;
    public transient int[][] countX;
    public transient int[][] countY;
	public transient boolean solved;
	public transient boolean filled;
	transient BineroRenderer renderer;

	@Override
	public void init(){
		super.init();
	}
	
	public void LoadFromXml(Document puzzleDoc){
		BineroFactory.Load( this, puzzleDoc );
	}
	
	// two counters per row and per column, allocated once the grid exists
	void PrepGridDepedancies(){
		// The null check on countY means a second call keeps the existing arrays. Row counters are
		// sized by grid height and column counters by width, each with two slots that the renderer
		// prints as a pair under its "0-1" header.
		if(grid != null && countY == null){ 
			countY = new int[grid.height][2];
			countX = new int[grid.width][2];
		}
	}

    public boolean isSolved() {
        return false;
    }

	@Override
	protected void resetMeasurement() {
		super.resetMeasurement();
	}

	@Override
	protected void postMeasurement(){
		// Style rects depend on the new measurements, so renderer must already be set when
		// measurement runs or this line throws.
		renderer.style.Resize(this);
	}
	
	@Override
	public void Draw(Canvas canvas, Paint paint) {
		super.Draw(canvas, paint);
		// The base puzzle draws first and the renderer paints over it.
		renderer.Draw(canvas, paint);
	}
	
	@Override
	public void solvePuzzle() {
		for(int x = 0; x < width; x++){
			for(int y = 0; y < height; y++){
				BineroCell cell = ((BineroCell)grid.cellAt(x, y)); 
				// Giveaway cells already show their fixed content and null cells have nothing to
				// set, so both are skipped.
				if( cell != null && ! cell.giveaway){
					cell.setValue(cell.xmlCellContent);
				}
			}
		}
		// Listeners are notified once, after the whole grid has changed.
		NotifyListeners();		
	}

	@Override
	public void EraseWrongCells() {
		for(int x = 0; x < grid.width; x++){
			for(int y = 0; y < grid.height; y++){
				BineroCell cell = ((BineroCell)grid.cellAt(x, y));
				// Only non-giveaway cells whose player value differs from the XML answer are
				// cleared; matching entries stay.
				if( cell != null && ! cell.giveaway && !cell.PlayervalIs(cell.xmlCellContent)){
					cell.setValue("");
				}
			}
		}
		NotifyListeners();			
	}

    @Override
    public boolean IsSolved() {
        // Returns the stored flag and does not check the grid.
        return solved;
    }

    @Override
    public boolean IsGridFilled() {
        return filled;
    }
}
