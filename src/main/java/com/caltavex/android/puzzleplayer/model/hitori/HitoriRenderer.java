/*
 * Paints the Hitori board. It draws a white grid background, then each cell's border, mark and
 * number, then the shared border, the settings buttons and the level label. The help button image
 * follows the controller's hintmode, and cell text size and colours come from HitoriStyle.
 * DrawBaseGrid leaves the stroke width and centred text alignment on the shared Paint, and
 * DrawCell relies on them for cell borders and centred numbers.
 */
package com.caltavex.android.puzzleplayer.model.hitori;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.shared.BaseStyle;
import com.caltavex.android.puzzleplayer.model.shared.JSRenderer;
import com.caltavex.android.puzzleplayer.util.ResourceManager;

public class HitoriRenderer extends JSRenderer {

	/**
	 * Created here. The controller reads its solveButtonRect to toggle hint mode, and the puzzle
	 * resizes it in postMeasurement.
	 */
	HitoriStyle style  = new HitoriStyle();
	private HitoriPuzzle puzzle;
	private HitoriGrid grid;
	private HitoriController ctrl;

	public boolean greyedOut;

	public HitoriRenderer(HitoriPuzzle puzzle,HitoriController ctrl) {
		this.ctrl = ctrl;
		this.puzzle = puzzle;
		this.grid = (HitoriGrid) puzzle.grid;
	}

	public void Draw(Canvas g, Paint paint) {

		if (puzzle.fullRedraw)
			g.drawARGB(0, 255, 255, 255);

		paint.setAntiAlias(false);

		DrawBaseGrid(g, paint, puzzle.grid.drawRect);

		DrawCells(g, paint, puzzle.grid.drawRect);

		DrawMainBorder(puzzle, style, g, paint);

		DrawSettings(puzzle, style, g, paint, puzzle.grid.drawRect, puzzle.solved);

		// The level label sits left of and above the grid. x is the left edge minus the style
		// offset and one unit, y is 3.1 units above the top, and the last argument is 2.8 units.
		puzzle.drawLevel(paint, g	,
				puzzle.grid.drawRect.left - style.leveltextminus.val - puzzle.unit * 1,
				puzzle.grid.drawRect.top - puzzle.unit * 3.1f ,
				puzzle.unit *2.8f);
	}

	@Override
	public void DrawSettings(Puzzle puzzle, BaseStyle style, Canvas canvas,
							 Paint paint, RectF rect, boolean solved) {
		super.DrawSettings(puzzle, style, canvas, paint, rect, solved);

		if( ctrl.hintmode) {
			canvas.drawBitmap(ResourceManager.getBitmap("NumberLogic_PlayerButtonHelpGreen", false),
					null, this.style.solveButtonRect, bmppaint);
		} else {
			canvas.drawBitmap(ResourceManager.getBitmap("NumberLogic_PlayerButtonHelp", false),
					null, this.style.solveButtonRect, bmppaint);
		}
	}


	private void DrawCells(Canvas g, Paint paint, RectF rect) {

		for (int x = 0; x < grid.width; x++) {
			for(int y = 0; y < grid.height; y++) {
				HitoriCell cell = ((HitoriCell) grid.cellAt(x, y));
				DrawCell(cell, g, paint);
			}
		}
		paint.setTypeface(ResourceManager.getDefaultFont());
	}


	private void DrawBaseGrid(Canvas g, Paint paint, RectF rect) {
		paint.setAntiAlias(false);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);

		g.drawRect(rect, paint);

		// The border width is half a percent of the grid width, and the stroke is a quarter of
		// that, rounded. A 400-pixel grid gives a border of 2, and 0.5 rounds to a stroke of 1.
		float borderWidth = rect.width() * 0.005f;

		paint.setStrokeWidth(Math.round(borderWidth * 0.25f));

		paint.setTextSize(rect.width() * 0.01f);
		paint.setTextAlign(Paint.Align.CENTER);

	}

	private void DrawCell(HitoriCell cell, Canvas g, Paint paint) {

		paint.setAntiAlias(false);

		paint.setColor(style.cellborder);
		paint.setStyle(Paint.Style.STROKE);
		g.drawRect(cell.rect, paint);

		paint.setAntiAlias(true);

		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(style.celltextsize.val);

		// Black cells ("1") are filled black and circled cells ("0") get the circle bitmap;
		// unmarked cells show only the number.
		if( cell.PlayervalIs("1")) {
            paint.setColor(Color.BLACK);
            g.drawRect(cell.rect, paint);
        }
        else if( cell.PlayervalIs("0")) {
			g.drawBitmap(style.circle.bmp, style.circle.bmpR, cell.rect, bmppaint);
        }

		// The number turns white on a black cell so it stays readable.
		paint.setColor(style.color_celltext);
		if( cell.PlayervalIs("1")) {
			paint.setColor(Color.WHITE);
		}

		paint.setTextSize(style.celltextsize.val);

		// drawText takes a baseline, not a centre, so the baseline is moved down by a third of the
		// text size to roughly centre the digits vertically.
		float sy = cell.rect.centerY() + (style.celltextsize.val * 0.33f);
		g.drawText(cell.xmlCellContent, cell.rect.centerX(), sy, paint);

	}



}
