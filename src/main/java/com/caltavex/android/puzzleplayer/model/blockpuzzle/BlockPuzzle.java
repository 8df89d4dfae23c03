/*
 * Stores the block puzzle's board state and lays out the piece tray. playersetpiece holds a piece
 * number or -1 for each slot, while solved and filled are transient and recomputed by the
 * controller. PrepGridDepedancies must run after loading and before layout, because
 * postMeasurement uses pickdisplayorder and the renderer the controller assigns. solvePuzzle and
 * EraseWrongCells rewrite slots against the rule that slot i is correct when it holds i, then
 * notify listeners.
 */
package com.caltavex.android.puzzleplayer.model.blockpuzzle;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.shared.JSPuzzle;

import java.io.Serializable;

import org.w3c.dom.Document;

public class BlockPuzzle extends Puzzle implements Serializable,JSPuzzle {

	private static final long serialVersionUID = -6174832411922051633L;
	
	public int[] playersetpiece;
	public transient boolean filled;
	public transient boolean solved;
	
	/**
	 * Transient, so after deserialization it stays null until the controller's Init assigns it
	 * again.
	 */
	transient BlockRenderer renderer;

    /**
     * Maps tray position to shape index; it is built only on first preparation, when
     * playersetpiece is still null.
     */
    int[] pickdisplayorder;


	public BlockPuzzle() { super();
    }

	@Override
	public void init() {
		super.init();
	}

	public void LoadFromXml(Document doc) {
		BlockFactory.Load(this, doc);
	}

	

     void PrepGridDepedancies() {

		BlockGrid grid = (BlockGrid)this.grid;

		// A null array means a fresh load: outlines are computed and every slot starts empty. A
		// restored puzzle keeps its progress and only reassigns grid indices.
		if (playersetpiece == null) {
			playersetpiece = new int[grid.castcells.length];


            for(int s=0;s<grid.shapes.length;s++) {
                grid.shapes[s].setOutlines(grid.castcells, grid);
            }
            pickdisplayorder = GetShowOrder();
            for (int i = 0; i < playersetpiece.length; i++)
                 playersetpiece[i] = -1; //-1: no piece set
		}
        else
            grid.AssignIndices();

	}

    /**
     * For shapes with showids 1,0,2 the result is {1,0,2}; a position that no shape claims stays
     * 0.
     */
    private int[] GetShowOrder() {
        BlockGrid grid = (BlockGrid)this.grid;
        int[] ordered = new int[grid.shapes.length];

        for(int i=0;i<grid.shapes.length;i++)  //maps display position to shape index
            for(int s=0;s<grid.shapes.length;s++) {
                int showid = grid.shapes[s].showid;
                if (showid == i) {
                    ordered[i] = s;
                    break;
                }
            }
        return ordered;
    }



    /**
     * Lays pieces left to right, wrapping after cellsPerRow. For example, with cellsPerRow 3, the
     * fourth piece starts row 1 at column 0. Each piece starts after the pieces before it on its
     * row: a first piece of width 2, size 40, margin 10 puts column 1 at left + 90. Each row
     * starts below the tallest piece of the row above.
     */
    private void SetShapeRenderCoords(BlockPuzzle puzzle) {

        int size = renderer.style.pickboardstyle.cellsize.val;
        int cornerpadL = renderer.style.pickboardcornerpaddingL.val;
        int cornerpadT = renderer.style.pickboardcornerpaddingT.val;
        int margin = renderer.style.pickboardpickmargin.val;
        int cellsPerRow=renderer.style.pickboardcellsPerRow.val;
        int cellOnRowI = 0;
        int rowOx = 0;
        int rowOy = 0;
        int rowH = 0;

        BlockGrid grid = ((BlockGrid)puzzle.grid);
        for (int i=0; i < grid.shapes.length; i++) {
            int shapeIndex = pickdisplayorder[i];
            BlockShape shape = grid.shapes[shapeIndex];

            int ox = (int)(rowOx + renderer.style.pickdrawRectMeasure.rect.left);
            rowOx += shape.width*size + margin;
            int oy = (int)(rowOy + renderer.style.pickdrawRectMeasure.rect.top);
            // A row is as tall as its tallest piece: heights 1 and 2 with size 40 and margin 10
            // give a row height of 90.
            rowH = Math.max(rowH, shape.height*size + margin);
            shape.pickOx = ox;
            shape.pickOy = oy;

            shape.UpdateCoords(grid.castcells, cornerpadL, cornerpadT, size, ox, oy);

            cellOnRowI++;
            // With cellsPerRow 0 or less the wrap fires after every piece, giving one piece per
            // row.
            if (cellOnRowI >= cellsPerRow) {
                cellOnRowI = 0;     //step to new row
                rowOx = 0;
                rowOy += rowH;
                rowH = 0;
            }
        }

    }

    public boolean isSolved() {
        return false;
    }

    @Override	
	protected void resetMeasurement() {
		super.resetMeasurement();
	}

	@Override
	protected void postMeasurement() {
		// The style is resized before the pieces are placed, since SetShapeRenderCoords reads cell
		// size, paddings and margins from it.
		renderer.style.Resize(this);
        SetShapeRenderCoords(this);
    }

	@Override
	public void Draw(Canvas canvas, Paint paint) {
		super.Draw(canvas, paint);
		renderer.Draw(canvas, paint);
	}
	

	@Override
	public void solvePuzzle() {
		// Fills each slot with its own index, the arrangement ValidatePuzzleState treats as
		// solved.
		for (int i=0; i < playersetpiece.length; i++)
            if (playersetpiece[i] != i)
                setPiece(i, i);

		NotifyListeners();
	}

	@Override
	public void EraseWrongCells() {
		// Clears every slot that does not hold its own index, including slots that are already
		// empty, and leaves correct pieces in place.
		for (int i=0; i< playersetpiece.length; i++)	
			if (playersetpiece[i] != i)
				setPiece(i, -1);
		
		NotifyListeners();
	}

    public void setPiece(int index, int pieceIndex) {
        playersetpiece[index] = pieceIndex;
    }

    @Override
	public boolean IsSolved() {
		return solved;
	}

	@Override
	public boolean IsGridFilled() {
		return filled;
	}

}
