/*
 * Fills a CampingPuzzle from an XML document. The root, or the first element inside a puzzlexml
 * wrapper, supplies the size, variation, difficulty and optional title. A new grid of that size is
 * installed before any cell is touched. Then each grid/cells/cell node records its solution value
 * on the matching cell. Trees and giveaway cells show that value at once, and every other cell
 * starts empty.
 */
package com.caltavex.android.puzzleplayer.model.camping;

import android.util.Log;

import com.caltavex.android.puzzleplayer.util.XmlHelper;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class CampingFactory {
	public static void Load(CampingPuzzle camping, Document doc) {
		Node puzzleNode = doc.getFirstChild();
		if( puzzleNode.getNodeName().equalsIgnoreCase("puzzlexml") )
			puzzleNode = XmlHelper.firstElement(puzzleNode);
		int width = Integer.parseInt(puzzleNode.getAttributes().getNamedItem("width").getNodeValue());
		int height = Integer.parseInt(puzzleNode.getAttributes().getNamedItem("height").getNodeValue());
		camping.puzzleType = puzzleNode.getAttributes().getNamedItem("variation").getNodeValue();
		camping.level = puzzleNode.getAttributes().getNamedItem("difficulty").getNodeValue();
		camping.setGrid( new CampingGrid(width, height));
		// The title is set only when the title element has a child node, so an empty title element
		// leaves the existing title unchanged.
		if( XmlHelper.getSubNodes("title",puzzleNode).get(0).hasChildNodes() )
			camping.setTitle( XmlHelper.getSubNodes("title", puzzleNode).get(0).getFirstChild().getNodeValue() );
		ArrayList<Node> cellNodes = XmlHelper.getSubNodes("grid|cells|cell", puzzleNode);
		
		for( Node cellNode : cellNodes ) {
			NamedNodeMap attrib = cellNode.getAttributes();
			int x = Integer.parseInt( attrib.getNamedItem("x").getNodeValue() ), y = Integer.parseInt( attrib.getNamedItem("y").getNodeValue() );
			String giveaway = XmlHelper.getAttribOr(attrib,"giveaway","0");
			String contenttype = GetContentType(attrib);
			CampingCell cell = (CampingCell) camping.grid.cellAt(x, y);
			
			// giveaway is reset before the check, so a cell listed twice takes the flags of its
			// last node.
			cell.giveaway = false;
			cell.xmlCellContent = contenttype;
			// Trees are always shown; other cells only when marked as giveaway
			if( giveaway.equals("1") || contenttype.equals("1") ) {
				cell.giveaway = true;
				// A giveaway or tree cell shows its solution value, for example "2" for a giveaway
				// tent. Every other listed cell starts as "0".
				cell.setValue( contenttype+"" );
			}
			else
				cell.setValue("0");

			Log.w(x+" "+y,cell.xmlCellContent);
		}
	}
	// "1" = tree, "2" = tent, "3" = grass
	private static String GetContentType(NamedNodeMap attrib) {
		// Cells default to grass ("3"). A tree attribute wins over a tent attribute when both are
		// present. Only presence matters, not the attribute's value.
		String contenttype = "3";
		String istree = XmlHelper.getAttribOr(attrib,"tree",null);
		String istent = XmlHelper.getAttribOr(attrib, "tent", null);
		if( istree != null )
			contenttype = "1";
		else if( istent!=null )
			contenttype = "2";
		return contenttype;
	}
}
