/*
 * Decides whether a Hashi bridge may be drawn between two player islands and finds which bridge
 * covers a given grid cell. Cells are keyed as "x,y" strings. A move is tested by listing the
 * cells on its straight line and checking them against every cell occupied by other bridges and
 * other islands. Islands are addressed by their index in puzzle.playerislands, and each island's
 * bridge list holds the indices of the islands it connects to.
 */
package com.caltavex.android.puzzleplayer.model.hashi;

import java.util.Vector;

public class HashiConnectionHelper {

	
	private HashiPuzzle puzzle;

	
	public HashiConnectionHelper(HashiPuzzle puzzle) {
		super();
		this.puzzle = puzzle;
	}

	/**
	 * Requires a shared row or column, spare bridge capacity on both islands, fewer than two
	 * bridges between them in either direction, and a clear path.
	 */
	public boolean CanConnect(HashiIsland startIsland, HashiIsland endIsland) {
		return (startIsland.cell.x == endIsland.cell.x || startIsland.cell.y == endIsland.cell.y) && 
				startIsland.bridgesSize() < startIsland.neededBridges && 
				endIsland.bridgesSize() < endIsland.neededBridges &&
				CountConnectionsTo(startIsland, endIsland) != 2 && 
				CountConnectionsTo(endIsland, startIsland) != 2 &&
				FindBlocking(startIsland, endIsland) == null;
	}
	
	
	
	/**
	 * Returns the key of the first blocking cell found while walking the connection line, or null
	 * when the line is clear.
	 */
	String FindBlocking(HashiIsland startIsland, HashiIsland endIsland) {
		
		Vector<String> blockingcells = CollectBlockingCellsForMove(startIsland, endIsland);
		Vector<String> connectioncells = CollectCellsOnConnection(startIsland.myindex,endIsland.myindex);
		
		int blocked;
		for(int i = 0; i < connectioncells.size(); i++) {
			blocked = inArray(connectioncells.get(i), blockingcells);
			if(blocked != -1) {
				return blockingcells.get(blocked);
			}
		}
		
		return null;
	}

	private int inArray(String cell, Vector<String> blockingcells) {
		
		for(int i = 0; i < blockingcells.size(); i++) {
			if(blockingcells.get(i).equals(cell)) {
				return i;
			}
		}
		
		return -1;
	}

	/**
	 * Collects the cells which prevent the connection lines between startIsland and endisland 
	 * to be made. 
	 * @return list of grid coordinates containing occupied cells.
	 */
	private Vector<String> CollectBlockingCellsForMove(HashiIsland startIsland, HashiIsland endIsland) {
		
		// Collects bridge cells of every island except the start; bridges leading back to the
		// start are skipped, and the end island's own cell is dropped, so the move's endpoints
		// never block it. Duplicate keys are harmless because lookup only needs one match.
		Vector<String> blockingcells = new Vector<String>(0);
		HashiIsland testLand;
		int otherI;
		String testLandKey, endCellKey;
		
		endCellKey = endIsland.cell.x + "," + endIsland.cell.y;
		Vector<String> collected;
		
		//Collect the cells of all bridges EXCEPT the cells which are on our own player-bridges
		for(int i = 0; i < puzzle.playerislands.size(); i++) {
			if(startIsland.myindex != i) {
				testLand = puzzle.playerislands.get(i);
				testLandKey = testLand.cell.x + "," + testLand.cell.y;
				
				
				for(int c = 0; c < testLand.bridgesSize(); c++) {
		
					otherI = testLand.bridgesGet(c);

					if(startIsland.myindex != otherI) {
						collected = CollectCellsOnConnection(i, otherI);
						for(int col=0;col<collected.size();col++) {
							if(!endCellKey.equals(collected.get(col))) {
								blockingcells.add(collected.get(col));
							}
						}
					}
				}
				
				// Every other island's cell blocks, except the end island's.
				if(testLand.myindex != endIsland.myindex) {
					blockingcells.add(testLandKey);
				}
			}
		}
		
		return blockingcells;
	}

	private Vector<String> CollectCellsOnConnection(int startI, int endI) {
		
		HashiIsland startIsland = puzzle.playerislands.get(startI);
		HashiIsland endIsland = puzzle.playerislands.get(endI);
		// Islands sharing a y are joined horizontally; any other pair is treated as vertical along
		// the start island's x.
		boolean isHori = startIsland.cell.y == endIsland.cell.y;
		
		Vector<String> cells = new Vector<String>();
		
		int begin, end;
		if(isHori) {
			begin = startIsland.cell.x;
			end  = endIsland.cell.x;
			// Endpoints are swapped so the walk always ascends: (5,3) to (2,3) yields
			// "2,3","3,3","4,3","5,3", both island cells included.
			if(begin > end) {
				begin = endIsland.cell.x;
				end  = startIsland.cell.x;					
			}
			
			for(int i = begin; i <= end; i++) {
				cells.add(i + "," + startIsland.cell.y);
			}
		}
		else {
			begin = startIsland.cell.y;
			end  = endIsland.cell.y;
			if(begin > end) {
				begin = endIsland.cell.y;
				end  = startIsland.cell.y;					
			}
			
			for(int i = begin; i <= end; i++) {
				cells.add(startIsland.cell.x + "," + i);
			}			
		}
		
		return cells;
	}

	/** 
	 * @return the number of bridges the start-island has to the endisland. It counts only
	 * this one-way; the connections of the other way around are not counted.
	 */
	int  CountConnectionsTo(HashiIsland startIsland, HashiIsland endIsland) {		
		int connections = 0;
		// A double bridge appears twice in the list, which is why CanConnect rejects a count of 2.
		for(int i = 0; i < startIsland.bridgesSize(); i++) {
			if(endIsland.myindex == startIsland.bridgesGet(i)) {
				connections++;
			}
		}
		return connections;
	}

	/**
	 * Returns the first pair {island index, connected island index} whose bridge line covers the
	 * coordinates, or null. Island cells are part of every line, so an island's own cell matches
	 * its first bridge.
	 */
	public int[] FindConnectionWhichContains(String stringcoords) {
		HashiIsland testLand;
		int otherI;
		Vector<String> collected;
		
		for(int i = 0; i < puzzle.playerislands.size(); i++) {
			testLand = puzzle.playerislands.get(i);
			
			for(int c = 0; c < testLand.bridgesSize(); c++) {
	
				otherI = testLand.bridgesGet(c);

				collected = CollectCellsOnConnection(i, otherI);
				for(int col = 0; col < collected.size(); col++) {
					if(stringcoords.equals(collected.get(col))) {
						return new int[] { i, otherI };
					}
				}
			}
		}
		
		return null;
	}

}
