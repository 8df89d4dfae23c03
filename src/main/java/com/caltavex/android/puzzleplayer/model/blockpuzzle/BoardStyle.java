/*
 * Holds the colours, font and sizes used to draw cells for one area of a block puzzle, the board
 * or the pick panel. The constructor fills defaults and takes its cell size from the parent
 * BlockStyle; the parent then overrides some values for each area.
 */
package com.caltavex.android.puzzleplayer.model.blockpuzzle;

import android.graphics.Typeface;

import com.caltavex.android.puzzleplayer.model.shared.MeasureMent;
import com.caltavex.android.puzzleplayer.util.App;

public class BoardStyle {
	public Typeface celltextfontgive ;
	public int cellbordercolor ;

	public int cellpickedupcolor;
	public int cellhighlightcolor ;
	public int cellbgcolor ;
	public int cellinnerbordercolor ;
	public int cellblockedcolor ;
	public int giveawaycolor;
	public MeasureMent linewidth ;
	public MeasureMent textspacing;
	public MeasureMent blackblockspacing;
	public MeasureMent borderwidth;

	public MeasureMent cellsize;
	public MeasureMent celltextsize;

	/**
	 * colors the puzzle
	 */
	public BoardStyle(BlockStyle style) {
		// The give font is loaded from the app's assets each time a BoardStyle is built, so the
		// application context must be ready by then.
		celltextfontgive = Typeface.createFromAsset(App.context().getAssets(), "caltavex/font/HelveticaLTStd-Roman.otf");
		cellbordercolor = BlockStyle.parseColor("#000000");
		cellpickedupcolor = BlockStyle.parseColor("#9c9e9f");
		cellhighlightcolor = BlockStyle.parseColor("#cceff1");
		cellbgcolor = BlockStyle.parseColor("#FFFFFF");
		cellinnerbordercolor = BlockStyle.parseColor("#c5c6c8");
		cellblockedcolor = BlockStyle.parseColor("#000000");
		giveawaycolor = BlockStyle.parseColor("#58585a");
		linewidth = new MeasureMent(1, 1, style);
		textspacing = new MeasureMent(8, 8, style);
		blackblockspacing = new MeasureMent(5, 5, style);
		borderwidth = new MeasureMent(1, 1, style);
		// The cell size copies the parent's two base values at construction, so later changes to
		// the parent's cellsize do not carry over.
		cellsize = new MeasureMent(style.cellsize.eik, style.cellsize.eikland, style);
		celltextsize = new MeasureMent(14, 14, style);
	}
}
