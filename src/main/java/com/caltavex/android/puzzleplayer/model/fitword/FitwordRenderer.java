/*
 * Paints the fit-word screen onto an Android Canvas on each Draw: the length wheel, the grid
 * cells, the border, the word list for the wheel's current length, the buttons, the settings and
 * the level label. It reads the puzzle's selection, highlight modes and placed-word flags, plus
 * the controller's wheel offset. Its own state is splitwordlist, which is recomputed on every Draw
 * before the word list uses it. The call order in Draw sets the layering, because later calls
 * paint over earlier ones.
 */
package com.caltavex.android.puzzleplayer.model.fitword;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.fitword.clue.ClueWord;
import com.caltavex.android.puzzleplayer.model.fitword.clue.WordLengthPair;
import com.caltavex.android.puzzleplayer.model.shared.JSRenderer;
import com.caltavex.android.puzzleplayer.util.ResourceManager;

public class FitwordRenderer extends JSRenderer {

	FitwordStyle style = new FitwordStyle();
	private FitwordController ctrl;
	
	boolean splitwordlist;
	private FitwordPuzzle puzzle;
	private FitwordGrid grid;
	public boolean greyedOut;

	public FitwordRenderer(FitwordPuzzle puzzle, FitwordController ctrl) {
		this.ctrl = ctrl;
		this.puzzle = puzzle;
		this.grid = (FitwordGrid)puzzle.grid;
	}

	/**
	 * CheckWordListSplit has to run before DrawWordList, which lays out its columns from the flag.
	 */
	public void Draw(Canvas g, Paint paint) {
		
	    if (puzzle.fullRedraw)
	    {
	    	g.drawARGB(0, 255, 255, 255);
	    }

	    paint.setAntiAlias(false);
	    
		DrawWheel(g, paint);
		CheckWordListSplit();
		DrawCells(g, paint, puzzle.grid.drawRect);
	    
		DrawMainBorder(puzzle, style, g, paint);

	    DrawWordList(puzzle, g, paint);

		DrawBitmap(g, style.deletebutton, style.deletebuttonrect, bmppaint);
		DrawBitmap(g, style.helpbutton, style.helpbuttonrect, bmppaint);
		DrawSettings(puzzle, style, g, paint, puzzle.grid.drawRect, puzzle.solved);
		puzzle.drawLevel(paint, g, puzzle.grid.drawRect.left - style.leveltextminus.val - (puzzle.unit * 1.0f), puzzle.grid.drawRect.top - puzzle.unit * 3.1f, puzzle.unit * 2.8f);
	}

	
	
	
	/**
	 * The wheel is built in layers. The background goes onto the main canvas. The numbers go onto
	 * the offscreen wheel canvas, which is cleared first so the previous frame's numbers do not
	 * linger. The prerendered bitmap is copied in, then the shader and glass go on top. Each
	 * available length is placed at wheeloffset + half the wheel width + i*itemsize, so with width
	 * 200, item size 40 and offset 0 the numbers sit at 100, 140 and 180.
	 */
	private void DrawWheel(Canvas g, Paint paint) {
		
		//clear the offscreen wheel canvas
		style.wheelcanvas.drawARGB(0, 255, 255, 255);
		style.wheelcanvas.drawColor(0,PorterDuff.Mode.CLEAR);


		//draw background of the wheel onto the canvas
		DrawBitmap(g, style.wheelbg, style.wheel, bmppaint);
		
		
		//draw all the numbers on the 'offscreen' canvas
		style.wheelfont.set(paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setAntiAlias(true);
		
		FitwordGrid grid = (FitwordGrid)puzzle.grid;
		float middle = (style.wheelOrigin.w.val/2);
		
		for (int i=0; i < grid.availGroups.length; i++)
		{
			int offset = 0;
			style.wheelcanvas.drawText(""+grid.availGroups[i], ctrl.wheeloffset + middle +
					(i+offset)*style.wheelitemsize.val,
					style.wheelOrigin.h.val/2, paint);
		}

		//then draw the offscreen canvas onto the real canvas
		g.drawBitmap(style.wheelprerender, null, style.wheelOrigin.rect, bmppaint);
		//put the shader on
		DrawBitmap(g, style.wheelshader, style.wheel, bmppaint);
		//finish with the glass
		DrawBitmap(g, style.wheelglass, style.wheel, bmppaint);
		
	}
	
	

	/**
	 * Lists the words of the group matching wheelselected. The colour goes to the selected index
	 * first, then grey for placed or giveaway words, else the normal text colour. In split mode,
	 * entries from index 6 move to the right half and restart at row 1: index 6 lands on row 1 and
	 * index 8 on row 3.
	 */
	private void DrawWordList(FitwordPuzzle puzzle, Canvas g, Paint paint)
	{
		FitwordGrid grid = (FitwordGrid)this.puzzle.grid;
			WordLengthPair group = grid.wordgroups.byLength.get(this.puzzle.wheelselected);
			
			paint.setTextAlign(Paint.Align.LEFT);
			paint.setColor(style.wordlistbgcolor);
			paint.setStyle(Paint.Style.FILL);
			DrawRect(style.wordlistCanvas, g, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(style.wordlistbordercolor);
			paint.setStrokeWidth(style.wordlistborderwidth.val);
			DrawRect(style.wordlistCanvas, g, paint);
			
			paint.setStyle(Paint.Style.FILL);
			
			style.wordListFont.set(paint);
			
			for (int i2=0; i2 < group.words.size(); i2++)
			{
				ClueWord w = group.words.get(i2);
				if (this.puzzle.selectedWord == i2)
				{
					paint.setColor(this.style.cellhighlightcolor);
				}
				else
				if (this.puzzle.placedWords[w.allIndex]
				    ||
				    (w.giveaway == 1))
				{
					paint.setColor(this.style.lightgrey);
				}
				else
				{
					paint.setColor(this.style.celltextcolor);
				}
				
				int splitat=6;
				if (splitwordlist && i2 >= splitat)
				{
					float startX = style.wordlistTextXMargin.val;
					g.drawText(w.content,style.wordlistCanvas.x.val+startX+(style.wordlistCanvas.w.val/2),style.wordlistCanvas.y.val+(style.worditemheight.val)*((i2+1)-splitat),paint);
				}
				else
				{
					float startX = style.wordlistTextXMargin.val;
					g.drawText(w.content,style.wordlistCanvas.x.val+startX,style.wordlistCanvas.y.val+(style.worditemheight.val)*(i2+1),paint);
				}
			}

			// The pick border is drawn only in split mode, in the giveaway colour.
			if (splitwordlist)
			{
				paint.setColor(style.giveawaycolor);
				this.DrawRect(this.style.pickborder, g, paint);
			}
			
	}
	/**
	 * The list splits into two columns when its area is wider than tall.
	 */
	private void CheckWordListSplit() {
		if (style.wordlistCanvas.w.val > style.wordlistCanvas.h.val)
		{
			splitwordlist = true;
		}
		else
		{
			splitwordlist = false;
		}
	}

	private void DrawCells(Canvas g, Paint paint, RectF rect)
	{
		int arrowcell = RenderArrowIfHasHighlight(g, paint, rect);
		
		for (int x=0; x < grid.width; x++)
		{
			for (int y=0; y < grid.height; y++)
			{
				FitwordCell cell = (FitwordCell)grid.cellAt(x, y);
				DrawCell(cell, g, paint, arrowcell);
			}	
		}
		
		paint.setTypeface(ResourceManager.getDefaultFont());
	}
	
	

	
	/**
	 * Returns the cell index that gets the arrow: the selected shape's first cell, or its last
	 * after an inverse drag; -1 when nothing is selected.
	 */
	public int RenderArrowIfHasHighlight(Canvas g, Paint paint, RectF rect) 
	{
		int arrowcell=-1;
		if (puzzle.selectedShape != -1)
		{
			FitwordGrid grid = (FitwordGrid)puzzle.grid;
			FitwordPuzzleShape placedShape = grid.shapes[puzzle.selectedShape];
			FitwordCell cell = grid.castcells[placedShape.cells[0]];
			if (puzzle.wasInverseDrag)
			{
				cell = grid.castcells[placedShape.cells[placedShape.cells.length-1]];
			}
			
			arrowcell = cell.index;
		} 
		return arrowcell;
	}
	


	/**
	 * Draws a triangle 20% of the cell width deep, inset by 10% of the width from the edge it
	 * starts at and from both sides. Horizontal forward starts at the left edge and points right;
	 * horizontal backward starts at the right edge and points left. Vertical forward starts at the
	 * top and points down; vertical backward starts at the bottom and points up. For a 50-pixel
	 * cell, the insets are 5 and the triangle is 10 deep.
	 */
	private void RenderArrow(Canvas g, boolean isHorizontal, boolean pointsForward, FitwordCell cell, Paint paint) {
		Path p = new Path();
		
		float marginHor = (cell.rect.width()*0.20f)/2;
		float marginVert = cell.rect.width()*0.10f;
		
		if (isHorizontal)
		{
			if (!pointsForward)
			{
				p.moveTo(cell.rect.left+(-marginVert)+cell.rect.width(), cell.rect.top+marginHor);
				p.lineTo(cell.rect.left+(-marginVert)+cell.rect.width(),cell.rect.top+cell.rect.height()-marginHor);
				p.lineTo(cell.rect.left+(-marginVert)+cell.rect.width()*0.80f,cell.rect.top+(cell.rect.height()/2.0f));
				p.lineTo(cell.rect.left+(-marginVert)+cell.rect.width(), cell.rect.top+marginHor);
				
			}
			else
			{
				p.moveTo(cell.rect.left+marginVert, cell.rect.top+marginHor);
				p.lineTo(cell.rect.left+marginVert,cell.rect.top+cell.rect.height()-marginHor);
				p.lineTo(cell.rect.left+marginVert+cell.rect.width()*0.20f,cell.rect.top+(cell.rect.height()/2.0f));
				p.lineTo(cell.rect.left+marginVert, cell.rect.top+marginHor);
			}
		}
		else
		{
			if (!pointsForward)
			{
				p.moveTo(cell.rect.left+marginHor, cell.rect.top+cell.rect.height()-(marginVert));
				p.lineTo(cell.rect.left+cell.rect.width()-marginHor,cell.rect.top+cell.rect.height()-marginVert);
				p.lineTo(cell.rect.left+(cell.rect.width()/2.0f),cell.rect.top+0.80f*cell.rect.height()-marginVert);
				p.lineTo(cell.rect.left+marginHor, cell.rect.top+cell.rect.height()-marginVert);
			}
			else
			{
				p.moveTo(cell.rect.left+marginHor, cell.rect.top+marginVert);
				p.lineTo(cell.rect.left+cell.rect.width()-marginHor,cell.rect.top+marginVert);
				p.lineTo(cell.rect.left+(cell.rect.width()/2.0f),cell.rect.top+marginVert+0.20f*cell.rect.height());
				p.lineTo(cell.rect.left+marginHor, cell.rect.top+marginVert);
			}
		}
		
		p.close();
		paint.setColor(style.arrowcolor);
		paint.setStyle(Paint.Style.FILL);
		
		g.drawPath(p, paint);
	}
	
	private void RenderArrow(Canvas g, Paint paint,
			FitwordPuzzleShape placedShape, FitwordCell cell) {
		// The direction follows the same wasInverseDrag flag that picked the arrow's end cell.
		RenderArrow(g, placedShape.isHorizontal, !puzzle.wasInverseDrag, cell, paint);
	}

	/**
	 * The background is filled by highlight mode (2 selected, 1 same-length group, 0 white), then
	 * the border is stroked over it. Blocks get an inset filled square. In other cells, the arrow
	 * is painted before the text so the letter sits on top.
	 */
	private void DrawCell(FitwordCell cell, Canvas g, Paint paint, int arrowcell)
	{
		paint.setAntiAlias(false);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		style.celltextfont.set(paint);
		paint.setColor(style.celltextcolor);
		
		if (cell.highlightmode != 0)
		{
			if (cell.highlightmode == 2)
			{
				paint.setColor(style.cellhighlightcolor);
				g.drawRect(cell.rect, paint);
			}
			else
			{
				paint.setColor(style.wordgrouphighlightcolor);
				g.drawRect(cell.rect, paint);
			}
		}
		else 
		{
			paint.setColor(Color.WHITE);
			g.drawRect(cell.rect, paint);
		}
		
		paint.setStrokeWidth(style.borderwidth.val);
		paint.setColor(style.cellborder);
		paint.setStyle(Paint.Style.STROKE);
		g.drawRect(cell.rect, paint);
		
		paint.setStyle(Paint.Style.FILL);
		
		if (cell.isblock)
		{
			paint.setColor(style.cellblockedcolor);
			g.drawRect(cell.rect.left+style.blackblockspacing.val, cell.rect.top+style.blackblockspacing.val, cell.rect.right-style.blackblockspacing.val, cell.rect.bottom-style.blackblockspacing.val, paint);
		}
		else
		{	
			
		
			if (arrowcell != -1)
			{
				if (cell.index == arrowcell)
				{
					
					
					FitwordGrid grid = (FitwordGrid)puzzle.grid;
					FitwordPuzzleShape placedShape = grid.shapes[puzzle.selectedShape];
					RenderArrow(g, paint, placedShape, cell);
				}
			}
			

			
			
			
				// Giveaway styling takes priority over the invalid styling.
				if (cell.giveaway)
				{
					paint.setColor(style.giveawaycolor);
					style.celltextfontgive.set(paint);
				}
				else if (!cell.isValid)
				{
					paint.setColor(style.cellwrongbgcolor);
					style.celltextfont.set(paint);
				}
				else
				{
					paint.setColor(style.celltextcolor);
					style.celltextfont.set(paint);
				}
			if (cell.giveaway)
			{
				g.drawText(cell.xmlCellContent,(int)cell.rect.centerX(), (int)(cell.rect.bottom-style.textspacing.val), paint);
			}
			else
			{
					String text = cell.GetContent();
					// Invalid cells show "!" in place of their content.
					if (!cell.isValid) text = "!";
					g.drawText(text, (int)cell.rect.centerX(), (int)(cell.rect.bottom-style.textspacing.val), paint);
			}
		}
	}
}
