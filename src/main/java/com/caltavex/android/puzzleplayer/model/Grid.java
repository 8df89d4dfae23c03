/*
 * Rectangular grid of cells that can be serialized, apart from its on-screen layout. The
 * constructor builds every cell through the overridable createCell, so subclasses can supply their
 * own Cell type, and cellAt returns null outside the bounds. Draw or ResizeTo must run before
 * touch lookups. They set the transient draw rectangle and cell size that getCellByPoint,
 * getCellByPointWithMargin and GetCellRect use to convert between pixels and cell coordinates.
 */
package com.caltavex.android.puzzleplayer.model;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import java.io.Serializable;
import java.util.HashMap;

@SuppressLint("UseSparseArrays") 
public class Grid implements Serializable {
	
    private static final long serialVersionUID = 1L;
    public int width;
    public int height;

    

    /**
     * Outer key is the column x and inner key is the row y, filled for 0..width-1 and 0..height-1.
     */
    protected HashMap<Integer,HashMap<Integer, Cell>> cells;

    public Grid(int width, int height) {
        setWidth(width);
        setHeight(height);
        this.cells = new HashMap<Integer, HashMap<Integer,Cell>>();
        // Runs inside the constructor, so a subclass's createCell override runs before that
        // subclass's own field initialisers.
        createCells(width, height);
    }


    protected Cell createCell(int x, int y) {
    	return new Cell(x, y);
    };

    public void init() {
        for (int x = 0; x < getWidth(); x++) {
            for (int y =0; y < getHeight(); y++) {
                cellAt(x, y).init();
            }
        }
    }

    protected void createCells(int width, int height) {
        for (int x = 0; x < width; x++) {
        	cells.put(x, new HashMap<Integer, Cell>());
            for (int y =0; y < height; y++) {
            	Cell entry = createCell(x, y);                
                cells.get(x).put(y, entry);  
            }
        }
    }

    public <T extends Cell> T cellAt(int x, int y, T type) {
        // The argument only selects T for this unchecked cast and its value is ignored; a wrong T
        // fails with ClassCastException where the caller uses the result.
        return (T)cellAt(x, y);
    }

    public Cell cellAt(int x, int y) {
        return ((x < 0) || (x >= width) || (y < 0) || (y >= height)) ? null : cells.get(x).get(y);
    }

    public int getWidth() {
        return width;
    }


    public void setWidth(int width) {
        this.width = width;
    }


    public int getHeight() {
        return height;
    }


    public void setHeight(int height) {
        this.height = height;
    }

    public Cell getCellByPoint(float x, float y) {
    	Cell cell = null;

		// Before the first layout the rectangle is null and the cell size is 0, so every point
		// maps to no cell.
		if (drawRect != null && this.cellSize != 0) {
			int cx =0, cy = 0;
			
			// floor rather than an int cast keeps points left of or above the rectangle negative
			// so the bounds check rejects them; e.g. left 10, cellSize 40, x 95 gives floor(85/40)
			// = 2.
			cx = (int)Math.floor(((x - this.drawRect.left))/this.cellSize);
			cy = (int)Math.floor(((y - this.drawRect.top))/this.cellSize);

			if (cx >= 0 && cx < this.width && cy >= 0 && cy < this.height) {
				cell = this.cellAt(cx, cy);
			}
		}
		return cell;		
	}
    
    public Cell getCellByPointWithMargin(float x, float y) {
		Cell cell = null;
		// touches near a cell's border (outside 15%..85% of the cell) are ignored
		float LT = 0.15f;
		float RB = 0.85f;
		if (this.drawRect == null) {
			return cell;
		}
		float cx = (x - this.drawRect.left) / this.cellSize;
		float cy = (y - this.drawRect.top) / this.cellSize;

		// Keeps only the fractional position inside the cell; e.g. 2.1 gives 0.1, which is below
		// 0.15 and rejected, while 2.5 is accepted. Points left of or above the rectangle give a
		// negative fraction and are rejected too.
		cx = cx - (int) cx;

		cy = cy - (int) cy;

		if (!(cx < LT || cx > RB || cy < LT || cy > RB)) {
			cx = (int) Math.floor((x - this.drawRect.left)
					/ this.cellSize);
			cy = (int) Math.floor((y - this.drawRect.top)
					/ this.cellSize);

			if (cx >= 0 && cx < this.width && cy >= 0 && cy < this.height) {
				cell = this.cellAt((int)cx, (int)cy);
				
			}
		}
		return cell;
	}

    /**
     * Transient, so after deserialization these are null and 0 until Draw or ResizeTo runs again.
     */
    public transient RectF drawRect;
    protected transient float cellSize;
    
    public void Draw(Canvas canvas, Paint paint, RectF drawRect) {
        this.ResizeTo(drawRect);
    }    

    public void setCellSize(RectF drawRect) {
        // Derived from the width alone, so cells are square and the grid fills the rectangle's
        // width; e.g. 400 px across 9 columns gives about 44.4 px per cell.
        cellSize = drawRect.width() / width;
    }

    public RectF GetCellRect(RectF drawRect, int x, int y) {
    	// Example: left 10, cellSize 40, column 2 starts at x = 90 and ends at 130.
    	float cellstartx = drawRect.left + cellSize * x;
        float cellstarty = drawRect.top + cellSize * y;
        
    	return new RectF(cellstartx, cellstarty, cellstartx + cellSize, cellstarty + cellSize);
    }

    public void ResizeTo(RectF drawRect) {
    	this.drawRect = drawRect;
        setCellSize(drawRect);
    }
    
    /**
     * Lets the caller fix the cell size on its own terms instead of deriving it from the rectangle
     * width.
     */
    public void ResizeTo(RectF drawRect, float cellSize) {
    	this.drawRect = drawRect;
    	this.cellSize = cellSize;
    }
    
    
    public Cell getCellByPoint(MotionEvent event) {
		return getCellByPoint(event.getX(),event.getY());
	}


}
