/*
 * Defines the codebreaker screen's colours, fonts and layout measurements. Each measurement is
 * built with this style passed in, and CodeRenderer reads their val and rect values when drawing.
 * The constructor sets the canvas size and offsets, the cell size and the glow bitmap. ResizeGrid
 * places the grid from the canvas offsets and the cell size.
 */
package com.caltavex.android.puzzleplayer.model.codebreaker;

import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.fitword.FitwordPuzzle;
import com.caltavex.android.puzzleplayer.model.shared.BaseStyle;
import com.caltavex.android.puzzleplayer.model.shared.DrawBmp;
import com.caltavex.android.puzzleplayer.model.shared.MeasureFont;
import com.caltavex.android.puzzleplayer.model.shared.MeasureMent;
import com.caltavex.android.puzzleplayer.model.shared.MeasureMentRect;
import com.caltavex.android.puzzleplayer.util.ResourceManager;

public class CodeStyle extends BaseStyle {
	
	/**
	 * Extra leftward offset for the level label. CodeRenderer subtracts it from the grid's left
	 * edge.
	 */
	public MeasureMent leveltextminus=new MeasureMent(0, 0, this);
	
	public int cellhighlightcolor = parseColor("#fee9ed");
	public int cellbgcolor = parseColor("#FFFFFF");
	public int cellbordercolor = parseColor("#404040");
	public int cellblockedcolor = parseColor("#000000");
	/**
	 * Inset of a blocked cell's dark square from each cell edge.
	 */
	public MeasureMent blackblockspacing = new MeasureMent(5, 5, this);
	public int celltextcolor = parseColor("#000000");
	public int codeassociation = parseColor("#58585A");
	public int codeassociationhighlighted = parseColor("#EF426F");//toggles highlite
	public int codeassociationfoundhighlighted = parseColor("#C51845");
	public int codebartoggledisabled= parseColor("#C6C7C8");
	public int codeelementincorrect= parseColor("#FF0000");
	public int codeassociationfound = parseColor("#C6C7C8");
	public int togglebuttondisabledtext = parseColor("#f890a5");
	public int giveawaycolor = parseColor("#58585a");
	public int cellwrongbgcolor = parseColor("#ef426f");

	/**
	 * Small font, used for the code number in each cell and for the bound glyph on the code bar.
	 */
	public MeasureFont cellminitextfont = new MeasureFont(ResourceManager.getDefaultFont(), 12, 12, this);
	public MeasureFont celltextfont = new MeasureFont(ResourceManager.getDefaultFont(), 22, 22, this);
	public MeasureFont celltextfontbold = new MeasureFont(ResourceManager.getBoldFont(), 17, 17, this);
	public MeasureFont celltextfontgive = new MeasureFont(ResourceManager.getDefaultFont(), 22, 22, this);
	public MeasureFont codebartextfont = new MeasureFont(ResourceManager.getBoldFont(), 17, 17, this);
	
	/**
	 * Offsets of a cell's code number from the cell's top-left corner.
	 */
	public MeasureMent cellnumberxoff = new MeasureMent(2, 2, this);
	public MeasureMent cellnumberyoff = new MeasureMent(11, 11, this);

	/**
	 * Added to a cell's vertical centre to place the baseline of the main text.
	 */
	public MeasureMent textspacing = new MeasureMent(8, 8, this); 

	public MeasureMent cellborder = new MeasureMent( 1, 1, this);
	
	public MeasureMentRect keyboard = new MeasureMentRect(
											79,820,
											600,150,
			this, 
			745, 79,
			150,

			100);

	/**
	 * Code bar area. In landscape, CodeRenderer splits its width in half for the two columns.
	 */
	public MeasureMentRect codebar = new MeasureMentRect(55, 719, 655, 83, this, 917, 76,100,500 );	
	public MeasureMentRect codebarsplitter= new MeasureMentRect(58, 759, 648, 2, this, 967, 82	,2,490 );
	/**
	 * Row height of the code bar text, also used to place each row's baseline.
	 */
	public MeasureMent codebartextsize = new MeasureMent(40,30, this);
	
	public MeasureMent codebartextoffset = new MeasureMent(3,3,this);
	
	/**
	 * Only its width and height are read. The width also sets the portrait column spacing.
	 */
	public MeasureMentRect codebarselectionsize = new MeasureMentRect(0, 0, 50, 40, this,   0, 0 ,  50,30 );
	public MeasureMent codebarminitextx = new MeasureMent(50,50, this);
	public MeasureMentRect abcbutton = new MeasureMentRect(55,679,  56 , 24, this, 937, 589,56,24 );
	public MeasureMentRect button123 = new MeasureMentRect(115,679,  56 , 24, this, 937, 620 ,56,24 );
	
	/**
	 * Shadow rects are derived from the button rects and drawn beneath them.
	 */
	public MeasureMentRect abcbuttonshadow = new MeasureMentRect(abcbutton, this, 3,3);
	public MeasureMentRect button123shadow = new MeasureMentRect(button123, this, 3,3);
	
	public MeasureMent buttonround= new MeasureMent(5, this);
	public MeasureMent togglebuttontexty= new MeasureMent(18, this);
	public int codebarsplitcolor=parseColor("#808080");
	public MeasureMent codebarshadow = new MeasureMent(2, this);
	public int codebarshadowcolor= parseColor("#41000000");
	/**
	 * Only the portrait code bar layout applies this vertical offset.
	 */
	public MeasureMent codebartextYoffset= new MeasureMent(-15,0, this);
	public int hyphencolor= parseColor("#808080");
	/**
	 * Half-sizes: the renderer adds and subtracts each one around a cell edge, so a hyphen is
	 * twice these values.
	 */
	public MeasureMent hyphenw2 = new MeasureMent(10, this);
	public MeasureMent hyphenh2=new MeasureMent(2, this);
	public MeasureMent codebarselectionwidth= new MeasureMent(3, this);
	
	
	/**
	 * Bitmap drawn over the selected cell.
	 */
	public DrawBmp glow;

	public CodeStyle() {
		popupColor = parseColor("#ef426f");
		// Base canvas size, plus the grid offsets for the two orientation fields, eik and eikland.
		canvassize.SetBothEiks(600);
		canvasx.eik = 40;
		canvasy.eik = 64;
		
		canvasx.eikland = 41;
		canvasy.eikland = 79;
		
		glow=new DrawBmp("Codebreaker_PlayerCellglow_65");
		
		cellsize.SetBothEiks( 40);

	}
	
	/**
	 * Resize the style and set the size
	 */
	public void Resize(FitwordPuzzle puzzle) {
		super.Resize(puzzle);
	}
	
	/* lays the grid out at the canvas position with the style's cell size */
	@Override
	protected void ResizeGrid(Puzzle puzzle)
	{
		// The extent is grid width and height times the cell size. A 15-cell-wide grid with a cell
		// size of 40 gives 600.
		RectF tmp = RectF(
					this.canvasx.val,
					this.canvasy.val,
					(puzzle.grid.width) * this.cellsize.val,
					(puzzle.grid.height) * this.cellsize.val);
		this.ResizeGrid(puzzle,tmp,cellsize.val);
			
	}
}
