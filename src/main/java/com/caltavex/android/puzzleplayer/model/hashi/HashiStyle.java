/*
 * Holds the layout sizes and colors for the island-and-bridge board as MeasureMent values
 * registered with this style, plus int colors read directly by HashiRenderer. Resize must run
 * before drawing: it rebuilds solveButtonRect, which is null until then, and has every grid cell
 * recompute its island geometry from these measures.
 */
package com.caltavex.android.puzzleplayer.model.hashi;

import android.graphics.Color;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.shared.BaseStyle;
import com.caltavex.android.puzzleplayer.model.shared.MeasureMent;

public class HashiStyle extends BaseStyle {

	public MeasureMent hintsize = new MeasureMent(64,64,this);
	public MeasureMent hintx = new MeasureMent(40,883,this);
	public MeasureMent hinty = new MeasureMent(784,98,this);
	public MeasureMent pickrad = new MeasureMent(50,this);

	public RectF solveButtonRect;
	
	public MeasureMent linethickness = new MeasureMent(3,this);
	public MeasureMent islandsize = new MeasureMent(52,this);
	public MeasureMent islandsizerad = new MeasureMent(26,this);
	public MeasureMent bridgeoffset = new MeasureMent(5, this);
	public MeasureMent islandlinethickness = new MeasureMent(3, this);
	public MeasureMent islandnumbertext = new MeasureMent(30, this);
	
	public MeasureMent leveltextminus = new MeasureMent(0,120,this);
	public int colors_mouselinetemp =  Color.argb(0xff,0x96,0x96,0x96);
	public int colors_mouselinedelete= Color.WHITE;
	public int colors_mouseline= Color.BLACK;
	public int colors_islandcompletecolor = parseColor("#a2aaad");
	public int colors_islandcompletetextcolor = parseColor("#d0d3d4");
	public int colors_celltextcolor = Color.BLACK;
	public int islanddisabled = parseColor("#a2aaad");
	
	/**
	 * Replaces the canvas placement and size values inherited from BaseStyle with the ones this
	 * board uses.
	 */
	public HashiStyle() {
		canvassize.eikland = 648;
		canvasx.eikland = 171;
		canvasy.eikland = 63;
		canvasx.eik = 58;
		canvasy.eik = 70;
	}

	/**
	 * The hint measures are read only after super.Resize has run. hintsize is passed twice for the
	 * button rectangle.
	 */
	public void Resize(HashiPuzzle puzzle) {
		super.Resize(puzzle);
		
		 solveButtonRect = RectF(
				 hintx.val,
				 hinty.val,
				 hintsize.val,
				 hintsize.val
				 );
		
		 // Every cell in the grid is cast to HashiCell, so a grid holding any other cell type
		 // makes this throw.
		 for(int x=0;x<puzzle.grid.width;x++)
		 {
			 for(int y=0;y<puzzle.grid.height;y++)
			 {
				 HashiCell cell = (HashiCell)puzzle.grid.cellAt(x, y);
				 
				 cell.ResizeIsland(this);
				 
			 }
		 }
	}
	
}
