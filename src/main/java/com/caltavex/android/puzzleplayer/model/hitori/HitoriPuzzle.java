/*
 * Hitori puzzle model. Loading goes through HitoriFactory, and drawing and resizing go through the
 * renderer that the controller attaches. solved and filled hold the results the controller last
 * computed. solvePuzzle and EraseWrongCells rewrite the player's marks from the stored solution
 * and then notify listeners.
 */
package com.caltavex.android.puzzleplayer.model.hitori;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.shared.JSPuzzle;

import java.io.Serializable;

import org.w3c.dom.Document;

public class HitoriPuzzle extends Puzzle implements Serializable, JSPuzzle {
	
	private static final long serialVersionUID = -6174832411922051633L;

	/**
	 * Transient and set only by HitoriController.Init, so Draw and postMeasurement need that call
	 * to have run first.
	 */
	transient HitoriRenderer renderer;
			
	/**
	 * Written by the controller's ValidatePuzzleState; IsSolved and IsGridFilled return these
	 * stored values.
	 */
	public transient boolean solved;
	public transient boolean filled;
	
	
	@Override
	public void init() {
		super.init();
	}
	
	public void LoadFromXml(Document doc) {
		HitoriFactory.Load(this, doc);
	}
	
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
		renderer.style.Resize(this);
	}
	
	@Override
	public void Draw(Canvas canvas, Paint paint) {
		super.Draw(canvas, paint);
		renderer.Draw(canvas, paint);
	}
	

	@Override
	public void solvePuzzle() {
		// Giveaways are skipped because their mark already matches the solution; every other cell
		// gets "1" if black and "0" if not.
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				HitoriCell cell = ((HitoriCell) grid.cellAt(x, y));
				if (cell != null && !cell.giveaway) {
					if( cell.isblack) {
						cell.setValue("1");
					} else {
						cell.setValue("0");
					}
				}
			}
		}
		NotifyListeners();
	}


	@Override
	public void EraseWrongCells() {
		for (int x = 0; x < grid.width; x++) {
			for(int y = 0; y < grid.height; y++) {
				HitoriCell cell = ((HitoriCell) grid.cellAt(x, y));
				if (cell != null && !cell.giveaway) {
					// A wrong mark and an empty cell are both set to "", so only correct marks
					// survive; giveaways are left untouched.
					if (cell.isblack && !cell.PlayervalIs("1"))
						cell.setValue("");
					else if (!cell.isblack && !cell.PlayervalIs("0"))
						cell.setValue("");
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
