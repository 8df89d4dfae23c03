/*
 * Holds a 9x9 sudoku board of SudokuCell objects built from a puzzle string and its solution, and
 * renders it into a cached bitmap that is copied onto the caller's canvas. Draw must run before
 * GetCell or GetCellRectangle, because it stores the on-screen grid rectangle and cell size they
 * use to map positions to cells. Player progress round-trips through toString and
 * LoadFromStateString as ';'-separated cell entries, while IsSolved, IsGridFilled and Reset act
 * only on cells that were not given. The first index of cells is horizontal, the second vertical.
 */
package com.caltavex.android.puzzleplayer.plugin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

public class SudokuGrid{
	
	
	/**
	 * Created on the first Draw call from that call's size and reused afterwards.
	 */
	Bitmap gridImage = null;
	final int gridSize = 9;
	float _cellSize;
	String _solution;
	int _difficulty = 0;
	RectF _position;
	SudokuCell cells[][];
		
	public int getDifficulty(){
		return _difficulty;
	}
	public void setDifficulty(int difficulty){
		_difficulty = difficulty;
	}
	
	
	
	
	public SudokuGrid(String assignment,String solution){
		_solution = solution;
		
		
		
		cells = new SudokuCell[gridSize][gridSize];
		for(int i = 0;i< assignment.length();i++){
			int x, y, nr;
			// In the row-major string, i / 9 is the row and i % 9 the column, and the cell is
			// stored as cells[column][row]; for example i = 12 gives row 1, column 3, so
			// cells[3][1].
			x = i/gridSize;
			y= i % gridSize;
			// Each character must be a digit, or parseInt throws NumberFormatException.
			nr = Integer.parseInt(assignment.substring(i,i+1));
			SudokuCell c;
			if(nr > 0)
				c = new SudokuCell(y,x,nr,true);
			else{
				// Blank positions (0) take their solution digit as the cell's number and stay
				// editable.
				nr = Integer.parseInt(solution.substring(i,i+1));
				c = new SudokuCell(y,x,nr,false);
			}
			
			cells[y][x] = c;
		}
	}
	
	
	void Draw(Canvas drawingCanvas,RectF position,boolean forceRedraw,boolean pencilmarkmode){
		
		// create the bitmap if needed
		if(gridImage == null)
			gridImage = Bitmap.createBitmap((int) Math.ceil(position.width()), (int) Math.ceil(position.height()), Bitmap.Config.ARGB_8888);
		
		
			
		 // keep a copy of the position where the grid is drawn
		 _position = new RectF(position.left + 3, position.top + 3, position.right - 3, position.bottom- 3);
		 RectF gridposition = new RectF(3,3, position.width() - 3, position.height() - 3);
		 
				
		
		
		 // rectangle of the outer border within the bitmap
		 RectF scaledgridposition = new RectF(2,2, position.width() - 2, position.height() - 2);
		 
		
		Paint p = new Paint();
		 
		// Without forceRedraw the cached bitmap is copied unchanged, so cell changes show only
		// after a forced redraw.
		if(forceRedraw){
			gridImage.eraseColor(Color.TRANSPARENT);
		
			// For example a 306-pixel-wide position leaves a 300-pixel grid and 33.33-pixel cells.
			_cellSize = gridposition.width() / gridSize;
			Canvas cellcanvas= new Canvas(gridImage);
			cellcanvas.setDensity(Bitmap.DENSITY_NONE);
			
			
			
			// draw white background
			p.setAntiAlias(false);
			p.setStyle(Paint.Style.FILL);
			p.setColor(Color.rgb(255, 255, 255));

			p.setAlpha(160);
			cellcanvas.drawRect(0,0, position.width(), position.height(), p);
			
			p.setAlpha(255);
			
			// draw thin grid lines
			
			p.setStyle(android.graphics.Paint.Style.STROKE);
			p.setStrokeWidth(1);
			p.setColor(Color.rgb(160,160,160));
			
			
			
			for(float i = 1; i < gridSize;i++){
				// Indices 3 and 6 are box edges and are left to the thick pass below.
				if(i !=3 && i != 6){
					cellcanvas.drawLine(gridposition.left + (_cellSize*i) , gridposition.top, gridposition.left + (_cellSize * i), gridposition.bottom, p);
					cellcanvas.drawLine(gridposition.left,gridposition.top +  (_cellSize*i), gridposition.right, gridposition.top + (_cellSize * i), p);
					}
			}
			
			// draw thick grid lines
			p.setStrokeWidth(3);
			p.setColor(Color.rgb(116,116,116));
			
			
			for(float i = 1; i < gridSize;i++){
				if(i == 3 || i == 6){
					cellcanvas.drawLine(gridposition.left + (_cellSize*i) , gridposition.top , gridposition.left +( _cellSize * i), gridposition.bottom, p);
					cellcanvas.drawLine(gridposition.left,gridposition.top +  (_cellSize*i), gridposition.right, gridposition.top + (_cellSize * i), p);
				}
			}
			
			
			// draw the outer border
			p.setColor(Color.rgb(0, 0, 0));
			p.setStrokeWidth(4);
			cellcanvas.drawRect(scaledgridposition, p);
			
			// draw the numbers
			p.setStrokeWidth(1);
			p.setAntiAlias(true);
			p.setSubpixelText(true);
			p.setTextSize(_cellSize * 0.65f);
			
			
			p.setAlpha(255);
			p.setStyle(Paint.Style.FILL);
			p.setTextAlign(Paint.Align.LEFT);
			p.setColor(Color.rgb(0, 0, 0));
			for(int x = 0 ; x < gridSize ; x++)
			{
			    for(int y = 0 ; y < gridSize ; y++)
			    {
			    	// cellrect starts 30% across and 75% down the cell, where the left-aligned
			    	// digit's baseline begins, rather than at the cell corner.
			    	float cellLeft = gridposition.left + (x * _cellSize)+ (_cellSize*0.30f);
					float cellTop  = gridposition.top + (y * _cellSize) + (_cellSize*0.75f);
			    	RectF cellrect = new RectF(cellLeft, cellTop, cellLeft + _cellSize, cellTop + _cellSize);
			    	
			    	cells[x][y].Draw(cellcanvas,cellrect,p,pencilmarkmode);
			    }
			}
			
		}
		
		drawingCanvas.drawBitmap(gridImage,position.left,position.top,p);
		
	
	}
	
	
	@Override
	public String toString()
	{
		// return list of filled cells as a comma seperated list
		// x,y,filledNumber,pencilmark1,pencilmark2,pencilmark3;
		
		String result ="";
		
		// Writes one entry per player-filled cell or cell with pencil marks: x,y,filledNr, then
		// the pencil mark text if any, ended by ';', which is the layout LoadFromStateString reads
		// back.
		for(SudokuCell[] cellcolumn : cells){
			for(SudokuCell cell : cellcolumn){
				if((cell.isFilled && !cell.isAssignment) || cell.PencilMarks() != ""){
					result += cell.x +"," + cell.y + "," + cell.filledNr;
					
					if(cell.PencilMarks()!="")
						result+= "," + cell.PencilMarks();
					
					result += ";";	
				}
			}
		}
		
		
	    return result;
	}
	
	
	public SudokuCell GetCell(float xfromtouch,float yfromtouch){
		// RectF.contains excludes the right and bottom edges, which keeps both indices within 0 to
		// 8.
		if(!_position.contains(xfromtouch, yfromtouch))
			return null;
		else{
			// With _position.left at 10 and 33.3-pixel cells, a touch at x = 80 gives 70 / 33.3 =
			// 2.1, truncated to column 2.
			float cellx = ((xfromtouch - _position.left) / _cellSize);
			float celly = ((yfromtouch - _position.top) / _cellSize);
			
			return cells[(int)cellx][(int)celly];
			
		}
	}
	
	public void SetCellValue(int x,int y,int number){
		// Given cells never change, and a number of 0 or less marks the cell empty.
		if(x<cells.length)
			if(y < cells[x].length)
			{
				if(!cells[x][y].isAssignment) {
					cells[x][y].filledNr = number;
					cells[x][y].isFilled = number > 0;
				}
			}
	}
	
	public void ToggleCellPencilmark(int x, int y, int number){
		cells[x][y].TogglePencilmark(number);	
	}
	
	public void ClearCellPencilmark(int x, int y){
		cells[x][y].ClearPencilMarks();
	}
	
	public RectF GetCellRectangle(int x,int y){
		float cellLeft = (x * _cellSize)+ _position.left;
		float cellTop  = (y * _cellSize) + _position.top;
    	return new RectF(cellLeft, cellTop, cellLeft + _cellSize, cellTop + _cellSize);
		
	}
	
	
	public void LoadFromStateString(String state){
		// Marks are cleared before being toggled on, so loaded marks replace existing ones. An
		// empty state string yields one empty entry, and parseInt throws on it.
		String[] cellstates = state.split(";");
        for(String s : cellstates)
        {
             String[] cellstatevalue = s.split(",");
             int x =Integer.parseInt(cellstatevalue[0]);
             int y = Integer.parseInt(cellstatevalue[1]);
             int value =Integer.parseInt(cellstatevalue[2]);
             SetCellValue(x, y, value);
             ClearCellPencilmark(x, y);
             
               if(cellstatevalue.length >3){
                   for(int index = 3 ; index < cellstatevalue.length;index++){
                    	int pencilmarkvalue = Integer.parseInt(cellstatevalue[index]);
                    	ToggleCellPencilmark(x, y, pencilmarkvalue);
                   }
               }
             
        }
	}
		
	
	public boolean IsSolved(){
		for(int i = 0;i< _solution.length();i++){
			int x, y;
			x = i/gridSize;
			y= i % gridSize;
			// A non-assignment cell's nr holds the solution digit from the constructor, so this
			// compares the player's entry against it.
			if(cells[y][x].filledNr != cells[y][x].nr && !cells[y][x].isAssignment)
				return false;
			
		}
		
		
		return true;
	}
	
	
    public boolean IsGridFilled(){      
           for(int i = 0;i< _solution.length();i++){
                  int x, y;
                  x = i/gridSize;
                  y= i % gridSize;
                  // Checks only that each editable cell holds a number, not that the number is
                  // right.
                  if(!cells[y][x].isFilled && !cells[y][x].isAssignment)
                    return false;
                 
           }
           
           
           return true;
    }
    
    public void Reset(){
		for(SudokuCell[] cellcolumn : cells){
			for(SudokuCell cell : cellcolumn){
				if(!cell.isAssignment){
					// Setting -1 with isFilled false gives the same empty state that SetCellValue
					// gives for numbers below 1.
					cell.filledNr = -1;
					cell.isFilled = false;
					cell.ClearPencilMarks();
				}
				
			}
		}
    	
    }
	
	
}
