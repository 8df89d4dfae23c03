/*
 * Turns touch input into edits of a CampingPuzzle and keeps its counters and solved state current.
 * A press picks the mode. On a tree ("1") it begins a tree drag. On any other cell it begins grass
 * painting, and the start cell's value decides whether the drag paints or erases. Moves either
 * cancel a tree drag or paint grass along the path. On release, a press and release on the same
 * cell counts as a tap, which cycles the mark or reveals the answer in hint mode. A tree drag that
 * ends on an adjacent tent toggles a tree–tent link. Every edit funnels into ValidatePuzzleState,
 * and Init must run before Start because validation needs the validator and counter that Init
 * creates.
 */
package com.caltavex.android.puzzleplayer.model.camping;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.caltavex.android.puzzleplayer.PuzzlePanel;
import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.shared.BaseStyle;
import com.caltavex.android.puzzleplayer.model.shared.GridHelper;
import com.caltavex.android.puzzleplayer.model.shared.JSController;
import com.caltavex.android.puzzleplayer.model.shared.MouseState;

import java.util.Vector;

public class CampingController extends JSController {
	/**
	 * Previous pointer position during a grass drag. The cells on the line from it to the current
	 * point are all painted, so a fast swipe does not skip cells.
	 */
	private Point lastmove;
	/**
	 * True when the drag began on grass. The drag then turns grass ("3") back to empty; otherwise
	 * it turns empty ("0") into grass.
	 */
	private boolean startdragasgrass;
	private CampingRenderer renderer;
	private CampingCounterUI counterui;
	CampingValidator validator;
	private CampingPuzzle puzzle;
	boolean hintmode;

	public CampingController(PuzzlePanel panel) {
		super("campingclassic.html");
		this.panel = panel;
	}

	@Override
	public void Init(Puzzle puzzle) {
		// The grid's castcells must be built before counting and validation, and the renderer is
		// created last because it takes the counter.
		super.Init(puzzle);
		this.puzzle = (CampingPuzzle) puzzle;
		puzzle.AddPuzzleListener(this);
		panel.setPuzzle(puzzle);
		((CampingGrid)(this.puzzle).grid).Init();
		validator = new CampingValidator();
		counterui = new CampingCounterUI(this.puzzle);
		counterui.CountAll( (CampingGrid)this.puzzle.grid );
		

		renderer = new CampingRenderer(this.puzzle, counterui, this);
		this.puzzle.renderer = renderer;
		
	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public void Start() {
		super.Start();
		invalidateFullGrid();
		
		panel.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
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
		
		// Recomputes counts and the filled and solved flags for the grid as loaded, before any
		// touch arrives.
		ValidatePuzzleState();

	}




	public void onUp(float x, float y) {
		if (MayHandleInput()) {
			if (puzzle.mouse != null) {
				puzzle.mouse.mouseCurrent.x = (int) x;
				puzzle.mouse.mouseCurrent.y = (int) y;

				CampingCell first = (CampingCell) puzzle.grid.getCellByPoint(
						puzzle.mouse.oriMouseStart.x, puzzle.mouse.oriMouseStart.y);
				CampingCell last = (CampingCell) puzzle.grid.getCellByPoint(x, y);
				// Cells are compared by reference: the same cell under the press and release
				// points means a tap, not a drag.
				if (first == last && first != null) {
					HandlePuzzleClick(puzzle.mouse);
				}
				else if (!grassmode && puzzle.treeDrag!=null) {
					FinishTreeDrag(puzzle.mouse);
					
				}
				else
					ValidatePuzzleState();
			}
			// Drag state is cleared on every release, so the next press starts fresh.
			puzzle.treeDrag = null;
			mousedown = false;
			OtherButtonsClick(renderer.style, x, y);
		} else {
			// Once input is blocked, a tap inside the grid re-raises the solved notification if
			// the puzzle is solved.
			if (this.puzzle.grid.drawRect.contains(x, y)) {
				if (puzzle.solved)
					OnPuzzleSolved(renderer.style, "camping", "classic",
							true);
			}

		}

	}
	public void OtherButtonsClick(BaseStyle style, float x, float y) {
		super.OtherButtonsClick(style, x, y);
		if (renderer.style.solveButtonRect != null) {
			if (renderer.style.solveButtonRect.contains(x, y)) {
				// Each tap on the solve button flips hint mode. In hint mode a tap reveals that
				// cell's answer, and onMove ignores drags.
				hintmode = !hintmode;
			}
		}
	}
	private void FinishTreeDrag(MouseState mouse) {
		CampingCell cell = (CampingCell) puzzle.grid.getCellByPoint(
				mouse.mouseCurrent.x, mouse.mouseCurrent.y);
		// A link is toggled only when the drag ends on a tent ("2") that is the tree itself or one
		// of its four neighbours.
		if( cell!=null && cell.getValue().equals("2") && cellHasDist1Fromtree(cell, puzzle.treeDrag) )
			puzzle.toggleTreeConnection(puzzle.treeDrag, cell);
		puzzle.mouse = null;
		ValidatePuzzleState();
	}


/**
 * Counts are refreshed first, then validation runs. The solved check happens only when the grid is
 * filled. A filled but wrong grid shows the incorrect window. A solved grid copies the solution
 * in, greys the renderer and raises the solved notification; any other state falls through to the
 * partial-fill check.
 */
public void ValidatePuzzleState() {
	counterui.CountAll( (CampingGrid)puzzle.grid );
	validator.validate(puzzle);
	puzzle.filled = validator.IsGridFilled(puzzle);
	puzzle.solved = false;
	if (puzzle.filled) {
		puzzle.solved = validator.IsPuzzleSolved(puzzle);
	}

	if (puzzle.solved == false && puzzle.filled == true) {
		puzzleIncorrectWindowShow(puzzle);
	}

	if (puzzle.solved == true && puzzle.filled == true) {
		puzzle.solvePuzzle();
		renderer.greyedOut = puzzle.solved;
		OnPuzzleSolved(renderer.style, "camping", "classic",
				true);
		invalidateFullGrid();
	} else
		CheckPuzzleState();
}

	private void CheckPuzzleState() {
		// Reports partial progress on the first non-giveaway cell whose mark is not "0". This
		// relies on castcells, which exists only after the grid's Init.
		CampingGrid grid = (CampingGrid)puzzle.grid;
		for( int i=0; i<grid.castcells.length; i++ ) {
			if( grid.castcells[i].giveaway==false && grid.castcells[i].PlayervalIs("0")==false ) {
				puzzle.NotifyPartiallyFilled();
				break;
			}
		}
	}

	public void onMove(float x, float y) {
		if (MayHandleInput()) {

			if (!hintmode) {

				if (puzzle.mouse != null) {
					puzzle.mouse.mouseCurrent.x = (int) x;
					puzzle.mouse.mouseCurrent.y = (int) y;

					// Leaving the tree's own cell and its four neighbours nulls the mouse state.
					// onUp then skips both the tap and the link handling.
					if (puzzle.treeDrag!=null && mousedown) {
						boolean ispossible = false;
						CampingCell cell = (CampingCell) puzzle.grid
								.getCellByPoint(x, y);
						if (cell != null && cellHasDist1Fromtree(cell, puzzle.treeDrag))
							ispossible = true;
						if (!ispossible)
							puzzle.mouse = null;
					}
					else if (this.grassmode && mousedown) {

						CampingCell first = (CampingCell) puzzle.grid.getCellByPoint(
								puzzle.mouse.oriMouseStart.x, puzzle.mouse.oriMouseStart.y);
						CampingCell last = (CampingCell) puzzle.grid.getCellByPoint(x, y);

						// Painting starts only after the pointer leaves the start cell, so a press
						// and release inside one cell stays a tap.
						if (first != last && first != null) {


							if (this.lastmove != null) {
								Vector<CampingCell> linecells = GridHelper
										.cellsOnMouseLine(this.lastmove, puzzle.mouse.mouseCurrent,
												((CampingGrid)puzzle.grid).castcells);
								for (int li = 0; li < linecells.size(); li++)
									DragGrassCell(linecells.get(li));
							}

							// Because of the short-circuit, the start cell is painted only on a
							// move where the current cell did not change. Validation runs only
							// when one of these two calls changed something.
							if (DragGrass(puzzle.mouse.mouseCurrent)
									|| DragGrass(puzzle.mouse.oriMouseStart)) {
								ValidatePuzzleState();
							}

						}
					

						lastmove = new Point(puzzle.mouse.mouseCurrent.x, puzzle.mouse.mouseCurrent.y);
					}
				}
				invalidateFullGrid();
			}
		}
	}

	public boolean DragGrass(Point mouse) {

		if (mousedown) {
			CampingCell cell = (CampingCell) puzzle.grid
					.getCellByPoint(mouse.x, mouse.y);
			if (cell != null) {
				return DragGrassCell(cell);
			}
		}
		return false;
	}

	

	/**
	 * Tents are never altered, and trees are left alone because only "3" or "0" match. For
	 * example, a drag begun on empty ground turns a "0" cell into "3" and leaves a "3" cell as it
	 * is. Returns whether the cell changed.
	 */
	public boolean DragGrassCell(CampingCell cell) {
		boolean changed = false;
		if (cell.getValue().equals("2") == false) {
			if (startdragasgrass) {
				if (cell.getValue().equals("3")) {
					cell.setValue("0");
					changed = true;
				}

			} else if (cell.getValue().equals("0")) {
				cell.setValue("3");
				changed = true;
			}
		}
		return changed;
	}
	
	/**
	 * True for the tree's own cell or an orthogonal neighbour. For a tree at (2,3), the cell (2,4)
	 * gives dist 1, which is accepted. The diagonal (3,4) keeps dist 99 and is rejected.
	 */
	public boolean cellHasDist1Fromtree(CampingCell cell, CampingCell tree) {
		boolean ispossible = false;
		int dist = 99;
		if (cell.x == tree.x && cell.y != tree.y) {
			dist = Math.abs(cell.y - tree.y);
		} else if (cell.x != tree.x && cell.y == tree.y) {
			dist = Math.abs(cell.x - tree.x);
		}
		else if (cell.x == tree.x && cell.y == tree.y) {
			 ispossible = true;
		}
		if (dist <= 1)
			ispossible = true;
		return ispossible;
	}

	private boolean mousedown;
	private boolean grassmode;

	private void HandlePuzzleClick(MouseState mouse) {
		if (MayHandleInput()) {
			try {

				CampingCell cell = (CampingCell) puzzle.grid.getCellByPoint(
						mouse.mouseCurrent.x, mouse.mouseCurrent.y);

				// Trees and giveaway cells ignore taps. Any exception here is logged, and the grid
				// is still redrawn.
				if (cell != null && !cell.getValue().equals("1") && !cell.giveaway) {
					if (!hintmode) {
						SwitchTent(cell);
					}
					else {
						SolveSelected( cell );
					}
				}
			} catch (Exception e) {
				Log.e("error", e.toString());
			}
			invalidateFullGrid();
		}
	}

	private void SolveSelected(CampingCell cell) {
		// The cell's link is dropped before its solution value is written, so no link is left
		// pointing at a cell that stopped being a tent.
		puzzle.removeConnection(cell);
		cell.setValue(cell.xmlCellContent);
	}

	/**
	 * Cycles "0" → "3" → "2" → "0". Any value other than "0" or "2" also goes to tent. Leaving the
	 * tent state removes the cell's link.
	 */
	public void SwitchTent(CampingCell cell) {

		if (cell.getValue().equals("0")) {
			cell.setValue("3");
		} else if (cell.getValue().equals("2")==false) {
			cell.setValue("2");
		} else {
			cell.setValue("0");
			puzzle.removeConnection(cell);
		}

		ValidatePuzzleState();
	}

	public void StartDrag(float x, float y) {
		if (MayHandleInput()) {
			mousedown = true;
			puzzle.mouse = new MouseState((int) x, (int) y);

			grassmode = false;
			lastmove = null;
			puzzle.treeDrag = null;
			// A press outside the grid leaves grassmode false and treeDrag null, so moves and
			// release do nothing with it.
			CampingCell cell = (CampingCell) puzzle.grid.getCellByPoint(x, y);
			if (cell != null) {
				if (cell.getValue().equals("1")){
					puzzle.treeDrag = cell;
				}
				else {
					grassmode = true;
					startdragasgrass = cell.getValue().equals("3");
				}
			}

			invalidateFullGrid();
		}

	}

	private boolean MayHandleInput() {
		return !isSuspended && !puzzle.solved;
	}
	
	@Override
	public void ReloadPuzzle(final Puzzle puzzle) {

		// The reload runs later on the panel's message queue instead of inside the caller.
		panel.post(new Runnable() {
			public void run() {
				Init(puzzle);
				invalidateFullGrid();
			}
		});

	}

	@Override
	public void PuzzleDataChanged() {
		super.PuzzleDataChanged();
		this.invalidateFullGrid();
	}

}
