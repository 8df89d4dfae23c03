/*
 * Holds layout values and computed rects for the binero screen. Each MeasureMent is registered
 * with this style and built from one or two reference values. Resize, after the BaseStyle pass,
 * turns them into RectFs: the hint and counter buttons, four triangles centred on the grid edges,
 * and the counter header and arrows derived from the bottom-right cell. The renderer reads these
 * fields, so Resize must run before any draw.
 */
package com.caltavex.android.puzzleplayer.model.binero;

import android.graphics.Color;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.shared.BaseStyle;
import com.caltavex.android.puzzleplayer.model.shared.DrawBmp;
import com.caltavex.android.puzzleplayer.model.shared.MeasureMent;

public class BineroStyle extends BaseStyle{
	
	public MeasureMent hintsize = new MeasureMent( 64,64, this );
	public MeasureMent hintx = new MeasureMent( 40,900, this );
	public MeasureMent hinty = new MeasureMent( 784,98, this );
	/**
	 * Used only to offset the counter button's shadow rect.
	 */
	private MeasureMent hintshadow = new MeasureMent( 3, this );
	public MeasureMent shadowrad = new MeasureMent( 5, this );
	public MeasureMent counterButtonsize = new MeasureMent( 64,64, this );
	public MeasureMent counterButtonx = new MeasureMent( 692,900, this );
	public MeasureMent counterButtony = new MeasureMent( 947,538, this );
	public MeasureMent rulertextsize = new MeasureMent( 16, this );
	public MeasureMent celltextsizegiveaway = new MeasureMent( 28, this );
	public MeasureMent celltextsize = new MeasureMent( 36, this );
	public MeasureMent cellgivetextsize = new MeasureMent( 30, this );
	public MeasureMent triw = new MeasureMent( 22, this );
	public MeasureMent trih = new MeasureMent( 11, this );
	/**
	 * Subtracted from the grid's left edge when the renderer places the level label.
	 */
	public MeasureMent leveltextminus = new MeasureMent( 0, 120, this );
	public int countercolor = parseColor("#5B6770");
	public int color_celltext = parseColor("#58585a");
	public int color_givecelltext = Color.BLACK;
	
	// anchor of the "0-1" counter header
	public RectF zerozerorect;
	public RectF counterButtonRect;
	public RectF counterButtonRectShadow;
	// hint button
	RectF solveButtonRect;
	/**
	 * Index 0 is the top edge, 1 the bottom, 2 the left and 3 the right, paired with tri by index.
	 */
	RectF[] triplacements = new RectF[4];
	/**
	 * Index 0 sits under the column counters and index 1 beside the row counters.
	 */
	RectF[] counttriplacements = new RectF[2];
	
	DrawBmp[] tri = new DrawBmp[4];
	public DrawBmp countertrileft;
	public DrawBmp countertriup; 
	
	public BineroStyle(){
		// Overrides the inherited canvas and cell reference values for this layout before any
		// Resize turns them into pixels.
		canvassize.SetBothEiks( 636 );
		canvasx.eik = 58;
		canvasy.eik = 70;
		canvasx.eikland = 170;
		canvasy.eikland = 68;
		cellsize.SetBothEiks( 53 );
		
		// This order must match triplacements, because the renderer pairs the two arrays by index.
		tri[0] = new DrawBmp("NumberLogic_PlayerGridTriangle_BineroD");
		tri[1] = new DrawBmp("NumberLogic_PlayerGridTriangle_Binero");
		tri[2] = new DrawBmp("NumberLogic_PlayerGridTriangle_BineroL");
		tri[3] = new DrawBmp("NumberLogic_PlayerGridTriangle_BineroR");
		countertrileft = new DrawBmp("NumberLogic_PlayerGridTriangle_BineroGrayR");
		countertriup = new DrawBmp("NumberLogic_PlayerGridTriangle_BineroGray");
		
	}
	
	public void Resize(BineroPuzzle puzzle){
			super.Resize(puzzle);
			
		//solve button
		solveButtonRect =RectF( hintx.val,  hinty.val, hintsize.val, hintsize.val );
		counterButtonRect = RectF(counterButtonx.val, counterButtony.val, counterButtonsize.val, counterButtonsize.val);
		// The shadow is the counter button rect moved right and down by hintshadow.
		counterButtonRectShadow = RectF(counterButtonx.val + hintshadow.val, counterButtony.val + hintshadow.val, counterButtonsize.val, counterButtonsize.val);
		RectF grid = ((BineroGrid)puzzle.grid).drawRect;
		// The top and bottom triangles are triw wide and trih tall and centred horizontally; for
		// example, triw 22 on a centre of 318 starts at 307. The left and right triangles swap
		// these so they point sideways.
		triplacements[0] = RectFNoOff(grid.centerX() - (triw.val/2f) , grid.top, triw.val, trih.val );
		// The bottom triangle starts trih above the grid bottom, so it stays inside the grid.
		triplacements[1] = RectFNoOff(grid.centerX() - (triw.val/2f) , grid.bottom - this.trih.val , triw.val, trih.val );
		triplacements[2] = RectFNoOff(grid.left , grid.centerY() - (triw.val/2f), trih.val, triw.val );
		triplacements[3] = RectFNoOff(grid.right - trih.val , grid.centerY() - (triw.val/2f), trih.val, triw.val );
	
		// Uses the same bottom-right cell offsets (0.85 width, 0.9 height) that the renderer uses
		// for counter text, so the header aligns with both counter lines.
		BineroCell cell = (BineroCell) puzzle.grid.cellAt(puzzle.grid.width-1 , puzzle.grid.height-1);
		// This is a 1x1 rect; only its left and top are used, as the text origin.
		zerozerorect = RectFNoOff( cell.rect.centerX() + (int)(cell.rect.width() * 0.85), cell.rect.centerY() + (int)(cell.rect.height() * 0.9), 1, 1);

		// The first arrow is centred on the header's x just inside the grid bottom; the second
		// sits at the right edge, 0.35 trih below the grid.
		counttriplacements[0] = RectFNoOff(zerozerorect.left - triw.val/2f, grid.bottom - trih.val, triw.val, trih.val);
		counttriplacements[1] = RectFNoOff(grid.right - trih.val, grid.bottom + this.trih.val * 0.35f, trih.val, triw.val  );
	}
	
}
