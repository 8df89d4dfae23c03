/*
 * Holds the pixel sizes, colours and layout rectangles used to draw a Futoshiki board, each size
 * wrapped in a MeasureMent tied to this style. The constructor fixes the base canvas and cell
 * sizes. Resize runs the base resize, places the number pad beside or below the grid, derives
 * three drawing rectangles around every cell and the counter button rectangles, and finally clears
 * the numpad's cached key rectangles so they are recomputed against the new layout.
 */
package com.caltavex.android.puzzleplayer.model.futoshiki;

import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.shared.BaseStyle;
import com.caltavex.android.puzzleplayer.model.shared.MeasureMent;

public class FutoshikiStyle extends BaseStyle {
	/**
	 * Single-value sizes take one figure; the two-value sizes further down take a separate figure
	 * per layout, which is why numpadw and numpadh carry the same pair swapped.
	 */
	public MeasureMent rulertextsize = new MeasureMent(16,this);
	public MeasureMent celltextsize = new MeasureMent(58,this);
	public MeasureMent combitextsize = new MeasureMent(28,this);
	public MeasureMent celltextnotesize = new MeasureMent(18,this);
	public MeasureMent celltextsumsize = new MeasureMent(18,this);
	public MeasureMent blackblockspacing = new MeasureMent(19,this);
	public MeasureMent cellcluefontsize = new MeasureMent(18,this);
	public MeasureMent shadowrad = new MeasureMent(5,this);
	private MeasureMent hintshadow = new MeasureMent(3,this);
	public MeasureMent counterButtonsize = new MeasureMent(54, 54, this);
	public MeasureMent counterButtonx = new MeasureMent(692, 910, this);
	public MeasureMent counterButtony = new MeasureMent(900, 538, this);
	public MeasureMent hintfontsize = new MeasureMent(32, this);
	public MeasureMent combix = new MeasureMent(75, 853, this);
	public MeasureMent combiy = new MeasureMent(706, 68, this);
	public MeasureMent combiw = new MeasureMent(666, 158, this);
	public MeasureMent combih = new MeasureMent(105, 410, this);
	public MeasureMent numpadh = new MeasureMent(158, 390, this);
	public MeasureMent numpadw = new MeasureMent(390, 158, this);
	public MeasureMent numpadmarginx = new MeasureMent(120, 20, this);
	public MeasureMent numpadmarginy = new MeasureMent(20, 120, this);
	
	public int color_celltext = parseColor("#58585a");
	
	public int cluecolor = 0xFF000000;
	public int clueselectedcolor = 0xFF888888;
	
	public int cellbackgroundcolor = 0xFFFFFFFF;
	public int cellAnimColor = parseColor("#006634");
	public int highlightcolor = parseColor("#dee1e2");
	public int combitextcolor = parseColor("#9c9e9f");
	
	public MeasureMent regionBorder = new MeasureMent(3,this);
	public MeasureMent cellBorderWidth = new MeasureMent(1,this);
	
	public MeasureMent arrowRightOverlap = new MeasureMent(18, this);
	public MeasureMent arrowRightTopOffSet = new MeasureMent(28, this);
	
	public RectF keyboardRect;
	public RectF counterButtonRect;
	public RectF counterButtonRectShadow;
	
	
	
	public FutoshikiStyle() {
		canvassize.SetBothEiks(636);

		canvasx.eik = 58;
		canvasy.eik = 70;
		canvasx.eikland = 57;
		canvasy.eikland = 68;
		
		cellsize.SetBothEiks(53);
	}



	/**
	 * The base resize runs first; the loops below then read each cell.rect, and SetNumpadRect
	 * reads grid.drawRect.
	 */
	public void Resize(FutoshikiRenderer renderer, FutoshikiPuzzle puzzle) {
		super.Resize(puzzle);
		
		SetNumpadRect(puzzle);
		
		for (int x = 0; x < puzzle.grid.width; x++) {
			for (int y = 0; y < puzzle.grid.height; y++) {
				FutoshikiCell cell = (FutoshikiCell) puzzle.grid.cellAt(x, y);
				// Insets the cell by blackblockspacing on every side: a cell spanning 0..100 with
				// spacing 19 gets a visible rect spanning 19..81.
				cell.visrect = new RectF(cell.rect.left + blackblockspacing.val, cell.rect.top + blackblockspacing.val, cell.rect.right - blackblockspacing.val, cell.rect.bottom - blackblockspacing.val);
				
				// Straddles the cell's right edge, reaching arrowRightOverlap (18) to each side of
				// it and trimmed by arrowRightTopOffSet (28) at the top and bottom, so it sits
				// between this cell and its right neighbour.
				cell.arrirect = new RectF(cell.rect.right - arrowRightOverlap.val, cell.rect.top + arrowRightTopOffSet.val, cell.rect.right + arrowRightOverlap.val, cell.rect.bottom - arrowRightTopOffSet.val);
				// Same shape turned a quarter: it straddles the bottom edge, trimmed by 28 at left
				// and right, sitting between this cell and the one below.
				cell.arborect = new RectF(cell.rect.left + arrowRightTopOffSet.val, cell.rect.bottom - arrowRightOverlap.val, cell.rect.right - arrowRightTopOffSet.val, cell.rect.bottom + arrowRightOverlap.val);
			}
		}
		counterButtonRect = RectF(counterButtonx.val, counterButtony.val, counterButtonsize.val, counterButtonsize.val);
		// The shadow uses the same size as the button, shifted by hintshadow in both x and y.
		counterButtonRectShadow = RectF(counterButtonx.val + hintshadow.val, counterButtony.val + hintshadow.val,  counterButtonsize.val, counterButtonsize.val); 
		
		//force re-position calculation of all keyboards
		renderer.ctrl.numpad.keyRectangles.clear();
	}



	/**
	 * In landscape the pad starts to the right of the grid's drawRect and is aligned with its top;
	 * in portrait it starts below the grid and is aligned with its left edge. In both cases the
	 * numpad margins are added, and the stored width and height are passed as they stand.
	 */
	private void SetNumpadRect(FutoshikiPuzzle castpuzzle) {
		if(castpuzzle.isLandscape)
			keyboardRect = RectFNoOff(castpuzzle.grid.drawRect.right + numpadmarginx.val, castpuzzle.grid.drawRect.top + numpadmarginy.val, numpadw.val, numpadh.val);
		else
			keyboardRect = RectFNoOff(castpuzzle.grid.drawRect.left + numpadmarginx.val, castpuzzle.grid.drawRect.bottom + numpadmarginy.val, numpadw.val, numpadh.val);
	}

	
	
}
