/*
 * Drives crossword-style puzzles on a PuzzlePanel and is the base for controllers that replace
 * only the end screen. Init binds the puzzle and checks it at once, and Start then routes taps to
 * the puzzle's selection logic. After each tap the grid is checked and fully redrawn. A complete
 * grid leads to the end screen or to the incorrect-solution popup. The touch listener, the check
 * and the popup callbacks share isSolved and the inherited popup timestamp.
 */
package com.caltavex.android.controller;

import android.app.Activity;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.caltavex.android.puzzleplayer.IncorrectSolutionDialogListener;
import com.caltavex.android.puzzleplayer.PuzzlePanel;
import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.crossword.Crossword;
import com.caltavex.android.puzzleplayer.model.crossword.CrosswordCell;
import com.caltavex.android.puzzleplayer.util.App;
import com.caltavex.android.puzzleplayer.view.EndScreenPopup;
import com.caltavex.android.puzzleplayer.view.SolutionIncorrectPopup;

import java.util.Date;

public class CrosswordController extends Controller {
    Crossword crossword;
    boolean isSolved = false;

    public CrosswordController(PuzzlePanel panel) {
        this.panel = panel;
    }


    @Override
    public void Init(Puzzle puzzle) {
        super.Init(puzzle);

        crossword = (Crossword) puzzle;
        crossword.AddPuzzleListener(this);

        panel.setPuzzle(crossword);

        // This check runs before Start, so a puzzle that arrives with every cell filled shows its
        // popup right after binding.
        checkSolution();
    }

    @Override
    public void Start() {
        super.Start();

        invalidateFullGrid();

        panel.setOnTouchListener(new View.OnTouchListener() {
            private long lastClickTime = 0;

            public boolean onTouch(View v, MotionEvent event) {
                // While the puzzle is solved, a touch is handled only if the new check finds an
                // empty fillable cell. That check can itself reopen the end screen once 1000 ms
                // have passed.
                if (!isSolved || !checkSolution()) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        crossword.selectionStart(event.getX(), event.getY());
                        panel.invalidate();
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        long clickTime = System.currentTimeMillis();
                        // a second tap within 400 ms counts as a double tap
                        crossword.selectionEnd(event.getX(), event.getY(), (clickTime - lastClickTime) < 400);
                        checkSolution();
                        invalidateFullGrid();
                        lastClickTime = clickTime;
                    }
                }
                return true;
            }
        });
    }

    /**
     * Returns false as soon as a fillable cell is empty, without showing a popup or changing
     * isSolved. Any complete grid returns true. For example, a full grid with one wrong letter
     * sets isSolved to false and opens the incorrect popup.
     */
    protected boolean checkSolution() {

        boolean correct = true;

        for (int i = 0; i < crossword.getGrid().getWidth(); i++) {
            for (int j = 0; j < crossword.getGrid().getHeight(); j++) {
                CrosswordCell cell = (CrosswordCell) crossword.getGrid().cellAt(i, j);
                if (cell.isFillable()) {
                    if (cell.getFilledValue() == null) {
                        return false;
                    } else if (!cell.getFilledValue().equals(cell.getValue())) {
                        correct = false;
                    }
                }
            }
        }

        isSolved = correct;

        if (isSolved) {
            PuzzleStateChanged("filled");
            crossword.showResetButton(false);
            long currentTime = new Date().getTime();

            // Allows one end-screen opening per 1000 ms, using the previousPopupOpenTime field
            // from the base class.
            if (currentTime - previousPopupOpenTime > 1000) {
                previousPopupOpenTime = new Date().getTime();
                ShowEndscreenPopup();
            }
        } else {
            showIncorrectSolutionPopup();
        }

        return true;
    }

    /**
     * Subclasses override this to change the color and label. It is reached only from the solved
     * branch of checkSolution.
     */
    protected void ShowEndscreenPopup() {
        int color = Color.rgb(0, 114, 206);

        EndScreenPopup endScreenPopup = new EndScreenPopup(color, "crossword", crossword.getPuzzleType(), crossword.getLevel(), controllerListener, panel.getPuzzle().isFreePuzzle());
        Activity activity = (Activity) App.context();
        endScreenPopup.show(activity.getFragmentManager(), "endscreen");
    }

    public void showIncorrectSolutionPopup() {

        SolutionIncorrectPopup incorrectSolutionPopup = new SolutionIncorrectPopup();
        Activity activity = (Activity) App.context();
        incorrectSolutionPopup.show(activity.getFragmentManager(), "");
        incorrectSolutionPopup.setResultListener(new IncorrectSolutionDialogListener() {
            // Filling in the solution and checking again takes the solved branch, which opens the
            // end screen.
            public void SolvePuzzle() {
                crossword.solvePuzzle();
                checkSolution();
            }

            public void ClearFields() {
                crossword.clearFields();
            }
        });
    }

    @Override
    public void ReloadPuzzle(final Puzzle puzzle) {
        // Posting moves the rebind to the panel's UI thread. Init also checks the new puzzle
        // there, so a complete one shows its popup.
        panel.post(new Runnable() {
            public void run() {
                Init(puzzle);
                invalidateFullGrid();
            }
        });
    }

    private void invalidateFullGrid() {
        crossword.setFullRedraw(true);
        panel.invalidate();
    }

    @Override
    public void PuzzleDataChanged() {
        super.PuzzleDataChanged();
        invalidateFullGrid();
    }
}
