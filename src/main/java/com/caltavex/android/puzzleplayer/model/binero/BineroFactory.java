/*
 * Fills a BineroPuzzle from a parsed xml document. It reads the size, variation, difficulty and
 * title from the puzzle node and creates the grid. It then sets the stored content and giveaway
 * flag of each listed cell, where givens show their content as the player value and every other
 * listed cell starts empty.
 */
package com.caltavex.android.puzzleplayer.model.binero;

import android.util.Log;

import com.caltavex.android.puzzleplayer.util.XmlHelper;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class BineroFactory 
{
	public static void Load(BineroPuzzle puzzle, Document doc)
	{
		Node pNode = doc.getFirstChild();
		// The puzzle node may be wrapped in a puzzlexml root, in which case that root's first
		// element is used.
		if(pNode.getNodeName().equalsIgnoreCase("puzzlexml"))
		{
			pNode = XmlHelper.firstElement(pNode);
		}

		// A missing attribute makes getNodeValue run on null, and a non-numeric size throws
		// NumberFormatException; there is no fallback.
		int width = Integer.parseInt(pNode.getAttributes().getNamedItem("width").getNodeValue());
		int height = Integer.parseInt(pNode.getAttributes().getNamedItem("height").getNodeValue());
		puzzle.puzzleType = pNode.getAttributes().getNamedItem("variation").getNodeValue();
		puzzle.level = pNode.getAttributes().getNamedItem("difficulty").getNodeValue();

		puzzle.setGrid(new BineroGrid(width, height));

		// The title element must exist but may be empty; only its first child's value is used.
		if (XmlHelper.getSubNodes("title", pNode).get(0).hasChildNodes())
		{
			puzzle.setTitle(XmlHelper.getSubNodes("title", pNode).get(0).getFirstChild().getNodeValue());
		}
		
		ArrayList<Node> celList = XmlHelper.getSubNodes("grid|cells|cell", pNode);
		for (Node cellNode : celList)
		{
			NamedNodeMap attrib = cellNode.getAttributes();
			
			int x = Integer.parseInt(attrib.getNamedItem("x").getNodeValue());
			int y = Integer.parseInt(attrib.getNamedItem("y").getNodeValue());
			String giveaway = XmlHelper.getAttribOr(attrib, "giveaway", "0");
			
			BineroCell cell = ((BineroCell)puzzle.grid.cellAt(x,y));
			String content = XmlHelper.getAttribOr(attrib, "content", "");
            // Reset before the check, so only a giveaway attribute of exactly "1" marks a given.
            cell.giveaway = false;
			if(giveaway.equals("1"))
			{
				cell.giveaway = true;
			}
			SetContent(cell, content);
		}
	}

	/**
	 * The xml content is always kept so hint reveals and checking can read it; only givens copy it
	 * into the player value.
	 */
	private static void SetContent(BineroCell cell, String xmlcontent)
	{
		cell.xmlCellContent = xmlcontent;
		if(cell.giveaway)
        {
            cell.setValue(xmlcontent);
            Log.w("give", cell.xmlCellContent+" "+cell.x +" "+cell.y);

        }
        else
        {
            cell.setValue("");
        }
	}

}
