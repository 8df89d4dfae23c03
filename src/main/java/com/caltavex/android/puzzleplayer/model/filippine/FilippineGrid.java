/*
 * Lays out a width × height grid of FilippineCell squares, each cellSize wide and placed from the
 * top-left of targetRect. Draw first draws every cell and then makes a second pass that draws
 * thick lines wherever an active cell meets the grid edge or an inactive neighbour. That pass must
 * come after all cells are drawn, because each cell's saved rect comes from its own Draw, and
 * later cell fills would otherwise cover part of the lines. createCell makes the base grid fill
 * itself with FilippineCell objects, which is what lets the cast in fCellAt succeed.
 */
package com.caltavex.android.puzzleplayer.model.filippine;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.Cell;
import com.caltavex.android.puzzleplayer.model.Grid;

import java.io.Serializable;

public class FilippineGrid extends Grid implements Serializable {

	private static final long serialVersionUID = 1L;

	public  FilippineGrid(int cols, int rows) {
		super(cols, rows);
	}
	
	protected FilippineCell createFilippineCell(int x, int y) {
		return new FilippineCell(x,y);
	}
	
	@Override
	protected Cell createCell(int x, int y) {
		return new FilippineCell(x,y);
	}
	
	@Override
	public void Draw(Canvas c, Paint paint, RectF targetRect) {
		super.Draw(c, paint, targetRect);		
		paint.setAntiAlias(false);
		
		// For an 800 px wide target the thickness is 4 px, and a quarter of that rounds to a 1 px
		// thin stroke.
		float strokeThickness = targetRect.width() * 0.005f; 
		paint.setStrokeWidth(Math.round(0.25f * strokeThickness));
		//font size
		paint.setTextSize(targetRect.width()*0.01f);
		// Centered alignment is why cells pass the horizontal centre, or a centre offset, as the x
		// coordinate of their text.
		paint.setTextAlign(Paint.Align.CENTER);
		
		//Each cell keeps its own rect for drawing the outer borders afterwards
		for (int x=0; x < width; x++) {
			for (int y=0; y < height; y++) {
				float xPos = targetRect.left + (x * cellSize);
				float yPos = targetRect.top + (y* cellSize);
				RectF cellPos = new RectF(xPos, yPos, xPos + cellSize, yPos + cellSize);
				FilippineCell cell = fCellAt(x,y);								
				cell.Draw(c, paint, cellPos, false);
			}			
		}		
		drawOuterBorders();
	}
	
	private void drawOuterBorders() {
		
		for (int x=0; x < width; x++) {
			for (int y=0; y < height; y++) {
				
				FilippineCell fCell = fCellAt(x,y);

				// Inactive cells get no outer border; their edges are drawn by any active
				// neighbour instead.
				if (!fCell.isActive()) {
					continue;
				}
				
				boolean drawLeft = false;
				boolean drawRight = false;
				boolean drawTop= false;
				boolean drawBottom = false;
				
				
				int previousX = x-1;
				int newX = x+1;
				int previousY = y-1;
				int newY = y+1;
				
				FilippineCell iCell = null;

				// An edge is drawn at the grid boundary or next to an inactive cell. For example,
				// an active cell at (0,2) whose neighbour (1,2) is inactive gets both its left and
				// right edges.
				if (previousX < 0) {
					drawLeft = true;
				} else {					
					iCell = fCellAt(previousX, y);
					if ((iCell != null) && (!iCell.isActive())) {
						drawLeft = true;
					}
				}
				
				if (newX >= width) {
					drawRight = true;
				} else {					
					iCell = fCellAt(newX, y);
					if ((iCell != null) && (!iCell.isActive())) {
						drawRight = true;
					}
				}
				
				if (previousY < 0) {
					drawTop = true;
				} else {					
					iCell = fCellAt(x, previousY);
					if ((iCell != null) && (!iCell.isActive())) {
						drawTop = true;
					}
				}
				
				if (newY >= height) {
					drawBottom = true;
				} else {					
					iCell = fCellAt(x, newY);
					if ((iCell != null) && (!iCell.isActive())) {
						drawBottom = true;
					}
				}
				
				fCell.drawOuterCellBorder(drawLeft, drawRight, drawTop, drawBottom);
			}
		}
	}
	
	public void DrawSelectedCell(FilippineCell cell, Canvas c, Paint p, RectF targetRect) {
		
	}
	
	/**
	 * Returns the cell from the base grid cast to FilippineCell.
	 */
	public FilippineCell fCellAt(int x, int y) {
		
		return (FilippineCell)cellAt(x,y);		
	}
}
