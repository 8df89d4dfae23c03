/*
 * Holds one puzzle shape: the grid indices of its cells, their coordinates relative to its
 * top-left corner, and its size and placement. setContent must run first, because setOutlines and
 * UpdateCoords read cells, myIndex and the relative coords it stores. setOutlines marks which cell
 * sides face outside the shape, and UpdateCoords stores each cell's pixel position in the pick
 * area.
 */
package com.caltavex.android.puzzleplayer.model.blockpuzzle;

import com.caltavex.android.puzzleplayer.model.shared.GridHelper;

import java.io.Serializable;

public class BlockShape implements Serializable {
	private static final long serialVersionUID = -8896795629351836968L;
	public int width;
	public int height;
	public int x;
	public int y;
	public int[] cells;
	public boolean giveaway;
	public int pickOx;
	public int pickOy;
	public int myIndex;
	public int showid;
	public int[][] coords;

	public void setContent(int[] cells, int showid, int[][] coords, int myIndex, boolean giveaway) {
		this.giveaway = giveaway;
		// The minimums start at a large sentinel; with empty coords x and y stay at that sentinel.
		int sx = 999990;
		int sy = 999990;
		for (int i = 0; i < coords.length; i++) {
			if (coords[i][0] < sx)
				sx = coords[i][0];
			if (coords[i][1] < sy)
				sy = coords[i][1];
		}
		x = sx;
		y = sy;
		this.cells = cells;
		this.myIndex = myIndex;
		int w = 0;
		int h = 0;
		for (int i = 0; i < coords.length; i++) {
			if (coords[i][0] > w)
				w = coords[i][0];
			if (coords[i][1] > h)
				h = coords[i][1];
		}
		// The bounding box spans from the minimum to the maximum cell: coords (3,4), (4,4) and
		// (4,5) give x 3, y 4, width 2, height 2.
		width = w + 1 - sx;
		height = h + 1 - sy;
		this.showid = showid;
		this.coords = coords;
		// make the coordinates relative to the shape's top-left corner
		for (int i = 0; i < this.cells.length; i++) {
			// The caller's coords array is stored and changed in place, so after the call it holds
			// (0,0), (1,0), (1,1) for the example above; it needs at least cells.length entries.
			this.coords[i][0] -= x;
			this.coords[i][1] -= y;
		}
	}

	/**
	 * First tags each grid cell with this shape's index, then marks as bordered each side of a
	 * content cell whose neighbour is missing or belongs to another shape; flags are only ever set
	 * true here.
	 */
	public void setOutlines(BlockCell[] content, BlockGrid grid) {
		for (int i = 0; i < cells.length; i++) {
			BlockCell cell = grid.castcells[cells[i]];
			cell.shapeIndex = myIndex;
		}

		for (int i = 0; i < cells.length; i++) {
			BlockCell cell = content[cells[i]];
			BlockCell gridcell = grid.castcells[cells[i]];
			int[] surrounds = GridHelper.getSurroundIndicesMap(gridcell.x,gridcell.y,grid);

			// drop neighbours that are not part of this shape
			for (int s = 0; s < surrounds.length; s++) {
				if (surrounds[s] != -1) {
					boolean inshape = false;
					for (int j = 0; j < cells.length; j++) {
						if (surrounds[s] == cells[j]) {
							inshape = true;
							break;
						}
					}
					if (!inshape) {
						surrounds[s] = -1;
					}
				}
			}

			// The neighbour map is read at 1, 5, 7 and 3, filling borders in the top, right,
			// bottom, left order that renderPieceBorder draws.
			if (surrounds[1] == -1)
				cell.borders[0] = true;
			if (surrounds[5] == -1)
				cell.borders[1] = true;
			if (surrounds[7] == -1)
				cell.borders[2] = true;
			if (surrounds[3] == -1)
				cell.borders[3] = true;
		}

	}

	/**
	 * With size 29, padding (15, 12) and offset (40, 0), a cell at relative (1, 2) gets pick
	 * position (84, 70).
	 */
	public void UpdateCoords(BlockCell[] content, int cornerpadL, int cornerpadT, int size, int ox, int oy) {
		for (int ci = 0; ci < cells.length; ci++) {
			int index = cells[ci];
			BlockCell piece = content[index];
			int x = (coords[ci][0] * size) + cornerpadL + ox;
			int y = (coords[ci][1] * size) + cornerpadT + oy;

			piece.drawSize = size;

			piece.pickX = x;
			piece.pickY = y;
		}

	}

}
