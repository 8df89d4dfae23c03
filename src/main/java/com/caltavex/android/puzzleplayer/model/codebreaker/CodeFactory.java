/*
 * Fills a CodePuzzle from a parsed XML document. It reads size, variation, difficulty and title
 * from the puzzle element, builds the code bar from the codebar/code entries, then sets up each
 * listed grid cell. Cells per code bar entry are counted only after every cell has its code
 * number, and the bar is attached to the puzzle after that.
 */
package com.caltavex.android.puzzleplayer.model.codebreaker;

import android.util.Log;

import com.caltavex.android.puzzleplayer.model.Separator;
import com.caltavex.android.puzzleplayer.util.XmlHelper;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class CodeFactory
{
	public static void Load(CodePuzzle puzzle, Document doc)
	{
		// A puzzlexml wrapper is skipped, so fc is the puzzle element in both layouts.
		Node fc = doc.getFirstChild();
		
	    if(fc.getNodeName().equalsIgnoreCase("puzzlexml") == true)
	    {
	    	fc = XmlHelper.firstElement(fc);
	    }
	    
	   	int width = Integer.parseInt(fc.getAttributes().getNamedItem("width").getNodeValue());
		int height = Integer.parseInt(fc.getAttributes().getNamedItem("height").getNodeValue());
		
		puzzle.puzzleType = fc.getAttributes().getNamedItem("variation").getNodeValue();
		puzzle.level = fc.getAttributes().getNamedItem("difficulty").getNodeValue();

		puzzle.setGrid(new CodeGrid(width, height));

		// The title is set only when its element has text.
		if(XmlHelper.getSubNodes("title", fc).get(0).hasChildNodes())
			puzzle.setTitle(XmlHelper.getSubNodes("title", fc).get(0).getFirstChild().getNodeValue());
		
		CodeBar codebar = CreateCodeBar(fc);
		
		ArrayList<Node> cs = XmlHelper.getSubNodes("grid|cells|cell", fc); 
		for(Node cn : cs)
		{
			NamedNodeMap atts = cn.getAttributes();
			int x  = Integer.parseInt(atts.getNamedItem("x").getNodeValue());
			int y  = Integer.parseInt(atts.getNamedItem("y").getNodeValue());

			// Missing cell attributes default to "0", or to "" for content.
			String isgiveawayKey = XmlHelper.getAttribOr(atts, "giveaway", "0");
			String isvisibleKey = XmlHelper.getAttribOr(atts, "visible", "0");
			String isfillableKey = XmlHelper.getAttribOr(atts, "fillable", "0");
			String codenumberKey = XmlHelper.getAttribOr(atts, "codenumber", "0");
			String contentKey = XmlHelper.getAttribOr(atts, "content", "");

			CodeCell gridcell = (CodeCell) puzzle.grid.cellAt(x, y);
			
			SetborderIfNeeded(cn, gridcell);
			gridcell.xmlCellContent = contentKey;
			// A non-fillable cell gets content "#" and is never marked as a giveaway, whatever its
			// giveaway attribute says.
			if(isfillableKey.equals("0"))gridcell.xmlCellContent = "#";
			else if(isgiveawayKey.equals("1"))gridcell.giveaway = true;
			gridcell.visiblity = isvisibleKey.equals("1");
			gridcell.codenumber =codenumberKey;
			// Every listed cell starts blank for the player.
			gridcell.playerval = " ";
		}
		
		codebar.CountCellsPerEntry(puzzle.CastGrid());
		puzzle.codebar = codebar;		
	}

	/**
	 * Reads only the first border child: "right" puts a hyphen separator on the cell's left
	 * border, "bottom" on its top border, and other values set nothing.
	 */
	private static void SetborderIfNeeded(Node cn, CodeCell gridcell)
	{
		ArrayList<Node> borders = XmlHelper.getSubNodes("border", cn);
		if(borders.size() > 0)
		{
			Node bc = borders.get(0);
			String borderKey = XmlHelper.getAttribOr(bc.getAttributes(), "border", "0");
			if(borderKey.equals("right"))
				gridcell.setLeftBorderSeparator(Separator.Hyphen);
			else if(borderKey.equals("bottom"))
				gridcell.setTopBorderSeparator(Separator.Hyphen);							
		}
	}

	private static CodeBar CreateCodeBar(Node fc)
	{
		ArrayList<Node> codeentries = XmlHelper.getSubNodes("codebar|code", fc);
		CodeBar codebar = new CodeBar(codeentries.size());
		
		// This first pass only detects an IJ letter anywhere in the list, so the Y check below
		// sees it even when IJ comes after Y.
		for(int i = 0; i < codeentries.size(); i++)
		{
			String letter = codeentries.get(i).getAttributes().getNamedItem("letter").getNodeValue();
			
			if(letter.equals("Y") || letter.equals("IJ"))
				if(letter.equals("IJ"))
					codebar.isIJvariant = true;
		}
		
		for(int i = 0; i < codeentries.size(); i++)
		{
			Node code = codeentries.get(i);
			int number = Integer.parseInt(code.getAttributes().getNamedItem("number").getNodeValue());
			String codeletter = code.getAttributes().getNamedItem("letter").getNodeValue();
			int giveaway = Integer.parseInt(code.getAttributes().getNamedItem("giveaway").getNodeValue());
			CodeBarEntry codee = new CodeBarEntry(number, codeletter, giveaway);
			// A Y entry in an IJ code bar is logged as an error but still added.
			if(codeletter.equals("Y"))
				if(codebar.isIJvariant)
					Log.e("codebar", "invalid combination, Y letter is not allowed in combination with IJ");
			codebar.addEntry(codee);
		}
		// The letter-ordered view is built only after all entries are added.
		codebar.initEntriesByLetter();
		return codebar;
	}
}
