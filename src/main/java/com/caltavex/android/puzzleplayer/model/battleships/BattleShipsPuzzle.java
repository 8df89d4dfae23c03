/*
 * Holds the battleships puzzle state: the grid loaded through the factory, target row and column
 * counts, solution boats and per-length boat counts. It also holds the player's live counts and
 * boats, the current gesture, and solved and filled flags. All of these fields are transient.
 * PrepGridDepedancies and the controller rebuild them after loading. Solving and erasing touch
 * only non-giveaway cells and then notify listeners.
 */
package com.caltavex.android.puzzleplayer.model.battleships;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.shared.JSPuzzle;
import com.caltavex.android.puzzleplayer.model.shared.MouseState;

import java.io.Serializable;
import java.util.Vector;

import org.w3c.dom.Document;

public class BattleShipsPuzzle extends Puzzle implements Serializable, JSPuzzle {

	private static final long serialVersionUID = 6745768995949144681L;



	/**
	 * Parallel to sollutionboats: entry i is true when a player boat of that boat's length is
	 * matched.
	 */
	transient boolean[] boatsFound;
	transient Boat[] sollutionboats;
	public transient Vector<Boat> displayboats;
	public transient BoatHelper boathelper;

	public transient BattleShipsCell treeDrag;
	public transient int[] countX;
	public transient int[] countY;
	
	public transient int[] currentcountX;
	public transient int[] currentcountY;

	public transient MouseState mouse;

	public transient boolean solved;
	public transient boolean filled;
	/**
	 * Entry n holds how many solution boats have length n plus one.
	 */
	transient int[] boatsToFind;
	transient BattleShipsRenderer renderer;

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
		

	}



	/**
	 * Solution boats are built while every player value is "0". The saved values are then
	 * restored, so the player's progress is kept.
	 */
	public void findAllBoatsInSollution() {
		boathelper = new BoatHelper(grid, this);

		// temporarily clear the player values while the solution boats are
		// built, then restore them afterwards

		String[][] temp = StorePlayerValuesAndSetPlayerValAsEmpty();

		sollutionboats = boathelper.BuildUniqueBoatsFromGrid(true);
		boatsToFind = CreateBoatCountMap(sollutionboats);
		boatsFound = new boolean[sollutionboats.length];
		RestorePlayerValues(temp);

	}

	/**
	 * The saved array is indexed row first, so entry [i][j] belongs to cell (j, i).
	 */
	private void RestorePlayerValues(String[][] temp) {
		for (int i = 0; i < temp.length; i++) {
			for (int j = 0; j < temp[i].length; j++) {
				BattleShipsCell cell = (BattleShipsCell) grid.cellAt(j, i);
				cell.setValue(temp[i][j]);
			}

		}
	}

	private String[][] StorePlayerValuesAndSetPlayerValAsEmpty() {
		String[][] temp = new String[grid.height][grid.width];
		for (int i = 0; i < temp.length; i++) {
			for (int j = 0; j < temp[i].length; j++) {
				BattleShipsCell cell = (BattleShipsCell) grid.cellAt(j, i);
				temp[i][j] = cell.playerval;
				cell.setValue("0");
			}

		}
		return temp;
	}

	/**
	 * For boats of lengths 4, 3 and 1, max is 4 and the result is [1,0,1,1]; with no boats it is
	 * an empty array.
	 */
	private int[] CreateBoatCountMap(Boat[] boats) {

		int max = 0;

		for (int i = 0; i < boats.length; i++) {
			if (boats[i].cells.size() > max) {
				max = boats[i].cells.size();
			}

		}

		int[] boatsToFind = new int[max];

		for (int i = 0; i < boats.length; i++) {

			boatsToFind[boats[i].cells.size() - 1]++;
		}

		return boatsToFind;

	}

	public void LoadFromXml(Document doc) {
		BattleShipsFactory.Load(this, doc);



	}

	
	void PrepGridDepedancies() {
		if(grid==null){return;}
		// The null check makes this run once per instance; the arrays are transient, so it runs
		// again after deserialization.
		if (countY == null) {
			countY = new int[grid.height];
			countX = new int[grid.width];
			currentcountY = new int[grid.height];
			currentcountX = new int[grid.width];

			

			for (int y = 0; y < grid.height; y++) {
				for (int x = 0; x < grid.width; x++) {

					// Targets come from the solution content, not the player's entries.
					if (((BattleShipsCell) grid.cellAt(x, y)).xmlvalIs("1")) {

						countX[x]++;
						countY[y]++;

					}

				}
			}

			findAllBoatsInSollution();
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
	protected void postMeasurement() {
		// The renderer must already be set, which the controller's Init does.
		renderer.style.Resize(this);
	}

	@Override
	public void Draw(Canvas canvas, Paint paint) {
		super.Draw(canvas, paint);

		renderer.Draw(canvas, paint);

	}

	@Override
	public void solvePuzzle() {

		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				BattleShipsCell cell = (BattleShipsCell) grid.cellAt(x, y);
				// Giveaway cells keep their values; every other cell gets its solution content.
				if (cell != null
						&& !(cell.giveaway )) {
					cell.setValue(cell.xmlCellContent);
				}

			}
		}
		NotifyListeners();
	}
	
	@Override
	public void EraseWrongCells() {
		for (int x = 0; x < grid.width; x++) {
			for (int y = 0; y < grid.height; y++) {
				BattleShipsCell cell = (BattleShipsCell) grid.cellAt(x, y);
				if (cell != null
						&& !(cell.giveaway )) {
					// Only wrong entries are cleared to empty, while correct ones stay.
					if(!cell.PlayervalIs(cell.xmlCellContent))
					cell.setValue("0");
				}
			}
		}
		NotifyListeners();

	}
	
}
