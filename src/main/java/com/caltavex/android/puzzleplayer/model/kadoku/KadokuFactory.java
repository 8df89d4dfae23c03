/*
 * Fills a KadokuPuzzle from a parsed XML document. It reads the puzzle element's size, variation,
 * difficulty and title, and creates a fresh grid. Next it applies per-cell attributes (giveaway,
 * visible, solution content), clearing each player entry. Finally it walks the regions, giving
 * each cell a region id and colour, with the sum placed on the first listed cell.
 */
package com.caltavex.android.puzzleplayer.model.kadoku;

import com.caltavex.android.puzzleplayer.util.XmlHelper;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class KadokuFactory {
		
	public static void  Load(KadokuPuzzle puzzle,Document doc){
			
			NamedNodeMap attbs;
			
			Node puzzleNode = doc.getFirstChild();
			
			// A wrapping puzzlexml root is skipped in favour of its first child element.
			if(puzzleNode.getNodeName().equalsIgnoreCase("puzzlexml")){
				puzzleNode = XmlHelper.firstElement(puzzleNode);
			}
		
			attbs = puzzleNode.getAttributes();
			
			int puzzleWidth = Integer.parseInt(attbs.getNamedItem("width").getNodeValue());
			int puzzleHeight = Integer.parseInt(attbs.getNamedItem("height").getNodeValue());
			 
			puzzle.puzzleType = attbs.getNamedItem("variation").getNodeValue();
			puzzle.level = attbs.getNamedItem("difficulty").getNodeValue();
			
			// The grid must be created before any cellAt lookups below.
			puzzle.setGrid(new KadokuGrid(puzzleWidth, puzzleHeight));
			
			// The title is set only when the title element has a text child.
			if(XmlHelper.getSubNodes("title", puzzleNode).get(0).hasChildNodes())
				puzzle.setTitle(XmlHelper.getSubNodes("title", puzzleNode).get(0).getFirstChild().getNodeValue());
			
			ArrayList<Node> cells = XmlHelper.getSubNodes("grid|cells|cell", puzzleNode);
			ArrayList<Node> regions = XmlHelper.getSubNodes("grid|regions|region", puzzleNode);
			
			for (Node cellNode : cells) {	
			
				attbs = cellNode.getAttributes();
				
				int x = Integer.parseInt(attbs.getNamedItem("x").getNodeValue());
				int y = Integer.parseInt(attbs.getNamedItem("y").getNodeValue());
				
				// Giveaway defaults to "0"; only the exact value "1" marks the cell as given.
				String ga = XmlHelper.getAttribOr(attbs, "giveaway", "0");
				
				KadokuCell currentcell = (KadokuCell)puzzle.grid.cellAt(x, y);
				
				String visibleAttr = XmlHelper.getAttribOr(attbs, "visible", "");
				String contentAttr = XmlHelper.getAttribOr(attbs, "content", "");
								
				currentcell.giveaway = false;
				
				if(ga.equals("1")) currentcell.giveaway=true;
				
				currentcell.visible= visibleAttr.equals("1");
				currentcell.xmlCellContent = contentAttr;
				// Every listed cell starts with an empty player entry.
				currentcell.playerval = "";
			}	
			
			// regId advances for every region node, including ones without colorid, so ids follow
			// document order.
			int regId = 0;
			 
			for (Node regionNode : regions) {
				
				Node clrAttrib = regionNode.getAttributes().getNamedItem("colorid");
				String sum = regionNode.getAttributes().getNamedItem("sum").getNodeValue();
				
				if(clrAttrib!=null){
					
					int regionColor = Integer.parseInt(clrAttrib.getNodeValue());
					
					cells = XmlHelper.getSubNodes("cells|cell", regionNode);
					
					int cellCounter = 0;
					for (Node cellNode : cells ) {
						
						int x = Integer.parseInt(cellNode.getAttributes().getNamedItem("x").getNodeValue());
						int y= Integer.parseInt(cellNode.getAttributes().getNamedItem("y").getNodeValue());
						
						KadokuCell currentcell = (KadokuCell)puzzle.grid.cellAt(x, y);
						
						currentcell.regionId = regId;
						currentcell.setRegionColor(regionColor);
						
						// Only the first cell listed in a region carries the sum; the others keep
						// null.
						if(cellCounter==0){
							currentcell.sum = sum;
						}
						
						cellCounter++;
					}
					
				}
				regId++;
			}
		
	}
}
