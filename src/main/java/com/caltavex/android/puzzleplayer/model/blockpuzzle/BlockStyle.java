/*
 * Sets the sizes, paddings, colours and glow bitmap for a block puzzle, with one BoardStyle for
 * the board and another for the pick panel. Each MeasureMent takes two base values; the renderer
 * reads the result through val. ResizeGrid builds the board rect and then derives the drag offset
 * and glow rect from the current cell size.
 */
package com.caltavex.android.puzzleplayer.model.blockpuzzle;

import android.graphics.Rect;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.shared.BaseStyle;
import com.caltavex.android.puzzleplayer.model.shared.DrawBmp;
import com.caltavex.android.puzzleplayer.model.shared.MeasureMent;
import com.caltavex.android.puzzleplayer.model.shared.MeasureMentRect;

public class BlockStyle extends BaseStyle {
	public MeasureMent canvasheight = new MeasureMent(640, 640, this);
	public MeasureMent pickboardcornerpaddingL = new MeasureMent(15, 7, this);
	public MeasureMent pickboardcornerpaddingT = new MeasureMent(15, 12, this);
	public MeasureMent pickboardpickmargin = new MeasureMent(15, 11, this);
	public MeasureMent pickboardcellsPerRow = new MeasureMent(6, 12, this, true);
	public MeasureMent glowsize = new MeasureMent(149, 149, this);
	public MeasureMent leveltextminus = new MeasureMent(0, 120, this);
	public MeasureMent textspacing = new MeasureMent(8, 8, this);
	public MeasureMent blackblockspacing = new MeasureMent(5, 5, this);
	public MeasureMentRect pickdrawRectMeasure = new MeasureMentRect(38, 566, 624, 420, this, 9, 566, 1005, 180);
	public Rect mouseglowrect;
	int mouseoffset;

	public BoardStyle pickboardstyle;
	public BoardStyle boardstyle;
	public DrawBmp glowImg = new DrawBmp("Blockpuzzle_PlayerCellglow");

	/**
	 * colors the blockpuzzle
	 */
	public BlockStyle() {
		popupColor = parseColor("#00b0b9");
		canvassize.SetBothEiks(684);
		canvasheight.SetBothEiks(456);
		canvasx.eik = 38;
		canvasy.eik = 70;
		canvasx.eikland = 170;
		canvasy.eikland = 68;
		// Cell size must be set before the BoardStyle objects are built, because their constructor
		// copies cellsize's two values at that moment.
		cellsize.SetBothEiks(38);
		pickboardstyle = new BoardStyle(this);
		// The pick panel then overrides its copied cell size and text spacing, so its shapes draw
		// smaller than the board's.
		pickboardstyle.cellsize.SetEik(29, 24);
		pickboardstyle.textspacing.SetEik(8, 6);

		boardstyle = new BoardStyle(this);
		boardstyle.textspacing.SetBothEiks(12);
		boardstyle.celltextsize.SetBothEiks(20);

	}

	@Override
	protected void ResizeGrid(Puzzle puzzle) {
		RectF rect = RectF(canvasx.val, canvasy.val, canvassize.val, canvasheight.val);
		ResizeGrid(puzzle, rect);
		// The dragged shape is shifted up and left by one and a half cells: cellsize 38 gives (38
		// * 3) / 2 = 57 in integer division, so the offset is -57.
		mouseoffset = -Math.round((cellsize.val * 3) / 2);
		// mouseglowrect stays null until this runs; renderFloat only moves it with offsetTo, so
		// its size is fixed here.
		mouseglowrect = new Rect(0, 0,glowsize.val, glowsize.val);

	}
	public void Resize(BlockPuzzle puzzle) {
		super.Resize(puzzle);
	}

}
