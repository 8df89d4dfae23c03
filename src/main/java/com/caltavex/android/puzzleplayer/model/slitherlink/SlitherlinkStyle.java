/*
 * Turns the slitherlink measurements into the rectangles the renderer draws with. The constructor
 * sets the canvas, cell and offset settings and loads the cross bitmap. Resize then lays the cells
 * out on a square pitch inside grid.drawRect, places each slith along the cell edges using the
 * same pitch, and sets the two button rectangles. Resize needs the grid, its cells and the sliths
 * to exist already.
 */
package com.caltavex.android.puzzleplayer.model.slitherlink;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.shared.BaseStyle;
import com.caltavex.android.puzzleplayer.model.shared.DrawBmp;
import com.caltavex.android.puzzleplayer.model.shared.JSCell;
import com.caltavex.android.puzzleplayer.model.shared.MeasureMent;

/** 
 * Holds and calculates all sizes and locations needed for drawing. 
 */
public class SlitherlinkStyle extends BaseStyle {
	Rect[] statusboats;
	RectF solveButtonRect;
	RectF crossButtonRect;

	public MeasureMent hintsize = new MeasureMent(64, 64, this);

	public MeasureMent countx = new MeasureMent(251, 757, this);
	public MeasureMent county = new MeasureMent(784, 150, this);	
	public MeasureMent countpartsize = new MeasureMent(40, 40, this);
	public MeasureMent hintx = new MeasureMent(40, 893, this);
	public MeasureMent hinty = new MeasureMent(784, 98, this);
	public MeasureMent crossx = new MeasureMent(119, 893, this);
	public MeasureMent crossy = new MeasureMent(784, 177, this);	
	public MeasureMent rulertextsize = new MeasureMent(18, this);	
	public MeasureMent margin = new MeasureMent(30, this);
	public MeasureMent slithheight = new MeasureMent(2, this);
	public MeasureMent slitherwidth = new MeasureMent(35, this);
    public MeasureMent slitheroffset = new MeasureMent(8, this);
    public MeasureMent slithetDistance = new MeasureMent(45, this);
	public MeasureMent dotDiameter = new MeasureMent(6, this);
	
	public MeasureMent leveltextminus = new MeasureMent(0, 120, this);

    DrawBmp subW;
    public DrawBmp cross;

	Bitmap sub1Dis;

	Bitmap sub2Dis;

	Bitmap sub3Dis;

	Bitmap sub4Dis;

	public int boatcount;

	public int boatcountcheck;

	public SlitherlinkStyle() { 
		boatcount = Color.rgb(0, 0, 0);
		boatcountcheck = Color.rgb(150, 150, 150);

		// canvassize and cellsize use the same values for eik and eikland; only canvasx and
		// canvasy differ between the two.
		canvassize.eik = 650;
		canvassize.eikland = 650;
		cellsize.eik = 45;
		cellsize.eikland = 45;
		canvasx.eik = 58;
		canvasy.eik = 70;
		
		canvasx.eikland = 160;
		canvasy.eikland = 68;
		
		cross = new DrawBmp("NumberLogic_PlayerGridCross_Slitherlink");
	}

	public void Resize(SlitherlinkPuzzle puzzle) {
		super.Resize(puzzle);

       // The pitch is the canvas size minus one margin, divided by the grid width, and the cells
       // start half a margin in from drawRect's top-left. Example: with canvassize.val 650,
       // margin.val 30 and a grid 10 wide, each cell is 62 and the offset is 15.
       float margui = canvassize.val - margin.val;
       float cs = margui / puzzle.grid.width;
       
       float marg2 = margin.val/2;

		// Calculate cells
		for (int x = 0; x < puzzle.grid.width; x++) {
			// Rows use the same pitch because the cells are square, so a grid taller than it is
			// wide extends further down than across.
			for (int y = 0; y < puzzle.grid.height; y++) {
				JSCell cell = (JSCell) puzzle.grid.cellAt(x, y);
                float xx = puzzle.grid.drawRect.left + x * cs + marg2;
                float yy = puzzle.grid.drawRect.top + y * cs + marg2;

                // In the example, cell (2,3) gets its top-left corner at drawRect.left + 139 and
                // drawRect.top + 201.
                cell.rect = new RectF(xx, yy, xx + cs, yy + cs);
			}
		}
		
		// setSlithSizes repeats the pitch and offset formula used for the cells, so the two must
		// change together or the lines will leave the cell edges.
		setSlithSizes(puzzle);

		// Both buttons take their size from hintsize, so they are the same size and differ only in
		// position.
		solveButtonRect = RectF(hintx.val, hinty.val, hintsize.val, hintsize.val);
		crossButtonRect = RectF(crossx.val, crossy.val, hintsize.val, hintsize.val);
	}

	private void setSlithSizes(SlitherlinkPuzzle puzzle) {
        float margui = canvassize.val - margin.val;
        float cs = margui / puzzle.grid.width;
        float marg2 = margin.val / 2;
        
	    for (int i=0; i < puzzle.sliths.length; i++) {
	        SlitherlinkSlith s = puzzle.sliths[i];
	        RectF relativeRect;
	        
	        // A horizontal slith is anchored at its left corner and runs one pitch to the right,
	        // with a gap of slitheroffset at each end by the corner dots. It is slithheight thick
	        // and centered on the grid line.
	        if (s.isHori) {
    	        int x = s.getLeftPoint().x;
    	        int y = s.getLeftPoint().y;
    	          
    	        float xx = puzzle.grid.drawRect.left + x * cs + marg2;
                float yy = puzzle.grid.drawRect.top + y * cs + marg2;
                
                relativeRect = new RectF(xx + slitheroffset.val, yy - slithheight.val / 2.0f, xx + cs - slitheroffset.val, yy + slithheight.val / 2.0f);	    

                s.rect = relativeRect;
                // The cross square has a half-side of 15% of the slith length. Example: a 62 pitch
                // and an offset of 8 give a slith 46 long and a cross about 13.8 across.
                float rectcrosssize = s.rect.width() * 0.15f;
                float centerx = s.rect.centerX();
                float centery = s.rect.centerY();
                s.rectCross = new RectF(centerx - rectcrosssize, centery - rectcrosssize, centerx + rectcrosssize, centery + rectcrosssize);
	        } else {
                // A vertical slith is anchored at its top corner and mirrors the horizontal case,
                // so its cross is sized from the rectangle's height.
                int x = s.getTopPoint().x;
                int y = s.getTopPoint().y;
                  
                float xx = puzzle.grid.drawRect.left + x * cs + marg2;
                float yy = puzzle.grid.drawRect.top + y * cs + marg2;

                relativeRect = new RectF(xx - slithheight.val / 2.0f, yy + slitheroffset.val, xx + slithheight.val / 2.0f, yy + cs - slitheroffset.val);
                s.rect = relativeRect;
                float rectcrosssize = s.rect.height() * 0.15f;
                float centerx = s.rect.centerX();
                float centery = s.rect.centerY();
                s.rectCross = new RectF(centerx - rectcrosssize, centery - rectcrosssize, centerx + rectcrosssize, centery + rectcrosssize);
	        }
	    }
	}
}
