/*
 * Paints the slitherlink board onto a canvas in layers, using geometry that SlitherlinkStyle has
 * already stored in the cells, the sliths and the button rectangles. Draw runs the layers in a
 * fixed order, so each later layer covers the earlier ones: white background, clues and corner
 * dots, lines and crosses, border, settings bar, then the level label. It reads the puzzle's slith
 * states and the controller's hint and cross modes but changes neither. It changes the shared
 * Paint's color, style, text size and anti-aliasing as it goes, so each helper sets what it needs
 * before drawing.
 */
package com.caltavex.android.puzzleplayer.model.slitherlink;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.shared.BaseStyle;
import com.caltavex.android.puzzleplayer.model.shared.JSRenderer;
import com.caltavex.android.puzzleplayer.util.ResourceManager;

public class SlitherlinkRenderer extends JSRenderer {

	private SlitherlinkPuzzle puzzle;
	private SlitherlinkController ctrl;
	/**
	 * Package-visible so the puzzle can call Resize on it before drawing reads its rectangles.
	 */
	SlitherlinkStyle style = new SlitherlinkStyle();
	public boolean greyedOut;

	public SlitherlinkRenderer(SlitherlinkPuzzle puzzle, SlitherlinkController controller) {
		this.puzzle = puzzle;
		ctrl = controller;
	}

	public void Draw(Canvas g, Paint paint) {
		// The canvas is first filled with an ARGB color of alpha 0, but only when a full redraw is
		// flagged.
		if (puzzle.fullRedraw) {
			g.drawARGB(0, 255, 255, 255);
		}

		paint.setAntiAlias(false);

		// Step 0 draw the background grid
		DrawBaseGrid(g, paint, puzzle.grid.drawRect);

		// Step 1 draw the clues and dots of all cells
		DrawCells(g, paint, puzzle.grid.drawRect);
		
        // Step 2 draw the sliths
        drawSliths(g, paint);		

		// Step 3 draw the borders
		DrawMainBorder(puzzle, style, g, paint);

		// Step 4: Draw the settings bar 
		DrawSettings(puzzle, style, g, paint, puzzle.grid.drawRect, puzzle.solved);

		// The level label sits above and left of the grid: leveltextminus plus one unit left of
		// the grid's left edge and 3.1 units above its top, with 2.8 units as the last argument.
		puzzle.drawLevel(paint, g, puzzle.grid.drawRect.left - style.leveltextminus.val - puzzle.unit * 1.0f, puzzle.grid.drawRect.top - puzzle.unit * 3.1f
				, puzzle.unit * 2.8f);
	}

	@Override
	public void DrawSettings(Puzzle puzzle, BaseStyle style, Canvas c, Paint p, RectF gridRect, boolean solved) {
		super.DrawSettings(puzzle, style, c, p, gridRect, solved);

		// Each button shows the green bitmap while its controller mode is on and the plain one
		// otherwise, drawn into the rectangles that Resize computed.
		if (ctrl.hintmode) {
			c.drawBitmap(ResourceManager.getBitmap("NumberLogic_PlayerButtonHelpGreen", false), null, this.style.solveButtonRect, bmppaint);
		} else {
			c.drawBitmap(ResourceManager.getBitmap("NumberLogic_PlayerButtonHelp", false), null, this.style.solveButtonRect, bmppaint);
		}

		if (ctrl.crossmode) {
			c.drawBitmap(ResourceManager.getBitmap("NumberLogic_PlayerButtonCrossGreen_Slitherlink", false), null, this.style.crossButtonRect, bmppaint);
		} else {
			c.drawBitmap(ResourceManager.getBitmap("NumberLogic_PlayerButtonCross_Slitherlink", false), null, this.style.crossButtonRect, bmppaint);
		}
	}

	private void DrawCells(Canvas g, Paint paint, RectF rectF) {

		// Every cell is drawn, and each one draws its clue and its share of the corner dots.
		for (int x = 0; x < puzzle.grid.width; x++) {
			for (int y = 0; y < puzzle.grid.height; y++) {
				SlitherlinkCell cell = (SlitherlinkCell) puzzle.grid.cellAt(x, y);

				DrawCell(cell, g, paint);
			}
		}
	}
	
	private void drawSliths(Canvas g, Paint paint) {
		
		paint.setAntiAlias(true);
		for (int i=0; i < puzzle.sliths.length; i++) {
		    SlitherlinkSlith slith = puzzle.sliths[i];
		 
		    // Only Slith and Cross states are painted, so an Empty edge leaves the dots and
		    // background visible. A line fills slith.rect in black, and a cross scales the cross
		    // bitmap into the smaller rectCross.
		    if (slith.state == SlitherlinkSlithContent.Slith) {
		        paint.setColor(Color.BLACK);
		        paint.setStyle(Style.FILL);
		        g.drawRect(slith.rect, paint);		        
		    } else if (slith.state == SlitherlinkSlithContent.Cross) {
		    	g.drawBitmap(style.cross.bmp, style.cross.bmpR, slith.rectCross, bmppaint);
		    }
		}
	}

	/**
	 * Draws only an axis-aligned line. When the x distance is larger, the line is horizontal at sy
	 * from sx to ex; otherwise it is vertical at sx from ey to sy. Example: (0,0) to (10,3)
	 * becomes a horizontal line from (0,0) to (10,0).
	 */
	public void DrawStraightLine(Canvas g, Paint p, int sx, int sy, int ex, int ey) {
		int dx = Math.abs(sx - ex);
		int dy = Math.abs(sy - ey);

		if (dx > dy) {
			g.drawLine(sx, sy, ex, sy, p);
		} else {
			g.drawLine(sx, ey, sx, sy, p);
		}
	}

	/** Fills the grid background and prepares the paint. */
	private void DrawBaseGrid(Canvas g, Paint paint, RectF gridDrawRect) {

		paint.setAntiAlias(false);
		paint.setColor(Color.WHITE);
		paint.setStyle(Style.FILL);

		g.drawRect(gridDrawRect, paint);

		// Thickness is half a percent of the grid width. For a 600-pixel grid that is 3, which
		// gives a stroke width of round(0.75) = 1 and a text size of 6.
		float thickness = gridDrawRect.width() * 0.005f;
		paint.setStyle(Style.FILL);
		paint.setStrokeWidth(Math.round(thickness * 0.25f));
		paint.setTextSize(gridDrawRect.width() * 0.01f);
		paint.setTextAlign(Align.CENTER);
	}


	private void DrawCell(SlitherlinkCell cell, Canvas g, Paint paint) {
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		// The clue's text size is half the cell width, and its baseline is moved down by a third
		// of that size so the digits sit near the cell's center. Example: a 62-pixel cell gets
		// size 31 and a baseline about 10.3 below the center.
		float sizecountf = cell.rect.width() * 0.5f;

		paint.setTextSize(sizecountf);
		paint.setTextAlign(Align.CENTER);

		g.drawText(cell.clue, cell.rect.centerX(), cell.rect.centerY() + sizecountf / 3, paint);
		paint.setStyle(Style.FILL);

		drawDotsInCells(cell, g, paint);
	}
	
	/**
	 * Each cell draws its bottom-right dot, column 0 adds the bottom-left, row 0 adds the
	 * top-right, and cell (0,0) adds the top-left, so every grid corner gets exactly one dot.
	 * Example: a 2x2 grid draws 4 + 2 + 2 + 1 = 9 dots, one for each of its 3x3 corners.
	 */
	private void drawDotsInCells(SlitherlinkCell cell, Canvas g, Paint paint) {
		paint.setColor(Color.BLACK);
		paint.setStyle(Style.FILL);
		
		// bottom right
		g.drawCircle(cell.rect.right, cell.rect.bottom, style.dotDiameter.val, paint);
		
		// bottom left
		if (cell.x == 0)
		    g.drawCircle(cell.rect.left, cell.rect.bottom, style.dotDiameter.val, paint);
		
		// top right
		if (cell.y == 0)
		    g.drawCircle(cell.rect.right, cell.rect.top, style.dotDiameter.val, paint);
		
		// top left
		if (cell.x == 0 && cell.y == 0)
		    g.drawCircle(cell.rect.left, cell.rect.top, style.dotDiameter.val, paint);
	}
}
