/*
 * Holds the Kadoku screen's sizes and colours as MeasureMent values and ints. The constructor sets
 * their reference numbers and the canvas and cell size bases. Resize runs after BaseStyle's own
 * Resize. It then places the numpad beside or below the grid and insets hidden cells. It also
 * builds the counter button rectangles and clears the numpad's key rectangles.
 */
package com.caltavex.android.puzzleplayer.model.kadoku;

import android.graphics.Color;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.shared.BaseStyle;
import com.caltavex.android.puzzleplayer.model.shared.MeasureMent;

public class KadokuStyle extends BaseStyle {
	public MeasureMent rulertextsize;	
	// normal cell text size
	public MeasureMent celltextsize;
	public MeasureMent combitextsize;
	// cell notes text size
	public MeasureMent celltextnotesize;
	// cell sum text size
	public MeasureMent celltextsumsize;

	public MeasureMent numpadh;
	public MeasureMent numpadw;
	public MeasureMent numpadmarginx;
	public MeasureMent numpadmarginy;

	public MeasureMent blackblockspacing;
	public MeasureMent cellcluefontsize;
	// Shadow rad
	public MeasureMent shadowrad;
	/**
	 * Offset of the counter button's shadow from the button on both axes.
	 */
	private MeasureMent hintshadow;

	public int clueselectedcolor;
	// color for cell text
	public int color_celltext;
	public int cluecolor;

	public int cellAnimColor;
	public int highlightcolor;
	public int cellbackgroundcolor;
	public int combitextcolor;
	public RectF keyboardRect;
	public RectF counterButtonRect;
	public RectF counterButtonRectShadow;
	public MeasureMent counterButtonsize;
	public MeasureMent counterButtonx;
	public MeasureMent counterButtony;
	public MeasureMent hintfontsize;
	public MeasureMent combix;
	public MeasureMent combiy;
	public MeasureMent combiw;
	public MeasureMent combih;
	public MeasureMent regionBorder;
	public MeasureMent cellBorderWidth;

	
	public KadokuStyle()
	{
    	rulertextsize = new MeasureMent(16, this);
    	celltextsize = new MeasureMent(58, this);
 
    	combitextsize = new MeasureMent(28, this);
    	celltextnotesize = new MeasureMent(18, this);
    	celltextsumsize = new MeasureMent(18, this);
    	 
    	blackblockspacing = new MeasureMent(3, this);
    	cellcluefontsize = new MeasureMent(18, this);
    	shadowrad = new MeasureMent(5, this);
    	hintshadow = new MeasureMent(3, this);
    	
    	// Constructors given two numbers hold a separate value for each of MeasureMent's two
    	// cases.
    	counterButtonsize = new MeasureMent(64,64, this);
    	counterButtonx = new MeasureMent(692, 910, this);
    	counterButtony = new MeasureMent(900, 538, this);
    	
    	hintfontsize = new MeasureMent(32, this);

    	combix = new MeasureMent(75, 853, this);
    	combiy = new MeasureMent(706, 68, this);
    	combiw = new MeasureMent(666, 158, this);
    	combih = new MeasureMent(105, 410, this);
    	
    	// numpadh and numpadw swap their pairs, so the pad keeps a 466 by 158 footprint turned on
    	// its side between the two cases; the margins swap the same way.
    	numpadh = new MeasureMent(158, 466, this);
    	numpadw = new MeasureMent(466, 158, this);
    	numpadmarginx = new MeasureMent(90, 20, this);
    	numpadmarginy = new MeasureMent(20, 90, this);
    	
    	 
    	color_celltext = parseColor("#58585a");
    	cluecolor =  Color.BLACK;
    	clueselectedcolor = Color.GRAY;
    	cellbackgroundcolor = Color.WHITE;
    	cellAnimColor =parseColor("#006634");
    	highlightcolor = parseColor("#dee1e2");
    	combitextcolor = parseColor("#9c9e9f");
    	
    	regionBorder = new MeasureMent(3, this);
    	cellBorderWidth = new MeasureMent(1, this);
    	
    	
		
    	// Base values for the canvas and cell size that BaseStyle works from.
    	canvassize.SetBothEiks(636);
    	canvasx.eik = 58;
    	canvasy.eik = 70;
    	canvasx.eikland = 57;
    	canvasy.eikland = 68;
    	
    	cellsize.SetBothEiks(53);
	}

	public void Resize(KadokuRenderer rend, KadokuPuzzle puzzle) {
		super.Resize(puzzle);
		SetNumpadRect(puzzle);
		for (int x = 0; x < puzzle.grid.width; x++)
		{
			for (int y = 0; y < puzzle.grid.height; y++)
			{
				KadokuCell cell = (KadokuCell) puzzle.grid.cellAt(x,y);
				// Hidden cells get a visrect inset by blackblockspacing on every side; with a
				// value of 3 a 53-unit cell becomes 47 square.
				if (!cell.visible)
				{
					cell.visrect = new RectF(
							cell.rect.left + blackblockspacing.val,
							cell.rect.top + blackblockspacing.val, 
							cell.rect.right - blackblockspacing.val,
							cell.rect.bottom - blackblockspacing.val
						);
			}
			}
		}

		// The shadow rectangle has the same size as the button, moved right and down by
		// hintshadow.
		counterButtonRect = RectF(counterButtonx.val, counterButtony.val, counterButtonsize.val, counterButtonsize.val);
		counterButtonRectShadow = RectF(counterButtonx.val + hintshadow.val, counterButtony.val + hintshadow.val, counterButtonsize.val, counterButtonsize.val);
		// The numpad key rectangles are cleared because the keyboard rectangle may have moved.
		rend.ctrl.numpad.keyRectangles.clear();
	}

	private void SetNumpadRect(KadokuPuzzle puzzle) {
		// In landscape the pad starts to the right of the grid at its top edge. Otherwise it
		// starts below the grid at its left edge. In both cases the margins are added to the
		// position.
		if (puzzle.isLandscape)
			keyboardRect = RectFNoOff(puzzle.grid.drawRect.right + numpadmarginx.val, puzzle.grid.drawRect.top + numpadmarginy.val, numpadw.val, numpadh.val);
		else
			keyboardRect = RectFNoOff(puzzle.grid.drawRect.left + numpadmarginx.val, puzzle.grid.drawRect.bottom + numpadmarginy.val, numpadw.val, numpadh.val);
	}
}
