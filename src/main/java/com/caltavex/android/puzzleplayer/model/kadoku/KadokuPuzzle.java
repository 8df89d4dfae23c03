/*
 * Puzzle model for Kadoku. It loads itself through KadokuFactory and keeps transient filled and
 * solved flags that the controller sets. It draws through its attached renderer, and it can fill
 * in or erase cells against each cell's solution text before notifying listeners.
 */
package com.caltavex.android.puzzleplayer.model.kadoku;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.shared.JSPuzzle;

import java.io.Serializable;

import org.w3c.dom.Document;

public class KadokuPuzzle extends Puzzle implements Serializable, JSPuzzle{

	private static final long serialVersionUID = 2965152124762991566L;

	@Override
	public void init(){
		super.init();
	}
	
	public KadokuGrid CastGrid(){
		return (KadokuGrid)grid;
	}
	
	public void LoadFromXml(Document doc) {
        KadokuFactory.Load(this,doc);
    }
	
	//Fields
	public transient boolean filled,solved;
    transient KadokuRenderer renderer;
	
	void PrepGridDepedancies() {
		
	}
	
	public boolean isSolved() {
		return false;
	}
	
	
	@Override
	protected void resetMeasurement() {
		super.resetMeasurement(); 
	}
	
	@Override
	protected void postMeasurement() {
	   	// Needs the renderer that the controller attaches in its Init.
	   	renderer.style.Resize(renderer, this); 
	}
	
	@Override
	public void Draw(Canvas c, Paint p) {
		
		super.Draw(c, p);
		
		// The base puzzle drawing comes first, and the renderer draws over it.
		renderer.Draw(c, p);
	}

	@Override
	public void solvePuzzle() {
		
		//Solve whole puzzle
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				KadokuCell cell = (KadokuCell)grid.cellAt(x,y);

				// Giveaway cells are skipped; every other cell gets its solution text, and
				// listeners are told once at the end.
				if(cell!=null && !cell.giveaway){
					cell.setValue(cell.xmlCellContent);
				}
			}
		}
		
		NotifyListeners();
	}

	@Override
	public void EraseWrongCells() {
		
		for(int x = 0;x<grid.width;x++){
			for(int y = 0;y<grid.height;y++){
				KadokuCell cell = (KadokuCell)grid.cellAt(x,y);

				// Any non-giveaway cell whose entry differs from the solution is cleared, and the
				// numpad selection is reset through the renderer's controller.
				if(cell!=null && !cell.giveaway && !cell.PlayervalIs(cell.xmlCellContent)){
					cell.setValue("");
					renderer.ctrl.numpad.clearSelection();
				}
			}
		}
		NotifyListeners();
	}

	@Override
	public boolean IsSolved() {
		return solved;
	}

	@Override
	public boolean IsGridFilled() {
		return filled;
	}
	
}
