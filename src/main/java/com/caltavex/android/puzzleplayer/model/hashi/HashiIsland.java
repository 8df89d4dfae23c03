/*
 * Holds one island's cell, its needed bridge count and its bridge list; each bridge is one entry
 * holding the neighbour's index.
 */
package com.caltavex.android.puzzleplayer.model.hashi;

import android.graphics.Point;

import java.io.Serializable;
import java.util.Vector;

public class HashiIsland  implements Serializable {
	public int neededBridges;
	public HashiCell cell;
	private Vector<Integer> bridges; // indices of connected islands, one entry per bridge
	public int myindex = -1;
	/**
	 * Bridge end coordinates, used only while loading, before they are mapped to indices; not
	 * serialized.
	 */
	public transient Vector<Point> bridgeCoords ;
	private static final long serialVersionUID = -8639086055495726360L;
	
	public void setContent(HashiCell cell,
			int connsneeded) {
		this.cell = cell;
		this.neededBridges = connsneeded;
	}
	
	/**
	 * Returns the position of the first entry for that neighbour, or -1; callers pass the position
	 * to bridgesRemoveElementAt.
	 */
	public int HasBridgeTo(int find) {
		
		for(int i =0; i < bridgesSize();i++)
		{
			if(bridgesGet(i) == find)
				return i;
		}		
		return -1;
	}
	public int bridgesGet(int i)
	{
		return bridges.get(i);
	}
	public int bridgesSize()
	{
		return bridges.size();
	}
	
	public void bridgesAdd(int island)
	{
		bridges.add(island);
	}
	public void bridgesClear()
	{
		bridges.clear();
	}

	public void bridgesRemoveElementAt(int at) {
		bridges.removeElementAt(at);
		
	}

	/**
	 * Keeps the given vector itself, so later changes to it show up in this island.
	 */
	public void SetBridges(Vector<Integer> mapped) {
		bridges = mapped;
		
	}

	/**
	 * bridges starts null, so this or SetBridges must run before any other bridges method.
	 */
	public void NewBridges() {
		bridges = new Vector<Integer>();
		
	}
	

	
	
}
