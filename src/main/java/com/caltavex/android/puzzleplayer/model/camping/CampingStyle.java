/*
 * Holds the camping board's drawing settings: sizes as MeasureMent values, colours, and the grass,
 * tree and tent bitmaps, which the constructor loads by resource name. Resize must run before
 * drawing and needs a grid with at least one cell, because it runs the base resize and then sizes
 * text and the hint button from that grid.
 */
package com.caltavex.android.puzzleplayer.model.camping;

import android.graphics.Color;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.shared.BaseStyle;
import com.caltavex.android.puzzleplayer.model.shared.DrawBmp;
import com.caltavex.android.puzzleplayer.model.shared.JSCell;
import com.caltavex.android.puzzleplayer.model.shared.MeasureMent;

public class CampingStyle extends BaseStyle
{
	public MeasureMent hintsize = new MeasureMent( 64,64,this);
	
	public MeasureMent hintx = new MeasureMent( 40,883,this);
	public MeasureMent hinty = new MeasureMent( 784,98,this);
	

	public DrawBmp grass;
	public DrawBmp tree;
	public DrawBmp tent;

	public MeasureMent connectormousewidth = new MeasureMent( 5,this);
	public MeasureMent connectorwidth = new MeasureMent( 5,this);
	public MeasureMent connectorminuslength = new MeasureMent( 24,this);

	public MeasureMent leveltextminus = new MeasureMent( 0,120,this);
	
	public float rulertextsize = 30;
	public int connectormousecolor = Color.parseColor("#58585a");
	public int connectorcolor = Color.parseColor("#58585a");
	
	public int countcheck = Color.rgb(150, 150, 150);
	public int count = Color.parseColor("#58585a");
	
	/**
	 * Package-private and set only by Resize, so it stays null until Resize has run once.
	 */
	RectF solveButtonRect;

	public CampingStyle()
	{
		super();
		
		canvasx.eik=62;
		canvasy.eik=70;
		
		canvasx.eikland=176;
		canvasy.eikland=68;

		grass = new DrawBmp("NumberLogic_PlayerGridGrass_Camping");
		tree = new DrawBmp("NumberLogic_PlayerGridTree_Camping");
		tent = new DrawBmp("NumberLogic_PlayerGridTent_Camping");
		
	}

	public void Resize(CampingPuzzle puzzle)
	{
		super.Resize(puzzle);
	
		RectF r = ((JSCell) puzzle.grid.cellAt(0, 0)).rect;


		// Replaces the default of 30 with a quarter of the width of cell (0,0), cut to a whole
		// number; a 130-wide cell gives 32.
		rulertextsize = (int) (r.width() * 0.25f);
		solveButtonRect = RectF(hintx.val, hinty.val, hintsize.val, hintsize.val);
	}

}
