/*
 * Puzzle model whose solved and filled flags are written by the controller's validation and read
 * by the renderer and the IsSolved and IsGridFilled overrides. Loading is passed to
 * FutoshikiFactory, while drawing and resizing are passed to the renderer that the controller
 * attaches. solvePuzzle and EraseWrongCells change non-clue cells and then notify listeners.
 */
package com.caltavex.android.puzzleplayer.model.futoshiki;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.shared.JSPuzzle;

import java.io.Serializable;

import org.w3c.dom.Document;

public class FutoshikiPuzzle extends Puzzle implements Serializable , JSPuzzle {

	private static final long serialVersionUID = -2046567776441507001L;
	/**
	 * Being transient, these flags are not serialised and are recomputed by ValidatePuzzleState.
	 */
	public transient  boolean solved;
	public transient  boolean filled;
	transient FutoshikiRenderer renderer;
	
	@Override
	public void init() {
		super.init();
	}

	public FutoshikiGrid CastGrid() {
		return (FutoshikiGrid)grid;
	}

	public void LoadFromXml(Document doc) {
		FutoshikiFactory.Load(this, doc);
	}

	void PrepGridDepedancies() {
		
	}

	public boolean isSolved() {
		
		return false;
	}
	
	@Override
	protected void resetMeasurement(){
		super.resetMeasurement();
	}
	@Override
	protected void postMeasurement(){
		// Depends on the renderer that the controller's Init attaches.
		renderer.style.Resize(renderer, this);
	}
	@Override
	public void Draw(Canvas g, Paint p) {
		super.Draw(g, p);
		renderer.Draw(g, p);
	}
	@Override
	public void solvePuzzle() {
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				FutoshikiCell cur = (FutoshikiCell) grid.cellAt(x, y);
				if (cur != null && !cur.giveaway) {
					// Only non-clue cells are overwritten, each with its solution value.
					cur.setValue(cur.xmlCellContent);
				}
			}
		}
		NotifyListeners();
	}
	@Override
	public void EraseWrongCells() {
		for (int x = 0; x < this.grid.width; x++) {
			for (int y = 0; y < this.grid.height; y++) {
				FutoshikiCell cur = (FutoshikiCell) this.grid.cellAt(x, y);
				// Clears each non-clue cell whose value differs from its solution, including cells
				// that are already empty, and resets the pad highlight.
				if (cur != null && !cur.giveaway && !cur.PlayervalIs(cur.xmlCellContent)) {
					cur.setValue("");
					this.renderer.ctrl.numpad.clearSelection();
				}
			}
		}
		NotifyListeners();
	}
	@Override
	public  boolean IsSolved(){
		return solved;
	}
	@Override
	public  boolean IsGridFilled(){
		return filled;
	}

}
