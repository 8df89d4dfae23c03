/*
 * Holds the layout sizes, colours, fonts and button and rotor bitmaps for the fitword player, on
 * top of the shared BaseStyle. The constructor fills in the canvas and cell settings. Resize first
 * lets BaseStyle handle the given puzzle, then rebuilds an offscreen bitmap and canvas sized from
 * wheelOrigin. ResizeGrid overrides the base grid sizing so the grid rectangle follows the
 * puzzle's cell counts times the cell size.
 */
package com.caltavex.android.puzzleplayer.model.fitword;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.shared.BaseStyle;
import com.caltavex.android.puzzleplayer.model.shared.DrawBmp;
import com.caltavex.android.puzzleplayer.model.shared.MeasureFont;
import com.caltavex.android.puzzleplayer.model.shared.MeasureMent;
import com.caltavex.android.puzzleplayer.model.shared.MeasureMentRect;
import com.caltavex.android.puzzleplayer.util.ResourceManager;

public class FitwordStyle extends BaseStyle {

	public MeasureMent leveltextminus = new MeasureMent(0,-5,this);
	
	public MeasureMent blackblockspacing = new MeasureMent(5,this);
	public MeasureMentRect pickborder = new MeasureMentRect(364,815,2,190,this);
	public MeasureMentRect wordlistCanvas = new MeasureMentRect(134,800,480,220,this,750,246,226,394);
	public MeasureMent picksplitwordx = 			new MeasureMent(242,this);
	public MeasureMent worditemheight = 			new MeasureMent(34,34,this);
	
	public MeasureMent cellgivetextsize = 	new MeasureMent(20,this);
	
	public MeasureMent textspacing = 		new MeasureMent(12,this);
	public MeasureMent borderwidth = 		new MeasureMent(2,this);
		
	public int celltextcolor = 				parseColor("#000000");
	public int cellhighlightcolor = 		parseColor("#ccf0e7");
	public int wordgrouphighlightcolor =	parseColor("#dddcdd");
	public int giveawaycolor = 				parseColor("#58585a");
	public int cellwrongbgcolor = 			parseColor("#FF0000");
	public int cellblockedcolor = 			parseColor("#000000");
	public int arrowcolor = 				parseColor("#6eceb2");
	
	public int lightgrey =					parseColor("#c5c6c8");
	public int wordlistbgcolor =			parseColor("#e2f5f0");
	public int wordlistbordercolor =		parseColor("#AAAAAA");
	
	public MeasureFont wordListFont = new MeasureFont(ResourceManager.getDefaultFont(), 20,20,this);
	public MeasureFont celltextfont = new MeasureFont(ResourceManager.getDefaultFont(), 20,20,this);
	public MeasureFont celltextfontgive = new MeasureFont(ResourceManager.getBoldFont(), 20,20,this);
	public MeasureFont wheelfont = new MeasureFont(ResourceManager.getBoldFont(), 20,20,this);
	
	public MeasureMentRect deletebuttonrect = new MeasureMentRect(488,	726,68,68,this,915,168,68,68);
	public MeasureMentRect helpbuttonrect = new MeasureMentRect(554,	726,68,68,this,915,90,68,68);
	public MeasureMentRect wheel = new MeasureMentRect(134, 726, 171,71,this,745,168,171,71);
	public MeasureMentRect wheelOrigin = new MeasureMentRect(141, 726, 148,71,this,752,168,148,71);
	
	public MeasureMent wheelitemsize = new MeasureMent(40,this);
	public MeasureMent wordlistTextXMargin = new MeasureMent(6,this);
	public MeasureMent wordlistborderwidth = new MeasureMent(2,this);
	
	/**
	 * Offscreen target for the rotor: null until the first Resize, then replaced on each later
	 * Resize, so a reference kept across a Resize points at a recycled bitmap.
	 */
	public Bitmap wheelprerender;
	public Canvas wheelcanvas;
		
	public DrawBmp helpbutton;
	public DrawBmp deletebutton;
	public DrawBmp wheelglass, wheelbg, wheelshader;
	
	public FitwordStyle(){
		this.popupColor = parseColor("#6eceb2");
		
		helpbutton = new DrawBmp("Fitword_PlayerButtonHelp");
		deletebutton = new DrawBmp("Fitword_PlayerButtonClear");
		wheelglass = new DrawBmp("Fitword_PlayerRotorGlassHorizontal");
		wheelbg = new DrawBmp("Generic_PlayerRotorBackHorizontal");
		wheelshader = new DrawBmp("Generic_PlayerRotorFrontHorizontal");
		
		// canvasx and canvasy get separate eik and eikland values, while canvassize and cellsize
		// are each set through SetBothEiks with a single value.
		this.canvassize.SetBothEiks(636);
		this.canvasx.eik = 20;
		this.canvasy.eik = 70;
		this.canvasx.eikland = 24;
		this.canvasy.eikland = 68;
		this.cellsize.SetBothEiks(42);
	}
	
	public void Resize(FitwordPuzzle fp){
		super.Resize(fp);
		
		// The old bitmap is recycled so its pixel memory is released now rather than at garbage
		// collection. The canvas is dropped as well, since it still draws into that recycled
		// bitmap.
		if (wheelprerender != null)
			wheelprerender.recycle();
		
		if(wheelcanvas != null)
		{
			wheelcanvas = null;
			System.gc();
		}
	
		// The size comes from wheelOrigin's val width and height as they stand after super.Resize.
		// ARGB_8888 keeps an alpha channel, and createBitmap throws if either size is zero or
		// less.
		wheelprerender = Bitmap.createBitmap(wheelOrigin.w.val,wheelOrigin.h.val, Bitmap.Config.ARGB_8888);		
		// Colour 0 is fully transparent in ARGB, so the rotor bitmap starts out clear.
		wheelprerender.eraseColor(0);
		wheelcanvas = new Canvas(wheelprerender);
	}
	
	@Override
	protected void ResizeGrid(Puzzle puzzle)
	{
		// RectF here is a method call, not a constructor. The last two arguments are the grid's
		// cell counts times the cell size, so a 15 by 10 grid with cellsize 42 gives 630 and 420.
		RectF newrect = RectF(canvasx.val,canvasy.val,puzzle.grid.width*cellsize.val,puzzle.grid.height*cellsize.val);
        
        // Hands the rectangle and cell size to BaseStyle's three-argument ResizeGrid overload.
        ResizeGrid(puzzle,newrect,cellsize.val);
	}
}
