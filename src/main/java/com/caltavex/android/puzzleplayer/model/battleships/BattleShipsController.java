/*
 * Drives a classic battleships puzzle. Init wires the puzzle, the flattened cell array, the
 * display buffer, the validator and the renderer. Start installs a touch listener that maps down,
 * move and up to StartDrag, onMove and onUp. A tap on one cell cycles its value, or reveals the
 * solution in hint mode. A drag across cells paints water, or erases it if the drag began on
 * water. After changes, ValidatePuzzleState rebuilds the player's boats and row and column counts,
 * then checks fill and correctness, sharing results through the puzzle's fields.
 */
package com.caltavex.android.puzzleplayer.model.battleships;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import com.caltavex.android.puzzleplayer.PuzzlePanel;
import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.shared.BaseStyle;
import com.caltavex.android.puzzleplayer.model.shared.JSController;
import com.caltavex.android.puzzleplayer.model.shared.MouseState;

public class BattleShipsController extends JSController {
		private BattleShipsPuzzle puzzle;
	private BattleShipsRenderer renderer;

	BattleShipsValidator validator;
	private boolean waterdelete;
	boolean hintmode;
	/**
	 * Holds one int per cell in castcells order, filled by the boat helper and passed to the
	 * validator; Init sizes it from castcells.length.
	 */
	int[] display;
	public BattleShipsController( PuzzlePanel panel) {
		super("battleshipclassic.html");
		this.panel = panel;


	}

	@Override
	public void Init(Puzzle puzzle) {

		super.Init(puzzle);

		this.puzzle = (BattleShipsPuzzle) puzzle;
		puzzle.AddPuzzleListener(this);
		panel.setPuzzle(puzzle);
		((BattleShipsGrid) this.puzzle.grid).Init();

		this.puzzle.PrepGridDepedancies();
		display = new int[((BattleShipsGrid) this.puzzle.grid).castcells.length];
		validator = new BattleShipsValidator(this.puzzle);

		// The renderer is also stored on the puzzle because the puzzle's Draw and postMeasurement
		// call through it.
		renderer = new BattleShipsRenderer(this.puzzle,this);
		this.puzzle.renderer=renderer;
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public void Start() {
		super.Start();
		invalidateFullGrid();
		UpdateBoats();
		panel.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(android.view.View v, MotionEvent event) {

				// Which action was completed (down for finger first touches
				// screen)
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					StartDrag(event.getX(), event.getY());
					panel.invalidate();

				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					onMove(event.getX(), event.getY());
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					onUp(event.getX(), event.getY());
					invalidateFullGrid();
				}

				return true;
			}
		});

		ValidatePuzzleState();


	}



	public void onUp(float x, float y) {
		// When input is blocked because the puzzle is solved, a release inside the grid shows the
		// solved message again.
		if (MayHandleInput()) {
			if(puzzle.mouse!=null&& puzzle.mouse.oriMouseStart != null)
			{
				BattleShipsCell atMouseDown=(BattleShipsCell) puzzle.grid.getCellByPoint(puzzle.mouse.oriMouseStart.x, puzzle.mouse.oriMouseStart.y);
				BattleShipsCell atMouseUp = (BattleShipsCell) puzzle.grid.getCellByPoint(x, y);
				// Only a tap, with press and release on the same cell, toggles a piece; drags
				// across cells are handled in onMove.
				if(atMouseDown == atMouseUp &&atMouseDown!=null){
					TogglePiece(puzzle.mouse);
				}
			}

			ValidatePuzzleState();

			// Clearing the gesture state makes later move events do nothing until the next press.
			puzzle.mouse = null;
			invalidateFullGrid();
			OtherButtonsClick(renderer.style, x, y);

		} else if (puzzle.grid.drawRect.contains(x, y) && puzzle.solved) {

			OnPuzzleSolved(renderer.style,"battleships","classic",true);
		}

	}


	@Override
	public void OtherButtonsClick(BaseStyle style, float x, float y){
		super.OtherButtonsClick(style,x, y);
		
		if (renderer.style.solveButtonRect != null
				&& renderer.style.solveButtonRect.contains(x, y)) {
			// The solve button switches hint mode, in which taps reveal the solution instead of
			// cycling values.
			hintmode = !hintmode;
		} 
	}

	public void TogglePiece(MouseState mousehandler) {
		if (MayHandleInput()) {
			BattleShipsCell hit = (BattleShipsCell) puzzle.grid.getCellByPoint(
					mousehandler.mouseCurrent.x, mousehandler.mouseCurrent.y);

			if (hit != null) {

				if (hintmode) {
					SolveSelected(hit);

				} else {
					ToggleGridPiece(hit);

				}

			}
		}
	}

	private void ToggleGridPiece(BattleShipsCell hit) {
		// Giveaway cells never change; others cycle empty "0" to water "2" to boat "1" and back to
		// "0", with any other value treated like empty.
		if (!hit.giveaway) {

			if (hit.PlayervalIs("1")) {
				hit.setValue("0");
			} else if (hit.PlayervalIs("2")) {
				hit.setValue("1");
			} else {
				hit.setValue("2");
			}
		}

	}

	@Override
	public void ValidatePuzzleState() {
		UpdateBoats();
		puzzle.filled = validator.IsGridFilled();

		if (puzzle.filled) {
			// Correctness is checked only on a full grid; a full but wrong grid shows the
			// incorrect window instead.
			puzzle.solved = validator.IsPuzzleSolved(display);

			if (puzzle.solved) {
				OnPuzzleSolved(renderer.style,"battleships","classic",true);
			} else {
				puzzleIncorrectWindowShow(puzzle);
			}


		} else {
			if(!puzzle.solved)
			{
				CheckPuzzleState();
			}

		}
	}

	private void CheckPuzzleState() {

		BattleShipsGrid grid = (BattleShipsGrid) puzzle.grid;

		// Finding one non-giveaway cell with an entry is enough to notify once, so the loop stops
		// there.
		for (int i = 0; i < grid.castcells.length; i++) {
			if (!grid.castcells[i].giveaway
					&& !grid.castcells[i].PlayervalIs("0")) {
				puzzle.NotifyPartiallyFilled();

				break;
			}

		}

	}

	private void UpdateBoats() {
		// The display is filled from cell values first, because the player's boats are then built
		// from it, and counts and status follow.
		puzzle.boathelper.BuildDisplayForCells(puzzle,display);
		puzzle.displayboats = puzzle.boathelper.BuildBoatsFromDisplay(display,
				puzzle);
		UpdateBoatCount();
		UpdateStatusUi();
	}

	private void UpdateStatusUi() {
		int i;
		int j;
		// Boats are matched by length only: each player boat marks the first unmatched solution
		// boat of the same size. For example, with solution lengths 4,3,3 and player boats of
		// 3,3,3, indexes 1 and 2 are marked and the third finds none.
		for (i = 0; i < puzzle.boatsFound.length; i++) {
			puzzle.boatsFound[i] = false;
		}
		for (i = 0; i < puzzle.displayboats.size(); i++) {
			int find = puzzle.displayboats.get(i).cells.size();

			for (j = 0; j < puzzle.sollutionboats.length; j++) {

				if (!puzzle.boatsFound[j]
						&& puzzle.sollutionboats[j].cells.size() == find) {
					puzzle.boatsFound[j] = true;
					break;
				}
			}
		}
	}

	private void UpdateBoatCount() {
		int x;
		int y;
		for (x = 0; x < puzzle.grid.width; x++) {
			puzzle.currentcountX[x] = 0;
			for (y = 0; y < puzzle.grid.height; y++) {
				BattleShipsCell cell = (BattleShipsCell) puzzle.grid
						.cellAt(x, y);
				// A cell counts as boat when the player set "1" or when it is a giveaway whose
				// solution is boat.
				if (cell.PlayervalIs("1") || (cell.xmlvalIs("1")&&cell.giveaway) ) {
					puzzle.currentcountX[x]++;
				}
			}
		}
		for (y = 0; y < puzzle.grid.height; y++) {
			puzzle.currentcountY[y] = 0;
			for (x = 0; x < puzzle.grid.width; x++) {
				BattleShipsCell cell = (BattleShipsCell) puzzle.grid
						.cellAt(x, y);
				if (cell.PlayervalIs("1") || (cell.xmlvalIs("1")&&cell.giveaway)) {
					puzzle.currentcountY[y]++;
				}
			}
		}

	}

	public void onMove(float x, float y) {

		if (puzzle.mouse != null && MayHandleInput()) {
			puzzle.mouse.mouseCurrent.x = (int) x;
			puzzle.mouse.mouseCurrent.y = (int) y;

			if (!hintmode) {
				BattleShipsCell atMouseDown = (BattleShipsCell) puzzle.grid
						.getCellByPoint(puzzle.mouse.oriMouseStart.x,
								puzzle.mouse.oriMouseStart.y);

				BattleShipsCell atMouseUp = (BattleShipsCell) puzzle.grid
						.getCellByPoint(x, y);

				// Painting starts only once the pointer leaves the press cell, and that press cell
				// is painted too.
				if (atMouseDown != atMouseUp && atMouseDown != null) {

					// Because of the short-circuit, the current cell is skipped on a move where
					// the press cell changed. On later moves the press cell no longer changes, so
					// the current cell is painted then.
					if (DrawWater(atMouseDown) || DrawWater(atMouseUp)) {
						ValidatePuzzleState();
					}
				}
			}

		}
		invalidateFullGrid();
	}

	private boolean DrawWater(BattleShipsCell cell) {
		// Boat entries and giveaway boats are never changed by a drag.
		if (cell == null || cell.PlayervalIs("1") || ((cell.xmlvalIs("1")&&cell.giveaway))) {
			return false;

		}
		// Erase mode only clears water and paint mode only fills empty cells, so a drag never
		// overwrites a boat.
		if (waterdelete) {
			if (cell.PlayervalIs("2")) {
				cell.setValue("0");
				return true;
			}
		} else if (cell.PlayervalIs("0")) {
			cell.setValue("2");
			return true;
		}

		return false;
	}

	private void SolveSelected(BattleShipsCell cell) {

		cell.setValue(cell.xmlCellContent);

	}

	public void StartDrag(float x, float y) {

		if (MayHandleInput()) {


			puzzle.mouse = new MouseState((int) x, (int) y);
			// Reset for each press; it becomes true only when the press lands on a water cell,
			// which turns the drag into erasing.
			waterdelete = false;
			if (puzzle.mouse.mouseCurrent != null && !hintmode) {
				BattleShipsCell dragged = (BattleShipsCell) puzzle.grid
						.getCellByPoint(x, y);

				if (dragged != null) {

					waterdelete = dragged.PlayervalIs("2");

				}

			}
			invalidateFullGrid();

		}
	}

	private boolean MayHandleInput() {
		return (!isSuspended&&! puzzle.solved);
		
	}

	@Override
	public void ReloadPuzzle(final Puzzle puzzle) {
		// re-initialise on the UI thread
		panel.post(new Runnable() {
			@Override
			public void run() {
				Init(puzzle);
				invalidateFullGrid();
			}

		});
	}

	@Override
	public void PuzzleDataChanged() {
		super.PuzzleDataChanged();
		invalidateFullGrid();
	}

}
