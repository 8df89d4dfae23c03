/*
 * Hitori drawing measurements on top of BaseStyle: the hint button's size and position, the cell
 * text size and colour, a leveltextminus measure, and the circle bitmap. The constructor sets the
 * eik and eikland values of canvasx and canvasy and loads the circle. Resize must run before
 * solveButtonRect is read, because it stays null until then.
 */
package com.caltavex.android.puzzleplayer.model.hitori;

import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.shared.BaseStyle;
import com.caltavex.android.puzzleplayer.model.shared.DrawBmp;
import com.caltavex.android.puzzleplayer.model.shared.MeasureMent;

public class HitoriStyle extends BaseStyle {

	public MeasureMent hintsize = new MeasureMent( 64,64, this );
	public MeasureMent hintx = new MeasureMent( 40,900, this );
	public MeasureMent hinty = new MeasureMent( 784,98, this );
	public MeasureMent celltextsize = new MeasureMent( 36, this );
	public MeasureMent leveltextminus = new MeasureMent( 0, 120, this );
	/**
	 * Parsed once, when the style is built.
	 */
	public int color_celltext = parseColor("#58585a");

	// hint button, null until Resize
	RectF solveButtonRect;

	// mark of a cell the player keeps white
	public DrawBmp circle;

	public HitoriStyle(){
		canvasx.eik = 58;
		canvasy.eik = 70;
		canvasx.eikland = 170;
		canvasy.eikland = 68;

		circle = new DrawBmp("NumberLogic_PlayerGridCircle_Hitori");
	}

	/**
	 * Calls the base Resize first and then builds solveButtonRect from hintx, hinty and hintsize;
	 * this is the only place the rectangle is set.
	 */
	public void Resize(HitoriPuzzle puzzle){
		super.Resize(puzzle);

		solveButtonRect = RectF( hintx.val, hinty.val, hintsize.val, hintsize.val );
	}

}
