/*
 * Connects a Hitori puzzle to the touch panel. Init wires the puzzle, the grid's flat cell array,
 * the validator and the renderer together, and Start installs a touch listener that acts only when
 * the finger is lifted. A tap on a non-giveaway cell either cycles the player's mark or, in hint
 * mode, sets the cell's correct mark. The puzzle state is then revalidated and the whole grid
 * redrawn. Init must run before Start, because onUp and ValidatePuzzleState use the objects Init
 * creates.
 */
package com.caltavex.android.puzzleplayer.model.hitori;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.caltavex.android.puzzleplayer.PuzzlePanel;
import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.shared.BaseStyle;
import com.caltavex.android.puzzleplayer.model.shared.JSController;

public class HitoriController extends JSController {

	private HitoriValidator validator;
	private HitoriPuzzle puzzle;
	private HitoriRenderer renderer;

	/**
	 * Flipped by taps on the style's solve button. While it is true, a cell tap reveals that
	 * cell's solution mark instead of cycling it, and the renderer shows the green help button.
	 */
	boolean hintmode;

	public HitoriController(PuzzlePanel puzzlePanel) {
		super("hitoriclassic.html");
		panel = puzzlePanel;
	}

	@Override
	public void Init(Puzzle puzzle) {
		super.Init(puzzle);
		this.puzzle = (HitoriPuzzle) puzzle;
		this.puzzle.AddPuzzleListener(this);
		panel.setPuzzle(puzzle);
		((HitoriGrid) this.puzzle.grid).Init();
		this.puzzle.PrepGridDepedancies();
		validator = new HitoriValidator(this.puzzle);
				// The renderer is handed back to the puzzle so that its Draw and postMeasurement
				// can reach the style.
				renderer = new HitoriRenderer(this.puzzle,this);
		this.puzzle.renderer = renderer;
	}

	@SuppressLint("ClickableViewAccessibility")
	public void Start() {
		super.Start();
		invalidateFullGrid();

		panel.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent ev) {
				// Down and move events are consumed but ignored; returning true keeps the gesture
				// coming to this listener, so only the release acts.
				if (ev.getAction() == MotionEvent.ACTION_DOWN
						|| ev.getAction() == MotionEvent.ACTION_MOVE) {

				} else if (ev.getAction() == MotionEvent.ACTION_UP) {
					onUp(ev.getX(), ev.getY());
					invalidateFullGrid();
				}
				return true;
			}
		});

		ValidatePuzzleState();
	}

	public void onUp(float x, float y) {
		if(MayHandleInput()) {
			HitoriCell hit = ( (HitoriCell) puzzle.grid.getCellByPoint(x,y));
			if( hit != null && ! hit.giveaway) {
				if(hintmode) {
					HintPressed(hit);
				} else {
					IterateCellContent(hit);
				}
			}
			ValidatePuzzleState();
			invalidateFullGrid();
			OtherButtonsClick(renderer.style, x, y);
		} else {
			// Once input is blocked, a tap inside the grid of a solved puzzle shows the solved
			// result again.
			if (puzzle.grid.drawRect.contains(x, y) && puzzle.solved) {
				OnPuzzleSolved(renderer.style, "hitori", "classic", true);
			}	
		}
	}


	private void IterateCellContent(HitoriCell hit) {
		Log.w("iter", hit.playerval);
		// Cycles the mark: "" becomes "0", "0" becomes "1", and anything else, including "1", goes
		// back to "".
		if( hit.PlayervalIs("")) {
			hit.setValue("0");
		} else if( hit.PlayervalIs("0")) {
			hit.setValue("1");
		} else  {
			hit.setValue("");
		}
	}

	private void HintPressed(HitoriCell cell) {
		// Writes the solution's mark directly: "1" for a black cell, "0" otherwise.
		if(cell.isblack) {
			cell.setValue("1");
		} else {
			cell.setValue("0");
		}
	}

	@Override
	public void OtherButtonsClick(final BaseStyle style, float x, float y) {
		super.OtherButtonsClick(style, x, y);
		if( renderer.style.solveButtonRect != null && renderer.style.solveButtonRect.contains(x, y)) {
			hintmode = ! hintmode;
		}

	}


	@Override
	public void ValidatePuzzleState() {
		// A grid is checked against the solution only when every non-giveaway cell is marked. A
		// full but wrong grid brings up the delayed incorrect window.
		puzzle.filled = validator.IsGridFilled();
		Log.w("filled", Boolean.toString(puzzle.filled));
		if (puzzle.filled) {
			puzzle.solved = validator.IsPuzzleSolved();
			Log.w("solved", Boolean.toString(puzzle.solved));
			if (puzzle.solved) {
				OnPuzzleSolved(renderer.style, "hitori", "classic", true);
			} else {
				FireDelayedIncorrectWindow(puzzle);
			}
		} else {
			if (!puzzle.solved) {
				CheckPuzzleState();
			}
		}
	}

	/**
	 * Stops at the first marked cell, so NotifyPartiallyFilled runs at most once per check.
	 */
	private void CheckPuzzleState() {
		HitoriGrid grid = (HitoriGrid) puzzle.grid;
		for (int i = 0; i < grid.castcells.length; i++) {
			if(!grid.castcells[i].PlayervalIs("")) {
				puzzle.NotifyPartiallyFilled();
				break;
			}
		}
		return;
	}

	private boolean MayHandleInput() {
		return !isSuspended && !puzzle.solved;
	}

	@Override
	public void ReloadPuzzle(final Puzzle puzzle) {
		// Reinitialisation is posted to run on the panel's UI thread rather than on the caller's
		// thread.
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
