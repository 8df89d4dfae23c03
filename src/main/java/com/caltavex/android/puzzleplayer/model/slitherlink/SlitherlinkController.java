package com.caltavex.android.puzzleplayer.model.slitherlink;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.caltavex.android.puzzleplayer.PuzzlePanel;
import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.shared.BaseStyle;
import com.caltavex.android.puzzleplayer.model.shared.JSController;
import com.caltavex.android.puzzleplayer.model.shared.MouseState;

import java.util.ArrayList;

/**
 * Drives Slitherlink input. Taps and drags on the panel change slith states, two toggle buttons
 * switch between cross mode and hint mode, and the puzzle is revalidated after each change.
 */
public class SlitherlinkController extends JSController {

	SlitherlinkStyle style = new SlitherlinkStyle();
	private SlitherlinkPuzzle puzzle;
	private static final String TAG = "slitherlink";
	SlitherlinkValidator validator;
	int[] display;
	private SlitherlinkRenderer renderer;
	ArrayList<Number> slithsByMove = new ArrayList<Number>();
	int moveHorizontal = -1;
	Point lastMovePoint;
	boolean crossmode;
	boolean hintmode;
	int lastSlithChanged;
	SlitherlinkSlithContent firstSlithState;

	public SlitherlinkController(PuzzlePanel panel) {
		super("slitherlinkclassic.html");
		this.panel = panel;
	}
@Override
	public void Init(Puzzle puzzle) {
		super.Init(puzzle);
		this.puzzle = (SlitherlinkPuzzle)puzzle;
		puzzle.AddPuzzleListener(this);
		panel.setPuzzle(puzzle);
		((SlitherlinkGrid) this.puzzle.grid).Init();
		this.puzzle.PrepGridDepedancies();
		validator = new SlitherlinkValidator(this.puzzle);
		// castcells is filled by the grid Init call above, so this sizing must stay after it.
		// There is one display slot per cell.
		display = new int[((SlitherlinkGrid) this.puzzle.grid).castcells.length];
		renderer = new SlitherlinkRenderer(this.puzzle, this);
		this.puzzle.renderer = renderer;
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public void Start() {
		super.Start();
		invalidateFullGrid();
		// Returning true keeps MOVE and UP events flowing to this listener for the rest of the
		// gesture.
		panel.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, final MotionEvent event) {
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
		if (MayHandleInput()) {
			lastMovePoint = null;
			moveHorizontal = -1;
			// A release counts as a tap only when no slith changed during the drag, StartDrag
			// created a mouse state, and the release lies inside the grid.
			if (slithsByMove.size() == 0 && puzzle.mouse != null
					&& puzzle.mouse.oriMouseStart != null
					&& puzzle.grid.drawRect.contains(x, y)) {
				if (hintmode) {
					SlitherlinkCell selCell = (SlitherlinkCell) puzzle.grid
							.getCellByPoint(x, y);

					if (selCell != null) {
						SolveSelected(selCell);
					}
				} else if (crossmode) {
					HandleCrossTap(x, y);
				} else {
					HandleSlithTap(x, y);
				}
				ValidatePuzzleState();
			}
			// Resets all drag state. With firstSlithState null again, the next drag takes its
			// target state from the first slith it touches.
			slithsByMove.clear();
			lastSlithChanged = -1;
			firstSlithState = null;
			puzzle.mouse = null;
			// The validation above may have just solved the puzzle, and then button clicks are
			// skipped.
			if (!puzzle.solved) {
				OtherButtonsClick(renderer.style, x, y);
			}
			invalidateFullGrid();
		} else if (puzzle.grid.drawRect.contains(x, y) && puzzle.solved) {
			OnPuzzleSolved(renderer.style, "slitherlink", "classic", true);
		}
	}

	/**
	 * Handles the tap or click on the grid.
	 * @param x coordinate of the tap
	 * @param y coordinate of the tap
	 */
	private void HandleSlithTap(float x, float y) {
		int slith = getSlithIndexByXY(x, y);
		if (slith > -1) {
			if (puzzle.sliths[slith].state == SlitherlinkSlithContent.Empty) {
				changeSlithState(puzzle.sliths[slith],
						SlitherlinkSlithContent.Slith);
			} else if (puzzle.sliths[slith].state == SlitherlinkSlithContent.Slith) {
				changeSlithState(puzzle.sliths[slith],
						SlitherlinkSlithContent.Empty);
			}
		}
	}

	/**
	 * 	Handles the tap or click on the grid.
	 * @param x coordinate of the tap
	 * @param y coordinate of the tap
	 */
	private void HandleCrossTap(float x, float y) {
		int slith = getSlithIndexByXY(x, y);
		if (slith > -1) {
			if (puzzle.sliths[slith].state == SlitherlinkSlithContent.Empty) {
				changeSlithState(puzzle.sliths[slith],
						SlitherlinkSlithContent.Cross);
			} else if (puzzle.sliths[slith].state == SlitherlinkSlithContent.Slith) {
				changeSlithState(puzzle.sliths[slith],
						SlitherlinkSlithContent.Cross);
			} else {
				changeSlithState(puzzle.sliths[slith],
						SlitherlinkSlithContent.Empty);
			}
		}
	}

	/**
	 * These method will handle the mouse movement. We try to determine what the
	 * mode of the slith is.
	 * 
	 * @param x
	 * @param y
	 */
	public void onMove(float x, float y) {
		if (MayHandleInput()) {
			if (puzzle.mouse != null) {
				puzzle.mouse.mouseCurrent.x = (int) x;
				puzzle.mouse.mouseCurrent.y = (int) y;
				// The first move event only records a reference point. The drag direction is taken
				// from the next event.
				if (lastMovePoint == null) {
					lastMovePoint = new Point();
					lastMovePoint.x = (int) x;
					lastMovePoint.y = (int) y;
					return;
				}
				int dx = lastMovePoint.x - (int) x;
				int dy = lastMovePoint.y - (int) y;

				if (puzzle.grid.drawRect.contains(x, y)) {
					// The dominant axis decides the direction: dx = -12, dy = 3 gives horizontal.
					// A tie counts as vertical.
					if (Math.abs(dx) > Math.abs(dy)) {
						moveHorizontal = 1;
					} else {
						moveHorizontal = 0;
					}

					if (!hintmode) {
						// i have a horizontal or vertical move
						int slithNumber = getSlithIndexByXY(x, y);
						if (slithNumber > -1) {
							// Check if this slith is not handled or Check if we
							// have already added it
							if (lastSlithChanged == slithNumber || isInSlithsByMove(slithNumber)) {
								return;
							}

							SlitherlinkSlith slith = puzzle.sliths[slithNumber];

							// conditions that we want to check if we can handle
							// the move
							if ((slith.isHori && moveHorizontal != 1)
									|| !(slith.isHori)
									&& moveHorizontal != 0) {
								return;
							}

							// Only the latest slith is kept. A non-empty list at release marks the
							// gesture as a drag, not a tap.
							if (slithsByMove.size() > 0) {
								slithsByMove.clear();
							}
							slithsByMove.add(slithNumber);
							lastSlithChanged = slithNumber;

							/*
							 * we have the slith that we can play with let fill
							 * or empty this slith this is highly depended on the
							 * starting content of the slith
							 */
							if (slith.state == SlitherlinkSlithContent.Empty) {
								HandleEmptySlithMouseMove(slith);
							} else {
								if (crossmode) {
									HandleCrossMouseMove(slith);
								} else {
									// Outside cross mode, dragging over a Cross does not change
									// it.
									if (slith.state == SlitherlinkSlithContent.Cross) {
										return;
									}
									HandleSlithMouseMove(slith);
								}
								lastMovePoint = null;
								moveHorizontal = -1;
							}

						}
					}
				}
			}

			invalidateFullGrid();
		}

	}

	/**
	 * Handles the mouse move while the slith is Empty
	 * 
	 * @param slith
	 *            the slith that the mouse is moving on
	 */
	private void HandleEmptySlithMouseMove(SlitherlinkSlith slith) {
		if (crossmode) {
			if (firstSlithState != null) {
				changeSlithState(slith, firstSlithState);
			} else {
				changeSlithState(slith, SlitherlinkSlithContent.Cross);
				firstSlithState = SlitherlinkSlithContent.Cross;
			}
		} else {
			if (firstSlithState != null) {
				slith.state = firstSlithState;
				changeSlithState(slith, firstSlithState);
			} else {
				changeSlithState(slith, SlitherlinkSlithContent.Slith);
				firstSlithState = SlitherlinkSlithContent.Slith;
			}
		}
		ValidatePuzzleState();
	}

	/**
	 * Handles the mouse move while the slith state is Slith
	 * 
	 * @param slith
	 *            the slith that the mouse is moving on
	 */
	private void HandleSlithMouseMove(SlitherlinkSlith slith) {
		if (firstSlithState != null) {
			slith.state = firstSlithState;
			changeSlithState(slith, firstSlithState);
		} else {
			changeSlithState(slith, SlitherlinkSlithContent.Empty);
			firstSlithState = SlitherlinkSlithContent.Empty;
		}
		ValidatePuzzleState();
	}

	/**
	 * Handles the mouse move while the slith state is Cross
	 * 
	 * @param slith
	 *            the slith that the mouse is moving on
	 */
	private void HandleCrossMouseMove(SlitherlinkSlith slith) {
		if (slith.state == SlitherlinkSlithContent.Cross) {
			if (firstSlithState != null) {
				slith.state = firstSlithState;
				changeSlithState(slith, firstSlithState);
			} else {
				changeSlithState(slith, SlitherlinkSlithContent.Empty);
				firstSlithState = SlitherlinkSlithContent.Empty;
			}
		} else if (slith.state == SlitherlinkSlithContent.Slith) {
			// A Slith dragged over in cross mode always becomes a Cross, and the rest of the drag
			// then applies Cross.
			changeSlithState(slith, SlitherlinkSlithContent.Cross);
			firstSlithState = SlitherlinkSlithContent.Cross;
		}
		ValidatePuzzleState();
	}

	/**
	 * Handles it the other buttons on the controller is clicked.
	 *
	 * @param style
	 *            base style which have the coordinates that we need to check
	 *            against.
	 * @param x
	 *            x coordinate of the click
	 * @param y
	 *            y coordinate of the click
	 */
	@Override
	public void OtherButtonsClick(BaseStyle style, float x, float y) {
		super.OtherButtonsClick(style, x, y);
		if (renderer.style.solveButtonRect != null
				&& renderer.style.solveButtonRect.contains(x, y)) {
			// Hint and cross modes exclude each other: turning one on turns the other off.
			hintmode = !hintmode;
			if (hintmode) {
				crossmode = false;
			}
		}

		if (renderer.style.crossButtonRect != null
				&& renderer.style.crossButtonRect.contains(x, y)) {
			crossmode = !crossmode;
			if (crossmode) {
				hintmode = false;
			}
		}
	}

	public void TogglePiece(MouseState mousehandler) {
		if (MayHandleInput()) {
			SlitherlinkCell hit = (SlitherlinkCell) puzzle.grid.getCellByPoint(
					mousehandler.mouseCurrent.x, mousehandler.mouseCurrent.y);
			if (hit != null) {
				if (hintmode) {
					
					Log.w(TAG, "hit " + hit + " hitx " + hit.x);
					SolveSelected(hit);
				}
			}
			ValidatePuzzleState();
			invalidateFullGrid();
		}
	}

	@Override
	public void ValidatePuzzleState() {
		// Solution checking runs only on a filled grid. A filled grid that is not solved shows the
		// incorrect-puzzle window.
		this.puzzle.filled = validator.IsGridFilled();
		if (this.puzzle.filled) {
			this.puzzle.solved = validator.IsPuzzleSolved(display);
			Log.w("solved", new StringBuilder(String.valueOf(puzzle.solved)).toString());
			if (puzzle.solved) {
				OnPuzzleSolved(renderer.style, "slitherlink", "classic", true);
			} else {
				puzzleIncorrectWindowShow(puzzle);
			}
		}
	}

	/**
	 * Sets the four edges of the cell to their solution. Cell (x,y) spans corners (x,y) to
	 * (x+1,y+1). For cell (2,1) these are top (2,1)-(3,1), bottom (2,2)-(3,2), left (2,1)-(2,2)
	 * and right (3,1)-(3,2).
	 */
	private void SolveSelected(SlitherlinkCell cell) {
		for (int i = 0; i < this.puzzle.sliths.length; i++) {
			SlitherlinkSlith slith = this.puzzle.sliths[i];
			if (slith.isHavingPoints(new Point(cell.x, cell.y), new Point(
					cell.x + 1, cell.y))) {
				slith.state = slith.solution;
			}
			if (slith.isHavingPoints(new Point(cell.x, cell.y + 1), new Point(
					cell.x + 1, cell.y + 1))) {
				slith.state = slith.solution;
			}
			if (slith.isHavingPoints(new Point(cell.x, cell.y), new Point(
					cell.x, cell.y + 1))) {
				slith.state = slith.solution;
			}
			if (slith.isHavingPoints(new Point(cell.x + 1, cell.y), new Point(
					cell.x + 1, cell.y + 1))) {
				slith.state = slith.solution;
			}
		}
	}

	public void StartDrag(float x, float y) {
		if (MayHandleInput()) {
			puzzle.mouse = new MouseState((int) x, (int) y);
			invalidateFullGrid();
		}
	}

	/**
	 * Calculate the slith index by his X and Y locations.
	 * 
	 * @param x
	 * @param y
	 * @return index if there is a slith else -1
	 */
	private int getSlithIndexByXY(float x, float y) {
		// Returns the first slith, in array order, whose centre lies within the threshold. The
		// comparison uses squared distances: with cellsize 60, the threshold is 30*30*0.6 = 540, a
		// radius of about 23 px.
		int i = -1;
		float slithXX = x;
		float slithYY = y;
		for (i = 0; i < puzzle.sliths.length; i++) {
			SlitherlinkSlith sl = puzzle.sliths[i];
			float slx = sl.rect.centerX();
			float sly = sl.rect.centerY();

			float dTotal = (slx - slithXX) * (slx - slithXX) + (sly - slithYY)
					* (sly - slithYY);
			float distanceUnit = (float) style.cellsize.val / 2;
			float distanceTreshold = distanceUnit * distanceUnit
					* (float) 0.60;
			if (distanceTreshold > dTotal) {
				return i;
			}

		}
		return -1;
	}

	/**
	 * Validates if the slith is move in the slithsByMove list which contains
	 * the list of the slith that we have allready handled. slith with the right
	 * and the left points are the same.
	 * 
	 * @param index
	 *            the index to check
	 * @return true if it is in the list else false
	 */
	private boolean isInSlithsByMove(int index) {
		SlitherlinkSlith slithToCheck = puzzle.sliths[index];

		for (int i = 0; i < slithsByMove.size(); i++) {
			SlitherlinkSlith slithFromList = puzzle.sliths[slithsByMove.get(i).intValue()];
			if (slithFromList.getLeftPoint() == slithToCheck.getLeftPoint()
					&& slithFromList.getRightPoint() == slithToCheck
							.getRightPoint()
					&& slithFromList.getBottomPoint() == slithToCheck
							.getBottomPoint()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Input is ignored while suspended or after the puzzle is solved.
	 */
	private boolean MayHandleInput() {
		return (isSuspended == false && puzzle.solved == false);
	}

	@Override
	public void ReloadPuzzle(final Puzzle puzzle) {
		// View.post runs the re-initialisation on the panel's UI thread, after any pending touch
		// handling.
		panel.post(new Runnable() {
			@Override
			public void run() {
				slithsByMove.clear();
				lastSlithChanged = -1;
				firstSlithState = null;
				lastMovePoint = null;
				moveHorizontal = -1;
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

	/**
	 * Every change clears the drag direction, so the next move event measures from a fresh
	 * reference point.
	 */
	private void changeSlithState(SlitherlinkSlith slith, SlitherlinkSlithContent state) {
			slith.state = state;
			lastMovePoint = null;
			moveHorizontal = -1;
			playSoundTock();
			
	}
}
