/*
 * Models an arrow-word puzzle, where clues sit inside grid cells and point at their answers. It
 * loads the grid, clues and answer words from XML, draws the grid, keyboard and menu buttons onto
 * a canvas, and turns touches and key presses into cell selection and letter entry. LoadFromXml
 * links each clue to its Wordplace and back-links every answer cell to up to two clues, one per
 * direction; readObject rebuilds those back-links after deserialization. The selection state is
 * shared by the touch handlers, the navigation helpers and DrawPuzzle, and proceedSelectedClue
 * must run after selectedClue or the cursor changes so that the highlighting matches. DrawPuzzle
 * caches the grid in a background bitmap, repainted only when fullRedraw is set, and repaints a
 * top-layer overlay on every frame.
 */
package com.caltavex.android.puzzleplayer.model.arrowword;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.SparseArray;
import android.view.Gravity;
import android.widget.TextView;

import com.caltavex.android.puzzleplayer.model.Cell;
import com.caltavex.android.puzzleplayer.model.Clue;
import com.caltavex.android.puzzleplayer.model.KeyboardType;
import com.caltavex.android.puzzleplayer.model.Region;
import com.caltavex.android.puzzleplayer.model.Separator;
import com.caltavex.android.puzzleplayer.model.SpecialKey;
import com.caltavex.android.puzzleplayer.model.WordCluePuzzle;
import com.caltavex.android.puzzleplayer.model.Wordplace;
import com.caltavex.android.puzzleplayer.model.shared.JSController;
import com.caltavex.android.puzzleplayer.util.App;
import com.caltavex.android.puzzleplayer.util.Config;
import com.caltavex.android.puzzleplayer.util.ResourceManager;
import com.caltavex.android.puzzleplayer.util.Settings;
import com.caltavex.android.puzzleplayer.util.XmlHelper;
import com.caltavex.android.puzzleplayer.view.WebViewPopup;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * The view and selection fields are transient, so only the puzzle data is serialized; init() gives
 * the transient flags their defaults again after loading.
 */
public class ArrowWord extends WordCluePuzzle implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Hit areas for the menu buttons. They are assigned by DrawSettings on each draw and tested in
	 * selectionEnd, and they stay null until the first draw. refreshRect is assigned only when the
	 * reset button is shown.
	 */
	private transient RectF helpRect;
	private transient RectF optionsRect;
	private transient RectF refreshRect;
	private transient RectF homeRect;
	
	/**
	 * The clue whose word is highlighted, or null when nothing is selected. Its direction also
	 * decides which keyboard tabs are drawn.
	 */
	private transient ArrowWordClue selectedClue;
	/**
	 * The clue cell that holds selectedClue. It is changed through setSelectedArrowWordClueCell so
	 * that the highlight moves from the old cell to the new one.
	 */
	private transient ArrowWordCell selectedArrowWordClueCell = null;
	/**
	 * The cursor: the answer cell that receives the next typed letter or hint.
	 */
	private transient ArrowWordCell selectedArrowWordCell = null;
	/**
	 * The cell under the finger at touch-down. selectionEnd compares the release cell with it to
	 * tell a tap from a swipe.
	 */
	private transient ArrowWordCell selectionStartCell = null;
	/**
	 * Overlay bitmap the size of the whole canvas. It is allocated together with bgLayer in
	 * DrawPuzzle.
	 */
	private transient Bitmap topLayer = null;

	/**
	 * Gates keyboard drawing in Draw. Within this class it is only ever set to true, by its
	 * initializer and by init.
	 */
	private transient boolean keyboardRedraw = true;
	/**
	 * Whether DrawPuzzle paints the zoomed selection overlay. The settings dialog toggles it and
	 * saves it as "1" or "0"; LoadSetting reads it back.
	 */
	private transient boolean showZoomedClue = true;

	/**
	 * Passes the ArrowWord keyboard type to the base class, which uses it to set up the shared
	 * puzzle state.
	 */
	public ArrowWord(Region region) {
        super(KeyboardType.ArrowWord, region);
    }

	/**
	 * Restores the serialized fields, resets transient state through init(), then rebuilds the
	 * cell-to-clue back-links from the clue cells.
	 */
	private void readObject(java.io.ObjectInputStream in)
	          throws IOException, ClassNotFoundException {
        in.defaultReadObject();

        init();

		// Collects every clue held by clue cells, scanning column by column. clue2 is only looked
		// at when clue1 exists, which matches LoadFromXml filling clue1 before clue2.
		ArrayList<ArrowWordClue> awClues = new ArrayList<ArrowWordClue>();
		for(int x = 0; x < grid.getWidth(); x++)
		{
			for(int y = 0; y < grid.getHeight(); y++)
			{
				ArrowWordCell cell = (ArrowWordCell)grid.cellAt(x, y);
				if(cell.isClueCell())
				{
					if(cell.getArrowWordClue1() != null)
					{
						awClues.add(cell.getArrowWordClue1());
						if(cell.getArrowWordClue2() != null)
							awClues.add(cell.getArrowWordClue2());
					}
				}
			}
		}
		
		// Puts each clue into the first free slot of each of its word's cells: wordClue1 if that
		// is empty, otherwise wordClue2. A cell crossed by one horizontal and one vertical word
		// therefore ends up with one clue in each slot, in the order of the column scan.
		for(ArrowWordClue awClue : awClues)
		{
			for(Cell c : awClue.getWord().getCells())
			{
				ArrowWordCell arrowWordCell = (ArrowWordCell)c;
				if(arrowWordCell.getWordClue1() == null)
					arrowWordCell.setWordClue1(awClue);
				else
					arrowWordCell.setWordClue2(awClue);
			}
		}
    }
	/**
	 * Scans column by column (x outer, y inner) and stops at the first clue cell that has a clue1.
	 * It returns clue1 if its direction matches; otherwise it returns clue2 if present, whatever
	 * clue2's direction is. Returns null only if no clue cell with a clue1 is found before the
	 * scan ends.
	 */
	private ArrowWordClue GetFirstClue(boolean isHorizontal) {
		for(int x = 0; x < grid.getWidth(); x++) {
			for(int y = 0; y < grid.getHeight(); y++) {
				ArrowWordCell cell = (ArrowWordCell)grid.cellAt(x, y);
				if(cell.isClueCell() && cell.getArrowWordClue1() != null) {
					if(cell.getArrowWordClue1().isHorizontal() == isHorizontal)
						return cell.getArrowWordClue1();
					else if(cell.getArrowWordClue2() != null)
						return cell.getArrowWordClue2();
				}
			}
		}
		return null;
	}
	/**
	 * Resets the cursor and selection, and sets keyboardRedraw and showZoomedClue back to true; a
	 * saved zoom preference therefore needs LoadSetting afterwards. The grid can still be null
	 * before LoadFromXml has run, which is why the straight-arrow override is guarded.
	 */
	@Override
	public void init()
	{	
		super.init();
		keyboardRedraw = true;
		showZoomedClue = true;
		selectedArrowWordClueCell = null;
		selectedArrowWordCell = null;
		selectionStartCell = null;
		// With the configured region "SE", straight arrows are turned off for every cell. This
		// covers grids restored by deserialization, where LoadFromXml's per-region setting does
		// not run.
		if(Config.Region().equalsIgnoreCase("SE") && grid != null) {
			for(int x = 0; x < grid.getWidth(); x++)
			{
				for(int y = 0; y < grid.getHeight(); y++)
					((ArrowWordCell)grid.cellAt(x, y)).setDrawStraightArrows(false);
			}
		}
	}
	
    /**
     * Builds the grid from a document whose root is either the puzzle element itself or a
     * "puzzlexml" wrapper around it. Required attributes are read without null checks, so a
     * missing attribute or a non-numeric value throws.
     */
    public void LoadFromXml(Document doc, Region region) {
		Node puzzleNode = doc.getFirstChild();
		if(puzzleNode.getNodeName().equalsIgnoreCase("puzzlexml"))
			puzzleNode = XmlHelper.firstElement(puzzleNode);
		
		int width = Integer.parseInt(puzzleNode.getAttributes().getNamedItem("width").getNodeValue());
		int height = Integer.parseInt(puzzleNode.getAttributes().getNamedItem("height").getNodeValue());
		puzzleType = puzzleNode.getAttributes().getNamedItem("variation").getNodeValue();
		level = puzzleNode.getAttributes().getNamedItem("difficulty").getNodeValue();
		
		// The grid must exist before the cell loop runs, because every cell node is looked up by x
		// and y in it, and those values must lie within width and height.
		setGrid(new ArrowWordGrid(width, height));
		
		ArrayList<Node> titleNodes = XmlHelper.getSubNodes("title", puzzleNode);
		if(titleNodes != null && titleNodes.size() > 0 && titleNodes.get(0).hasChildNodes())
		{
			setTitle(titleNodes.get(0).getFirstChild().getNodeValue());
		}
		
		String variationCode = puzzleNode.getAttributes().getNamedItem("variationcode").getNodeValue();
		setVariation(variationCode);		
		
		// Maps groupIndex to (wordIndex to clue). It is filled while reading cells and used while
		// reading word groups to attach each Wordplace to its clue.
		SparseArray<SparseArray<Clue>> groupedWordIndexes = new SparseArray<SparseArray<Clue>>();
		// -1 marks that no horizontal group has been seen yet. Any group read before the
		// "horizontal" group compares unequal to horizontalIndex and is treated as vertical.
		final int horizontal = -1;
		int horizontalIndex = horizontal;
		// Keyed by pictorialclueindex, so the pictorialclues section read at the end can find its
		// clue.
		HashMap<Integer, ArrowWordClue> pictorialCluesByIndex = new HashMap<Integer, ArrowWordClue>();
		ArrayList<Node> cellNodes = XmlHelper.getSubNodes("grid|cells|cell", puzzleNode);
		for(Node cellNode : cellNodes) {
			int x = Integer.parseInt(cellNode.getAttributes().getNamedItem("x").getNodeValue());
			int y = Integer.parseInt(cellNode.getAttributes().getNamedItem("y").getNodeValue());
			int fillable = Integer.parseInt(cellNode.getAttributes().getNamedItem("fillable").getNodeValue());
			String val = cellNode.getAttributes().getNamedItem("content").getNodeValue();
			
			ArrowWordCell cell = (ArrowWordCell)grid.cellAt(x, y);
			// DK and SE puzzles draw without straight arrows; every other region draws with them.
			cell.setDrawStraightArrows(!(region == Region.DK || region == Region.SE));
			cell.setValue(val);
			cell.setFillable(fillable == 1);
			
			// Any cell with at least one clue node becomes a clue cell. The first clue goes to
			// clue1 and every later one to clue2, so a third clue would replace the second.
			ArrayList<Node> clueNodes = XmlHelper.getSubNodes("clue", cellNode);
			for(int i = 0; i < clueNodes.size(); i++) {
				cell.setClueCell(true);
			
				Node clueNode = clueNodes.get(i);
				ArrowWordClue clue = new ArrowWordClue();
				clue.setClueType(clueNode.getAttributes().getNamedItem("arrow").getNodeValue());
				// The clue text is the first child node, so a clue element without content throws
				// here.
				clue.setClue(clueNode.getFirstChild().getNodeValue());
				clue.setClueCell(cell);
				if(i == 0) {
					cell.setArrowWordClue1(clue);
				} else {
					cell.setArrowWordClue2(clue);
				}
			
				int wordIndex = Integer.parseInt(clueNode.getAttributes().getNamedItem("wordindex").getNodeValue());
				int groupIndex = Integer.parseInt(clueNode.getAttributes().getNamedItem("groupindex").getNodeValue());			
				if(groupedWordIndexes.get(groupIndex) == null) {
					groupedWordIndexes.put(groupIndex, new SparseArray<Clue>());
				}
				groupedWordIndexes.get(groupIndex).put(wordIndex, clue);
			
				//see if there are pictorial clues in this puzzle
				Node picIndexNode = clueNode.getAttributes().getNamedItem("pictorialclueindex");
				// The pictorialclueindex attribute is optional; only clues that carry it can later
				// receive picture data.
				if(picIndexNode != null) {
					Integer picIndex = Integer.parseInt(picIndexNode.getNodeValue());
					pictorialCluesByIndex.put(picIndex, clue);
				}
			}
		}
		
		ArrayList<Node> groupNodes = XmlHelper.getSubNodes("wordgroups|wordgroup", puzzleNode);
		ArrayList<Wordplace> allWords = new ArrayList<Wordplace>();
		for(Node groupNode : groupNodes) {
			int groupIndex = Integer.parseInt(groupNode.getAttributes().getNamedItem("index").getNodeValue());
			String kind = groupNode.getAttributes().getNamedItem("kind").getNodeValue();
			// Group kinds are compared case-insensitively. Only the group marked horizontal sets
			// horizontalIndex; all other groups count as vertical.
			if(kind.equalsIgnoreCase("horizontal")) {
				horizontalIndex = groupIndex;
			}
			ArrayList<Node> wordNodes = XmlHelper.getSubNodes("words|word", groupNode);
			ArrayList<Wordplace> words = new ArrayList<Wordplace>();
			for(Node wordNode : wordNodes) {
				// The processed word is used only to find spaces and hyphens between cells; the
				// index into it advances once per cell and jumps over separators.
				Node puzzleWordNode = XmlHelper.getSubNodes("puzzleword", wordNode).get(0);
            	String puzzleword = processPuzzleWord(puzzleWordNode.getFirstChild().getNodeValue(), region);
        		int puzzleWordIndex = 0;
                        
				ArrayList<Node> cellNodesWord = XmlHelper.getSubNodes("cells|cell", wordNode);
				ArrayList<Cell> cells = new ArrayList<Cell>();
				for(int i = 0; i < cellNodesWord.size(); i++) {
					Node cellNode = cellNodesWord.get(i);
					int x = Integer.parseInt(cellNode.getAttributes().getNamedItem("x").getNodeValue());
					int y = Integer.parseInt(cellNode.getAttributes().getNamedItem("y").getNodeValue());
					Cell cell = grid.cellAt(x, y);

					// add separator where there is a space or hyphen in the word
                    char puzzlewordChar = 0;
					// For the first cell the char stays 0, so no separator is ever placed before a
					// word's first cell.
					if(i > 0)
                        puzzlewordChar = puzzleword.charAt(puzzleWordIndex);
					// Example: processed word "AB-C" with three cells. Cell 0 is skipped; cell 1
					// reads 'B'; cell 2 reads '-' at index 2, so cell C gets a left or top hyphen
					// border, and the while loop moves the index to 3 so that 'C' lines up with
					// cell 2. Runs of several separators collapse into one border.
					if(puzzlewordChar == ' ' || puzzlewordChar == '-')
					{
						if(puzzlewordChar == ' ')
					    {
    						// Horizontal words mark the boundary on the cell's left border,
    						// vertical words on its top border.
    						if (horizontalIndex == groupIndex)
                                cell.setLeftBorderSeparator(Separator.ThickBorder);
                            else
						        cell.setTopBorderSeparator(Separator.ThickBorder);
    					}
						else if(puzzlewordChar == '-')
					    {
							// FR shows hyphens as thick borders, like spaces; all other regions
							// draw a hyphen mark.
							if (horizontalIndex == groupIndex)
							    cell.setLeftBorderSeparator(region == Region.FR ? Separator.ThickBorder : Separator.Hyphen);
							else
								cell.setTopBorderSeparator(region == Region.FR ? Separator.ThickBorder : Separator.Hyphen);
					    }

						// read next non separator char index
						while (puzzleword.charAt(puzzleWordIndex) == ' ' ||
                               puzzleword.charAt(puzzleWordIndex) == '-')
					    {
						    puzzleWordIndex++;
						}
					}

					cells.add(cell);
					// Advances past the character that belongs to this cell, keeping the index in
					// step with the next cell.
					puzzleWordIndex++;
				}
				Wordplace wordPlace = new Wordplace();
				wordPlace.setCells(cells);
				// setWord gets the raw puzzleword text, not the processed one. If there are
				// several puzzleword nodes, the last one wins.
				ArrayList<Node> puzzlewordNodes = XmlHelper.getSubNodes("puzzleword", wordNode);
				for(Node puzzlewordNode : puzzlewordNodes) {
					wordPlace.setWord(puzzlewordNode.getFirstChild().getNodeValue());
				}
				words.add(wordPlace);
				
				//connect word and clue
				int wordIndex = Integer.parseInt(wordNode.getAttributes().getNamedItem("index").getNodeValue());
				ArrowWordClue clue = (ArrowWordClue)groupedWordIndexes.get(groupIndex).get(wordIndex);
				clue.setWord(wordPlace);				
				// A clue's direction comes only from whether its group is the horizontal one.
				clue.setHorizontal(horizontalIndex == groupIndex);
				// Same slot-filling rule as in readObject, so both ways of building the puzzle
				// give the same back-links.
				for(Cell c : clue.getWord().getCells())
                {
                    ArrowWordCell arrowWordCell = (ArrowWordCell)c;
                    if(arrowWordCell.getWordClue1() == null)
                        arrowWordCell.setWordClue1(clue);
                    else
                        arrowWordCell.setWordClue2(clue);
                }
			}
			allWords.addAll(words);
			// setWords receives the growing list after each group, so after the last group it
			// holds every word.
			setWords(allWords);
		}
				
		// Attaches picture data to clues. When a node has several text or CDATA children, the last
		// one, trimmed, is used.
		ArrayList<Node> picClueNodes = XmlHelper.getSubNodes("pictorialclues|pictorialclue", puzzleNode);
		for(Node picClueNode : picClueNodes) {
			Integer clueIndex = Integer.parseInt(picClueNode.getAttributes().getNamedItem("index").getNodeValue());
			String cData = null;
			Node child = picClueNode.getFirstChild();
			while(child != null) {
				if(child.getNodeType() == Node.CDATA_SECTION_NODE ||
					child.getNodeType() == Node.TEXT_NODE) {
					cData = child.getNodeValue().trim();
				}
				child = child.getNextSibling();
			}
			// Nodes with no text are skipped. The index must match a pictorialclueindex read from
			// a clue, or the lookup yields null.
			if(cData != null) {
				ArrowWordClue clue = pictorialCluesByIndex.get(clueIndex);
				clue.setPictorialClue(cData);
			}
		}
	}
    
    /**
     * True only when every Wordplace reports itself found. It stops at the first unfound word, and
     * an empty word list counts as solved.
     */
    public boolean isSolved() {
        boolean solved = true;
        
        for(Wordplace wordplace : words)
        {
            if(!wordplace.isFound())
            {
                solved = false;
                break;
            }
        }
        return solved;
    }
    
	/**
	 * Draws the menu buttons and records their hit rectangles. Plugin mode shows only help.
	 * Otherwise options, help, home and, optionally, refresh are laid out right to left, each one
	 * button width further left. Example, landscape, unit 10: width 66 and height 66/58*46 ≈ 52.3;
	 * options at gridRect.right+270, help at +204, home at +138, refresh at +72.
	 */
	private void DrawSettings(Canvas canvas, Paint paint, RectF gridRect) {
		Paint buttonPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		if(isLandscape) {
			if(isPlugin) {
				float settingWidth = 8 * unit; 
				// The button height is the width scaled by 46/58, so 8 units wide gives about 6.3
				// units high.
				float settingHeight = settingWidth / 58f * 46f;
				float marginTop = 1 * unit;
				float marginLeft = startX + 129 * unit;
				float startY = marginTop;
				helpRect = new RectF(marginLeft, startY, marginLeft + settingWidth, startY + settingHeight);
				canvas.drawBitmap(ResourceManager.getBitmap("generic_playermenubuttonhelp_ad", false), null, helpRect, buttonPaint);
			} else {
				float marginTop = 1 * unit, settingWidth = 6.6f * unit;
				float marginLeft = gridRect.right + 27 * unit, settingHeight = settingWidth / 58f * 46f;
				float startY = marginTop;
				optionsRect = new RectF(marginLeft, startY, marginLeft + settingWidth, startY + settingHeight);
				canvas.drawBitmap(ResourceManager.getBitmap("generic_playermenubuttonoptions_ad", false), null, optionsRect, buttonPaint);
					
				marginLeft -= settingWidth;
				helpRect = new RectF(marginLeft, startY, marginLeft + settingWidth, startY + settingHeight);
				canvas.drawBitmap(ResourceManager.getBitmap("generic_playermenubuttonhelp_ad", false), null, helpRect, buttonPaint);
				
				marginLeft -= settingWidth;
				homeRect = new RectF(marginLeft, startY, marginLeft + settingWidth, startY + settingHeight);
				canvas.drawBitmap(ResourceManager.getBitmap("generic_playermenubuttonhome_ad", false), null, homeRect, buttonPaint);
	
				// The refresh button, and with it refreshRect, only appears for free puzzles or
				// when showResetButton is set.
				if(isFreePuzzle || showResetButton) {
					marginLeft -= settingWidth;
					refreshRect = new RectF(marginLeft, startY, marginLeft + settingWidth, startY + settingHeight);
					canvas.drawBitmap(ResourceManager.getBitmap("generic_playermenubuttonrefresh_ad", false), null, refreshRect, buttonPaint);
				}
			}
		} else {
			if(isPlugin) {
				float marginLeft = startX + 91 * unit;
				float settingWidth = 7f * unit;
				float settingHeight = settingWidth / 58f * 46f;
				// In portrait plugin mode the button's bottom edge is fixed at 3.5 units below
				// startY and the button extends upward from there.
				float bottomY = startY + 3.5f * unit;
				helpRect = new RectF(marginLeft, bottomY - settingHeight, marginLeft + settingWidth, bottomY);
				canvas.drawBitmap(ResourceManager.getBitmap("generic_playermenubuttonhelp_ad", false), null, helpRect, buttonPaint);

			} else {
				float marginLeft = gridRect.right - 4f * unit, settingWidth = 7f * unit;
				// In portrait the buttons sit 6.5 units above the grid's top edge, starting 4
				// units left of its right edge.
				float marginTop = gridRect.top - 6.5f * unit, settingHeight = settingWidth / 58f * 46f;
				optionsRect = new RectF(marginLeft, marginTop, marginLeft + settingWidth, marginTop + settingHeight);
				canvas.drawBitmap(ResourceManager.getBitmap("generic_playermenubuttonoptions_ad", false), null, optionsRect, buttonPaint);
					
				marginLeft -= settingWidth;
				helpRect = new RectF(marginLeft, marginTop, marginLeft + settingWidth, marginTop + settingHeight);
				canvas.drawBitmap(ResourceManager.getBitmap("generic_playermenubuttonhelp_ad", false), null, helpRect, buttonPaint);
				
				marginLeft -= settingWidth;
				homeRect = new RectF(marginLeft, marginTop, marginLeft + settingWidth, marginTop + settingHeight);
				canvas.drawBitmap(ResourceManager.getBitmap("generic_playermenubuttonhome_ad", false), null, homeRect, buttonPaint);
				
				if(isFreePuzzle || showResetButton) {
					marginLeft -= settingWidth;
					refreshRect = new RectF(marginLeft, marginTop, marginLeft + settingWidth, marginTop + settingHeight);
					canvas.drawBitmap(ResourceManager.getBitmap("generic_playermenubuttonrefresh_ad", false), null, refreshRect, buttonPaint);
				}
			}
		}
	}
	
    /**
     * Fits the grid to the available space, then draws the grid, level label, keyboard and
     * buttons. Landscape fits the grid to the height with the keyboard on the right; portrait fits
     * it to the width with the keyboard below. Clearing fullRedraw at the end lets later frames
     * reuse the cached background.
     */
    @Override
	public void Draw(Canvas canvas, Paint paint) {
    	super.Draw(canvas, paint);
		paint.setTypeface(ResourceManager.getBoldFont());
		paint.setAntiAlias(false);
		
    	if(isLandscape) {
    		float marginLeft = 1 * unit, marginTop = 7 * unit, marginBottom;
    		if(isPlugin) {
    			marginBottom = 20 * unit;
    		} else {
    			marginBottom = 2 * unit;
    		}
    		
    		// Example, landscape, not plugin, height 1000, unit 10: margins 70 + 20 leave
    		// gridHeight 910. A 10×12 grid (width × height) then gets width 910/12*10 ≈ 758, which
    		// keeps the cells square.
    		float gridHeight = height - (marginTop + marginBottom);
    		float gridWidth = gridHeight / grid.getHeight() * grid.getWidth();
    		float gridStartX = startX, gridStartY = marginTop;
    		RectF gridRect = new RectF(gridStartX + marginLeft, gridStartY, gridStartX + marginLeft + gridWidth, gridStartY + gridHeight);
    		DrawPuzzle(gridRect, paint, canvas);
    		paint.setAntiAlias(true);
    		paint.setSubpixelText(true);
    		drawLevel(paint, canvas, gridRect.left - 1 * unit, gridRect.top - 2.6f * unit, unit * 2.5f);
    		
    		if(keyboardRedraw) {
    			float keyBoardMarginX = 7 * unit, keyBoardMarginY = 3 * unit;
    			float keyboardStartX = gridStartX + gridWidth + keyBoardMarginX, keyboardStartY = gridStartY + keyBoardMarginY;
    			float keyboardWidth = 21 * unit, keyboardHeight = gridHeight - keyBoardMarginY;
    			RectF keyboardRect = new RectF(keyboardStartX, keyboardStartY, keyboardStartX + keyboardWidth, keyboardStartY + keyboardHeight);
                // Tabs follow the selected clue's direction and default to horizontal when nothing
                // is selected.
                keyboard.setDrawHorizontalTabs(selectedClue != null ? selectedClue.isHorizontal() : true);
    			keyboard.Draw(canvas, paint, keyboardRect, true);
    		}
    		
    		DrawSettings(canvas, paint, gridRect);
    	} else {
    		float marginTop = 5 * unit, marginLeft = 5 * unit, marginRight = 5 * unit;
       		float gridWidth = width - (marginLeft + marginRight);
    		// Example, portrait, width 600, unit 10: gridWidth is 600 − 100 = 500, and a 10×12
    		// grid gets a height of 500/10*12 = 600.
    		float gridHeight = gridWidth / grid.getWidth() * grid.getHeight();
    		float gridStartX = marginLeft, gridStartY = startY;
    		RectF gridRect = new RectF(gridStartX, gridStartY + marginTop, gridStartX + gridWidth, gridStartY + marginTop + gridHeight);
    		DrawPuzzle(gridRect, paint, canvas);
    		paint.setAntiAlias(true);
    		paint.setSubpixelText(true);
    		drawLevel(paint, canvas, gridRect.left - 1 * unit, gridRect.top - 2.5f * unit, unit * 2.7f);
    		
    		if(keyboardRedraw) {
    			float keyBoardMarginX = -1 * unit, keyBoardMarginY;
    			if(isPlugin) {
    				keyBoardMarginY = 18 * unit;
    			} else {
    				keyBoardMarginY = 8 * unit;
    			}
    			float keyboardStartX = gridStartX + keyBoardMarginX, keyboardStartY = gridStartY + gridHeight + keyBoardMarginY;
    			// Because keyBoardMarginX is negative, the keyboard starts one unit left of the
    			// grid and is two units wider than it.
    			float keyboardHeight = 22 * unit, keyboardWidth = gridWidth - 2 * keyBoardMarginX;
    			RectF keyboardRect = new RectF(keyboardStartX, keyboardStartY, keyboardStartX + keyboardWidth, keyboardStartY + keyboardHeight);
                keyboard.setDrawHorizontalTabs(selectedClue != null ? selectedClue.isHorizontal() : true);
    			keyboard.Draw(canvas, paint, keyboardRect, false);
    		}
    		DrawSettings(canvas, paint, gridRect);
    	}
    	
    	fullRedraw = false;
    }

    /**
     * Dropping bgLayer makes DrawPuzzle allocate both layers again at the new canvas size. Unless
     * the puzzle is centered, content is shifted 4 units right.
     */
    @Override
    protected void postMeasurement()
    {
        bgLayer = null;
        super.postMeasurement();

        if(!drawinCenter)
            startX += 4 * unit;
    }

    /**
     * Composites two full-canvas layers onto the target canvas. Both are drawn at (0,0), so
     * gridRect coordinates apply to them directly.
     */
    private void DrawPuzzle(RectF gridRect, Paint paint, Canvas puzzleCanvas)
    {
		if(bgLayer == null)
        {
			bgLayer = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
			topLayer = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
		}

		Canvas bgCanvas = new Canvas(bgLayer);
		Canvas topCanvas = new Canvas(topLayer);
		// The grid itself is repainted into bgLayer only on a full redraw; otherwise the cached
		// bitmap is drawn again with antialiasing off.
		if(fullRedraw)
        {
			bgLayer.eraseColor(Color.TRANSPARENT);
			grid.Draw(bgCanvas, paint, gridRect);
		}
		else
			paint.setAntiAlias(false);

		puzzleCanvas.drawBitmap(bgLayer, 0, 0, paint);

		// The overlay is cleared on every call, so the zoom disappears as soon as there is no
		// cursor or the zoom is disabled.
		topLayer.eraseColor(Color.TRANSPARENT);
		// Draws the zoomed cursor cell, then draws the arrows of the up to four orthogonal
		// neighbours that are clue cells on top of it, and finally the selected clue cell.
		if(selectedArrowWordCell != null && showZoomedClue)
        {
			ArrowWordGrid awGrid = ((ArrowWordGrid)grid);
			awGrid.DrawSelectedCell(selectedArrowWordCell, topCanvas, paint, gridRect);

			// Neighbours may be null at the grid edge; drawClueCellArrows skips a null cell.
			Cell topCell = awGrid.cellAt(selectedArrowWordCell.getX(), selectedArrowWordCell.getY() - 1);
			drawClueCellArrows(awGrid, topCell, topCanvas, paint, gridRect);

			Cell leftCell = awGrid.cellAt(selectedArrowWordCell.getX() - 1, selectedArrowWordCell.getY());
			drawClueCellArrows(awGrid, leftCell, topCanvas, paint, gridRect);

			Cell rightCell = awGrid.cellAt(selectedArrowWordCell.getX() + 1, selectedArrowWordCell.getY());
			drawClueCellArrows(awGrid, rightCell, topCanvas, paint, gridRect);

			Cell bottomCell = awGrid.cellAt(selectedArrowWordCell.getX(), selectedArrowWordCell.getY() + 1);
			drawClueCellArrows(awGrid, bottomCell, topCanvas, paint, gridRect);

			((ArrowWordGrid)grid).DrawSelectedClueCell(selectedArrowWordClueCell, selectedClue, topCanvas, paint, gridRect);
		}	
		puzzleCanvas.drawBitmap(topLayer, 0, 0, paint);
	}

	/**
	 * Draws arrows only for clue cells; null cells and answer cells are ignored.
	 */
	private void drawClueCellArrows(ArrowWordGrid awGrid, Cell c, Canvas canvas, Paint paint, RectF gridRect)
    {
		if(c != null)
        {
			ArrowWordCell cell = (ArrowWordCell)c;
			if(cell.isClueCell())
				awGrid.DrawCellArrows(cell, canvas, paint, gridRect);
		}
	}

	/**
	 * Records the touched cell for selectionEnd. A touch outside the grid is passed to the
	 * keyboard so it can mark the pressed key.
	 */
	public void selectionStart(float x, float y)
	{
		selectionStartCell = (ArrowWordCell)grid.getCellByPoint(x, y);
        if(selectionStartCell == null)
            keyboard.selectKey(x, y);
	}

	/**
	 * Deliberately empty: a swipe is judged only from its start and end cells.
	 */
	public void selectionMove(float x, float y)
	{
	}

	/**
	 * Handles a finished touch in priority order: a tap on a grid cell, a swipe that starts on an
	 * answer cell, a menu button, then the keyboard. Grid hits are tested first, so a button
	 * rectangle over the grid would never be reached.
	 */
	public void selectionEnd(float x, float y, boolean doubleClick)
    {
		ArrowWordCell endCell = (ArrowWordCell)grid.getCellByPoint(x, y);
		if(endCell != null && endCell == selectionStartCell)
		{
			if(endCell.isClueCell())
			{
				// Tapping the selected clue cell again toggles between its clues: clue1 goes to
				// clue2 if there is one, and anything else goes back to clue1.
				if(selectedArrowWordClueCell == endCell)
				{
					if(selectedClue == selectedArrowWordClueCell.getArrowWordClue1() && selectedArrowWordClueCell.getArrowWordClue2() != null)
						selectedClue = selectedArrowWordClueCell.getArrowWordClue2();
					else
						selectedClue = selectedArrowWordClueCell.getArrowWordClue1();
				} else if(selectedClue != null && endCell.getArrowWordClue2() != null &&
						  selectedClue.isHorizontal() == endCell.getArrowWordClue2().isHorizontal())
					selectedClue = endCell.getArrowWordClue2();
				else
					selectedClue = endCell.getArrowWordClue1();

				setSelectedArrowWordClueCell(endCell);

                // The cursor jumps to the first cell of the chosen clue's word.
                selectedArrowWordCell = (ArrowWordCell)selectedClue.getWord().getCells().get(0);
				proceedSelectedClue();
			} else if(endCell.isFillable()) {
                // Double-tapping the cursor cell switches to the crossing word's clue, if that
                // cell has two clues.
                if(doubleClick && endCell == selectedArrowWordCell) {
                	if(selectedClue == selectedArrowWordCell.getWordClue1() && selectedArrowWordCell.getWordClue2() != null) {
                		selectedClue = selectedArrowWordCell.getWordClue2();
                		setSelectedArrowWordClueCell((ArrowWordCell)selectedClue.getClueCell());
                		proceedSelectedClue();
                    } else if(selectedClue == selectedArrowWordCell.getWordClue2()) {
                    	selectedClue = selectedArrowWordCell.getWordClue1();
                		setSelectedArrowWordClueCell((ArrowWordCell)selectedClue.getClueCell());
                		proceedSelectedClue();
                	}
                } else {
                	if(selectedArrowWordCell != null)
                    	selectedArrowWordCell.setSelected(false);
                	selectedArrowWordCell = endCell;
                	selectedArrowWordCell.setSelected(true);
    				// Same preference as for clue cells: keep the current direction if this cell's
    				// second clue has it, otherwise use its first clue.
    				if(selectedClue != null && selectedArrowWordCell.getWordClue2() != null &&
    				   selectedArrowWordCell.getWordClue2().isHorizontal() == selectedClue.isHorizontal())
    					selectedClue = selectedArrowWordCell.getWordClue2();
    				else
    					selectedClue = selectedArrowWordCell.getWordClue1();
                	setSelectedArrowWordClueCell((ArrowWordCell)selectedClue.getClueCell());
                	proceedSelectedClue();
                }
			}
		} else if(endCell != null && selectionStartCell != null && endCell != selectionStartCell && selectionStartCell.isFillable()) {
			ArrowWordClue clue = null;
			if(Math.abs(endCell.getX() - selectionStartCell.getX()) >= Math.abs(endCell.getY() - selectionStartCell.getY()))
			{
				if(selectionStartCell.getWordClue1() != null && selectionStartCell.getWordClue1().isHorizontal())
				{
					clue = selectionStartCell.getWordClue1();
				} else if(selectionStartCell.getWordClue2() != null && selectionStartCell.getWordClue2().isHorizontal()) {
					clue = selectionStartCell.getWordClue2();
				}
			} else {
				if(selectionStartCell.getWordClue1() != null && !selectionStartCell.getWordClue1().isHorizontal())
				{
					clue = selectionStartCell.getWordClue1();
				} else if(selectionStartCell.getWordClue2() != null && !selectionStartCell.getWordClue2().isHorizontal()) {
					clue = selectionStartCell.getWordClue2();
				}
			}
			
			if(clue != null)
			{
				if(selectedArrowWordCell != null)
					selectedArrowWordCell.setSelected(false);
				selectedArrowWordCell = selectionStartCell;
				selectedArrowWordCell.setSelected(true);
				
				selectedClue = clue;
                setSelectedArrowWordClueCell((ArrowWordCell)selectedClue.getClueCell());
				proceedSelectedClue();
			}
		} else if(helpRect != null && helpRect.contains(x, y)) {
			// Titles matching "krydsord hygge" get the pictorial help page; all others get the
			// classic one.
			if(title != null && title.equalsIgnoreCase("krydsord hygge"))
				new WebViewPopup("arrowwordpictorial.html").show(((Activity)App.context()).getFragmentManager(), "");
			else
				new WebViewPopup("arrowwordclassic.html").show(((Activity)App.context()).getFragmentManager(), "");
		} else if(optionsRect != null && optionsRect.contains(x, y)) {
			OpenOptions();
		} else if(refreshRect != null && refreshRect.contains(x, y)) {
			ResetPuzzle();
		} else if(homeRect != null && homeRect.contains(x, y)) {
			NavigateHome();
		} else {
			// A letter key fills the cursor cell and advances; it is ignored when there is no
			// cursor. When no letter key is hit, a special key is tried instead.
			String s = keyboard.getSelectedKey(isLandscape);
			if(s != null && selectedArrowWordCell != null)
            {
				selectedArrowWordCell.setFilledValue(s);
				selectNextCell();
				NotifyPartiallyFilled();
				NotifyKeyStroke();
			} else {
				SpecialKey specialKey = keyboard.getSelectedSpecialKey();
				if(specialKey != null)
                {
					proceedSpecialKeyPress(specialKey);
                    NotifyKeyStroke();
                }
			}
		}
	}
        
    /**
     * Copies the solution into every fillable cell, then notifies listeners once.
     */
    public void solvePuzzle()
    {
     	for(int x = 0; x < grid.getWidth(); x++)
    	{
    		for(int y = 0; y < grid.getHeight(); y++)
    		{
    			ArrowWordCell cell = (ArrowWordCell)grid.cellAt(x, y);
    			if(cell != null && cell.isFillable())
    			{
    				cell.setFilledValue(cell.getValue());
    			}
    		}
    	}
        
        NotifyListeners();
    }

	/**
	 * Empties every fillable cell whose entry differs from the solution, including empty cells,
	 * and puts it into selectedCells highlighted, so wrong answers stay marked until the selection
	 * changes.
	 */
	public void clearFields()
    {
		clearSelection();

		for(int x = 0; x < grid.getWidth(); x++)
    	{
    		for(int y = 0; y < grid.getHeight(); y++)
    		{
				ArrowWordCell cell = (ArrowWordCell)grid.cellAt(x, y);
    			if(cell != null && cell.isFillable() && !cell.getValue().equals(cell.getFilledValue()))
                {
					selectedCells.add(cell);
					cell.setHighlighted(true);
    				cell.setFilledValue(null);
    			}
    		}
    	}
		
		NotifyListeners();
	}
	
	/**
	 * Movement, backspace, tab and hint need a cursor; Setting works without one.
	 */
	private void proceedSpecialKeyPress(SpecialKey specialKey) {
        
        // Check if a cell is active
		if(selectedArrowWordCell != null)
        {
			if(specialKey == SpecialKey.Next)
				selectNextField(true);
			else if(specialKey == SpecialKey.Previous)
				selectPreviousField(true);
			else if(specialKey == SpecialKey.Backspace) {
				// Backspace clears the current cell first, then moves back one cell without
				// skipping filled ones.
				selectedArrowWordCell.setFilledValue(null);
				selectPreviousField(false);
            } else if(specialKey == SpecialKey.Tab) {
                selectNextWordPlace();
            } else if(specialKey == SpecialKey.Hint) {
			    // A hint reveals the solution letter in the cursor cell and advances the same way
			    // a typed letter does.
			    selectedArrowWordCell.setFilledValue(selectedArrowWordCell.getValue());
			    selectNextCell();
                NotifyPartiallyFilled();
			}
		}

		if(specialKey == SpecialKey.Setting)
			showSettingsDialog();
	}
	
	/**
	 * Asks whether to switch zoom off (or on, depending on the current state). Only "yes" toggles
	 * and saves the setting; "no" just closes the dialog.
	 */
	private void showSettingsDialog() {
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		        switch (which) {
		        case DialogInterface.BUTTON_POSITIVE:
		        	showZoomedClue = !showZoomedClue;
        			JSController.saveSetting("arrowword_showZoomedClue", showZoomedClue ? "1" : "0");
        			NotifyListeners();
		            break;
		        }
		    }
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(App.context());
		AlertDialog dialog = builder.setMessage(showZoomedClue ? ResourceManager.translate("arrowword_disable_zoom") : ResourceManager.translate("arrowword_enable_zoom"))
            .setPositiveButton(ResourceManager.translate("yes"), dialogClickListener)
            .setNegativeButton(ResourceManager.translate("no"), dialogClickListener).show();
		// The message view is looked up only after show(), when the dialog's views exist.
		TextView tv = (TextView)dialog.findViewById(android.R.id.message);
		tv.setGravity(Gravity.CENTER);
		// The dialog is a square 40% of the larger screen dimension; for example 1080×1920 gives
		// round(768.0) = 768.
		int dialogSize = Math.round(Math.max(width, height) * 0.4f);
		dialog.getWindow().setLayout(dialogSize, dialogSize);
	}
    
    /**
     * Scans from the end of the current word in reading order for its direction: row by row for
     * horizontal, column by column for vertical. It stops at the first non-clue fillable cell that
     * has a clue in that direction and puts the cursor there. Returns false and clears the
     * selection when nothing is found.
     */
    private boolean selectNextWordPlace()
    {
        boolean moved = false;
        ArrayList<Cell> cells = selectedClue.getWord().getCells();
		Cell endCell = cells.get(cells.size() - 1);
		int x = endCell.getX();
		int y = endCell.getY();
		int dirX = 0, dirY = 0;
		if(selectedClue.isHorizontal())
			dirX = 1;
		else
			dirY = 1;
		
		ArrowWordCell nextCell = null;
		
		boolean isReset = false;
		// Running off the last row or column restarts the scan once from the top-left (isReset);
		// running off a second time breaks. Example, horizontal, width 10, end at (9,2): x becomes
		// 10, so the scan continues at x=-1, y=3, and (0,3) is the next cell checked.
		while(nextCell == null)
		{
			x += dirX;
			y += dirY;
			if(x == grid.getWidth())
			{
				if(selectedClue.isHorizontal())
				{
					x = -1;
					y++;
					continue;
				} else if(!isReset) {
					x = 0;
					y = -1;
					isReset = true;
					continue;
				}
				break;
			} else if(y == grid.getHeight()) {
				if(!selectedClue.isHorizontal())
				{
					y = -1;
					x++;
					continue;
				} else if(!isReset) {
					x = -1;
					y = 0;
					isReset = true;
					continue;
				}
				break;
			}
			
			ArrowWordCell cell = (ArrowWordCell)grid.cellAt(x, y);
			// Clue cells are excluded here explicitly; the backward scan checks only fillability.
			if(!cell.isClueCell() && cell.isFillable()) 
			{
				if(cell.getWordClue1() != null && cell.getWordClue1().isHorizontal() == selectedClue.isHorizontal())
					nextCell = cell;
				else if(cell.getWordClue2() != null && cell.getWordClue2().isHorizontal() == selectedClue.isHorizontal())
					nextCell = cell;
			}
		}
		
		if(nextCell != null)
		{		
			ArrowWordClue clue;
			// Prefers the cell's second clue when it matches the direction, the same tie-break as
			// in selectionEnd.
			if(nextCell.getWordClue2() != null && nextCell.getWordClue2().isHorizontal() == selectedClue.isHorizontal())
			{
				clue = nextCell.getWordClue2();
			} else {
				clue = nextCell.getWordClue1();
			}
	
			if(selectedArrowWordCell != null)
			{
				selectedArrowWordCell.setSelected(false);
			}
			selectedArrowWordCell = nextCell;
			selectedArrowWordCell.setSelected(true);
			selectedClue = clue;
			setSelectedArrowWordClueCell((ArrowWordCell)selectedClue.getClueCell());
			proceedSelectedClue();
            moved = true;
		} else
			clearSelection();
        return moved;
    }
	
	/**
	 * Mirrors selectNextWordPlace backwards, starting before the first cell of the current word
	 * and wrapping to the end of the previous row or column. Once it runs out, it restarts from
	 * the bottom-right. The first matching cell met going backward gets the cursor.
	 */
	private boolean selectPreviousWordPlace()
    {
        boolean moved = false;
        ArrayList<Cell> cells = selectedClue.getWord().getCells();
		Cell startCell = cells.get(0);
		int x = startCell.getX();
		int y = startCell.getY();
		int dirX = 0, dirY = 0;
		if(selectedClue.isHorizontal())
			dirX = -1;
		else
			dirY = -1;
		
		ArrowWordCell previousCell = null;
		
		boolean isReset = false;
		while(previousCell == null) {
			x += dirX;
			y += dirY;
			if(x == -1) {
				if(selectedClue.isHorizontal()) {
					x = grid.getWidth();
					y--;
					continue;
				} else if(!isReset) {
					x = grid.getWidth() - 1;
					y = grid.getHeight();
					isReset = true;
					continue;
				}
				break;
			} else if(y == -1) {
				if(!selectedClue.isHorizontal()) {
					y = grid.getHeight();
					x--;
					continue;
				} else if(!isReset) {
					x = grid.getWidth();
					y = grid.getHeight() - 1;
					isReset = true;
					continue;
				}
				break;
			}
			
			ArrowWordCell cell = (ArrowWordCell)grid.cellAt(x, y);
			if(cell.isFillable()) {
				if(cell.getWordClue1() != null && cell.getWordClue1().isHorizontal() == selectedClue.isHorizontal())
					previousCell = cell;
				else if(cell.getWordClue2() != null && cell.getWordClue2().isHorizontal() == selectedClue.isHorizontal())
					previousCell = cell;
			}
		}
		
		if(previousCell != null) {		
			ArrowWordClue clue;
			if(previousCell.getWordClue2() != null && previousCell.getWordClue2().isHorizontal() == selectedClue.isHorizontal())
			{
				clue = previousCell.getWordClue2();
			} else {
				clue = previousCell.getWordClue1();
			}
	
			if(selectedArrowWordCell != null) {
				selectedArrowWordCell.setSelected(false);
			}
			selectedArrowWordCell = previousCell;
			selectedArrowWordCell.setSelected(true);
			selectedClue = clue;
			setSelectedArrowWordClueCell((ArrowWordCell) selectedClue.getClueCell());
			proceedSelectedClue();
            moved = true;
		} else
			clearSelection();

        return moved;
    }
	
	/**
	 * Unmarks the cursor, every highlighted word cell and the clue cell, then drops all selection
	 * references. selectNextCell and the navigation helpers must then cope with a null cursor.
	 */
	private void clearSelection() {
		if(selectedArrowWordCell != null)
		{
			selectedArrowWordCell.setSelected(false);
		}
		for(Cell c : selectedCells)
		{
			ArrowWordCell cell = (ArrowWordCell)c;
			cell.setSelected(false);
			cell.setHighlighted(false);
		}
		if(selectedArrowWordClueCell != null)
			selectedArrowWordClueCell.setHighlighted(false);
		
		selectedCells.clear();
		selectedClue = null;
		selectedArrowWordClueCell = null;
		selectedArrowWordCell = null;
	}
	
	/**
	 * Advances after a letter is entered. Without skip-fields enabled it moves exactly one field.
	 * With it enabled, it keeps moving until it reaches an empty cell. refCells records visited
	 * cursors to detect a full loop; after the first loop it switches once to the first clue of
	 * the other direction, and after a second loop it stops on a filled cell.
	 */
	private void selectNextCell()
    {
		// The direction is captured before moving, because selectNextField may move into another
		// word.
		boolean isHorizontal = selectedClue.isHorizontal();
		ArrayList<ArrowWordCell> refCells = new ArrayList<ArrowWordCell>();

		selectNextField(Settings.isSkipFieldsEnabled());

		boolean isEmptyCell = selectedArrowWordCell != null && selectedArrowWordCell.getFilledValue() == null;
		boolean isSwitched = false;

        if(!Settings.isSkipFieldsEnabled())
            return;

		while(!isEmptyCell) {
			if(selectedArrowWordCell != null && !refCells.contains(selectedArrowWordCell)) {
                refCells.add(selectedArrowWordCell);
				selectNextField(true);
            } else if(!isSwitched) {
				ArrowWordClue clue = GetFirstClue(!isHorizontal);
				selectedClue = clue;
				selectedArrowWordCell = (ArrowWordCell)selectedClue.getWord().getCells().get(0);
				setSelectedArrowWordClueCell((ArrowWordCell)selectedClue.getClueCell());
				proceedSelectedClue();
				isSwitched = true;
				refCells.clear();
			} else
				return;

			isEmptyCell = selectedArrowWordCell != null && selectedArrowWordCell.getFilledValue() == null;
		}
	}
	
	/**
	 * Walks the current word's cells. After passing the cursor it takes the next cell, or the next
	 * empty one when skipping. Example: cells A, B, C, cursor on A, B filled, skip on: C is
	 * chosen. If no later cell qualifies, or the cursor is not in this word, it moves on to the
	 * next word.
	 */
	private void selectNextField(boolean skipFilledCells)
    {
		boolean cellPassed = false;
		boolean cellSelected = false;
    	for(Cell c : selectedClue.getWord().getCells())
    	{
    		if(cellPassed)
    		{
				ArrowWordCell arrowWordCell = (ArrowWordCell)c;
    			if(arrowWordCell.getFilledValue() == null || !skipFilledCells)
    			{
    				selectedArrowWordCell.setSelected(false);
        			selectedArrowWordCell = arrowWordCell;
        			proceedSelectedClue();
        			cellSelected = true;
    				break;
    			}
    		}
    		
    		if(c == selectedArrowWordCell)
    			cellPassed = true;
    	}
    	
    	if(!cellSelected)
    		selectNextWordPlace();
	}
	
	/**
	 * Same as selectNextField but walks the word backward and falls back to the previous word.
	 */
	private void selectPreviousField(boolean skipFilledCells)
    {
		boolean cellPassed = false;
		boolean cellSelected = false;
		ArrayList<Cell> cells = selectedClue.getWord().getCells();
		for(int i = cells.size() - 1; i >= 0; i--)
		{
			Cell c = cells.get(i);
    		if(cellPassed)
    		{
				ArrowWordCell arrowWordCell = (ArrowWordCell)c;
    			if(arrowWordCell.getFilledValue() == null || !skipFilledCells)
    			{
    				selectedArrowWordCell.setSelected(false);
        			selectedArrowWordCell = arrowWordCell;
        			proceedSelectedClue();
        			cellSelected = true;
    				break;
    			}
    		}
    		
    		if(c == selectedArrowWordCell)
    			cellPassed = true;
    	}
    	
    	if(!cellSelected)
    		selectPreviousWordPlace();
	}
	
	/**
	 * Rebuilds the highlight: it unmarks the old word's cells, highlights each cell of the
	 * selected clue's word and records it in selectedCells, then marks the cursor as selected.
	 * With no selected clue, the old cells are unmarked but stay in the list.
	 */
	public void proceedSelectedClue()
    {
		for(Cell c : selectedCells)
		{
			ArrowWordCell cell = (ArrowWordCell)c;
			cell.setSelected(false);
			cell.setHighlighted(false);
		}
		
		if(selectedClue != null)
		{
			selectedCells.clear();
			for(Cell c : selectedClue.getWord().getCells())
			{
				ArrowWordCell cell = (ArrowWordCell)c;
				selectedCells.add(c);
				cell.setHighlighted(true);
			}
		}
		if(selectedArrowWordCell != null)
		{
			selectedArrowWordCell.setSelected(true);
		}
	}
	
	public ArrowWordClue getSelectedClue() {
		return selectedClue;
	}

	/**
	 * A plain setter that does not update the highlighting; call proceedSelectedClue afterwards.
	 */
	public void setSelectedClue(ArrowWordClue selectedClue) {
		this.selectedClue = selectedClue;
	}

	public ArrowWordCell getSelectedArrowWordCell() {
		return selectedArrowWordCell;
	}

	/**
	 * A plain setter; the selected flag of the old and new cells is left unchanged.
	 */
	public void setSelectedArrowWordCell(ArrowWordCell selectedArrowWordCell) {
		this.selectedArrowWordCell = selectedArrowWordCell;
	}

	public ArrowWordCell getSelectedArrowWordClueCell() {
		return selectedArrowWordClueCell;
	}

	/**
	 * Moves the clue-cell highlight from the old cell to the new one. The argument must not be
	 * null.
	 */
	public void setSelectedArrowWordClueCell(ArrowWordCell selectedArrowWordClueCell) {
		if(this.selectedArrowWordClueCell != null)
			this.selectedArrowWordClueCell.setHighlighted(false);
		this.selectedArrowWordClueCell = selectedArrowWordClueCell;
		this.selectedArrowWordClueCell.setHighlighted(true);
	}
	
	/**
	 * Any stored value other than "1" turns the zoom off.
	 */
	public void LoadSetting()
	{
		showZoomedClue = JSController.loadSetting("arrowword_showZoomedClue").equals("1");
	}
}
