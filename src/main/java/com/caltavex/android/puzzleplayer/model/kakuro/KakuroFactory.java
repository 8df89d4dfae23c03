/*
 * Builds a KakuroPuzzle from a parsed XML document, unwrapping a puzzlexml root to reach the
 * puzzle element. It reads size, variation, difficulty and an optional title, then creates the
 * grid. Each grid/cells/cell entry sets that cell's giveaway and visible flags, its expected value
 * and its clue, and starts its player value empty. Clues are gathered in document order into
 * puzzle.clues, whose indices the controller stores as selectedclue.
 */
package com.caltavex.android.puzzleplayer.model.kakuro;

import com.caltavex.android.puzzleplayer.util.XmlHelper;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class KakuroFactory
{
	public static void Load(KakuroPuzzle puzzle, Document doc)
	{
		Node puzzleNode = doc.getFirstChild();
		
		if (puzzleNode.getNodeName().equalsIgnoreCase("puzzlexml"))
		{
			puzzleNode = XmlHelper.firstElement(puzzleNode);
		}

		// width, height, variation and difficulty are required; without one of them getNamedItem
		// returns null and loading stops with an exception.
		int width = Integer.parseInt(puzzleNode.getAttributes().getNamedItem("width").getNodeValue());
		int height = Integer.parseInt(puzzleNode.getAttributes().getNamedItem("height").getNodeValue());
		puzzle.puzzleType = puzzleNode.getAttributes().getNamedItem("variation").getNodeValue();
		puzzle.level = puzzleNode.getAttributes().getNamedItem("difficulty").getNodeValue();

		puzzle.setGrid(new KakuroGrid(width, height));

		if (XmlHelper.getSubNodes("title", puzzleNode).get(0).hasChildNodes()) 
		{
			puzzle.setTitle(XmlHelper.getSubNodes("title", puzzleNode).get(0).getFirstChild().getNodeValue());
		}
		ArrayList<Node> cellNodes = XmlHelper.getSubNodes("grid|cells|cell", puzzleNode);

		ArrayList<KakuroClue> clues = new ArrayList<KakuroClue>(10);

		for (Node node : cellNodes)
		{
			NamedNodeMap attrib = node.getAttributes();

			int x = Integer.parseInt(attrib.getNamedItem("x").getNodeValue());
			int y = Integer.parseInt(attrib.getNamedItem("y").getNodeValue());

			String giveaway = XmlHelper.getAttribOr(attrib, "giveaway", "0");
			KakuroCell cell = (KakuroCell)puzzle.grid.cellAt(x, y);
			String visible = XmlHelper.getAttribOr(attrib, "visible", "");
			String content = XmlHelper.getAttribOr(attrib, "value", "");

			// Only the exact string "1" sets giveaway or visible, so "true" leaves both false.
			cell.giveaway = false;
			if (giveaway.equals("1"))
			{
				cell.giveaway = true;
			}
				
			cell.visible = visible.equals("1");

			KakuroClue clue = CreateClue(attrib, cell);

			if (clue != null)
			{
				cell.clue = clue;
				clues.add(clue);
			}

			cell.xmlCellContent = content;
			cell.playerval = "";
		}

		KakuroClue[] finalclues = new KakuroClue[clues.size()];
		clues.toArray(finalclues);
		puzzle.clues = finalclues;
	}

	/**
	 * Returns a clue at the cell's position with a right and/or down sum, or null when neither is
	 * positive; cluedirectionright="16" alone gives right 16 and down 0.
	 */
	private static KakuroClue CreateClue(NamedNodeMap attrib, KakuroCell cell)
	{
		int cluedirectiondown = Integer.parseInt(XmlHelper.getAttribOr(attrib, "cluedirectiondown", "0"));
		int cluedirectionright = Integer.parseInt(XmlHelper.getAttribOr(attrib, "cluedirectionright", "0"));

		KakuroClue clue = new KakuroClue();
		clue.x = cell.x;
		clue.y = cell.y;

		if (cluedirectionright > 0)
			clue.right = cluedirectionright;
		if (cluedirectiondown > 0)
			clue.down = cluedirectiondown;

		if (clue.down == 0 && clue.right == 0)
			clue = null;
		return clue;
	}
}
