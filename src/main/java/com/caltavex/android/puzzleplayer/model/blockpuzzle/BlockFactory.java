/*
 * Builds a BlockPuzzle from an XML document. Load reads the root's size, variation, difficulty and
 * title, then creates the grid. It copies each listed cell's content and giveaway flag into its
 * BlockCell, then calls LoadShapes. LoadShapes turns each region's cell list into a BlockShape
 * whose display id is the region's position in the document.
 */
package com.caltavex.android.puzzleplayer.model.blockpuzzle;

import com.caltavex.android.puzzleplayer.util.XmlHelper;

import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class BlockFactory {

	public static void Load(BlockPuzzle puzzle, Document doc) {

		Node root = doc.getFirstChild();

		// A puzzlexml wrapper is skipped so that its first element becomes the puzzle root; both
		// forms are accepted.
		if (root.getNodeName().equalsIgnoreCase("puzzlexml"))
			root = XmlHelper.firstElement(root);

        // Width and height are required; a missing attribute makes getNamedItem return null and
        // the parse throws.
        int width  = Integer.parseInt(root.getAttributes().getNamedItem("width").getNodeValue());
        int height = Integer.parseInt(root.getAttributes().getNamedItem("height").getNodeValue());

		puzzle.puzzleType = root.getAttributes().getNamedItem("variation").getNodeValue();
		puzzle.level = root.getAttributes().getNamedItem("difficulty").getNodeValue();

        puzzle.setGrid(new BlockGrid(width, height));

        // A title element must exist; an empty one leaves the puzzle's title unchanged.
        if (XmlHelper.getSubNodes("title", root).get(0).hasChildNodes())
            puzzle.setTitle(XmlHelper.getSubNodes("title", root).get(0).getFirstChild().getNodeValue());

        ArrayList<Node> cells = XmlHelper.getSubNodes("grid|cells|cell", root);

        for (Node cellNode : cells) {

            NamedNodeMap attrib = cellNode.getAttributes();
            int x = Integer.parseInt(attrib.getNamedItem("x").getNodeValue());
            int y = Integer.parseInt(attrib.getNamedItem("y").getNodeValue());
            String giveaway = XmlHelper.getAttribOr(attrib, "giveaway", "0");

            BlockCell cell = (BlockCell) puzzle.grid.cellAt(x, y);

            // An absent content attribute becomes an empty string, so xmlvalIs on a listed cell
            // never meets null.
            String content =  XmlHelper.getAttribOr(attrib, "content", "");

            cell.giveaway = false;
            // Only the exact string 1 marks a giveaway; any other value leaves the cell as a
            // normal cell.
            if (giveaway.equals("1")) {
            	cell.giveaway = true;
            } 

            cell.xmlCellContent = content;

        }

        ((BlockGrid)puzzle.grid).shapes = LoadShapes(puzzle, root);

    }



    private static BlockShape[] LoadShapes(BlockPuzzle puzzle, Node root) {

        ArrayList<Node>  shapeNodes= XmlHelper.getSubNodes("grid|regions|region", root);

        Vector<BlockShape> shapes = new Vector<BlockShape>();

        int showid = 0;
        for (Node letterElement: shapeNodes) {

            NamedNodeMap attrib = letterElement.getAttributes();

            String giveaway = XmlHelper.getAttribOr(attrib, "giveaway", "0");

            // Nine fixed slots: a region with more than nine cells throws
            // ArrayIndexOutOfBoundsException, and a shorter one leaves trailing zeros in puzcells
            // and coords.
            int[] puzcells = new int[9];
            int[][] coords = new int[9][2]; //up to 9 cells per shape

            BlockShape shape = new BlockShape();



            ArrayList<Node> lettercells = XmlHelper.getSubNodes("cells|cell", letterElement);

            for (int l=0; l < lettercells.size(); l++) {

                Node lettercell = lettercells.get(l);

                NamedNodeMap letterattrib = lettercell.getAttributes();
                int ox = Integer.parseInt(letterattrib.getNamedItem("x").getNodeValue());
                int oy = Integer.parseInt(letterattrib.getNamedItem("y").getNodeValue());

                coords[l] = new int[]{ox, oy};
                // Each region cell is recorded by the grid index of the cell at those coordinates,
                // alongside its raw coordinates.
                puzcells[l] = ((BlockCell) puzzle.grid.cellAt(ox, oy)).index;
            }

            // showid goes in twice; for the third region it is 2, and GetShowOrder later uses it
            // as that shape's tray position.
            shape.setContent(puzcells, showid, coords, showid, giveaway.equals("1"));

            shapes.add(shape);

            showid++;
        }

        BlockShape[] temp = new BlockShape[shapes.size()];
        shapes.toArray(temp);
        return temp;

    }
}
