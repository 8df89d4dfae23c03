/*
 * Checks a player's bridges against a stored solution, matching island i in playerislands with
 * island i in islands, so both vectors must have the same order and length. An island's bridges
 * are reduced to a map from target index to bridge multiplicity, which ignores entry order.
 */
package com.caltavex.android.puzzleplayer.model.hashi;

import java.util.HashMap;

public class HashiValidator {

	private HashiPuzzle puzzle;

	public HashiValidator(HashiPuzzle puzzle) {
		this.puzzle = puzzle;
	}
	
	/**
	 * Every island is checked without stopping early. An island fails if its bridge count differs
	 * from neededBridges, or if any solution target is missing from the player's map or has a
	 * different multiplicity. With no islands, the result is true.
	 */
	public boolean IsPuzzleSolved() {
		boolean solved = true;
		
		for (int i = 0; i < puzzle.playerislands.size(); i++) {
			if (puzzle.playerislands.get(i).bridgesSize() == puzzle.playerislands.get(i).neededBridges) {
				HashMap<String, String> sollution = MapConnections(puzzle.islands.get(i));
				HashMap<String, String> player = MapConnections(puzzle.playerislands.get(i));
				for (String key:sollution.keySet()) {
					if (!player.containsKey(key) || !player.get(key).equals(sollution.get(key))) {
						solved = false;
					}
				}
			}
			else {
				solved = false;
			}
		}
		return solved;
	}
	
	/**
	 * Compares only bridge counts against neededBridges, not where the bridges go, so a board can
	 * be filled but still not solved.
	 */
	public boolean IsGridFilled() {
		for (int i = 0; i < puzzle.playerislands.size(); i++) {
			if (puzzle.playerislands.get(i).bridgesSize() != puzzle.playerislands.get(i).neededBridges) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Maps each target index to "1" or "2". For example, bridges [3, 3, 5] give {"3": "2", "5":
	 * "1"}. Repeated keys overwrite each other with the same value, and three or more entries to
	 * one target still give "2".
	 */
	public HashMap<String, String> MapConnections(HashiIsland island) {
		HashMap<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < island.bridgesSize(); i++) {
			// If bridge double
			int linetw = 1;
			for (int j = 0; j < island.bridgesSize(); j++) {
				if (i != j && island.bridgesGet(j) == island.bridgesGet(i)) {
					linetw = 2;
				}
			}
			map.put(String.valueOf(island.bridgesGet(i)), String.valueOf(linetw));
		}
		return map;
	}
}
