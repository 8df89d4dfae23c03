/*
 * Moves shapes between the pick panel and the board by pointer events. MouseDown on a board cell
 * lifts that cell's whole shape off the board and marks it floating; MouseUp drops the floating
 * shape at the hit cell, snapped if snap is not 1. A drop is refused when any cell would fall
 * outside the grid or on a given cell with different content; otherwise one overlapped shape is
 * cleared and the new shape is written into the puzzle's playersetpiece map. The working flag
 * makes each handler return at once if called while another is still running.
 */
package com.caltavex.android.puzzleplayer.model.blockpuzzle;

public class GridDropper {
	public BlockGrid grid;
	private BlockPuzzle puzzle;
	public boolean working;
	public int floatingpiece = -1;
	public int snap = 1;
	public class DropTry
	{
		public boolean tryFailed;
		public int hitShape;
		public DropTry(boolean tryFailed, int hitShape)
	    {
			this.tryFailed = tryFailed;
	       this.hitShape = hitShape;
	    }
	}
	  
	  public GridDropper(BlockPuzzle puzzle, BlockGrid grid)
	  {
	    this.grid = grid;
	    this.puzzle = puzzle;
	  }
	    public void ClearFloat() {
			floatingpiece= -1;
		}
	    

	    public boolean MouseUp(int hitIndex) {
			boolean hit = false;
			if (working)
				return hit;
			working = true;
			if (floatingpiece != -1) {
				// A drop is reported as handled whenever a shape was floating, even if it does not
				// fit.
				DropOnlyPieceOnGrid(hitIndex);
				hit = true;
			}
			working = false;
			return hit;
		}

		private void DropOnlyPieceOnGrid(int hitIndex) {
			if (snap != 1)
			{
            // Snapping rounds the hit cell down to a multiple of snap: with snap 3, cell (7, 5)
            // snaps to (6, 3).
            int x=(int) (Math.floor(grid.castcells[hitIndex].x / snap) * snap);
            int y=(int) (Math.floor(grid.castcells[hitIndex].y / snap) * snap);
            int snappedindex = ((BlockCell) grid.cellAt(x, y)).index;
            HandleDrop(snappedindex);
			}
			else
				HandleDrop(hitIndex);
		}

	
		private void HandleDrop(int targetindex) {
			int shapeIndex = floatingpiece;
			// The float is cleared before the fit check, so a refused drop leaves the shape off
			// the board and back in the pick panel.
			ClearFloat();
			if (targetindex != -1) {
				BlockShape shape = grid.shapes[shapeIndex];
				// check if it overlaps

				DropTry placeResult = TryPlaceShape(shape, targetindex);
				if (!placeResult.tryFailed) {
					 // hit holds the shape under the last occupied cell found, and only that shape
					 // is cleared before placing.
					 if (placeResult.hitShape != -1)
						 clearShapeInState(placeResult.hitShape);
					 setShapeInState(shape, shapeIndex, targetindex);
				}
			}
		}

		/**
		 * Each shape cell at its relative coords from the target cell gets the shape's player cell
		 * index in playersetpiece.
		 */
		private void setShapeInState(BlockShape shape, int shapeIndex, int placeAt) {
			BlockCell	gridcell = grid.castcells[placeAt];

			for (int i = 0; i < shape.cells.length; i++) {
				int[] c = shape.coords[i];
				BlockCell toSet = (BlockCell) grid.cellAt(c[0]+gridcell.x, c[1]+gridcell.y);
				
				BlockCell cell = grid.castcells[shape.cells[i]];
				puzzle.setPiece(toSet.index, cell.index);
			}
		}

		private DropTry TryPlaceShape(BlockShape shape, int index) {
			BlockCell piece = grid.castcells[index];
			int sx = piece.x;
			int sy = piece.y;
			int hit = -1;
			boolean tryFailed = false;
			for (int i = 0; i < shape.cells.length; i++) {
				// A null cell means the shape would reach past the grid edge, so the try fails.
				BlockCell underIndex= (BlockCell) grid.cellAt(shape.coords[i][0]+sx,shape.coords[i][1]+sy);
				if (underIndex == null)
					{
					tryFailed = true;
					break;
					}
				BlockCell playercell = grid.castcells[shape.cells[i]];

				// A given board cell only accepts a player cell whose content matches it.
				if (underIndex.giveaway && !underIndex.xmlvalIs(playercell.xmlCellContent)) {
					tryFailed = true;
					break;
				}
				int occupant = puzzle.playersetpiece[underIndex.index];
				if (occupant != -1)
					hit = grid.castcells[occupant].shapeIndex;
			}
			return new DropTry(tryFailed,hit);
		}

		/**
		 * Scans the whole board map and resets every slot holding a cell of the given shape to -1.
		 */
		private void clearShapeInState(int shapeIndex) {
			for (int clr = 0; clr < puzzle.playersetpiece.length; clr++) {
				int pi =  puzzle.playersetpiece[clr];
				if (pi != -1) {
					if (grid.castcells[pi].shapeIndex ==  shapeIndex) {

						puzzle.setPiece(clr, -1);
					}
				}
			}
		}

	
		public void MouseDown(int hitIndex) {
			if (working)
				return;
			working = true;
			PickUpPieceFromBoard(hitIndex);
			working = false;

		}

		private void PickUpPieceFromBoard(int hitIndex) {
			// Pressing an empty board cell does nothing; otherwise the shape of the player cell
			// there is lifted off the board and becomes the floating piece.
			int	playeri =  puzzle.playersetpiece[hitIndex];
			if (playeri == -1)
				return;
			int shapeIndex = grid.castcells[playeri].shapeIndex;

			clearShapeInState(shapeIndex);

			SetFloat(shapeIndex);
		}

		void SetFloat(int i) {
			floatingpiece= i;
		}
		
		/**
		 * True if any cell of the shape appears anywhere in playersetpiece.
		 */
		public boolean IsOnBoard( int shapeIndex) {
			boolean isplaced = false;
			BlockShape shape = ((BlockGrid)puzzle.grid).shapes[shapeIndex];

			for (int ci = 0; ci < shape.cells.length; ci++) {
				for (int p = 0; p < puzzle.playersetpiece.length; p++) {
					if (shape.cells[ci] == puzzle.playersetpiece[p]) {
						isplaced = true;
						break;
					}
				}
			}
			return isplaced;
		}

}
