package com.caltavex.android.puzzleplayer.model.slitherlink;

import android.graphics.Point;
import android.util.Log;

import com.caltavex.android.puzzleplayer.util.XmlHelper;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Builds a Slitherlink puzzle from XML and generates every grid edge (slith) together with its
 * solution state.
 */
public class SlitherlinkFactory {
	
	/**
	 * Log tag.
	 */
	public static final transient String TAG ="slitherlink";

	/**
	 * Loads a game from XML.
	 *
	 * @param slitherlink
	 *           Puzzle to be loaded
	 * @param doc
	 *           XML document containing a slitherlink puzzle
	 */
	public static void Load(SlitherlinkPuzzle slitherlink, Document doc) {
		Log.w(TAG, "xml load");
		Node puzzleNode;
		puzzleNode = doc.getFirstChild();

		// The puzzle element may be wrapped in a puzzlexml element. In that case its first child
		// element is used instead.
		if (puzzleNode.getNodeName().equalsIgnoreCase("puzzlexml")) {
			puzzleNode = XmlHelper.firstElement(puzzleNode);
		}

		// Get the size of the grid
		int width = Integer.parseInt(puzzleNode.getAttributes()
				.getNamedItem("width").getNodeValue());
		int height = Integer.parseInt(puzzleNode.getAttributes()
				.getNamedItem("height").getNodeValue());
		
		// get the puzzel style
		slitherlink.puzzleType = puzzleNode.getAttributes().getNamedItem("variation").getNodeValue();
		slitherlink.level = puzzleNode.getAttributes().getNamedItem("difficulty").getNodeValue();
		
		// The grid must exist before the cell loop below, which looks cells up with cellAt.
		slitherlink.setGrid( new SlitherlinkGrid(width, height));
		
		// get title of the puzzle
		if (XmlHelper.getSubNodes("title", puzzleNode).get(0).hasChildNodes()){
			slitherlink.setTitle(XmlHelper.getSubNodes("title", puzzleNode).get(0).getFirstChild().getNodeValue());
		}

		//load cells
		List<Node> nodes = XmlHelper.getSubNodes("grid|cells|cell", puzzleNode);
		for (Node node : nodes) {
			NamedNodeMap attrib = node.getAttributes();
			// Missing x or y attributes fall back to 0.
			int x = Integer.parseInt(XmlHelper.getAttribOr(attrib, "x", "0"));
			int y = Integer.parseInt(XmlHelper.getAttribOr(attrib, "y", "0"));

			// A missing border attribute becomes -1. Only the value 1 marks a solution edge, and
			// the raw value is stored on the cell.
			int borderbottom = Integer.parseInt(XmlHelper.getAttribOr(attrib, "borderbottom", "-1"));
			if (borderbottom == 1) {
				addSlithsToSolution(x, y, "borderbottom", slitherlink);
			}
			int bordertop = Integer.parseInt(XmlHelper.getAttribOr(attrib, "bordertop", "-1"));
			if (bordertop == 1) {
				addSlithsToSolution(x, y, "bordertop", slitherlink);
			}
			int borderleft = Integer.parseInt(XmlHelper.getAttribOr(attrib, "borderleft", "-1"));
			if (borderleft == 1) {
				addSlithsToSolution(x, y, "borderleft", slitherlink);
			}
			int borderright = Integer.parseInt(XmlHelper.getAttribOr(attrib, "borderright", "-1"));
			if (borderright == 1) {
				addSlithsToSolution(x, y, "borderright", slitherlink);
			}

			String clueString = XmlHelper.getAttribOr(attrib, "content", "-1");
			
			SlitherlinkCell cell = (SlitherlinkCell)slitherlink.grid.cellAt(x, y);
			
			cell.solBottom = borderbottom;
			cell.solTop = bordertop;
			cell.solLeft = borderleft;
			cell.solRight = borderright;
		
			// default case no clue so no number here
			cell.clue = "";
			
			if (!clueString.equals("-1")) {
				cell.clue = clueString;
			}
		}
	}

	/**
	 * Adds the solution slith accoring to the the given side.
	 * 
	 * @param x
	 *            x location on the grid
	 * @param y
	 *            y location on the grid
	 * @param side
	 *            slith side that we want to add (bordertop, borderbottom,
	 *            borderleft, borderright)
	 */
	private static void addSlithsToSolution(int x, int y, String side, SlitherlinkPuzzle puzzle) {
		// Maps a side of cell (x,y) to corner points. For example, bottom of (1,2) is (1,3)-(2,3)
		// and right is (2,2)-(2,3).
		SlitherlinkSlith slithsolution = new SlitherlinkSlith();
		if (side == "bordertop") {
			slithsolution.p1 = new SlithPoint(x, y);
			slithsolution.p2 = new SlithPoint(x + 1, y);
			slithsolution.isHori = true;
			slithsolution.state = SlitherlinkSlithContent.Slith;
			addSlithToSolution(slithsolution, puzzle);
		} else if (side == "borderbottom") {
			slithsolution.p1 = new SlithPoint(x, y + 1);
			slithsolution.p2 = new SlithPoint(x + 1, y + 1);
			slithsolution.isHori = true;
			slithsolution.state = SlitherlinkSlithContent.Slith;
			addSlithToSolution(slithsolution, puzzle);
		} else if (side == "borderleft") {
			slithsolution.p1 = new SlithPoint(x, y);
			slithsolution.p2 = new SlithPoint(x, y + 1);
			slithsolution.isHori = false;
			slithsolution.state = SlitherlinkSlithContent.Slith;
			addSlithToSolution(slithsolution, puzzle);
		} else if (side == "borderright") {
			slithsolution.p1 = new SlithPoint(x + 1, y);
			slithsolution.p2 = new SlithPoint((x + 1), y + 1);
			slithsolution.isHori = false;
			slithsolution.state = SlitherlinkSlithContent.Slith;
			addSlithToSolution(slithsolution, puzzle);
		}
	}

	/**
	 * Method that initialize the sliths.
	 * 
	 * @param puzzle
	 *            the class that we will add the sliths.
	 */
	public static void LoadSliths(SlitherlinkPuzzle puzzle) {
		// Initialize.
		ArrayList<SlitherlinkSlith> result = new ArrayList<SlitherlinkSlith>();

		// Each cell adds its bottom and right edges. Left edges come only from column 0 and top
		// edges only from row 0, so every edge appears once. A w by h grid yields 2wh + w + h
		// sliths; 3 by 2 gives 12 + 3 + 2 = 17.
		for (int x = 0; x < puzzle.grid.width; x++) {
			for (int y = 0; y < puzzle.grid.height; y++) {
				// Generating the slith.
				/*
				 * Generating the horizontal sliths. 1 for each cell. At y = 0
				 * we will generate the top slith to the first cell.
				 * 
				 * The bottom slith will be generated base on the foloowing
				 * (x,y+1).
				 */
				//bottom slith
				SlitherlinkSlith bottomslith = new SlitherlinkSlith();
				bottomslith.p1 = new SlithPoint(x, y+1);
				bottomslith.p2 = new SlithPoint((x + 1), y+1);
				bottomslith.isHori = true;
				bottomslith.state = SlitherlinkSlithContent.Empty;
				// The solution for a bottom edge is read from the cell above it.
				bottomslith.solution = getSolutionFromCell(bottomslith, "bottom", puzzle);
				result.add(bottomslith);

				/*
				 * Generating the vertical sliths. 1 for each cell. At x = 0
				 * we will generate the left slith to the first cell.
				 * 
				 * The right slith will be generated base on the following
				 * (x+1,y).
				 */
				SlitherlinkSlith rightslith = new SlitherlinkSlith();
				rightslith.p1 = new SlithPoint((x + 1), y + 0);
				rightslith.p2 = new SlithPoint((x + 1), y + 1);
				rightslith.isHori = false;
				rightslith.state = SlitherlinkSlithContent.Empty;
				// The solution for a right edge is read from the cell to its left, at
				// getLeftPoint().x - 1.
				rightslith.solution = getSolutionFromCell(rightslith, "right", puzzle);
				result.add(rightslith);

				if (x == 0) {
					SlitherlinkSlith leftslith = new SlitherlinkSlith();
					leftslith.p1 = new SlithPoint(x, y);
					leftslith.p2 = new SlithPoint(x, (y + 1));
					leftslith.isHori = false;
					leftslith.state = SlitherlinkSlithContent.Empty;
					leftslith.solution = getSolutionFromCell(leftslith,
							"left", puzzle);
					result.add(leftslith);

				}

				if (y == 0) {
					SlitherlinkSlith topslith = new SlitherlinkSlith();
					topslith.p1 = new SlithPoint(x, y);
					topslith.p2 = new SlithPoint((x + 1), y);
					topslith.isHori = true;
					topslith.state = SlitherlinkSlithContent.Empty;
					topslith.solution = getSolutionFromCell(topslith, "top", puzzle);
					result.add(topslith);
				}
			}
		}
		// The array order is x-major, then y. The controller's hit test returns the first match in
		// this order.
		puzzle.sliths = new SlitherlinkSlith[result.size()];
		result.toArray(puzzle.sliths);
	}

	/**
	 * Neighbouring cells both report their shared border, so an edge with the same endpoints is
	 * added only once.
	 */
	public static void addSlithToSolution(SlitherlinkSlith slithsolution, SlitherlinkPuzzle puzzle) {
		// check if current slith is not been added to the solution yet.
		for (int i = 0; i < puzzle.slithsSolution.size(); i++) {
			SlitherlinkSlith slith = puzzle.slithsSolution.get(i);
			if (slith.isHavingPoints(new Point(slithsolution.p1.x,
					slithsolution.p1.y), new Point(slithsolution.p2.x,
					slithsolution.p2.y))) {
				return;
			}
		}
		puzzle.slithsSolution.add(slithsolution);
	}

	/**
	 * The side names the cell's side that the edge forms. For "bottom" the cell lies above, for
	 * "top" below, for "left" to the right and for "right" to the left. Any other side returns
	 * Empty.
	 */
	public static SlitherlinkSlithContent getSolutionFromCell(SlitherlinkSlith slith,
			String side, SlitherlinkPuzzle puzzle) {
		SlitherlinkCell cell;

		if (side == "bottom") {
			int x = slith.getLeftPoint().x;
			int y = slith.p1.y - 1;
			cell = (SlitherlinkCell)puzzle.grid.cellAt(x, y);
			if (cell.solBottom == 1) {
				return SlitherlinkSlithContent.Slith;
			}
		} else if (side == "top") {
			int x = slith.getLeftPoint().x;
			int y = slith.p1.y;
			cell = (SlitherlinkCell)puzzle.grid.cellAt(x, y);
			if (cell.solTop == 1) {
				return SlitherlinkSlithContent.Slith;
			}
		} else if (side == "left") {
			int x = slith.getLeftPoint().x;
			int y = slith.getTopPoint().y;
			cell = (SlitherlinkCell)puzzle.grid.cellAt(x, y);
			if (cell.solLeft == 1) {
				return SlitherlinkSlithContent.Slith;
			}
		} else if (side == "right") {
			int x = slith.getLeftPoint().x - 1;
			int y = slith.getTopPoint().y;
			cell = (SlitherlinkCell)puzzle.grid.cellAt(x, y);
			if (cell.solRight == 1) {
				return SlitherlinkSlithContent.Slith;
			}
		}
		return SlitherlinkSlithContent.Empty;
	}
}
