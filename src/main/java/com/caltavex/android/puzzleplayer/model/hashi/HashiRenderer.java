/*
 * Draws one frame of a bridge-linking island puzzle onto an Android Canvas from a HashiPuzzle's
 * state and a HashiController's pointer state, using a single shared Paint whose color, stroke,
 * style and anti-alias flags each step sets before drawing. Draw fixes the layer order: a white
 * board, then player bridges, then the in-progress drag line, then island circles with their
 * counts, then the inherited border, the settings buttons and the level label. Positions come from
 * HashiCell fields filled in by HashiStyle.Resize, and sizes come from the MeasureMent values of
 * the HashiStyle.
 */
package com.caltavex.android.puzzleplayer.model.hashi;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.shared.BaseStyle;
import com.caltavex.android.puzzleplayer.model.shared.JSRenderer;
import com.caltavex.android.puzzleplayer.util.ResourceManager;

import java.util.Vector;

public class HashiRenderer extends JSRenderer{

	HashiStyle style = new HashiStyle();
	private HashiController ctrl;
	private HashiPuzzle puzzle;
	
	public HashiRenderer(HashiPuzzle actual, HashiController controller) {
		ctrl = controller;
		puzzle = actual;
	}
		
	/**
	 * Bridges and the drag line are painted before the islands, so the filled circles cover the
	 * line ends that start and stop at island centres. When puzzle.fullRedraw is set, the canvas
	 * is first cleared with an alpha-0 ARGB fill.
	 */
	public void Draw(Canvas c,Paint p)
	{				
		if(puzzle.fullRedraw)
		{
			c.drawARGB(0, 255, 255, 255);
		}
		
		p.setAntiAlias(false);
		DrawBaseGrid(c, p, puzzle.grid.drawRect);
		
		RenderConnections(c, p, puzzle.islands, style);
		RenderMouseLine(c, p);
		
		
		// Render islands
		RenderIslands(c, p);
		
		DrawMainBorder(puzzle, style, c, p);
		DrawSettings(puzzle, style, c, p,puzzle.grid.drawRect, puzzle.solved);
		
		// Places the level label to the left of and above the grid: x is drawRect.left minus
		// leveltextminus minus one unit, y is 3.1 units above the top, and the size argument is
		// 2.8 units.
		puzzle.drawLevel(p, c, puzzle.grid.drawRect.left-style.leveltextminus.val-puzzle.unit*1f, puzzle.grid.drawRect.top-puzzle.unit*3.1f,puzzle.unit*2.8f);
	}
	
	private void RenderIslands(Canvas c, Paint p) {
		p.setColor(style.colors_mouseline);
		for (int i = 0; i < puzzle.islands.size(); i++) {
			RenderIsland(puzzle.islands.get(i), i, c, p, style);
		}
	}
	
	/**
	 * Positions come from the solution island's cell, while the bridge count and needed count come
	 * from the player island at the same index, so both vectors must be index-aligned.
	 */
	private void RenderIsland(HashiIsland puzzleisland, int i, Canvas c,
			Paint p, HashiStyle style2) {
		HashiCell cell = puzzleisland.cell;
		HashiIsland stateIsland = puzzle.playerislands.get(i);
		p.setAntiAlias(true);
		p.setStrokeWidth(style.islandlinethickness.val);
		// The island being dragged from, or the one under the pointer, is filled with
		// islanddisabled and outlined in black; a satisfied island keeps a white fill with an
		// islanddisabled outline; any other island is white with a black outline.
		if (this.ctrl.islandsStart == i || this.ctrl.islandsHover == i) {
			DrawIslandCircle(c, p, cell, style.islanddisabled, Color.BLACK);
		}
		else if (stateIsland.bridgesSize() == stateIsland.neededBridges) {
			DrawIslandCircle(c, p, cell, Color.WHITE, style.islanddisabled);
		}
		else {
			DrawIslandCircle(c, p, cell, Color.WHITE, Color.BLACK);
		}
		
		p.setStrokeWidth(1f);
		p.setAntiAlias(false);
		
		DrawNeededCount(c, p, style, cell, stateIsland, i);
	}
	
	/**
	 * Fills the circle first and then strokes the same radius, so the outline sits on top of the
	 * fill; the radius is half the islandrect width.
	 */
	private void DrawIslandCircle(Canvas c, Paint p, HashiCell cell, int fillC, int lineC)
	{
		p.setStyle(Style.FILL);
		p.setColor(fillC);
		c.drawCircle(cell.islandrect.centerX(), cell.islandrect.centerY(), cell.islandrect.width()/2, p);
		p.setStyle(Style.STROKE);
		p.setColor(lineC);
		c.drawCircle(cell.islandrect.centerX(), cell.islandrect.centerY(), cell.islandrect.width()/2, p);
	}
	
	private void DrawNeededCount(Canvas c, Paint p, HashiStyle style, HashiCell cell, HashiIsland stIsland, int i) {
		p.setAntiAlias(true);
		p.setStyle(Style.FILL);
		p.setTextAlign(Paint.Align.CENTER);
		p.setTextSize(style.islandnumbertext.val);
		if (stIsland.bridgesSize() == stIsland.neededBridges) {
			p.setColor(style.colors_islandcompletetextcolor);
		}
		else {
			p.setColor(style.colors_celltextcolor);
		}
		String text = String.valueOf(stIsland.neededBridges);
		// The baseline is moved down by 0.3 of the text size so the centre-aligned digit looks
		// vertically centred; with a text size of 30, the baseline sits 9 pixels below cell.cy.
		c.drawText(text, cell.cx, cell.cy + (float)style.islandnumbertext.val * .3f, p);	
	}

	private void RenderConnections(Canvas c, Paint p, Vector<HashiIsland> islands, HashiStyle style2) {
		p.setColor(style.colors_mouseline);
		p.setStrokeWidth(style.linethickness.val);
		
		for (int i = 0; i < islands.size(); i++) {
			DrawConnections(c, p, i, puzzle.playerislands.get(i), style);
		}
		p.setStrokeWidth(1f);
	}

	/**
	 * Each bridge entry is the index of the target player island, and two entries with the same
	 * target mark a double bridge, drawn as two parallel lines. Both entries of a pair, and the
	 * target island's own entries, redraw the same lines, which lands on the same pixels.
	 */
	private void DrawConnections(Canvas c, Paint p, int i, HashiIsland stateIsland, HashiStyle style2) {
		for (int j = 0; j < stateIsland.bridgesSize(); j++) {
			// If bridge double
			boolean doubled = false;
			for (int b = 0; b < stateIsland.bridgesSize(); b++) {
				if (j != b && stateIsland.bridgesGet(b) == stateIsland.bridgesGet(j)) {
					doubled = true;
				}
			}
			
			HashiIsland otherIsland = puzzle.playerislands.get(stateIsland.bridgesGet(j));
			
			if (doubled) {
				int px = 0;
				int py = 0;
				// Islands on the same row get a vertical shift and all others a horizontal one, so
				// the two lines of a double bridge sit bridgeoffset on either side of the centre
				// line.
				if(stateIsland.cell.y == otherIsland.cell.y){
					py = style.bridgeoffset.val;
				}
				else {
					px = style.bridgeoffset.val;	
				}
				RenderConnection(c, p, stateIsland, otherIsland, -px, -py);
				RenderConnection(c, p, stateIsland, otherIsland, px, py);
			}
			else {
				RenderConnection(c, p, stateIsland, otherIsland, 0, 0);
			}
		}
	}

	private void RenderConnection(Canvas c, Paint p, HashiIsland stateIsland,
			HashiIsland otherIsland, int dx, int dy) {
		c.drawLine(stateIsland.cell.cx + dx, stateIsland.cell.cy + dy, otherIsland.cell.cx + dx, otherIsland.cell.cy +dy, p);
	}
	
	/**
	 * Nothing is drawn unless there is a current pointer position and the controller has a start
	 * island, which is -1 when no drag is in progress.
	 */
	private void RenderMouseLine(Canvas c, Paint p) {
		if ((puzzle.mouse == null) || (puzzle.mouse.mouseCurrent == null)) {
			return;
		}

		if (ctrl.islandsStart == -1) {
			return;
		}
		p.setAntiAlias(false);
		p.setColor(style.cellborder);
		p.setStyle(Paint.Style.STROKE);
		
		HashiIsland startIsland = puzzle.islands.get(ctrl.islandsStart);
		// Delete mode draws a thick line as wide as an island in colors_mouselinedelete; otherwise
		// it draws a thinner line with canvasborder width in the grey temporary color.
		if(ctrl.deletemode)
		{
			p.setStrokeWidth(style.linethickness.val);
			DrawDeleteLine(c,p, style, startIsland);
			p.setStrokeWidth(1f);
		}
		else
		{
			p.setStrokeWidth(style.canvasborder.val);
			p.setColor(style.colors_mouselinetemp);
			DrawStraightLineTillProjected(c, p, style, startIsland);
		}
	}

	private void DrawDeleteLine(Canvas c, Paint p, HashiStyle style,
			HashiIsland startIsland) {
		p.setColor(style.colors_mouselinedelete);
		p.setStrokeWidth(style.islandsize.val);
		DrawStraightLineTillProjected(c, p, style, startIsland);
		p.setStrokeWidth(1f);
	}

	/**
	 * When the pointer is over another island, the line is clamped at that island's near edge. For
	 * example, start cx 100, hover cx 300 and radius 26 give xb = -200, sign -1 and a bound of 300
	 * - 26 = 274.
	 */
	private void DrawStraightLineTillProjected(Canvas c, Paint p,
			HashiStyle style2, HashiIsland startIsland) {
		if (ctrl.islandsHover != -1) {
			HashiIsland helperIsland = puzzle.islands.get(ctrl.islandsHover);
			int xb = startIsland.cell.cx - helperIsland.cell.cx;
			int yb = startIsland.cell.cy - helperIsland.cell.cy;
			
			if(xb != 0) {
				int x = xb < 0 ? -1 : 1;
				DrawStraightLine(c, p, startIsland.cell.cx, startIsland.cell.cy, puzzle.mouse.mouseCurrent.x, puzzle.mouse.mouseCurrent.y, style.islandsizerad.val, helperIsland.cell.cx + style.islandsizerad.val * x);
			}
			else if(yb != 0) {
				int y = yb < 0 ? -1 : 1;
				DrawStraightLine(c, p, startIsland.cell.cx, startIsland.cell.cy, puzzle.mouse.mouseCurrent.x, puzzle.mouse.mouseCurrent.y, style.islandsizerad.val, helperIsland.cell.cy + style.islandsizerad.val * y);
			}
		}
		else {
			// With no island under the pointer, 99999 acts as a bound too far away to be reached,
			// so the line follows the pointer.
			DrawStraightLine(c, p, startIsland.cell.cx, startIsland.cell.cy, puzzle.mouse.mouseCurrent.x, puzzle.mouse.mouseCurrent.y, style.islandsizerad.val, 99999);
		}
	}

	/**
	 * Draws a line that snaps to the dominant axis, starting at the edge of the start circle and
	 * ending at the pointer or at bound b, whichever is nearer. For example, with sx 100, ex 350
	 * and b 274, x = -250, and since 250 > |100 - 274| = 174, the line runs from 126 to 274 along
	 * row sy.
	 */
	private void DrawStraightLine(Canvas c, Paint p, int sx, int sy, int ex,
			int ey, int w2, int b) {
		int x = sx - ex;
		int y = sy - ey;
		
		if(!AllowLine(x,y, w2))
		{
			return;
		}
		
		if (Math.abs(x) > Math.abs(y)) {
			// fill to right or left
			int sign = x < 0 ? 1 : -1;
			int offset = (Math.abs(x) > Math.abs(sx - b)) ? b : ex;
			c.drawLine(sign * w2 + sx, sy, offset, sy, p);
		} else {
			int sign = y < 0 ? 1 : -1;
			int offset = (Math.abs(y) > Math.abs(sy - b)) ? b : ey;
			c.drawLine(sx, sign * w2 + sy, sx, offset, p);
		}
	}
	
	/**
	 * Rejects the line while the pointer is still within the radius w2 along the dominant axis,
	 * meaning it has not left the start circle. A tie between |x| and |y| is judged on y.
	 */
	private boolean AllowLine(int x, int y, int w2)
	{
		if(Math.abs(x) > Math.abs(y))
		{
			if(Math.abs(x) < w2)
			{
				return false;
			}
		}
		else
		{
			if(Math.abs(y) < w2)
			{
				return false;
			}
		}
		return true;
	}
	
	private void DrawBaseGrid(Canvas c,Paint p,RectF rect)
	{
		p.setAntiAlias(false);	
		p.setColor(Color.WHITE);
		p.setStyle(Style.FILL);
		
		c.drawRect(rect, p);
		
		// The stroke width is round(width * 0.005 * 0.25); for an 800-pixel-wide grid that gives s
		// = 4 and a width of 1. The text size and centre alignment set here stay on the Paint for
		// later steps that do not reset them.
		float s = rect.width()*0.005f;
		int size = Math.round(s*0.25f);
		
		p.setStrokeWidth(size);
		
		p.setTextSize(rect.width()*0.01f);
		p.setTextAlign(Align.CENTER);
	}
	
	@Override
	public void DrawSettings(Puzzle puzzle,BaseStyle style, Canvas cnv,Paint pnt,RectF grid,boolean solved)
	{
		super.DrawSettings(puzzle, style, cnv, pnt, grid, solved);
		
	    // this.style is used because the BaseStyle parameter shadows the field, and
	    // solveButtonRect exists only on HashiStyle. The green help bitmap marks hint mode as
	    // active.
	    if(this.ctrl.hintmode == true) 
	    {
	    	cnv.drawBitmap(ResourceManager.getBitmap("NumberLogic_PlayerButtonHelpGreen",false),null, this.style.solveButtonRect, bmppaint);
	 	} 
	    else 
	    {
	    	cnv.drawBitmap(ResourceManager.getBitmap("NumberLogic_PlayerButtonHelp",false),null, this.style.solveButtonRect, bmppaint);
	    }		
	}
	
}
