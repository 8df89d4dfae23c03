/*
 * Builds the fitword word lists from a puzzle's XML node: each word group of kind listwithlength
 * is read, and each of its words becomes a ClueWord tied to the grid cells it covers. Words are
 * stored twice, once in a flat list in load order and once under their group's header length.
 * Every cell coordinate is looked up in the puzzle's grid, so that grid must already be built
 * before loading.
 */
package com.caltavex.android.puzzleplayer.model.fitword.clue;

import com.caltavex.android.puzzleplayer.model.fitword.FitwordCell;
import com.caltavex.android.puzzleplayer.model.fitword.FitwordPuzzle;
import com.caltavex.android.puzzleplayer.model.shared.JSCell;
import com.caltavex.android.puzzleplayer.util.XmlHelper;

import java.util.ArrayList;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class WordGroupFactory {
	
	public boolean sortGroupsByABC;
	
	public WordGroups LoadWordGroups(Node puzzlexml, FitwordPuzzle puzzle) {
        ArrayList<Node> wordgroups;

        wordgroups = XmlHelper.getSubNodes("wordgroups|wordgroup",puzzlexml);

        // Width and height come from the puzzle node's own attributes. A missing attribute makes
        // getNamedItem return null and fails with a NullPointerException, and non-numeric text
        // throws NumberFormatException.
        int width = Integer.parseInt(puzzlexml.getAttributes().getNamedItem("width").getNodeValue());
    	int height = Integer.parseInt(puzzlexml.getAttributes().getNamedItem("height").getNodeValue());
		
		WordGroups result = new WordGroups(width, height);
		
		for (Node wordgroupnode : wordgroups) {
			NamedNodeMap attrib = wordgroupnode.getAttributes();
			
			// The first header child's text is the group's word length and the key into byLength;
			// a group without a header fails on get(0).
			Node header = XmlHelper.getSubNodes("header", wordgroupnode).get(0);
			int length = Integer.parseInt(header.getTextContent());
		
			ArrayList<Node> word = XmlHelper.getSubNodes("words|word",wordgroupnode);
			
			String kind = XmlHelper.getAttribOr(attrib, "kind", "0");

			// Only groups of kind listwithlength are loaded. A group with no kind attribute reads
			// as "0" and is skipped, like any other kind.
			if (kind.equals("listwithlength")) {
				// Several groups with the same header length share one WordLengthPair, so their
				// words end up in the same list.
				if(!result.byLength.containsKey(length)) {				
					result.byLength.put(length, new WordLengthPair(length));
				}
			
				for (Node wordvalue : word) {
					// allIndex is the size of result.all before the word is added, so it equals
					// the word's position in that list: a first group of three words gets 0, 1 and
					// 2, and the next group starts at 3.
					ClueWord wordresult = LoadClueWord(wordvalue, puzzle, result.all.size(), "");
					result.byLength.get(length).words.add(wordresult);
					result.all.add(wordresult);
				}
			}
		}
		
		return result;
	}
	
private ClueWord LoadClueWord(Node wordvalue, FitwordPuzzle puzzle, int allIndex, String typeStr) {
		
		NamedNodeMap jword = wordvalue.getAttributes();

		ClueWord wordresult = new ClueWord();
		wordresult.allIndex = allIndex;
		
		wordresult.length = Integer.parseInt(jword.getNamedItem("length").getNodeValue());
		wordresult.content = jword.getNamedItem("content").getNodeValue();
		wordresult.giveaway = Integer.parseInt(jword.getNamedItem("giveaway").getNodeValue());
		wordresult.puzzleword = XmlHelper.getSubNodes("puzzleword", wordvalue).get(0).getTextContent();
		
		ArrayList<Node> cluefind = XmlHelper.getSubNodes("clue", wordvalue);
		// Without a clue child, the clue text falls back to the word's content attribute.
		if(cluefind.size() != 0){
			wordresult.clue = cluefind.get(0).getTextContent();
		}else{
			wordresult.clue = wordresult.content;
		}
		
		ArrayList<Node> cells = XmlHelper.getSubNodes("cells|cell", wordvalue);
        
		// Both arrays are sized by the length attribute, not by the number of cell nodes. More
		// cells than length throws ArrayIndexOutOfBoundsException, and fewer leave trailing null
		// entries.
		wordresult.coords = new ClueWordCoord[wordresult.length];
		wordresult.letters = new String[wordresult.length];
        
		int i = 0;
        for (Node value : cells) {
        	NamedNodeMap attributes = value.getAttributes();
        	
        	int x = Integer.parseInt(attributes.getNamedItem("x").getNodeValue());
			int y = Integer.parseInt(attributes.getNamedItem("y").getNodeValue());
			
			// The same grid cell is read twice under two casts: as JSCell for its grid index and
			// as FitwordCell for its XML letter. Cells in this grid must therefore be FitwordCell
			// instances.
			int gridcell = ((JSCell)puzzle.grid.cellAt(x, y)).index;
			ClueWordCoord coord = new ClueWordCoord(x,y,gridcell);
			wordresult.coords[i] = coord;
			
			wordresult.letters[i] = ((FitwordCell)puzzle.grid.cellAt(x, y)).xmlCellContent;

			i++;
		}
        
        return wordresult;
	}
}
