package com.caltavex.android.puzzleplayer.model.camping;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.shared.BaseStyle;
import com.caltavex.android.puzzleplayer.model.shared.JSRenderer;
import com.caltavex.android.puzzleplayer.util.ResourceManager;

/**
 * Renderer for the tents puzzle. It draws the grid, the cell images, the tree-to-tent connectors,
 * any line being dragged, the row and column targets and the hint button.
 */
public class CampingRenderer extends JSRenderer
{
	public boolean greyedOut;

	private CampingCounterUI counterui;

	private CampingPuzzle puzzle;
	CampingStyle style = new CampingStyle();
	private CampingController ctrl;

	public CampingRenderer(CampingPuzzle camping, CampingCounterUI counterui,CampingController ctrl)
	{
		super();
		this.ctrl=ctrl;
		this.puzzle = camping;
		this.counterui = counterui;
	}

	/*
	 * The below draws the grid and all the pieces. <p>
	 * 
	 */
	public void Draw(Canvas canvas, Paint paint)
	{
		// line up and draw the bottom playing surface canvas
		if (puzzle.fullRedraw == true)
		{
			// fill in with transparent while loading.
			canvas.drawARGB(0, 255, 255, 255);
		}

		paint.setAntiAlias(false);

		// The order matters because each step paints over the previous one. The white base comes
		// first, then the cells and the border, then the connectors, then the drag line. The
		// counters go on last.
		DrawBaseGrid(canvas, paint,puzzle.grid.drawRect);

		DrawCells(canvas, paint, puzzle.grid.drawRect);

		
		//the outer border
		DrawMainBorder(puzzle, style, canvas, paint);
		
		RenderConnectors(canvas, paint);

		// if currently dragging a line, show it colored.
		if (puzzle.treeDrag != null && puzzle.mouse!=null)
		{
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(style.connectormousecolor);
			paint.setStrokeWidth(style.connectormousewidth.val);

			CampingCell start = puzzle.treeDrag;
	
			if (puzzle.mouse.mouseCurrent!=null){
				DrawStraightLine(canvas, paint, start.cx, start.cy, puzzle.mouse.mouseCurrent.x,puzzle.mouse.mouseCurrent.y);
			}
		}

		DrawCounters(canvas, paint,puzzle.grid.drawRect);

		DrawSettings(puzzle, style, canvas, paint, puzzle.grid.drawRect, puzzle.solved);

		// The level text sits 3.1 units above the top of the grid. It is shifted left by
		// leveltextminus plus one unit.
		puzzle.drawLevel(paint,canvas,puzzle.grid.drawRect.left-style.leveltextminus.val-puzzle.unit*1,puzzle.grid.drawRect.top-puzzle.unit*3.1f,puzzle.unit*2.8f);
	}
	
	/*
	 * Called from DRAW above
	 * (non-Javadoc)
	 * @see com.caltavex.android.puzzleplayer.model.shared.JSRenderer#DrawSettings(com.caltavex.android.puzzleplayer.model.Puzzle, com.caltavex.android.puzzleplayer.model.shared.BaseStyle, android.graphics.Canvas, android.graphics.Paint, android.graphics.RectF, boolean)
	 */
	@Override
	public void DrawSettings(Puzzle p, BaseStyle s, Canvas canvas, Paint paint, RectF r, boolean solved)
	{
		// The hint button is drawn after super so that it sits on top of the shared settings.
		super.DrawSettings(p, s, canvas, paint, r, solved);

		if (ctrl.hintmode==true){
			canvas.drawBitmap(ResourceManager.getBitmap("NumberLogic_PlayerButtonHelpGreen",false), null, style.solveButtonRect, bmppaint);
		}else{
			canvas.drawBitmap(ResourceManager.getBitmap("NumberLogic_PlayerButtonHelp",false), null, style.solveButtonRect, bmppaint);
		}
		
	}

	/*
	 * called from Draw above<br>
	 * Draws the needed tent counts below the columns and right of the rows
	 *
	 */
	private void DrawCounters(Canvas canvas, Paint paint, RectF r)
	{	
		// The grid is drawn without anti-aliasing, but the counter text is smoothed.
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);

		paint.setTextSize(style.rulertextsize);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setColor(Color.rgb(0, 0, 0));
		double factor=0.75;
		double halffactor=0.8;
		
		// Each column target is drawn under the bottom cell of its column. For a cell 100px tall,
		// centerY+80 lands 30px below the grid edge. The text is centred because DrawBaseGrid left
		// the paint at Align.CENTER.
		for (int x = 0; x < puzzle.grid.width; x++)
		{
			CampingCell cc = (CampingCell) puzzle.grid.cellAt(x, puzzle.grid.height - 1);
			// A target turns to the check colour once the placed count equals the needed count.
			if (counterui.cols[x] == counterui.colsneeded[x])
			{
				paint.setColor(style.countcheck);
			}
			else
			{
				paint.setColor(style.count);
			}
			canvas.drawText(counterui.colsneeded[x] + "", cc.rect.centerX(), cc.rect.centerY()+(int)(cc.rect.height()*halffactor), paint);
		}

		for (int y = 0; y < puzzle.grid.height; y++)
		{
			// Each row target is placed to the right of the last column. For a cell 100px wide,
			// centerX+75 lands 25px past the edge.
			CampingCell cc = (CampingCell) puzzle.grid.cellAt(puzzle.grid.width - 1, y);
			if (counterui.rows[y] == counterui.rowsneeded[y])
			{
				paint.setColor(style.countcheck);
			}
			else
			{
				paint.setColor(style.count);
			}
			canvas.drawText(counterui.rowsneeded[y] + "", cc.rect.centerX() +(int)(cc.rect.width()*factor), cc.rect.centerY(), paint);
		}
		
	}

	/*
	 * called from DRAW above<br>
	 * Draws the Tree or Field or Player Tents on the grid
	 */
	private void DrawCells(Canvas canvas, Paint paint, RectF r)
	{
		for (int xcell = 0; xcell < puzzle.grid.width; xcell++)
		{
			for (int ycell = 0; ycell < puzzle.grid.height; ycell++)
			{
				CampingCell c = (CampingCell) puzzle.grid.cellAt(xcell, ycell);
				String val = GetContent(c);
				DrawCell(c, val, canvas, paint);
			}
		}
	}

	/* 
	 * Called by DRAW above.  Render connectors/dashes from tree to tent
	 */
	private void RenderConnectors(Canvas canvas, Paint paint)
	{
		// render connectors
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(style.connectorcolor);
		paint.setStrokeWidth(style.connectorwidth.val);

		// Both ends are pulled in by this length so the connector does not cover the tree or tent
		// images.
		int inset = style.connectorminuslength.val;
		
		for (int player = 0; player < puzzle.playerconnections.size(); player++)
		{
			CampingCell[] cc = puzzle.playerconnections.get(player);

			CampingCell a = cc[0];
			CampingCell b = cc[1];

			// Each pair is treated as vertical when both cells share cx, and as horizontal
			// otherwise. Each end steps toward the other cell.
			if (a.cx == b.cx)
			{
				// vertical.
				if (a.cy > b.cy)
				{
					DrawStraightLine(canvas, paint, a.cx, a.cy - inset, b.cx, b.cy + inset);
				}
				else
				{
					DrawStraightLine(canvas, paint, a.cx, a.cy + inset, b.cx, b.cy - inset);
				}
			}
			else
			{
				// horizontal.
				if (a.cx > b.cx)
				{
					DrawStraightLine(canvas, paint, a.cx-inset , a.cy, b.cx + inset, b.cy);
				}
				else
				{
					DrawStraightLine(canvas, paint, a.cx+inset, a.cy, b.cx - inset, b.cy);
				}
			}
		}

	}

	/*
	 * Just a vertical or horizontal line, nothing weird here.
	 */
	public void DrawStraightLine(Canvas canvas, Paint paint, int sx, int sy, int ex, int ey)
	{
		// Only the dominant axis is drawn, so a diagonal drag snaps to the start cell's row or
		// column. From (100,100) to (150,120), dx 50 beats dy 20, giving a horizontal line at y
		// 100 from x 100 to 150. A tie is drawn vertical.
		int dx = Math.abs(sx - ex);
		int dy = Math.abs(sy - ey);
		if (dx > dy)
		{
			canvas.drawLine(sx, sy, ex, sy, paint);
		}
		else
		{
			canvas.drawLine(sx, ey, sx, sy, paint);
		}
	}

	/*
	 * Called from DrawCells() above<br>
	 * Helper:  if cell has a playerval, THIS has priority.
	 * use this.  Else if it runs a giveaway, use that
	 * Else nothing.
	 */
	private String GetContent(CampingCell c)
	{
		// "0" matches no image in DrawCell, so an empty cell gets only its border.
		String val = "0";// nothing.

		if (c.playerval != null)
		{
			val = c.playerval;
		}

		// giveaways.
		else if (c.giveaway && c.xmlCellContent != null)
		{
			val = c.xmlCellContent;
		}

		return val;
	}

	/*
	 * Called from DRAW at top<br>
	 * Fill entire area with white, set stroke width and text size
	 */
	private void DrawBaseGrid(Canvas canvas, Paint paint,RectF r)
	{
		paint.setAntiAlias(false);

		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(r, paint);

		// For a grid 800px wide, fp is 4, which gives a stroke width of 1 and a text size of 8.
		// These paint settings carry over to the steps drawn after this one.
		float fp = r.width() * 0.005f;
		paint.setStrokeWidth(Math.round(fp * 0.25f));
		paint.setTextSize(r.width() * 0.01f);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/*
	 * called from DrawCells() above<br>
	 * Draws the square for this img
	 * 2 = tent
	 * 1 = tree
	 * 3 = grass
	 */
	private void DrawCell(CampingCell cc, String val, Canvas canvas, Paint paint)
	{
		if (val.equals("2"))
		{
			// TENT
			canvas.drawBitmap(style.tent.bmp, style.tent.bmpR, cc.rect, bmppaint);
		}
		else if (val.equals("1"))
		{
			// TREE
			canvas.drawBitmap(style.tree.bmp, style.tree.bmpR, cc.rect, bmppaint);
		}
		else if (val.equals("3"))
		{
			// GRASS
			canvas.drawBitmap(style.grass.bmp, style.grass.bmpR, cc.rect, bmppaint);
		}
		
		// The border is drawn whatever the value, so that it stays above the image.
		paint.setColor(style.cellborder);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(cc.rect, paint);
	}

}
