/*
 * Draws a Kadoku board onto an Android Canvas from the puzzle, its grid and the controller's
 * selection. Draw runs a fixed sequence: advance animations, fill the grid area, paint every cell
 * (background, highlight, value or notes, sum clue), then the main border, settings, level label
 * and numpad. Region separators come last so no later fill covers them. One Paint is shared by all
 * steps, so the cell and region code set the style, colour, size and typeface they need before
 * drawing. lastframe carries the time of the previous call, which HandleAnimation turns into a
 * per-frame step.
 */
package com.caltavex.android.puzzleplayer.model.kadoku;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.shared.HintRenderer;
import com.caltavex.android.puzzleplayer.model.shared.JSRenderer;
import com.caltavex.android.puzzleplayer.util.ResourceManager;

import java.util.ArrayList;

public class KadokuRenderer extends JSRenderer {	
	KadokuStyle style;
	public HintRenderer combiRender;
	public boolean greyedOut;
	/**
	 * Running cell animations; HandleAnimation removes each one once its phase reaches 4.
	 */
	public transient ArrayList<AllFoundAnimation> animation;
	/**
	 * Time in milliseconds of the previous Draw call.
	 */
	long lastframe;

	KadokuController ctrl;
	private KadokuPuzzle puzzle;
	private KadokuGrid grid;
	
	public KadokuRenderer(KadokuPuzzle p, KadokuController contr) {
		super();
		style = new KadokuStyle();
		animation = new ArrayList<AllFoundAnimation>();
		lastframe = 0;

		ctrl = contr;
		puzzle = p;
		grid = (KadokuGrid) p.grid;
		
		combiRender = new HintRenderer();
	}

	
	public void Draw(Canvas g, Paint paint) {
		if  (puzzle.fullRedraw) {
			g.drawARGB(0, 255, 255, 255);
		}
		
		HandleAnimation();
		
		paint.setAntiAlias(false);
		paint.setStrokeWidth(style.cellBorderWidth.val);
		DrawBaseGrid(g, paint, puzzle.grid.drawRect);
		DrawCells(g, paint, puzzle.grid.drawRect);
		
		DrawMainBorder(puzzle, style, g, paint);
		DrawSettings(puzzle, style, g, paint, puzzle.grid.drawRect, puzzle.solved);

		// The level label sits one unit left of the grid and 3.1 units above it, drawn 2.8 units
		// in size.
		puzzle.drawLevel(paint, g,
				+ puzzle.grid.drawRect.left - puzzle.unit * 1f,
				puzzle.grid.drawRect.top - puzzle.unit * 3.1f, 2.8f * puzzle.unit);
		
		ctrl.numpad.Draw(g, paint, style.keyboardRect, puzzle.isLandscape );
		// Drawn after everything else so the thick region lines stay on top of the cell fills and
		// borders.
		DrawRegions(g, paint, puzzle.grid.drawRect);
	}

	private void HandleAnimation() {
		long elapsed = System.currentTimeMillis() - lastframe;

		// Clamps the step: zero or negative time becomes 1 ms, and a gap of a second or more
		// becomes 33 ms (integer 1000/30), so a long pause advances animations by one frame
		// instead of jumping.
		if (animation.size() > 0) {
			if (elapsed <= 0)
				elapsed = 1;
			else if (elapsed >= 1000)
				elapsed = 1000/30;
			
			// Walks backwards so removing a finished animation does not shift the items still to
			// be visited.
			for (int i = animation.size() - 1; i >= 0; i--) {
				animation.get(i).runFrame(elapsed);
				// animation finished after its last phase
				if (animation.get(i).phase >= 4) {
					animation.remove(i);
					ctrl.setHighlightedAndValidate();
				}
			}
			ctrl.setHighlightedAndValidate();
		}
		// Updated even when nothing is animating, so a new animation's first step is measured from
		// the last drawn frame.
		lastframe = System.currentTimeMillis();
	}
	
	private void DrawRegions(Canvas g, Paint paint, RectF drawRect) {
		for (int x = 0; x < grid.width; x++)
			for (int y = 0; y < grid.height; y++) {
				KadokuCell cell = (KadokuCell) grid.cellAt(x, y);
				DrawThickLinesForRegions(cell, g, paint);
			}
		
		paint.setTypeface(ResourceManager.getDefaultFont());
	}
	
	private void DrawCells(Canvas g, Paint paint, RectF drawRect) {
		for (int x = 0; x < grid.width; x++)
			for (int y = 0; y < grid.height; y++) {
				KadokuCell cell = (KadokuCell) grid.cellAt(x, y);
				DrawCell(cell, g, paint);
			}
		
		paint.setTypeface(ResourceManager.getDefaultFont());
	}

	private void DrawBaseGrid(Canvas g, Paint paint, RectF drawRect) {
		paint.setAntiAlias(false);
	    paint.setColor(Color.WHITE);
	    paint.setStyle(Paint.Style.FILL);
	    g.drawRect(drawRect, paint);
    	paint.setStyle(Paint.Style.FILL);
    	
		paint.setTypeface(ResourceManager.getDefaultFont());
	    paint.setTextSize(style.cellcluefontsize.val);
	}
	
	/**
	 * Layers, bottom to top: cell background, controller selection with a glow bitmap or animation
	 * colour, thin border, then the value or notes, then the sum clue.
	 */
	private void DrawCell(KadokuCell cell, Canvas g, Paint paint) {
		paint.setAntiAlias(false);
		if (cell.selected)
		{
	        paint.setColor(style.highlightcolor);
		    g.drawRect(cell.rect, paint);
		} else {
			 paint.setColor(style.cellbackgroundcolor);
		     g.drawRect(cell.rect, paint);
		}

        // Membership in the controller's selection takes priority over an animation colour, and it
        // also keeps the animation text colour from being used below.
        if (ctrl.selected.contains(cell))
        {
            paint.setColor(style.highlightcolor);
   		    g.drawRect(cell.rect, paint);
   		    Bitmap bitmap = ResourceManager.getBitmap("Camping_PlayerCellglow_100", false);
   		    g.drawBitmap(bitmap, null, cell.rect, bmppaint);
    	}else if (cell.isAnimated())
    	{
            paint.setColor(cell.getAnimationColor());
            g.drawRect(cell.rect, paint);
     	}
        
        paint.setColor(style.cellborder);
        paint.setStyle(Paint.Style.STROKE);
        g.drawRect(cell.rect, paint);

	    paint.setStrokeWidth(style.cellBorderWidth.val);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
    	paint.setStyle(Paint.Style.FILL);

    	if (cell.isAnimated() && !ctrl.selected.contains(cell))
    	{
	        paint.setColor(cell.getAnimationTextColor());
		}
	  	else
        {
	        paint.setColor(style.color_celltext);
	    }

        paint.setTextSize(style.celltextsize.val);
        // The baseline sits 0.33 of the text size below the centre so the digits look vertically
        // centred; with size 58 that is about 19 px down.
        float sy = cell.rect.centerY() + style.celltextsize.val * 0.33f;

        // Giveaway cells show the solution content in the default font; player entries use the
        // handwritten font, and an empty entry shows the notes instead.
        if (cell.giveaway)
        {
            paint.setTypeface(ResourceManager.getDefaultFont());
            g.drawText(cell.xmlCellContent, cell.rect.centerX(), sy, paint);
        }
        else
        {
            if (cell.playerval.equals(""))
            {
        		paint.setTypeface(ResourceManager.getDefaultFont());
                DrawNotes(cell, paint, g);
            }
            else
            {
        		paint.setTypeface(ResourceManager.getHandwrittenFont());
        		g.drawText(cell.playerval, cell.rect.centerX(), sy, paint);
            }
        }
        // The sum is drawn twice at the same spot: first in white with a stroke four times the
        // border width as a halo, then in black on top, so it stays readable over lines.
        if (cell.sum != null)
        {
        	paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setColor(Color.WHITE);
            paint.setTextSize(style.celltextsumsize.val);
            paint.setTypeface(ResourceManager.getDefaultFont());
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setStrokeWidth(Math.round(style.cellBorderWidth.val * 4));
            g.drawText(cell.sum, cell.rect.left + style.regionBorder.val, 
            		cell.rect.top + style.cellcluefontsize.val, paint);
            
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.BLACK);
            paint.setTextSize(style.celltextsumsize.val);
            paint.setTypeface(ResourceManager.getDefaultFont());
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setStrokeWidth(Math.round(style.cellBorderWidth.val));
            g.drawText(cell.sum, cell.rect.left + style.regionBorder.val, 
            		cell.rect.top + style.cellcluefontsize.val, paint);
        }
        
        // Restores the normal stroke width that the sum drawing changed.
        paint.setStrokeWidth(style.cellBorderWidth.val);
	}

	/**
	 * Each cell draws only its right and bottom edge where the neighbour is in another region, so
	 * every inner boundary is drawn once. The null checks skip neighbours past the last column or
	 * row.
	 */
	private void DrawThickLinesForRegions(KadokuCell cell, Canvas g, Paint paint) {
		paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        float lineX1;
        float lineX2;
        float lineY1;
        float lineY2;
		KadokuCell nextCell = (KadokuCell) grid.cellAt(cell.x + 1, cell.y);
		KadokuCell bottomCell = (KadokuCell) grid.cellAt(cell.x,  cell.y + 1);
        if (nextCell != null &&
    	    cell.regionId != nextCell.regionId)
        {
        	lineX1 = cell.rect.right;
        	// The vertical line reaches half the border width past both ends to fill the corner
        	// where it meets a horizontal line; with regionBorder 3 that is 1.5 each way.
        	lineY1 = cell.rect.top - style.regionBorder.val / 2;
        	lineX2 = lineX1;
        	lineY2 = cell.rect.bottom + style.regionBorder.val / 2;

        	paint.setStrokeWidth(style.regionBorder.val);
        	g.drawLine(lineX1, lineY1, lineX2, lineY2, paint);
        }
        if (bottomCell != null &&
        	cell.regionId != bottomCell.regionId)
        {
	    	lineX1 = cell.rect.left;
	    	lineX2 = cell.rect.right;
	    	lineY1 = cell.rect.bottom;
	    	lineY2 = lineY1;

	    	paint.setStrokeWidth(style.regionBorder.val);
	    	g.drawLine(lineX1, lineY1, lineX2, lineY2, paint);
        }
	}
	
	/**
	 * Notes 1 to 9 go in a 3×3 layout, counted row by row from the top left, so row y = -1 holds
	 * 1, 2 and 3. Each column moves 0.24 of the cell width from the centre, and each row moves
	 * 0.20 of the cell height. Every row is also shifted down by 0.84 of the note size to put the
	 * baseline in place. For example, note 6 (x = +1, y = 0) in a 53-wide cell sits about 12.7 px
	 * right of centre.
	 */
	private void DrawNotes(KadokuCell cell, Paint paint, Canvas g) {
		paint.setTextSize(style.celltextnotesize.val);

        int i = 1;
        for (int y = -1; y < 2; y++)
            for (int x = -1; x < 2; x++)
            {
                if (cell.notes.contains(i))
                {
                    float l = cell.rect.centerX() + cell.rect.width() * (x * 0.24f);
                    float t = cell.rect.centerY() + (style.celltextnotesize.val * 0.24f) + ((cell.rect.height() * (y * 0.20f)) + style.celltextnotesize.val * 0.6f);
                    g.drawText("" + i, l, t, paint);
                }
                i++;
            }
	}
}
