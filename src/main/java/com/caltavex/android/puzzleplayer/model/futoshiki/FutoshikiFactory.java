/*
 * Fills a FutoshikiPuzzle from an XML document. It unwraps an optional puzzlexml root, reads the
 * size, variation and difficulty, creates the grid, and sets the title. It then copies each listed
 * cell's clue flag, visibility, solution content and right and bottom inequality markers, and
 * clears the player value.
 */
package com.caltavex.android.puzzleplayer.model.futoshiki;

import com.caltavex.android.puzzleplayer.util.XmlHelper;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class FutoshikiFactory {
	public static void Load(FutoshikiPuzzle puzzle, Document doc) {
		Node root = doc.getFirstChild();
		// The puzzle element may be wrapped in a puzzlexml root, which is skipped here.
		if (root.getNodeName().equalsIgnoreCase("puzzlexml")){ root = XmlHelper.firstElement(root);}

		int w = Integer.parseInt(root.getAttributes().getNamedItem("width").getNodeValue());
		int h = Integer.parseInt(root.getAttributes().getNamedItem("height").getNodeValue());
		puzzle.puzzleType=root.getAttributes().getNamedItem("variation").getNodeValue();
		puzzle.level=root.getAttributes().getNamedItem("difficulty").getNodeValue();
		
		puzzle.setGrid(new FutoshikiGrid(w, h));

		// The title element must exist; the title is set only when that element has text.
		if (XmlHelper.getSubNodes("title", root).get(0).hasChildNodes()) {
			String title = XmlHelper.getSubNodes("title", root).get(0).getFirstChild().getNodeValue();
			puzzle.setTitle(title);
		}
		// Cells missing from the list keep the state they were given when the grid was created.
		for (Node domCell : XmlHelper.getSubNodes("grid|cells|cell", root)) {
			NamedNodeMap attr = domCell.getAttributes();
			int x = Integer.parseInt(attr.getNamedItem("x").getNodeValue());
			int y = Integer.parseInt(attr.getNamedItem("y").getNodeValue());
			String giveaway = XmlHelper.getAttribOr(attr, "giveaway", "0");
			FutoshikiCell cell = (FutoshikiCell) puzzle.grid.cellAt(x, y);
			String visible = XmlHelper.getAttribOr(attr, "visible", "");
			String content = XmlHelper.getAttribOr(attr, "content", "");
			String arrowright = XmlHelper.getAttribOr(attr, "arrowright", "");
			String arrowbottom = XmlHelper.getAttribOr(attr, "arrowbottom", "");
			cell.arrowRight=arrowright;
			cell.arrowBottom=arrowbottom;
			
			cell.giveaway = false;
			// A cell is marked as a clue only when the giveaway attribute is exactly "1"; a
			// missing attribute defaults to "0".
			if (giveaway.equals("1"))
				cell.giveaway = true;
			cell.visible = visible.equals("1");
			cell.xmlCellContent = content;
			cell.playerval = "";
		}
	}
}
