/*
 * Builds a fitword puzzle from a parsed XML document. It reads the size, variation, difficulty and
 * title from the puzzle element, marks each listed cell as a block, visible or a giveaway, and
 * then loads the word groups and turns every clue word into a grid shape. Shapes are numbered in
 * the order the groups are walked, and each word stores its shape index so that words and shapes
 * can be matched later.
 */
package com.caltavex.android.puzzleplayer.model.fitword;

import com.caltavex.android.puzzleplayer.model.fitword.clue.ClueWord;
import com.caltavex.android.puzzleplayer.model.fitword.clue.WordGroupFactory;
import com.caltavex.android.puzzleplayer.model.fitword.clue.WordGroups;
import com.caltavex.android.puzzleplayer.model.fitword.clue.WordLengthPair;
import com.caltavex.android.puzzleplayer.util.XmlHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Factory for creating FitwordPuzzle objects.
 */
public class FitwordFactory {
	
	/**
	 * Loads a Fitword puzzle with the specified content.
	 * @param puzzle The puzzle to populate
	 * @param doc The content to use for the puzzle.
	 */
	public static void Load(FitwordPuzzle puzzle, Document doc) {
		int width, height;
		
		Node puzzleNode = doc.getFirstChild();
		// The puzzle element may be wrapped in a "puzzlexml" root, in which case its first child
		// element is used.
		if(puzzleNode.getNodeName().equalsIgnoreCase("puzzlexml"))
			puzzleNode = XmlHelper.firstElement(puzzleNode);

		width = Integer.parseInt(puzzleNode.getAttributes().getNamedItem("width").getNodeValue());
		height = Integer.parseInt(puzzleNode.getAttributes().getNamedItem("height").getNodeValue());
		
		puzzle.puzzleType = puzzleNode.getAttributes().getNamedItem("variation").getNodeValue();
				
		puzzle.level =  puzzleNode.getAttributes().getNamedItem("difficulty").getNodeValue();
		puzzle.setGrid(new FitwordGrid(width, height));
		
		if(XmlHelper.getSubNodes("title", puzzleNode).get(0).hasChildNodes())
			puzzle.setTitle(XmlHelper.getSubNodes("title", puzzleNode).get(0).getFirstChild().getNodeValue());
		
		for(Node cellNode : XmlHelper.getSubNodes("grid|cells|cell", puzzleNode))
		{
			NamedNodeMap attrib = cellNode.getAttributes();
			
			int x = Integer.parseInt(attrib.getNamedItem("x").getNodeValue());
			int y = Integer.parseInt(attrib.getNamedItem("y").getNodeValue());
			
			// Missing attributes default to "0", or to "" for content.
			String giveaway =  XmlHelper.getAttribOr(attrib, "giveaway", "0");
			String visible =  XmlHelper.getAttribOr(attrib, "visible", "0");
			String fillable = XmlHelper.getAttribOr(attrib, "fillable", "0"); 
			String letter = XmlHelper.getAttribOr(attrib, "content", "");
			
			FitwordCell gridcell = (FitwordCell)puzzle.grid.cellAt(x, y);
			gridcell.visiblity = visible.equals("1");

			gridcell.xmlCellContent = letter;
			gridcell.giveaway=false;
			
			// A cell is a block when it is not fillable or has no letter, and its content then
			// becomes "#". Only non-block cells can be giveaways.
			if(fillable.equals("0") || letter.equals("")){
				gridcell.xmlCellContent = "#";
				gridcell.isblock = true;
			}
			else { 
				if(giveaway.equals("1")) gridcell.giveaway=true;
			}
			
			
		}
		
		WordGroupFactory wordFact = new WordGroupFactory();
		wordFact.sortGroupsByABC = true;
		WordGroups wordgroups =wordFact.LoadWordGroups(puzzleNode, puzzle);
		
		FitwordGrid grid =((FitwordGrid) puzzle.grid);
		// Shapes are built before the groups are stored on the grid, and SetContent runs last.
		MapGroupsToShapes(puzzle, wordgroups, grid);
		grid.wordgroups = wordgroups;
		
		grid.SetContent();
		
	}
	
	
	/**
	 * Creates one shape per clue word, group by group. Each shape gets the word's grid cell
	 * indices and x/y pairs copied from its coordinates.
	 */
	private static void MapGroupsToShapes(FitwordPuzzle puzzle, WordGroups wordgroups, FitwordGrid grid){
		ArrayList<FitwordPuzzleShape> shapes = new ArrayList<FitwordPuzzleShape>();
		ArrayList<Integer> availGroups = new ArrayList<Integer>();
		Set<Integer> keys = wordgroups.byLength.keySet();
		for (Integer key : keys){
			WordLengthPair cluewordGroup = wordgroups.byLength.get(key);
			availGroups.add(key);
			for (int s = 0 ; s < cluewordGroup.words.size(); s ++){
				ClueWord clueword = cluewordGroup.words.get(s);
				FitwordPuzzleShape shape = new FitwordPuzzleShape();
				int[] puzcells  = new int[clueword.coords.length] ;
				int[][] coords = new int[clueword.coords.length][];
				for (int i = 0 ; i < clueword.coords.length; i ++){
					
					int ox = clueword.coords[i].x;
					int oy = clueword.coords[i].y;
					
					puzcells[i] = clueword.coords[i].i;
					coords[i] = new int[]{ ox, oy };
				}
				// index is the shape's position in the final shapes array and cluewordgroupI is
				// its position within its group; DeleteWord uses the latter to find the word
				// again.
				int index = shapes.size();
				shape.setContent(puzcells, coords, index, clueword.giveaway==1?true:false);
				shape.cluewordgroupI = s; 
				clueword.shapeIndex = index;  
				
				shapes.add(shape);
				// One inverse shape is enough to allow inverse drags for the whole puzzle.
				if (shape.isInverse){
					puzzle.allowInverse = true;
				}
			}
		}
		
		grid.shapes = new FitwordPuzzleShape[shapes.size()];
		shapes.toArray(grid.shapes);
		grid.availGroups = new int[availGroups.size()];
		for (int i = 0 ; i < grid.availGroups.length; i ++){
			grid.availGroups[i] =  availGroups.get(i);
		}
		// Sorting puts the wheel's groups in ascending key order; keys 7, 4 and 5 become 4, 5 and
		// 7.
		Arrays.sort(grid.availGroups);
	}
	
}
