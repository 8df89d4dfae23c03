/*
 * Draws a block puzzle each frame: the board with its given and placed shapes, the pick panel with
 * the shapes still to place, the shared settings and the level text, and last the shape being
 * dragged. Board and panel shapes both go through DrawShape, which fills every cell of a shape
 * before drawing its outline strips. What is drawn depends on the puzzle's playersetpiece map
 * (board cell index to player cell index, or -1), on the controller's GridDropper floating piece,
 * and on the public floatpos and highlight fields, which callers set before Draw.
 */
package com.caltavex.android.puzzleplayer.model.blockpuzzle;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.shared.JSRenderer;
import com.caltavex.android.puzzleplayer.util.ResourceManager;

/**
 * Renders Block puzzles
 * 
 */
public class BlockRenderer extends JSRenderer {
	/** reference to parent control */
	private BlockController ctrl;
	/** reference to puzzle model object */
	private BlockPuzzle puzzle;
	/** reference to puzzle grid object */
	private BlockGrid grid;
	/** reference to style object */
	BlockStyle style = new BlockStyle();
	/** current dragpoint */
	public float[] floatpos= new float[2];
	/** highlighted shape index */
	public int highlight = -1;
	/** puzzle is greyedout */
	public boolean greyedOut;

	/**
	 * Renders blockpuzzles
	 * 
	 * @param puzzle
	 *            reference to puzzle model object
	 * @param ctrl
	 * 			  reference to controller object
	 */
	public BlockRenderer(BlockPuzzle puzzle, BlockController ctrl) {
		this.ctrl = ctrl;
		this.puzzle = puzzle;
		// The grid is cast and kept once, so puzzle.grid must already be a BlockGrid when the
		// renderer is built.
		grid = (BlockGrid) puzzle.grid;
	}

	/**
	 * draws the puzzle
	 * 
	 * @param g
	 *            canvas
	 * @param paint
	 *            paint object
     */
	public void Draw(android.graphics.Canvas g, Paint paint) {
		if (puzzle.fullRedraw)
			g.drawARGB(0, 255, 255, 255);

		paint.setAntiAlias(false);

		// Board first, then the pick panel, settings and level text, so later layers paint over
		// earlier ones.
		renderBoard(g, paint, puzzle.grid.drawRect);
		renderPickBoard(g, paint, style.pickdrawRectMeasure.rect);
		DrawSettings(puzzle, style, g, paint, puzzle.grid.drawRect, puzzle.solved);
        paint.setStyle(Paint.Style.STROKE);

		paint.setStyle(Paint.Style.FILL);
		// The level text sits left of the board by leveltextminus plus one unit and 3.1 units
		// above its top edge.
		puzzle.drawLevel(paint, g, puzzle.grid.drawRect.left - style.leveltextminus.val - puzzle.unit * 1, puzzle.grid.drawRect.top - puzzle.unit * 3.1f,
				puzzle.unit * 2.8f);

		// Drawn last so the dragged shape lies over board and panel; -1 means nothing is being
		// dragged.
		if (ctrl.gridDropper.floatingpiece != -1)
			renderFloat(g, paint);
	}

	/**
	 * Draws the dragged shape at floatpos shifted by mouseoffset, which is minus one and a half
	 * cells, with the glow bitmap behind it.
	 */
	private void renderFloat(Canvas g, Paint paint) {
		int size = style.cellsize.val;
		float ox = floatpos[0] + style.mouseoffset;
		float oy = floatpos[1] + style.mouseoffset;

		BlockShape shape = ((BlockGrid) puzzle.grid).shapes[ctrl.gridDropper.floatingpiece];
		// Centres the glow on a three-cell span: with glowsize 149 and cellsize 38, (149 - 114) /
		// 2 = 17.5, truncated to 17, so the glow starts 17 pixels up and left of the shape origin.
		int dif = (int) ((style.glowsize.val - size * 3) / 2f);
		int startX = (int) ((shape.coords[0][0] * size + ox));
		int startY = (int) ((shape.coords[0][1] * size + oy));


		style.mouseglowrect.offsetTo((int)ox - dif, (int)oy - dif);
		g.drawBitmap(style.glowImg.bmp, style.glowImg.bmpR, style.mouseglowrect, bmppaint);

		DrawShape(style.boardstyle, g, paint, ox, oy, size * shape.width, size * shape.height, shape, false, false,
				false);

	}

	/**
	 * Fills every cell first and draws every border in a second pass, so a neighbour's fill cannot
	 * paint over a border strip already drawn; w and h are not read here.
	 */
	private void DrawShape(BoardStyle style, Canvas g, Paint paint, float ox, float oy, int w, int h, BlockShape shape,
			boolean usegiveaway, boolean isgreyed, boolean highlight) {

		for (int ci = 0; ci < shape.cells.length; ci++) {
			int cellindex = shape.cells[ci];
			BlockCell piece = grid.castcells[cellindex];

			// Coords are relative to the shape's top-left cell after BlockShape.setContent, so ox
			// and oy give the pixel origin of the whole shape.
			int x = style.cellsize.val * shape.coords[ci][0];
			int y = style.cellsize.val * shape.coords[ci][1];

			renderPiece(piece, (int) (x + ox), (int) (y + oy), g, paint, usegiveaway, isgreyed, highlight, style);

		}
		for (int ci = 0; ci < shape.cells.length; ci++) {
			int cellindex = shape.cells[ci];
			BlockCell piece = grid.castcells[cellindex];

			int x = style.cellsize.val * shape.coords[ci][0];
			int y = style.cellsize.val * shape.coords[ci][1];

			renderPieceBorder(style, piece, (int) (x + ox), (int) (y + oy), g, paint);
		}

	}

	/**
	 * Draws one cell in three layers: a background chosen by greyed, then highlight, then normal;
	 * a thin inner border; then either a filled inset square or the cell's text.
	 */
	private void renderPiece(BlockCell piece, int x, int y, Canvas g, Paint paint, boolean usegiveaway,
			boolean isgreyed, boolean highlight, BoardStyle style) {
		if (usegiveaway)
			paint.setTypeface(style.celltextfontgive);
		else
			paint.setTypeface(ResourceManager.getDefaultFont());

		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(style.celltextsize.val);
		paint.setStrokeWidth(style.linewidth.val);
		int textspace = style.textspacing.val;
		int subsize = style.cellsize.val;

		if (isgreyed)
			paint.setColor(style.cellpickedupcolor);
		else if (highlight)
			paint.setColor(style.cellhighlightcolor);
		else
			paint.setColor(style.cellbgcolor);
		paint.setStyle(Paint.Style.FILL);

		drawRect(x, y, subsize, subsize, g, paint);

		// draw border
		paint.setColor(style.cellinnerbordercolor);
		paint.setStyle(Paint.Style.STROKE);
		drawRect(x, y, subsize, subsize, g, paint);

		paint.setColor(style.cellinnerbordercolor);
		paint.setStyle(Paint.Style.FILL);

		// On the board (usegiveaway), cells that are not givens stop after background and border,
		// so only the given content shows.
		if (usegiveaway && !piece.giveaway)
			return;

		paint.setColor(style.cellblockedcolor);
		// A cell whose value matches the empty string is drawn as a solid inset square: with
		// cellsize 38 and blackblockspacing 5 it is a 28-pixel square 5 pixels in from each edge.
		if (piece.xmlvalIs("")) {
			int indent = style.blackblockspacing.val;
			int indentsize = subsize - indent * 2;
			drawRect(x + indent, y + indent, indentsize, indentsize, g, paint);
		} else {
			if (usegiveaway && piece.giveaway)
				paint.setColor(style.giveawaycolor);
			paint.setAntiAlias(true);
            // The text is centred horizontally and its baseline sits textspace above the bottom: a
            // 38-pixel cell at (100, 50) with textspace 12 draws at (119, 76).
            g.drawText(piece.xmlCellContent, subsize / 2 + x, y+subsize - textspace, paint);
			paint.setAntiAlias(false);
		}
	}

	/**
	 * Draws thick outline strips only on the sides whose borders flag is set, in the order top,
	 * right, bottom, left.
	 */
	private void renderPieceBorder(BoardStyle style, BlockCell piece, int x, int y, Canvas g, Paint paint) {
		// draw border
		int subsize = style.cellsize.val;

		paint.setStyle(Paint.Style.STROKE);

		paint.setStrokeWidth(style.borderwidth.val);
		paint.setColor(style.cellbordercolor);

		if (piece.borders[0])
			drawRect(x, y, subsize, style.borderwidth.val, g, paint);
		// The right and bottom strips start at subsize - 1, so they cover the cell's last pixel
		// column or row.
		if (piece.borders[1])
			drawRect(x + subsize - 1, y, style.borderwidth.val, subsize, g, paint);
		if (piece.borders[2])
			drawRect(x, y + subsize - 1, subsize, style.borderwidth.val, g, paint);
		if (piece.borders[3])
			drawRect(x, y, style.borderwidth.val, subsize, g, paint);
	}

	/**
	 * Each shape slot on the board is drawn at its own grid position (shape.x, shape.y in cells)
	 * from the board's top-left.
	 */
	private void renderBoard(android.graphics.Canvas g, Paint paint, RectF rect) {
		int size = style.cellsize.val;

		for (int i = 0; i < grid.shapes.length; i++) {
			int shapeIndex = i;
			BlockShape shape = grid.shapes[shapeIndex];
			int offx = (int) (shape.x * size + rect.left);
			int offy = (int) (shape.y * size + rect.top);
			int firstcell = shape.cells[0];
			boolean highlight = true;
			boolean asGive = false;

			// If no player cell sits on the slot's first cell, the slot's own shape is drawn in
			// giveaway mode, so only its given cells show content.
			if (puzzle.playersetpiece[firstcell] == -1)
			{
                asGive = true;
                highlight = false;
			}
			else {
				// Otherwise the shape owning the placed player cell is drawn at this slot's
				// origin, highlighted when it matches the highlight field.
				BlockCell cell = grid.castcells[puzzle.playersetpiece[firstcell]];
				shape = grid.shapes[cell.shapeIndex];
				if (this.highlight != -1 && this.highlight == cell.shapeIndex)
					highlight = true;
				else
					highlight = false;

			}
			DrawShape(style.boardstyle, g, paint, offx, offy, size * shape.width, size * shape.height, shape, asGive,
					false, highlight);
		}

	}

	/**
	 * The panel background reaches from rect.left to the rightmost shape cell plus the left
	 * padding; shapes are then drawn at their pick offsets.
	 */
	private void renderPickBoard(android.graphics.Canvas g, Paint paint, RectF rect) {
		int size = style.cellsize.val;
		int cornerpadL = style.pickboardcornerpaddingL.val;
		int cornerpadT = style.pickboardcornerpaddingT.val;

		int mx = GetPickBoardSize(cornerpadL, style.pickboardstyle);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(style.pickboardstyle.cellhighlightcolor);

		// Canvas.drawRect takes a right edge, not a width, so mx + cornerpadL is an absolute x.
		g.drawRect(rect.left, rect.top, mx + cornerpadL, rect.bottom, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(style.pickboardstyle.cellinnerbordercolor);

		g.drawRect(rect.left, rect.top, mx + cornerpadL, rect.bottom, paint);

		for (int i = 0; i < grid.shapes.length; i++) {
			// pickdisplayorder is read by position for each shape, so it needs at least one entry
			// per shape.
			int shapeIndex = puzzle.pickdisplayorder[i];
			BlockShape shape = grid.shapes[shapeIndex];
			int offx = cornerpadL + shape.pickOx;
			int offy = cornerpadT + shape.pickOy;
			int firstcell = shape.cells[0];
			boolean highlight = false;

			boolean isgreyed = IsPickGreyed(shape, shapeIndex, firstcell);

			DrawShape(style.pickboardstyle, g, paint, offx, offy, size * shape.width, size * shape.height, shape, false,
					isgreyed, highlight);

		}

	}

	/**
	 * Returns the largest right edge of any cell in the pick layout: a cell at column 2 with
	 * cellsize 29, pickOx 40 and padding 15 gives 15 + 40 + 58 + 29 = 142.
	 */
	private int GetPickBoardSize(int cornerpadL, BoardStyle style) {
		int mx = 0;

		for (int i = 0; i < grid.shapes.length; i++) {
			BlockShape shape = grid.shapes[i];

			int offx = cornerpadL + shape.pickOx;
			for (int ci = 0; ci < shape.cells.length; ci++) {

				int x = (style.cellsize.val * shape.coords[ci][0]) + style.cellsize.val;
				if (mx < x + offx)
					mx = x + offx;

			}
		}
		return mx;
	}

	/**
	 * A panel shape is greyed when it is being dragged, when any board cell holds its first cell
	 * (so it is placed), or when the shape is a given.
	 */
	private boolean IsPickGreyed(BlockShape shape, int shapeIndex, int cell) {
		boolean isgreyed = (shapeIndex == ctrl.gridDropper.floatingpiece) ? true : false;

		for (int j = 0; j < puzzle.playersetpiece.length; j++) {
			if (puzzle.playersetpiece[j] == cell)
				isgreyed = true;
		}

		if (shape.giveaway)
			isgreyed = true;
		return isgreyed;
	}
}
