/*
 * Drives an arrow-word puzzle on a PuzzlePanel. Init binds the puzzle to this controller and to
 * the panel, and must run before Start, which installs touch handling and loads the puzzle's
 * settings. Each finished tap goes to the puzzle's selection logic, and then the whole grid is
 * checked and redrawn. Once every fillable cell holds a value, the check shows either the
 * end-screen popup or the incorrect-solution popup, and that popup's answers can solve or clear
 * the puzzle. The touch listener, the check and the popup callbacks share the isSolved flag and
 * the inherited popup timestamp.
 */
package com.caltavex.android.controller;

import android.app.Activity;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.caltavex.android.puzzleplayer.IncorrectSolutionDialogListener;
import com.caltavex.android.puzzleplayer.PuzzlePanel;
import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.arrowword.ArrowWord;
import com.caltavex.android.puzzleplayer.model.arrowword.ArrowWordCell;
import com.caltavex.android.puzzleplayer.util.App;
import com.caltavex.android.puzzleplayer.view.EndScreenPopup;
import com.caltavex.android.puzzleplayer.view.SolutionIncorrectPopup;

import java.util.Date;

public class ArrowWordController extends Controller {
    ArrowWord arrowWord;
    boolean isSolved = false;

    public ArrowWordController(PuzzlePanel panel) {
        this.panel = panel;
    }


    @Override
    public void Init(Puzzle puzzle) {
        super.Init(puzzle);

        // The cast throws ClassCastException for any other puzzle type. Registering this
        // controller as the puzzle's listener is what lets PuzzleDataChanged below trigger full
        // redraws.
        arrowWord = (ArrowWord) puzzle;
        arrowWord.AddPuzzleListener(this);

        panel.setPuzzle(arrowWord);
    }

    @Override
    public void Start() {
        super.Start();

        invalidateFullGrid();

        panel.setOnTouchListener(new View.OnTouchListener() {
            private long lastClickTime = 0;

            public boolean onTouch(View v, MotionEvent event) {
                // While the puzzle is unsolved, every touch is handled. Once it is solved,
                // checkSolution runs again, and the touch is handled only if the check finds an
                // empty fillable cell. Returning true consumes the event in both cases.
                if (!isSolved || !checkSolution()) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        arrowWord.selectionStart(event.getX(), event.getY());
                        panel.invalidate();
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        long clickTime = System.currentTimeMillis();
                        // a second tap within 400 ms counts as a double tap
                        arrowWord.selectionEnd(event.getX(), event.getY(), (clickTime - lastClickTime) < 400);
                        checkSolution();
                        invalidateFullGrid();
                        lastClickTime = clickTime;
                    }
                }
                return true;
            }

        });

        arrowWord.LoadSetting();
    }

    /**
     * Returns false as soon as a fillable cell is empty, without showing a popup or changing
     * isSolved. Any complete grid returns true, whether its answers are right or wrong. For
     * example, a full grid with one wrong letter sets isSolved to false and opens the incorrect
     * popup.
     */
    private boolean checkSolution() {

        boolean correct = true;

        for (int i = 0; i < arrowWord.getGrid().getWidth(); i++) {
            for (int j = 0; j < arrowWord.getGrid().getHeight(); j++) {
                ArrowWordCell cell = (ArrowWordCell) arrowWord.getGrid().cellAt(i, j);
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
            arrowWord.showResetButton(false);
            PuzzleStateChanged("filled");

            int color = Color.rgb(255, 205, 0);

            long currentTime = new Date().getTime();
            // The end screen opens at most once per 1000 ms, because touches after solving run
            // this check again. The incorrect popup has no such limit.
            if (currentTime - previousPopupOpenTime > 1000) {
                previousPopupOpenTime = new Date().getTime();
                EndScreenPopup endScreenPopup = new EndScreenPopup(color, "arrowword", arrowWord.getPuzzleType(), arrowWord.getLevel(), controllerListener, panel.getPuzzle().isFreePuzzle());
                Activity activity = (Activity) App.context();
                endScreenPopup.show(activity.getFragmentManager(), "endscreen");
            }
        } else {
            showIncorrectSolutionPopup();
        }

        return true;
    }

    public void showIncorrectSolutionPopup() {
        SolutionIncorrectPopup incorrectSolutionPopup = new SolutionIncorrectPopup();
        Activity activity = (Activity) App.context();
        incorrectSolutionPopup.show(activity.getFragmentManager(), "");
        incorrectSolutionPopup.setResultListener(new IncorrectSolutionDialogListener() {
            // Filling in the solution and checking again takes the solved branch, which opens the
            // end screen.
            public void SolvePuzzle() {
                arrowWord.solvePuzzle();
                checkSolution();
            }

            public void ClearFields() {
                arrowWord.clearFields();
            }
        });
    }

    private void invalidateFullGrid() {
        arrowWord.setFullRedraw(true);
        panel.invalidate();
    }

    @Override
    public void PuzzleDataChanged() {
        super.PuzzleDataChanged();
        invalidateFullGrid();
    }

    @Override
    public void ReloadPuzzle(final Puzzle puzzle) {
        // The rebind is queued on the panel's UI thread instead of running on the caller's thread,
        // so Init and the redraw happen there.
        panel.post(new Runnable() {
            public void run() {
                Init(puzzle);
                invalidateFullGrid();
            }
        });
    }


}
