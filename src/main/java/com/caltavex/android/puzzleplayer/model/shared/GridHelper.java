/*
 * Static grid geometry helpers that find which cells a drag segment passes over and list the cell
 * indices around a grid position.
 */
package com.caltavex.android.puzzleplayer.model.shared;

import android.graphics.Point;
import android.util.Log;

import com.caltavex.android.puzzleplayer.model.Grid;

import java.util.Vector;

public class GridHelper {
	
	/**
	 * Snaps the drag to its dominant axis. A mostly horizontal move becomes a row from the current
	 * x to the last x at the last y; otherwise it becomes a column at the last x from the current
	 * y to the last y.
	 */
	public static <T extends JSCell> Vector<T> cellsOnMouseLine(Point lastmove,Point mousecurrent,T[] campcells){
		Point p1=lastmove;
		Point p2=mousecurrent;
		int xspeed=p1.x-p2.x;
		int yspeed=p1.y-p2.y;
		Vector<T> linecells;
		if(Math.abs(xspeed)>Math.abs(yspeed)){
			linecells=GridHelper.cellsOnLine(p2.x,p1.y,p1.x,p1.y,campcells,false);
		}else{
			linecells=GridHelper.cellsOnLine(p1.x,p2.y,p1.x,p1.y,campcells,true);
		}
		
		return linecells;
	}
	
	/**
	 * The ends may come in either order and are swapped into ascending order. A cell matches when
	 * the segment's fixed coordinate lies inside it and the segment overlaps it, either with an
	 * end inside the cell or by spanning it. Edges are inclusive, so a point on a shared border
	 * selects both cells. A null array yields an empty vector.
	 */
	public static <T extends JSCell> Vector<T> cellsOnLine(int minx,int miny,int maxx,int maxy,T[] campcells,boolean vertical){
		int startx=minx;
		int starty=miny;
		int endx=maxx;
		int endy=maxy;
		Vector<T> result = new  Vector<T>();
		if(campcells==null) Log.w("cells null?","Wtf");
		else
		{
			if(endx<startx){
				startx=maxx;
				endx=minx;
			}
			if(endy<starty){
				starty=maxy;
				endy=miny;
			}
			if(vertical){
				for(int i=0;i<campcells.length;i++){
					
					if(startx>=campcells[i].rect.left && endx<=campcells[i].rect.right && ( (starty>=campcells[i].rect.top && starty<=campcells[i].rect.bottom) || (endy>=campcells[i].rect.top && endy<=campcells[i].rect.bottom) || (starty<=campcells[i].rect.top && endy>=campcells[i].rect.bottom))){
						result.add(campcells[i]);
					}
				}
			}
			else {
				for(int i=0;i<campcells.length;i++){
					if(starty>=campcells[i].rect.top && endy<=campcells[i].rect.bottom && ( (startx>=campcells[i].rect.left && startx<=campcells[i].rect.right) || (endx>=campcells[i].rect.left && endx<=campcells[i].rect.right) || (startx<=campcells[i].rect.left && endx>=campcells[i].rect.right))){
						result.add(campcells[i]);
					}
				}
			}
		}
		return result;
	}
	
	public static int[] getSurroundIndicesMap(int indexx , int indexy, Grid playingfield)
	{
		int range=1;
		return GridHelper.getSurroundIndicesMapByRange(indexx, indexy,range, playingfield);
	}
	
	/**
	 * Scans a (2*range+1) square row by row, left to right. The centre slot and any slot where
	 * cellAt returns null stay -1; with range 1 the centre is slot 4.
	 */
	private static int[] getSurroundIndicesMapByRange(int indexx,int indexy, int range, Grid playingfield)
	{
		

		int[] surroundmap = createSurroundMap(range);
		
		int mapi = 0;
		for (int i = indexy - range; i <= indexy + range; i++)
		{
			for (int w = indexx - range; w <= indexx + range; w++)
			{
				JSCell cell = (JSCell) playingfield.cellAt(w, i);
				if (cell != null)
				{
					if (!(indexx == w && indexy == i))
					{
						surroundmap[mapi] = cell.index;
					}
				}
				mapi++;
			}
		}
		return surroundmap;
	}
	
	private static int[] createSurroundMap(int range)
	{
		int mapl = (int)Math.pow(range*2+1, 2);
		int[] surroundmap = new int[mapl];
		for (int i = 0; i < mapl; i++)
		{
			surroundmap[i] = -1;
		}
		return surroundmap;
	}

	public static int getCellIndex(int x, int y, Grid playingfield)
	{
		return 0;
	}
}
