/*
 * Keeps all of the crossword touch handling and checking, and replaces only the end screen, which
 * it shows in hex color ac8400 with the label "cryptogram".
 */
package com.caltavex.android.controller;

import android.app.Activity;
import android.graphics.Color;

import com.caltavex.android.puzzleplayer.PuzzlePanel;
import com.caltavex.android.puzzleplayer.util.App;
import com.caltavex.android.puzzleplayer.view.EndScreenPopup;

public class CryptogramController extends CrosswordController {
    public CryptogramController(PuzzlePanel panel) {
        super(panel);
    }

    /**
     * The inherited check calls this only when every fillable cell matches and more than 1000 ms
     * have passed since the last end screen.
     */
    protected void ShowEndscreenPopup() {
        int color = Color.parseColor("#ac8400");

        EndScreenPopup endScreenPopup = new EndScreenPopup(color, "cryptogram", crossword.getPuzzleType(), crossword.getLevel(), controllerListener, panel.getPuzzle().isFreePuzzle());
        Activity activity = (Activity) App.context();
        endScreenPopup.show(activity.getFragmentManager(), "endscreen");
    }
}
