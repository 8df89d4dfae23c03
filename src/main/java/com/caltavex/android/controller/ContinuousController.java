/*
 * Reuses all of the crossword touch handling and solution checking, and replaces only the
 * end-screen popup, which keeps the crossword blue but carries the label "continuous".
 */
package com.caltavex.android.controller;

import android.app.Activity;
import android.graphics.Color;

import com.caltavex.android.puzzleplayer.PuzzlePanel;
import com.caltavex.android.puzzleplayer.util.App;
import com.caltavex.android.puzzleplayer.view.EndScreenPopup;

public class ContinuousController extends CrosswordController
{
    public ContinuousController(PuzzlePanel panel)
    {
        super(panel);
    }

    /**
     * The inherited check calls this only when every fillable cell matches and more than 1000 ms
     * have passed since the last end screen.
     */
    protected void ShowEndscreenPopup() {
        int color = Color.rgb(0, 114, 206);

        EndScreenPopup endScreenPopup = new EndScreenPopup(color, "continuous", crossword.getPuzzleType(), crossword.getLevel(), controllerListener, panel.getPuzzle().isFreePuzzle());
        Activity activity = (Activity) App.context();
        endScreenPopup.show(activity.getFragmentManager(), "endscreen");
    }
}
