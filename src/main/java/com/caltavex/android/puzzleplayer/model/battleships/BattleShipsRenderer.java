/*
 * Paints the Battleships board onto a Canvas each frame. It draws from the puzzle's grid, its row
 * and column counts and its boat list, plus the controller's display array and hint flag. Draw
 * runs fixed layers in order: white grid fill, water, piece bitmaps, cell borders, main border,
 * counters, fleet status, settings buttons and level indicator, with later layers painting over
 * earlier ones. Paint settings made in one step carry into later steps. Layout rectangles come
 * from BattleShipsStyle, whose Resize must run before drawing.
 */
package com.caltavex.android.puzzleplayer.model.battleships;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.shared.BaseStyle;
import com.caltavex.android.puzzleplayer.model.shared.JSRenderer;
import com.caltavex.android.puzzleplayer.util.ResourceManager;

public class BattleShipsRenderer extends JSRenderer
{
	//Source
	BattleShipsStyle style = new BattleShipsStyle();
	
	//Interaction
	private BattleShipsController ctrl;
	public boolean greyedOut;

	//misc
	private BattleShipsPuzzle puzzle;
	private BattleShipsGrid grid;

	/**
	 * Renderer for the battle  Ships puzzle
	 * @param puzzle
	 * @param ctrl
	 */
	public BattleShipsRenderer(BattleShipsPuzzle puzzle, BattleShipsController ctrl)
	{
		this.ctrl = ctrl;
		this.puzzle = puzzle;
		// The grid is kept as BattleShipsGrid so castcells can be indexed in parallel with the
		// controller's display array.
		this.grid = (BattleShipsGrid) puzzle.grid; 
	}
	
	public void Draw(Canvas canvas, Paint paint)
	{
		if (puzzle.fullRedraw) canvas.drawARGB(0,255,255,255);
		paint.setAntiAlias(false);
		
		// DrawBaseGrid leaves CENTER text alignment and a width-based stroke width on the shared
		// paint, and DrawCells and DrawCounters rely on both, so it must stay first.
		DrawBaseGrid(canvas, paint, puzzle.grid.drawRect);
		renderWater(canvas, paint);
		renderUsingDisplay(canvas,paint);
		// Borders come after the bitmap layers so the outlines stay visible on top of water and
		// ship pieces.
		DrawCells(canvas, paint, puzzle.grid.drawRect);
		DrawMainBorder(puzzle,style,canvas, paint);
		DrawCounters(canvas,paint,puzzle.grid.drawRect);
		DrawStatus(canvas,paint,puzzle.grid.drawRect);
		
		DrawSettings(puzzle,style,canvas,paint, puzzle.grid.drawRect, puzzle.solved);
		
		// Draw the level indicator
		puzzle.drawLevel(
				paint,
				canvas,
				puzzle.grid.drawRect.left - 1.0f * puzzle.unit, 
				puzzle.grid.drawRect.top - 3.1f*puzzle.unit,
				2.8f*puzzle.unit
		); 
	}
	
	/**
	 * The style parameter shadows the field, so the hint button uses this.style.solveButtonRect,
	 * which stays null until BattleShipsStyle.Resize has run; the green bitmap shows while the
	 * controller is in hint mode.
	 */
	@Override
	public void DrawSettings(Puzzle puzzle,BaseStyle style, Canvas canvas, Paint paint,RectF gridRect, boolean solved)
	{
		super.DrawSettings(puzzle, style, canvas, paint,gridRect,solved);
		// Draw the hint button
		if (ctrl.hintmode)
			canvas.drawBitmap(ResourceManager.getBitmap("NumberLogic_PlayerButtonHelpGreen", false), null, this.style.solveButtonRect, bmppaint);			
		else
			canvas.drawBitmap(ResourceManager.getBitmap("NumberLogic_PlayerButtonHelp", false), null, this.style.solveButtonRect, bmppaint);			
	}
	

	/**
	 * Draws one icon per solution boat: the bitmap and source rectangle are picked by boat length,
	 * and the destination is the slot laid out by BattleShipsStyle.SetStatusUISizes.
	 */
	private void DrawStatus(Canvas canvas, Paint paint, RectF drawRect)
	{
		for(int i=0;i<puzzle.sollutionboats.length;i++)
		{
			canvas.drawBitmap(GetStatusBmp(i), GetStatusRect(i), style.statusboats[i], bmppaint);
		}
	}

	private Rect GetStatusRect(int i) 
	{
		// Only lengths 1 to 4 are mapped; any other length yields null.
		return  
				puzzle.sollutionboats[i].cells.size()==4?style.sub4.bmpR:
				puzzle.sollutionboats[i].cells.size()==3?style.sub3.bmpR:
				puzzle.sollutionboats[i].cells.size()==2?style.sub2.bmpR:
				puzzle.sollutionboats[i].cells.size()==1?style.sub1.bmpR:
						null;
	}

	private Bitmap GetStatusBmp(int i) 
	{
		// Once boatsFound[i] is set, the icon switches to the disabled bitmap for that length.
		return 
				puzzle.sollutionboats[i].cells.size()==4?puzzle.boatsFound[i]?style.sub4Dis:style.sub4.bmp:
				puzzle.sollutionboats[i].cells.size()==3?puzzle.boatsFound[i]?style.sub3Dis:style.sub3.bmp:
				puzzle.sollutionboats[i].cells.size()==2?puzzle.boatsFound[i]?style.sub2Dis:style.sub2.bmp:
				puzzle.sollutionboats[i].cells.size()==1?puzzle.boatsFound[i]?style.sub1Dis:style.sub1.bmp:
					null;
	}
	private void DrawCounters(Canvas canvas, Paint paint, RectF drawRect)
	{
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(style.rulertextsize.val);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setColor(Color.rgb(0, 0, 0));
		// Column totals go under the bottom-row cell: with a cell height of 40 the baseline sits
		// at centerY + 32, and the number turns boatcountcheck when currentcountX matches countX.
		for(int x=0;x<puzzle.grid.width;x++)
		{
			BattleShipsCell cell = (BattleShipsCell) puzzle.grid.cellAt(x,puzzle.grid.height-1);			
			if(puzzle.currentcountX[x]==puzzle.countX[x])
				paint.setColor(style.boatcountcheck);
			else
				paint.setColor(style.boatcount);
			canvas.drawText(""+puzzle.countX[x]+"", cell.rect.centerX(),  cell.rect.centerY() + (int)(cell.rect.height()*0.8), paint);
		}

		for(int y=0;y<puzzle.grid.height;y++)
		{
			BattleShipsCell cell = (BattleShipsCell) puzzle.grid.cellAt(puzzle.grid.width-1,y);
			if(puzzle.currentcountY[y]==puzzle.countY[y])
				paint.setColor(style.boatcountcheck);
			else
				paint.setColor(style.boatcount);
			// Row totals go to the right of the last-column cell, offset by three quarters of its
			// width, e.g. 30 px for a 40 px cell.
			canvas.drawText(""+puzzle.countY[y]+"", cell.rect.centerX() + (int)(cell.rect.width() *.75) ,  cell.rect.centerY(), paint);
		}
	}


	private void renderUsingDisplay(Canvas canvas, Paint paint)
	{
		int[] display = ctrl.display; 
		for(int i=0;i<display.length;i++)
		{
			// display is indexed like grid.castcells; entries of -9999 draw nothing, and each
			// other listed value picks one piece bitmap, while values over 50 in magnitude draw
			// only for -100, 100 or 1000.
			if(display[i]!=-9999)
			{
				BattleShipsCell cell = grid.castcells[i];
				if(display[i]==0)
					canvas.drawBitmap(style.subMark.bmp, style.subM.bmpR, cell.rect, bmppaint);
				else if(display[i]==5)
					canvas.drawBitmap(style.subS.bmp, style.subS.bmpR, cell.rect, bmppaint);
				else if(Math.abs(display[i])>50)
				{
					if(display[i]==-100)
						canvas.drawBitmap(style.subU.bmp, style.subU.bmpR, cell.rect, bmppaint);
					else if(display[i]==100)
						canvas.drawBitmap(style.subD.bmp, style.subD.bmpR, cell.rect, bmppaint);
					else if(display[i]==1000)
						canvas.drawBitmap(style.subM.bmp, style.subM.bmpR, cell.rect, bmppaint);
				}
				else if(display[i]==-1)
					canvas.drawBitmap(style.subL.bmp, style.subL.bmpR, cell.rect, bmppaint);
				else if(display[i]==1)
					canvas.drawBitmap(style.subR.bmp, style.subR.bmpR, cell.rect, bmppaint);
				else if(display[i]==10)
					canvas.drawBitmap(style.subM.bmp, style.subM.bmpR, cell.rect, bmppaint);
			}
		}
	}

	private void renderWater(Canvas canvas, Paint paint)
	{
		paint.setAntiAlias(false);
		for(int y=0;y<puzzle.grid.height;y++)
		{
			for(int x=0;x<puzzle.grid.width;x++)
			{
				BattleShipsCell cell = (BattleShipsCell) puzzle.grid.cellAt(x,y);
				// && binds tighter than ||, so water shows for a given-away cell whose xml value
				// is "2", or for any cell the player set to "2".
				if(cell.xmlvalIs("2") && cell.giveaway || cell.PlayervalIs("2"))
					canvas.drawBitmap(style.subW.bmp, style.subW.bmpR, cell.rect, bmppaint);
			}
		}
	}

	private void DrawCells(Canvas canvas, Paint paint, RectF rectF)
	{
		for(int x=0;x<puzzle.grid.width;x++)
		{
			for(int y=0;y<puzzle.grid.height;y++)
			{
				BattleShipsCell cell = (BattleShipsCell) puzzle.grid.cellAt(x,y);
				DrawCell(cell,canvas,paint);
			}
		}
	}
	
	/**
	 * Forces an axis-aligned line: if the horizontal span is larger it draws along y = sy,
	 * otherwise along x = sx, so (0,0)-(10,3) becomes (0,0)-(10,0).
	 */
	public void DrawStraightLine(Canvas canvas, Paint paint, int sx,int sy,int ex,int ey)
	{
		int dx = Math.abs(sx-ex);
		int dy = Math.abs(sy-ey);
	    if (dx>dy) canvas.drawLine(sx,sy,ex,sy,paint);
	    else canvas.drawLine(sx,ey,sx,sy,paint);
	}
	
	private void DrawBaseGrid(Canvas canvas,
			Paint paint, RectF drawRect) 
	{
		paint.setAntiAlias(false);
        //White background for the entire grid area
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(drawRect,paint);
		
		// Sizes scale with the grid width: at 600 px, cw2 is 3, the stroke width rounds 0.75 to 1
		// and the text size is 6.
		float cw2 = drawRect.width()*0.005f;
		paint.setStrokeWidth(Math.round(cw2*0.25f));
		paint.setTextSize(drawRect.width()*0.01f);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * The outline uses the stroke width left on the paint by DrawBaseGrid.
	 */
	private void DrawCell(BattleShipsCell cell,Canvas canvas,Paint paint)
    {
        /* The cell background is drawn in the grid background */
        paint.setAntiAlias(false);
        paint.setColor(style.cellborder);

        /* Draw the cell border */
        paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(cell.rect, paint);
    }
	
	/**
	 * Overlays the marker bitmap on cells whose xml value is "1", then prints the cell's x,y and,
	 * 10 px lower, its display entry in 20 px black text.
	 */
	public void DrawDebugInfo(BattleShipsCell cell, Canvas canvas,Paint paint)
	{
		if(cell.xmlvalIs("1"))
		{
	        canvas.drawBitmap(style.subMark.bmp, style.subM.bmpR, cell.rect, paint);
		}
        
        paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(20);
		paint.setColor(Color.rgb(0, 0, 0));
		canvas.drawText(""+cell.x+","+cell.y, cell.rect.centerX(),    cell.rect.centerY(), paint);
		canvas.drawText(""+ctrl.display[cell.index], cell.rect.centerX(),    cell.rect.centerY()+10f, paint);
	}
}
