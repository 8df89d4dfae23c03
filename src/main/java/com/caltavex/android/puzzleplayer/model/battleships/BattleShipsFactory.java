/*
 * Fills a battleships puzzle from an XML document. It reads size, variation and difficulty from
 * the puzzle element, skipping a puzzlexml wrapper if present. It then creates the grid and sets
 * the title. For each cell element it sets the giveaway flag and derives the solution and starting
 * player value. A cell is a boat when it carries any of six marker attributes, and water
 * otherwise.
 */
package com.caltavex.android.puzzleplayer.model.battleships;

import android.util.Log;

import com.caltavex.android.puzzleplayer.util.XmlHelper;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class BattleShipsFactory {

	public static void Load(BattleShipsPuzzle puzzle, Document doc) {
		Node puzzleNode = doc.getFirstChild(); // can be puzzlexml or <puzzle>

		if (puzzleNode.getNodeName().equalsIgnoreCase("puzzlexml")) // skip root
			// element
			puzzleNode = XmlHelper.firstElement(puzzleNode);


		// These four attributes are required: if one is absent, getNamedItem returns null and the
		// chained call throws. A non-numeric size makes parseInt throw NumberFormatException.
		int width = Integer.parseInt(puzzleNode.getAttributes()
				.getNamedItem("width").getNodeValue());
		int height = Integer.parseInt(puzzleNode.getAttributes()
				.getNamedItem("height").getNodeValue());
		puzzle.puzzleType = puzzleNode.getAttributes().getNamedItem("variation")
				.getNodeValue();	
		puzzle.level = puzzleNode.getAttributes().getNamedItem("difficulty")
				.getNodeValue();
	
		// The grid must exist before the cell loop, which looks cells up with cellAt.
		puzzle.setGrid(new BattleShipsGrid(width, height));

		// Setup title
		if (XmlHelper.getSubNodes("title", puzzleNode).get(0).hasChildNodes())
		puzzle.setTitle(XmlHelper.getSubNodes("title", puzzleNode).get(0)
				.getFirstChild().getNodeValue());

		ArrayList<Node> cellNodes = XmlHelper.getSubNodes(
				"grid|cells|cell", puzzleNode);



		for (Node cellNode : cellNodes) {
			NamedNodeMap attrib = cellNode.getAttributes();

			int x = Integer
					.parseInt(attrib.getNamedItem("x").getNodeValue());

			int y = Integer
					.parseInt(attrib.getNamedItem("y").getNodeValue());

			boolean hasboat = CellHasBoat(cellNode);
			
			
			// The attribute defaults to "0", and only the exact text "1" marks a giveaway.
			String giveaway = XmlHelper.getAttribOr(attrib, "giveaway", "0");

			BattleShipsCell cell = (BattleShipsCell) puzzle.grid
					.cellAt(x, y);
			cell.giveaway = false;
			if (giveaway.equals("1")) {
				cell.giveaway = true;

			}
			
			// This call must come after the giveaway flag is set, because the starting player
			// value depends on it.
			SetContent(hasboat, cell);
		}
	}

	private static void SetContent(boolean hasboat, BattleShipsCell cell) {
		// A boat gets solution "1" and water gets "2". A giveaway starts with its solution value
		// shown, while every other cell starts empty as "0".
		if (hasboat) {
			cell.xmlCellContent = "1";
			if (cell.giveaway) {
				cell.setValue("1");	
			} else {
				cell.setValue("0");
			}

		} else {
			cell.xmlCellContent = "2";
			if (cell.giveaway) {
				cell.setValue("2");
				Log.w("give", cell.xmlCellContent + " " + cell.x + " " + cell.y);
			} else {
				cell.setValue("0");
			}
		}
	}

	public static boolean CellHasBoat(Node xmlcell) {

		// Only the presence of an attribute matters; its value is ignored.
		return (XmlHelper.getAttribOr(xmlcell.getAttributes(),
				"arrowleft", null) != null
				|| XmlHelper.getAttribOr(xmlcell.getAttributes(),
						"arrowright", null) != null
				|| XmlHelper.getAttribOr(xmlcell.getAttributes(),
						"arrowup", null) != null
				|| XmlHelper.getAttribOr(xmlcell.getAttributes(),
						"arrowdown", null) != null
				|| XmlHelper.getAttribOr(xmlcell.getAttributes(),
						"fill", null) != null || 
						XmlHelper.getAttribOr(xmlcell.getAttributes(),
								"circle", null) != null
						)  ;

	}
}
