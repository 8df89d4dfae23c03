/*
 * Holds a tents-and-trees puzzle: its grid, the solved and filled flags set by the controller, the
 * player's tree–tent links, and the drag state shared with the controller. Loading is handed to
 * CampingFactory. Drawing and resizing go through the renderer that the controller attaches, so
 * that renderer must be set before Draw or postMeasurement runs. The links live in
 * playerconnections as pairs. toggleTreeConnection, findConnection and removeConnection keep the
 * links in step as cells change.
 */
package com.caltavex.android.puzzleplayer.model.camping;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.shared.JSPuzzle;
import com.caltavex.android.puzzleplayer.model.shared.MouseState;

import java.io.Serializable;
import java.util.Vector;

import org.w3c.dom.Document;

public class CampingPuzzle extends Puzzle implements Serializable, JSPuzzle {
	private static final long serialVersionUID = 6745768995949144681L;

	/**
	 * Transient, so after deserialization both flags stay false until the controller validates
	 * again.
	 */
	public transient boolean solved, filled;
	/**
	 * Each entry is a pair of {tree, cell}, in the order toggleTreeConnection adds them.
	 */
	public Vector<CampingCell[]> playerconnections;
	public transient CampingCell treeDrag;
	public transient MouseState mouse;
	transient CampingRenderer renderer;

	@Override
	public boolean IsSolved() {
		return solved;
	}

	@Override
	public boolean IsGridFilled() {
		return filled;
	}

	@Override
	public void init() {
		super.init();
		playerconnections = new Vector<CampingCell[]>();
		
	}

	public void LoadFromXml(Document doc) {
		CampingFactory.Load(this,doc);
		
	}

	public boolean isSolved() {
		return false;
	}



	protected void resetMeasurement() {
		Log.w("resetMeasurement", "resetMeasurement");
		super.resetMeasurement();

	}

	protected void postMeasurement() {
		renderer.style.Resize(this);
	}

	public void Draw(Canvas canvas, Paint paint) {
		super.Draw(canvas, paint);
		renderer.Draw(canvas, paint);
	}

	
	/**
	 * Every non-giveaway cell is overwritten with its solution value, then listeners are notified
	 * once.
	 */
	public void solvePuzzle() {
		int x, y;
		for (x = 0; x < width; x++) {
			for (y = 0; y < height; y++) {
				CampingCell cell = (CampingCell) grid.cellAt(x, y);
				if (cell != null && !cell.giveaway) {
					cell.setValue(cell.xmlCellContent);
				}
			}
		}
		NotifyListeners();
	}
	
	/**
	 * Non-giveaway cells whose mark differs from the solution are reset to "0" and lose their
	 * links. Correct marks and giveaways stay.
	 */
	public void EraseWrongCells() {
		Log.w("EraseWrongCells", grid.width + " " + grid.height);
		for (int x = 0; x < grid.width; x++) {
			for (int y = 0; y < grid.height; y++) {
				CampingCell cell = (CampingCell) grid.cellAt(x, y);
				if (cell != null) {
					if (!cell.giveaway && !cell.PlayervalIs(cell.xmlCellContent)) {
						removeConnection(cell);
						cell.setValue("0");
					}
				} else {
					Log.w("cell null", x + " " + y);
				}
			}
		}
		NotifyListeners();
	}

	/**
	 * Any existing link on either cell is removed first. A new pair is added only if neither cell
	 * had one. So dragging a tree already linked to A onto tent B just unlinks it, and a second
	 * drag links it to B. This keeps each cell in at most one pair.
	 */
	public void toggleTreeConnection(CampingCell tree, CampingCell cell) {
		int removeA = findConnection(tree), removeB = findConnection(cell);
		removeConnection(tree);
		removeConnection(cell);
		Log.w("toggleTreeConnection",tree+" to "+cell+" "+ removeA+" "+removeB);
		if (removeA == -1 && removeB == -1) {
			
			playerconnections.add(new CampingCell[] { tree, cell });
		}
	}

	/**
	 * Returns the index of the first pair containing the cell, or -1 when there is none.
	 */
	public int findConnection(CampingCell cell) {
		int foundI = -1;
		for (int i = 0; i < playerconnections.size(); i++) {
			CampingCell[] conn = playerconnections.get(i);
			if (conn[0] == cell || conn[1] == cell) {
				foundI = i;
				break;
			}
		}
		return foundI;
	}

	/**
	 * Removes at most one pair and returns its former index, or -1.
	 */
	public int removeConnection(CampingCell cell) {
		int found = findConnection(cell);
		if (found != -1) {
			playerconnections.remove(found);
		}
		return found;
	}

}
