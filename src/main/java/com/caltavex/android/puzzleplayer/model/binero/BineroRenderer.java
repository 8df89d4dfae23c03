/*
 * Paints a binero puzzle onto a Canvas in a fixed layer order: white grid background, cell borders
 * and values, outer border, optional per-line counters, edge triangles, then the settings buttons
 * and the level label. Positions and sizes come from the BineroStyle held here, so its Resize must
 * have run for the current grid before Draw. The controller's countervis and hintmode flags decide
 * what appears. The shared Paint is reconfigured by each step and not restored afterwards.
 */
package com.caltavex.android.puzzleplayer.model.binero;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.shared.BaseStyle;
import com.caltavex.android.puzzleplayer.model.shared.JSRenderer;
import com.caltavex.android.puzzleplayer.util.ResourceManager;

public class BineroRenderer extends JSRenderer{
	private BineroPuzzle puzzle;
	private BineroController ctrl;
	private BineroGrid grid;
	BineroStyle style = new BineroStyle(); 
	public boolean greyedOut;
	
	public BineroRenderer(BineroPuzzle puzzle, BineroController ctrl){
		this.ctrl = ctrl;
		this.puzzle = puzzle;
		// The grid is cached at construction, so if puzzle.grid is replaced later this field still
		// refers to the old grid.
		grid = (BineroGrid) puzzle.grid;
	}
	
	public void Draw(Canvas canvas, Paint paint){
		if(puzzle.fullRedraw) canvas.drawARGB(0, 255, 255, 255);
		paint.setAntiAlias(false);
		// The background goes first so that cells and borders land on top of it.
		DrawBaseGrid(canvas, paint, puzzle.grid.drawRect);
		DrawCells(canvas, paint, puzzle.grid.drawRect);
		DrawMainBorder(puzzle, style, canvas, paint);
		// The counters read puzzle.countX and countY, which must have been allocated by
		// PrepGridDepedancies before counters are shown.
		if(ctrl.countervis) DrawCounters(canvas, paint, puzzle.grid.drawRect);
		DrawTriangles(canvas, paint);
		DrawSettings(puzzle, style, canvas, paint, puzzle.grid.drawRect, puzzle.solved);
		// The label sits leveltextminus plus one unit left of the grid and 3.1 units above it,
		// with 2.8 units as the last argument; for example, a unit of 10 puts it 31 px above the
		// grid top.
		puzzle.drawLevel(paint, canvas, puzzle.grid.drawRect.left - style.leveltextminus.val - (puzzle.unit * 1f), puzzle.grid.drawRect.top - (puzzle.unit * 3.1f), puzzle.unit * 2.8f);
	}

	private void DrawTriangles(Canvas canvas, Paint paint) {
		// tri and triplacements are paired by index, and both hold four entries.
		for(int i = 0; i < style.triplacements.length; i++) {
			canvas.drawBitmap(style.tri[i].bmp, style.tri[i].bmpR, style.triplacements[i], bmppaint);
		}
	}
	
	@Override
	public void DrawSettings(Puzzle puzzle, BaseStyle style, Canvas canvas, Paint paint, RectF gridRect, boolean solved){
		super.DrawSettings(puzzle, style, canvas, paint, gridRect, solved);
		// In hint mode the green variant of the help bitmap is drawn in the same rect.
		if(ctrl.hintmode){
			canvas.drawBitmap(ResourceManager.getBitmap("NumberLogic_PlayerButtonHelpGreen", false ), null, this.style.solveButtonRect, bmppaint);
		} else{
			canvas.drawBitmap(ResourceManager.getBitmap("NumberLogic_PlayerButtonHelp", false ), null, this.style.solveButtonRect, bmppaint);
		}
		DrawOptionsButtonAt(style, canvas, paint, this.style.counterButtonRect, this.style.counterButtonRectShadow, this.style.shadowrad);
	}

	private void DrawCounters(Canvas canvas, Paint paint, RectF drawRect) {
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(style.rulertextsize.val);
		paint.setColor(Color.rgb(0, 0, 0));
		for(int x = 0; x < puzzle.grid.width; x++){
			// Column counters hang off the bottom row's cell, 0.9 cell heights below its centre,
			// which is below the grid; with a 53 px cell the int cast gives 47 px.
			BineroCell cell = (BineroCell) puzzle.grid.cellAt(x, puzzle.grid.height-1);
			paint.setColor(style.countercolor);
			canvas.drawText(puzzle.countX[x][0]+":"+puzzle.countX[x][1], cell.rect.centerX() , cell.rect.centerY() + (int)(cell.rect.height() * 0.9), paint);
		}
		for(int y = 0; y < puzzle.grid.height; y++){
			// Row counters hang off the last column's cell, 0.85 cell widths to the right of its
			// centre.
			BineroCell cell = (BineroCell) puzzle.grid.cellAt(puzzle.grid.width-1 , y);
			paint.setColor(style.countercolor);
			canvas.drawText(puzzle.countY[y][0]+":"+puzzle.countY[y][1], cell.rect.centerX() + (int)(cell.rect.width() * 0.85), cell.rect.centerY(),  paint);
		}
		paint.setColor(Color.rgb(0, 0, 0));
		// zerozerorect uses the same two offsets from the bottom-right cell, so the header lands
		// where the counter row and counter column meet.
		canvas.drawText("0-1", style.zerozerorect.left, style.zerozerorect.top, paint);
		canvas.drawBitmap( style.countertriup.bmp, style.countertriup.bmpR, style.counttriplacements[0], bmppaint );
		canvas.drawBitmap( style.countertrileft.bmp, style.countertrileft.bmpR, style.counttriplacements[1], bmppaint );
	}
	
	private void DrawCells(Canvas canvas, Paint paint, RectF rect) {
		for(int x = 0; x < grid.width; x++){
			for(int y = 0; y < grid.height; y++){
				// Unlike the solve loop, this loop has no null check, and DrawCell dereferences
				// the cell directly.
				BineroCell cell = ((BineroCell)grid.cellAt(x, y));
				DrawCell(cell, canvas, paint);
			} 
		}
		// DrawCell leaves either the default or the handwritten font set, so the default font is
		// put back.
		paint.setTypeface(ResourceManager.getDefaultFont());
	}

	private void DrawBaseGrid(Canvas canvas, Paint paint, RectF rect) {
		paint.setAntiAlias(false);
		paint.setColor(Color.WHITE);
		paint.setStyle( Paint.Style.FILL );
		canvas.drawRect( rect , paint );
		// The border is 0.5% of the grid width, and the stroke is a rounded quarter of that: 636
		// gives 3.18, then 0.795, which rounds to 1. The centre alignment set here is what centres
		// the later drawText calls on cell.rect.centerX().
		float bordersize = rect.width() * 0.005f;
		paint.setStrokeWidth(Math.round(bordersize * 0.25f));
		paint.setTextSize(rect.width() * 0.01f);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	private void DrawCell(BineroCell cell, Canvas canvas, Paint paint) {
		paint.setAntiAlias(false);
		paint.setColor( style.cellborder );
		paint.setStyle( Paint.Style.STROKE );
		canvas.drawRect( cell.rect, paint );

		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(style.color_celltext);
		// Giveaways use the default font in their own colour, and player entries use the
		// handwritten font; an empty cell gets only its border.
		if( cell.giveaway ){
			paint.setTextSize(style.celltextsizegiveaway.val);
			// drawText takes a baseline y, so shifting down by a third of the text size roughly
			// centres the glyphs vertically; a size of 30 adds 9.9.
			float sy = cell.rect.centerY() + ( style.cellgivetextsize.val * 0.33f );
			paint.setColor( style.color_givecelltext );
			paint.setTypeface(ResourceManager.getDefaultFont());
			paint.setTextSize(style.cellgivetextsize.val);
			canvas.drawText( cell.xmlCellContent, cell.rect.centerX(), sy, paint);
		} else if( ! cell.PlayervalIs("") ) {
			paint.setTextSize(style.celltextsize.val);
			float sy = cell.rect.centerY() + ( style.celltextsize.val * 0.33f );
			paint.setTypeface(ResourceManager.getHandwrittenFont());
			canvas.drawText( cell.playerval, cell.rect.centerX(), sy, paint);
		}
	}
	
	
}
