/*
 * Fills a HitoriPuzzle from an XML document. It reads the size, variation and difficulty from the
 * puzzle element, creates the grid, and sets the title when one is present. It then copies each
 * grid/cells/cell entry into the matching cell. Giveaway cells start with their solution mark; all
 * other listed cells start unmarked.
 */
package com.caltavex.android.puzzleplayer.model.hitori;

import android.util.Log;

import com.caltavex.android.puzzleplayer.util.XmlHelper;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class HitoriFactory {
	public static void Load(HitoriPuzzle puzzle, Document doc) {
		// Skip an optional "puzzlexml" wrapper element
		Node puzzleNode = doc.getFirstChild();
		if (puzzleNode.getNodeName().equalsIgnoreCase("puzzlexml")) {
			puzzleNode = XmlHelper.firstElement(puzzleNode);
		}

		// A missing width, height, variation or difficulty attribute throws NullPointerException,
		// and a non-numeric size throws NumberFormatException.
		int width = Integer.parseInt(puzzleNode.getAttributes()
				.getNamedItem("width").getNodeValue());
		int height = Integer.parseInt(puzzleNode.getAttributes()
				.getNamedItem("height").getNodeValue());
		puzzle.puzzleType = puzzleNode.getAttributes().getNamedItem("variation")
				.getNodeValue();
		puzzle.level = puzzleNode.getAttributes().getNamedItem("difficulty").getNodeValue();

		puzzle.setGrid(new HitoriGrid(width, height));

		// A title element must exist, since get(0) is called on the list; an empty title element
		// leaves the title unchanged.
		if (XmlHelper.getSubNodes("title", puzzleNode).get(0).hasChildNodes()) {
			puzzle.setTitle(XmlHelper.getSubNodes("title", puzzleNode).get(0)
					.getFirstChild().getNodeValue());
		}


		ArrayList<Node> cellNodes = XmlHelper.getSubNodes(
				"grid|cells|cell", puzzleNode);
		for (Node cellNode : cellNodes) {
			NamedNodeMap attrib = cellNode.getAttributes();
			int x = Integer.parseInt(attrib.getNamedItem("x").getNodeValue());
			int y = Integer.parseInt(attrib.getNamedItem("y").getNodeValue());
			// Only the exact string "1" counts as true for giveaway and isblack; an absent
			// attribute defaults to "0".
			String giveaway = XmlHelper.getAttribOr(attrib, "giveaway", "0");
			String isblack = XmlHelper.getAttribOr(attrib, "isblack", "0");
			HitoriCell cell = (HitoriCell) puzzle.grid.cellAt(x, y);
			String content = XmlHelper.getAttribOr(attrib, "content", "");
			// giveaway must be set before SetContent, which reads it to choose the starting mark.
			cell.giveaway = false;
			if( giveaway.equals("1")) {
				cell.giveaway = true;
			}
			SetContent (cell, isblack, content);
		}
	}

	private static void SetContent (HitoriCell cell,String isblack, String xmlcontent) {
		cell.xmlCellContent = xmlcontent;
		cell.isblack = ( isblack.equals("1"));
		// For example, a giveaway with isblack="1" starts as "1" (black), and one with isblack="0"
		// starts as "0" (circled).
		if(cell.giveaway ) {
			if(cell.isblack ) {
				cell.setValue("1");
			} else {
				cell.setValue("0");
			}
			Log.w("give", cell.xmlCellContent+" " +Integer.toString(cell.x)+" "+Integer.toString(cell.y));
		} else {
			cell.setValue("");
		}

	}
}
