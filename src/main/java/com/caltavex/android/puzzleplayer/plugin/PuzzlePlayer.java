/*
 * Base view for a puzzle, holding the helper that loads its images, caching the background on
 * first request, and requiring subclasses to save and restore their state as a string.
 */
package com.caltavex.android.puzzleplayer.plugin;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

abstract class PuzzlePlayer extends View {
    PuzzleHelper puzzleHelper;
    private Bitmap backgroundImage = null;

    public PuzzlePlayer(Context context, PuzzleHelper puzzleHelper) {
        super(context);
        this.puzzleHelper = puzzleHelper;
    }


    protected Bitmap GetBackgroundImage(View view, float width, float height) {
        // The background is built once with the first call's size; later calls return it even if
        // the size has changed, and it is always built from this view whatever view is passed.
        if(backgroundImage == null){
            LoadBackgroundImage(this, width, height);
        }
        return backgroundImage;
    }

    private void LoadBackgroundImage(View view, float width, float height) {
        backgroundImage = puzzleHelper.LoadBackgroundImage(this, width, height);
    }

    public abstract String GetPuzzleState();
    public abstract void SetPuzzleState(String state);
}
