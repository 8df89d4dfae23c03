/*
 * Paints a Kakuro board onto an Android Canvas in a fixed order: first the white grid with the
 * split clue squares and their sums, then each cell, the main border, the settings and counter
 * buttons, the optional combination hints, the level label and finally the numpad. Layout comes
 * from the KakuroStyle this renderer owns. The clue paths, the black-block visrects, keyboardRect
 * and counterButtonRect are set only by KakuroStyle.Resize, so Resize has to run before the first
 * Draw. Selection, working direction and the input state are read from the controller.
 */
package com.caltavex.android.puzzleplayer.model.kakuro;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.shared.BaseStyle;
import com.caltavex.android.puzzleplayer.model.shared.HintRenderer;
import com.caltavex.android.puzzleplayer.model.shared.JSRenderer;
import com.caltavex.android.puzzleplayer.util.ResourceManager;

public class KakuroRenderer extends JSRenderer {

	KakuroController ctrl;
	KakuroStyle style = new KakuroStyle();
	private KakuroPuzzle puzzle;
	private KakuroGrid grid;
	public boolean greyedOut;
	public HintRenderer combiRender;

	public KakuroRenderer(KakuroPuzzle puzzle, KakuroController ctrl) {
		this.ctrl = ctrl;
		this.puzzle = puzzle;
		this.grid = (KakuroGrid) puzzle.grid;
		this.combiRender = new HintRenderer();

	}

	public void Draw(Canvas canvas, Paint paint) {

		if (this.puzzle.fullRedraw) {
			canvas.drawARGB(0, 255, 255, 255);
		}
		paint.setAntiAlias(false);
		paint.setStrokeWidth(1);

		// Order matters: cells are painted over the white base and the clue triangles, and the
		// numpad goes last so it sits on top.
		DrawBaseGrid(canvas, paint, puzzle.grid.drawRect);
		DrawCells(canvas, paint, puzzle.grid.drawRect);
		DrawMainBorder(puzzle, style, canvas, paint);
		DrawSettings(puzzle, style, canvas, paint, puzzle.grid.drawRect, puzzle.solved);

		if (ctrl.combivis) {
			paint.setTextAlign(Paint.Align.LEFT);
			paint.setColor(style.combitextcolor);
			paint.setTextSize(style.combitextsize.val);
			combiRender.RenderHints(canvas, ctrl.selectedCombinations, paint, puzzle.isLandscape);
		}

		// The level label is anchored one unit left of and 3.1 units above the grid's top-left
		// corner.
		puzzle.drawLevel(paint, canvas, puzzle.grid.drawRect.left - puzzle.unit * 1,
				puzzle.grid.drawRect.top - puzzle.unit * 3.1f, puzzle.unit * 2.8f);

		this.ctrl.numpad.Draw(canvas, paint, style.keyboardRect, puzzle.isLandscape);

	}

	@Override
	public void DrawSettings(Puzzle puzzle, BaseStyle style, Canvas canvas, Paint paint, RectF gridRect, boolean solved) {
		super.DrawSettings(puzzle, style, canvas, paint, gridRect, solved);
		// Adds the counter button to the base settings; its rect and shadow rect come from this
		// renderer's own KakuroStyle, built in Resize, while the style argument is passed through.
		DrawOptionsButtonAt(style, canvas, paint, this.style.counterButtonRect, this.style.counterButtonRectShadow,
				this.style.shadowrad);

	}

	//cells
	private void DrawCells(Canvas canvas, Paint paint, RectF rect) {

		// Walks column by column; the typeface is reset afterwards because a cell showing a player
		// entry leaves the handwritten font set on the shared paint.
		for (int x = 0; x < grid.width; x++) {
			for (int y = 0; y < grid.height; y++) {
				KakuroCell cell = (KakuroCell) grid.cellAt(x, y);
				DrawCell(cell, canvas, paint);
			}
		}

		paint.setTypeface(ResourceManager.getDefaultFont());

	}

	private void DrawBaseGrid(Canvas canvas, Paint paint, RectF rect) {
		paint.setAntiAlias(false);
		paint.setColor(Color.WHITE);
		paint.setStyle(Style.FILL);
		canvas.drawRect(rect, paint);

		//clues
		paint.setStyle(Style.FILL);
		paint.setTypeface(ResourceManager.getDefaultFont());
		paint.setTextSize(style.cellcluefontsize.val);

		for (int i = 0; i < puzzle.clues.length; i++) {
			KakuroClue clue = puzzle.clues[i];
			paint.setColor(style.cluecolor);

			//the half of the selected clue in the working direction gets the selected color
			if (ctrl.selectedclue == i && ctrl.workdirverti == false) {
				paint.setColor(style.clueselectedcolor);
			}
			// paths[0] is the upper-right triangle, where the across sum is written, and paths[1]
			// is the lower-left one, which holds the down sum.
			canvas.drawPath(clue.paths[0], paint);

			paint.setColor(style.cluecolor);
			if (ctrl.selectedclue == i && ctrl.workdirverti == true) {
				paint.setColor(style.clueselectedcolor);
			}

			canvas.drawPath(clue.paths[1], paint);

			DrawClueText(canvas, paint, clue);
		}

	}

	private void DrawClueText(Canvas canvas, Paint paint, KakuroClue clue) {

		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);

		// A sum of 0 means there is no run in that direction, so no number is printed; the down
		// sum is left-aligned at the bottom-left anchor.
		if (clue.down != 0) {
			paint.setTextAlign(Paint.Align.LEFT);
			float x = clue.leftX + style.blackblockspacing.val;
			float y = clue.bottomY - style.blackblockspacing.val;
			canvas.drawText(clue.down + "", x, y, paint);
		}
		if (clue.right != 0) {
			paint.setTextAlign(Paint.Align.RIGHT);
			float x = clue.rightX - style.blackblockspacing.val;
			// drawText takes a baseline, so the across sum is pushed down by one font size to sit
			// below the top-right anchor.
			float y = clue.topY + style.blackblockspacing.val + style.cellcluefontsize.val;
			canvas.drawText(clue.right + "", x, y, paint);
		}

		paint.setAntiAlias(false);
	}

	private void DrawCell(KakuroCell cell, Canvas canvas, Paint paint) {
		//We first check if we should draw anything here
		paint.setAntiAlias(false);

		// Only hidden cells without a clue become black blocks, drawn on the inset visrect that
		// Resize builds for exactly these cells; nothing else is drawn on them.
		if (cell.visible == false && cell.clue == null) {
			paint.setColor(Color.BLACK);
			canvas.drawRect(cell.visrect, paint);
			return;
		}

		//This is a normal cell
		if (cell.selected) {
			paint.setColor(style.highlightcolor);
			canvas.drawRect(cell.rect, paint);
		}

		//grid overlay
		paint.setAntiAlias(false);
		paint.setColor(style.cellborder);
		paint.setStyle(Style.STROKE);

		canvas.drawRect(cell.rect, paint);

		//fill the cell
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(style.color_celltext);
		paint.setTextSize(style.celltextsize.val);

		// y is a baseline, so the text is lowered by a third of its size to look centred: a cell
		// centred at y 100 with text size 50 gets its baseline at 116.5.
		float y = (cell.rect.centerY() + (style.celltextsize.val * 0.33f));

		//giveaway?
		if (cell.giveaway) {
			paint.setTypeface(ResourceManager.getDefaultFont());
			canvas.drawText(cell.xmlCellContent, cell.rect.centerX(), y, paint);
		} else if (cell.playerval.equals("")) {
			paint.setTypeface(ResourceManager.getDefaultFont());
			DrawNotes(cell, paint, canvas);
		} else {
			paint.setTypeface(ResourceManager.getHandwrittenFont());
			canvas.drawText(cell.playerval, cell.rect.centerX(), y, paint);
		}

		//are we selected?

		if (ctrl.selected.contains(cell)) {
			// Cells in the controller's selection get a glow bitmap stretched over the whole cell
			// rect.
			Bitmap bitmap = ResourceManager.getBitmap("Camping_PlayerCellglow_100", false);
			canvas.drawBitmap(bitmap, null, cell.rect, bmppaint);
		}

	}

	private void DrawNotes(KakuroCell cell, Paint paint, Canvas canvas) {

		paint.setTextSize(style.celltextnotesize.val);
		// textval walks from 1 to 9 across three rows of three, so each note keeps a fixed slot
		// whether or not the others are present.
		int textval = 1;
		for (int y = -1; y < 2; y++) {
			for (int x = -1; x < 2; x++) {
				if (cell.notes.contains(textval)) {
					//note 1 goes to the upper left, note 9 to the lower right.
					float newx = cell.rect.centerX() + (cell.rect.width() * (x * 0.33f));
					float newy = (cell.rect.centerY() + (style.celltextnotesize.val * 0.33f)
							+ (cell.rect.height() * (y * 0.33f)));
					canvas.drawText(textval + "", newx, newy, paint);
				}
				textval++;
			}
		}
	}

}
