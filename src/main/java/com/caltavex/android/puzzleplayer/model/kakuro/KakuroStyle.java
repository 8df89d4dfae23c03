/*
 * Holds the Kakuro sizes and colours and turns them into the geometry that the renderer draws
 * with. Sizes are MeasureMent values bound to this style and read through .val. Resize runs the
 * base resize and then sets the hint renderer's font and area and places the numpad. It goes on to
 * build the inset black-block rects, each clue's two triangle paths and text anchors, and the
 * counter button rects. Last, it empties the numpad's key rectangles. Drawing reads all of these,
 * so Resize has to come before it after every size change.
 */
package com.caltavex.android.puzzleplayer.model.kakuro;

import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.shared.BaseStyle;
import com.caltavex.android.puzzleplayer.model.shared.MeasureMent;

public class KakuroStyle extends BaseStyle {

	public RectF keyboardRect;

	public MeasureMent rulertextsize = new MeasureMent(16, this);
	public MeasureMent celltextsize = new MeasureMent(50, this);
	public MeasureMent combitextsize = new MeasureMent(28, this);
	public MeasureMent celltextnotesize = new MeasureMent(18, this);
	public MeasureMent blackblockspacing = new MeasureMent(3, this);
	public MeasureMent cellcluefontsize = new MeasureMent(18, this);
	public MeasureMent shadowrad = new MeasureMent(5, this);
	private MeasureMent hintshadow = new MeasureMent(3, this);

	public RectF counterButtonRect;
	public RectF counterButtonRectShadow;

	public MeasureMent counterButtonsize = new MeasureMent(64, 64, this);
	public MeasureMent counterButtonx = new MeasureMent(692, 910, this);
	public MeasureMent counterButtony = new MeasureMent(900, 538, this);

	public MeasureMent hintfontsize = new MeasureMent(28, this);
	public MeasureMent combix = new MeasureMent(75, 853, this);
	public MeasureMent combiy = new MeasureMent(706, 68, this);
	public MeasureMent combiw = new MeasureMent(666, 158, this);
	public MeasureMent combih = new MeasureMent(105, 410, this);

	public MeasureMent numpadh = new MeasureMent(158, 653, this);
	public MeasureMent numpadw = new MeasureMent(653, 158, this);
	private MeasureMent numpadmarginx = new MeasureMent(-30, 20, this);
	MeasureMent numpadmarginy = new MeasureMent(120, 0, this);

	public int color_celltext = parseColor("#58585a");
	public int cluecolor = Color.BLACK;
	public int clueselectedcolor = Color.GRAY;
	public int highlightcolor = parseColor("#dee1e2");
	public int combitextcolor = parseColor("#9c9e9f");

	public KakuroStyle() {
		// These base numbers for the canvas and the cells are set here, ahead of any Resize.
		canvassize.SetBothEiks(636);
		canvasx.eik = 58;
		canvasy.eik = 70;

		canvasx.eikland = 57;
		canvasy.eikland = 68;
		cellsize.SetBothEiks(53);
	}

	public void Resize(KakuroRenderer renderer, KakuroPuzzle puzzle) {
		// Runs first, before any cell rect or .val measurement below is read.
		super.Resize(puzzle);
		//add the font size to the hintrenderer here.
		renderer.combiRender.hintfontsize = this.hintfontsize.val;

		renderer.combiRender.renderspace = RectF(combix.val, combiy.val, combiw.val, combih.val);

		SetNumpadRect(puzzle);

		//first we create the "visible" black blocks:
		for (int x = 0; x < puzzle.grid.width; x++) {
			for (int y = 0; y < puzzle.grid.height; y++) {
				KakuroCell cell = (KakuroCell) puzzle.grid.cellAt(x, y);
				// Skipped cells are either playable or clues; every other cell gets a rect inset
				// by blackblockspacing on each side, so a 53-wide cell with spacing 3 gives a
				// 47-wide block.
				if (cell.visible == true || cell.clue != null) {
					continue;
				}
				cell.visrect = new RectF(cell.rect.left + blackblockspacing.val, cell.rect.top + blackblockspacing.val,
						cell.rect.right - blackblockspacing.val, cell.rect.bottom - blackblockspacing.val);
			}
		}

		//then we create the clue paths:
		for (int i = 0; i < puzzle.clues.length; i++) {
			KakuroClue clue = puzzle.clues[i];
			KakuroCell cell = (KakuroCell) puzzle.grid.cellAt(clue.x, clue.y);
			CreatePaths(clue, cell);
		}

		counterButtonRect = RectF(counterButtonx.val, counterButtony.val, counterButtonsize.val,
				counterButtonsize.val);
		counterButtonRectShadow = RectF(counterButtonx.val + hintshadow.val, counterButtony.val + hintshadow.val,
				counterButtonsize.val, counterButtonsize.val);

		// Emptied so that key rectangles laid out for the previous size are not kept.
		renderer.ctrl.numpad.keyRectangles.clear();

	}

	private void SetNumpadRect(KakuroPuzzle puzzle) {
		// In landscape the keypad sits to the right of the grid, offset from its top; in portrait
		// it sits below the grid, offset from its left edge.
		if (puzzle.isLandscape) {
			keyboardRect = RectFNoOff(puzzle.grid.drawRect.right + numpadmarginx.val, puzzle.grid.drawRect.top
					+ numpadmarginy.val, numpadw.val, numpadh.val);
		} else {
			keyboardRect = RectFNoOff(puzzle.grid.drawRect.left + numpadmarginx.val, puzzle.grid.drawRect.bottom
					+ numpadmarginy.val, numpadw.val, numpadh.val);
		}
	}

	private void CreatePaths(KakuroClue clue, KakuroCell cell) {

		clue.paths = new Path[2];

		Path path = new Path();
		Path path2 = new Path();

		// The four anchors are the cell's edges inset by blackblockspacing; DrawClueText also uses
		// them to place the sums.
		clue.rightX = cell.rect.left + cell.rect.width() - blackblockspacing.val;
		clue.leftX = cell.rect.left + blackblockspacing.val;
		clue.topY = cell.rect.top + blackblockspacing.val;
		clue.bottomY = cell.rect.top + cell.rect.height() - blackblockspacing.val;

		//top path
		float nudge = blackblockspacing.val / 2;
		// The top path is the upper-right triangle; together with the lower-left one below, each
		// is shifted half the spacing (1.5 for spacing 3) off the diagonal, leaving a thin gap
		// between the halves.
		path.moveTo(clue.leftX + nudge, clue.topY);
		path.lineTo(clue.rightX, clue.topY);
		path.lineTo(clue.rightX, clue.bottomY - nudge);
		path.lineTo(clue.leftX + nudge, clue.topY);
		path.close();

		//bottom path
		path2.moveTo(clue.leftX, clue.topY + nudge);
		path2.lineTo(clue.rightX - nudge, clue.bottomY);
		path2.lineTo(clue.leftX, clue.bottomY);
		path2.lineTo(clue.leftX, clue.topY + nudge);
		path2.close();

		clue.paths[0] = path;
		clue.paths[1] = path2;

	}

}
