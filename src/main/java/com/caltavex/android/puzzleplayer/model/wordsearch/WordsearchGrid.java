package com.caltavex.android.puzzleplayer.model.wordsearch;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.Cell;
import com.caltavex.android.puzzleplayer.model.Grid;

import java.io.Serializable;
import java.util.ArrayList;

public class WordsearchGrid extends Grid implements Serializable{
	
	private static final long serialVersionUID = 1L;

    /**
     * Transient sizes are 0 after construction or deserialization until init() and the first Draw.
     */
    private transient float cellDrawSize = 0f;

    transient float cellMarginPerc = 0f;
	
	private transient ArrayList<Cell> solutionCells = null;

    public WordsearchGrid(int width, int height) {
        super(width, height);
    }

    @Override
	protected Cell createCell(int x, int y) {
		return new WordsearchCell(x, y);
	}
	
	@Override
	public void init() {
		super.init();
		
		cellDrawSize = 0f;
		cellMarginPerc = 0f;
	}
	
	public void Draw(Canvas c, Paint p, RectF totalRect) {
		super.Draw(c, p, totalRect);
		
		// Cells start at cellSize steps but are drawn smaller, leaving a gap on their right and
		// bottom. A cellSize of 40 with a margin of 0.1 gives 36.
		float cellSizeWithoutMargin = this.cellSize - (this.cellSize * this.cellMarginPerc);
		
		//Draw Background of grid rectangle
		p.setColor(Color.LTGRAY);
		p.setStyle(Paint.Style.FILL);
		c.drawRect(totalRect, p);
		
		// set base properties for paint
		setPaintProperties(p);
		
		//loop all cells and draw them
		for (int x = 0; x < this.width; x++) {
			for (int y = 0; y < this.height; y++) {
				float left = (totalRect.left + (this.cellSize * x));
				float top = (totalRect.top + (this.cellSize * y));
				RectF cellRect = new RectF(left, top, left + cellSizeWithoutMargin, top + cellSizeWithoutMargin);
				// Every cell is drawn as solved whenever solution cells are set, which grays the
				// default-state cells.
				this.cellAt(x, y).Draw(c, p, cellRect, solutionCells != null);
			}
		}

        // Set after the loop, so getCellDrawSize reflects the most recent Draw only.
        cellDrawSize = cellSizeWithoutMargin;
	}
	
	/**
	 * Draws the solution if it is available in SolutionCells
	 * @param c
	 * @param p
	 * @param totalRect
	 */
	public void DrawSolution(Canvas c, Paint p, RectF totalRect) {
		// Draws nothing until setSolutionCells has been given a non-null list.
		if (solutionCells != null) {
			//setup paint
			setPaintProperties(p);
			//calculate the margin and the size of the cells
			float cellMargin = (this.cellSize * this.cellMarginPerc);
			float cellSizeWithoutMargin = this.cellSize - cellMargin;
			for (Cell sc : solutionCells) {
				//draw the cells at the correct position
				RectF sRect = new RectF(sc.getX(), sc.getY(), sc.getX() + cellSizeWithoutMargin, sc.getY() + cellSizeWithoutMargin);
				sc.Draw(c, p, sRect, true);
			}
		}
	}
	
	/**
	 * Sets the paint properties for usage in drawing 
	 * @param p
	 */
	private void setPaintProperties(Paint p) {
		//set paint properties
		p.setColor(Color.BLACK);
		// Text is 54% of the cell pitch, so a cellSize of 40 gives 21.6.
		p.setTextSize(this.cellSize * .54f);
		p.setTextAlign(Paint.Align.CENTER);
	}

	
	public ArrayList<Cell> getSolutionCells() {
		return solutionCells;
	}
	
	public void setSolutionCells(ArrayList<Cell> s) {
		solutionCells = s;
	}

    public float getCellDrawSize() {
        return cellDrawSize;
    }
}
