/*
 * Builds a HashiPuzzle from a puzzle XML document. Each cell element becomes a solution island.
 * Each region that lists the island's cell contributes its other cells as bridge ends, so an
 * island's needed count is its number of such ends. The end coordinates are then mapped to island
 * indices and sorted. Finally the player islands are created with the same order and cells but no
 * bridges.
 */
package com.caltavex.android.puzzleplayer.model.hashi;

import android.graphics.Point;
import android.util.Log;

import com.caltavex.android.puzzleplayer.util.XmlHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class HashiFactory {
	public static void Load(HashiPuzzle puzzle, Document doc) {
		Node puzzleNode = doc.getFirstChild();
		// The attributes below are read from the puzzle element whether or not a puzzlexml root
		// wraps it.
		if (puzzleNode.getNodeName().equalsIgnoreCase("puzzlexml")){
			puzzleNode = XmlHelper.firstElement(puzzleNode);
		}
		
		int width = Integer.parseInt(puzzleNode.getAttributes().getNamedItem("width").getNodeValue());
		int height = Integer.parseInt(puzzleNode.getAttributes().getNamedItem("height").getNodeValue());
		puzzle.puzzleType = puzzleNode.getAttributes().getNamedItem("variation").getNodeValue();
		puzzle.level = puzzleNode.getAttributes().getNamedItem("difficulty").getNodeValue();
		puzzle.setGrid(new HashiGrid(width, height));
		// The title element must exist; only its text is optional.
		if(XmlHelper.getSubNodes("title",puzzleNode).get(0).hasChildNodes())
			puzzle.setTitle(XmlHelper.getSubNodes("title",puzzleNode).get(0).getFirstChild().getNodeValue());	
		Vector<HashiIsland> islands = new Vector<HashiIsland>();
		ArrayList<Node> cellNodes = XmlHelper.getSubNodes("grid|cells|cell", puzzleNode);
		ArrayList<Node> regions = XmlHelper.getSubNodes("grid|regions|region", puzzleNode);
		
		for (Node node : cellNodes) {
			NamedNodeMap attrib = node.getAttributes();
			
			int x = Integer.parseInt(attrib.getNamedItem("x").getNodeValue());
			int y = Integer.parseInt(attrib.getNamedItem("y").getNodeValue());
			
			String coordsStr = CreateCoordsString(regions, x, y);

			HashiCell cell = (HashiCell) puzzle.grid.cellAt(x, y);
			
			HashiIsland island = new HashiIsland();		
			
			// When no region holds the cell, the string is empty and splits into one empty piece,
			// which the length check skips, so the island gets no bridges.
			String[] connections = coordsStr.split("\\|");
			Vector<Point> bridges = new Vector<Point>(0);
			for(int i =0; i < connections.length;i++)
			{
				String[] coords = connections[i].split(",");
				if(coords.length > 1)
				{
					bridges.add(new Point(Integer.parseInt(coords[0]),Integer.parseInt(coords[1])));
				}
			}
			island.NewBridges();
			island.bridgeCoords = bridges;
			island.setContent(cell,bridges.size());
			// myindex equals the list position, which every bridge entry refers to.
			island.myindex = islands.size();
			islands.add(island);		
		}
		ConnectionCoordsToIndices(islands);
		puzzle.islands = islands;
		puzzle.CreatePlayerIslands();
	}

	/**
	 * Replaces each island's coordinates with the indices of the islands at those x and y. An end
	 * with no island there is left out and logged, so that island lists fewer bridges than
	 * neededBridges.
	 */
	private static void ConnectionCoordsToIndices(
			Vector<HashiIsland> islands) {
		for(int i =0; i < islands.size();i++)
		{
			HashiIsland island = islands.get(i);
			Vector<Integer> mapped = new Vector<Integer>(0);
			
			for(int c =0; c < island.bridgeCoords.size();c++)
			{
				Point coords = island.bridgeCoords.get(c);
			
				for(int f =0;f < islands.size();f++)
				{
					HashiIsland candidate = islands.get(f);
					if(candidate.cell.x == coords.x&& candidate.cell.y == coords.y)
					{
						mapped.add(f);
						break;
					}
				}				
			}
			// The sorted order is the order in which hints scan the solution bridges.
			Collections.sort(mapped);
			if(mapped.size() != island.bridgeCoords.size())
			{
				String err =  "could not map island "+ island.myindex+" "+island.cell.x+","+island.cell.y;
				Log.e("error",err);
			}
			island.SetBridges(mapped);
		}
		
	}

	/**
	 * Collects, as "x,y|" pieces, every other cell of each region holding (x,y). Example: two
	 * regions that both hold (1,1) and (1,4) give "1,4|1,4|" for (1,1), which is a double bridge.
	 * Cells without x or y read as -1 and never match.
	 */
	public static String CreateCoordsString(ArrayList<Node> regions, int x, int y) {
		String coordsStr = "";
		for (int r = 0; r < regions.size(); r++) {
			ArrayList<Node> rcells = XmlHelper.getSubNodes("cells|cell", regions.get(r));
			boolean matchme = false;
			for (Node cellNode : rcells) {
				NamedNodeMap attrib = cellNode.getAttributes();
				String xs = XmlHelper.getAttribOr(attrib, "x", "-1");
				String ys = XmlHelper.getAttribOr(attrib, "y", "-1");
				int rx = Integer.parseInt(xs);
				int ry = Integer.parseInt(ys);
				if (rx == x && ry == y)
					matchme = true;
			}
			if (matchme) {
				for (Node cellNode : rcells) {
					NamedNodeMap attrib = cellNode.getAttributes();
					int rx = Integer.parseInt(XmlHelper.getAttribOr(attrib, "x", "-1"));
					int ry = Integer.parseInt(XmlHelper.getAttribOr(attrib, "y", "-1"));
					if (rx == x && ry == y)
						continue;
					// every other cell of a region containing this island is a bridge end
					coordsStr += rx + "," + ry + "|";
				}
			}
		}
		return coordsStr;
	}
	
}
