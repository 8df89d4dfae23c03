/*
 * Android view that hosts one Puzzle and hands all drawing to it. On every draw it passes the
 * view's current size to the puzzle, which uses it to remeasure its layout. It then calls the
 * puzzle's Draw with one anti-aliased paint, set to the default font, that is reused on every
 * frame.
 */
package com.caltavex.android.puzzleplayer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.util.ResourceManager;

public class PuzzlePanel extends View {

	Puzzle puzzle;

	Paint paint;

	public PuzzlePanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTypeface(ResourceManager.getDefaultFont());
	}

	public void setPuzzle(Puzzle puzzle) {
		this.puzzle = puzzle;
	}

	public Puzzle getPuzzle() {
		return puzzle;
	}

	public void setPuzzleDrawInCenter(boolean drawInCenter) {
		// Requires setPuzzle to have been called first, otherwise this throws
		// NullPointerException.
		puzzle.setDrawinCenter(drawInCenter);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Until a puzzle is set the view draws only what the base View draws.
		if (puzzle != null) {
			puzzle.setViewWidth(getWidth());
			puzzle.setViewHeight(getHeight());
			puzzle.Draw(canvas, paint);
		}

	}

}
