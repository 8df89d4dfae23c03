/*
 * Holds a crossword puzzle: it builds the grid, words and clues from an XML document, draws the
 * grid, clue bar, keyboard and menu buttons onto a canvas, and turns touch gestures into cell
 * selection and letter entry. LoadFromXml fills cells first, then word places, then clues, and
 * links every cell to at most two clues (clue1, clue2). A touch runs through selectionStart, which
 * records the cell or presses a key, and then selectionEnd, which picks a cell click, a drag, a
 * menu button or keyboard input. The selected cell, the selected clue and the selectedCells list
 * are shared state, and proceedSelectedClue brings the highlight flags back in line with them.
 * Selection and drawing state are transient, so readObject resets them and rebuilds the clue links
 * after deserialization.
 */
package com.caltavex.android.puzzleplayer.model.crossword;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.caltavex.android.puzzleplayer.model.Cell;
import com.caltavex.android.puzzleplayer.model.Clue;
import com.caltavex.android.puzzleplayer.model.KeyboardType;
import com.caltavex.android.puzzleplayer.model.Region;
import com.caltavex.android.puzzleplayer.model.SpecialKey;
import com.caltavex.android.puzzleplayer.model.WordCluePuzzle;
import com.caltavex.android.puzzleplayer.model.Wordplace;
import com.caltavex.android.puzzleplayer.util.App;
import com.caltavex.android.puzzleplayer.util.ResourceManager;
import com.caltavex.android.puzzleplayer.util.Settings;
import com.caltavex.android.puzzleplayer.util.XmlHelper;
import com.caltavex.android.puzzleplayer.view.WebViewPopup;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class Crossword extends WordCluePuzzle implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * Shared by every instance; subclasses can change the bar and text colours through
	 * getClueBarColor and getClueBarTextColor, but drawClueBar reads the border colour directly.
	 */
	protected static int clueBarColor = Color.rgb(230, 238, 248);
	protected static int clueBarBorderColor = Color.rgb(200, 200, 200);
	protected static int clueBarTextColor = Color.rgb(0, 114, 206);
	
	/**
	 * Lets subclasses pick their own keyboard layout; the public constructor always uses the
	 * Crossword keyboard.
	 */
	protected Crossword(KeyboardType keyboardLayout, Region region){
		super(keyboardLayout, region);
	}
	
	
	public Crossword(Region region){
		super(KeyboardType.Crossword,region);

		
	}
	
	PointF solutionCenter = null;

	
	/**
	 * Custom deserialization hook: after the default field read, init clears the transient
	 * selection state, and the loop links cells to clues again the same way LoadFromXml does.
	 */
	private void readObject(ObjectInputStream inputStream) throws IOException, ClassNotFoundException{
		
		inputStream.defaultReadObject();
		
		init();
		
		
		// For each clue, in list order, every cell of its word gets that clue in clue1 if clue1 is
		// empty, otherwise in clue2.
		for (Clue clue : clues){
			for (Cell clueCell : clue.getWord().getCells()){
				CrosswordCell awClueCell = (CrosswordCell) clueCell;
				if (awClueCell.getClue1() == null)
					awClueCell.setClue1(clue);
				else
					awClueCell.setClue2(clue);
			}
			
		}
	}

	/**
	 * Besides the base reset, forces the keyboard to be drawn and drops every reference to a
	 * selected cell or clue, so no stale selection survives a restart.
	 */
	@Override
	public void init(){
		
		super.init();
		keyboardRedraw = true;
		selectionStartCell = null;
		selectedClue = null;
		selectedCrosswordCell = null;
	}


	/**
	 * selectedCrosswordCell is the cell that typed letters go into; selectionStartCell is the cell
	 * under the touch-down point, null when the touch began outside the grid.
	 */
	protected transient CrosswordCell selectedCrosswordCell = null; 
	protected transient CrosswordCell selectionStartCell = null;

	/**
	 * Offscreen overlay for the selected cell, created together with bgLayer in DrawPuzzle at
	 * canvas size.
	 */
	transient private Bitmap topLayer = null;

	/**
	 * Draw lays out and draws the keyboard only while this is true; the code here only ever sets
	 * it to true.
	 */
	private transient boolean keyboardRedraw = true;

	/**
	 * Hit areas assigned by DrawSettings and tested in selectionEnd; each stays null until its
	 * button has been drawn once, and refreshRect is only assigned when the reset button is shown.
	 */
	private transient RectF helpRect, refreshRect, optionsRect, homeRect;

	/**
	 * Each attribute read here is required: a missing one makes getNamedItem return null and the
	 * following call throw, and a non-numeric value makes parseInt throw NumberFormatException.
	 */
	public void LoadFromXml(Document document){

		int w;
		int h;
		// check for old format
		Node puzzleNode;
		
		ArrayList<Node> subNodes;
		
		
		
		// A root named puzzlexml is only a wrapper, and its first element child is the puzzle
		// node; any other root is used directly as the puzzle node.
		puzzleNode = document.getFirstChild();
		if (puzzleNode.getNodeName().equalsIgnoreCase("puzzlexml")){
			puzzleNode = XmlHelper.firstElement(puzzleNode);
		}
		
		w = Integer.parseInt(puzzleNode.getAttributes().getNamedItem("width").getNodeValue());
		h = Integer.parseInt(puzzleNode.getAttributes().getNamedItem("height").getNodeValue());
		
		puzzleType = puzzleNode.getAttributes().getNamedItem("variation").getNodeValue();
		level = puzzleNode.getAttributes().getNamedItem("difficulty").getNodeValue();
		
		String variationCode = puzzleNode.getAttributes().getNamedItem("variationcode").getNodeValue();

		setVariation(variationCode);

		// The grid must exist before the cell loop, which casts each grid cell to CrosswordCell;
		// NewGrid lets subclasses supply another grid type.
		setGrid(NewGrid(w, h));
		
		
		subNodes = XmlHelper.getSubNodes("title", puzzleNode);
		
		// The title is taken from the first title node's first child, and only when that node has
		// children.
		if (subNodes != null && subNodes.size() > 0){
			if (subNodes.get(0).hasChildNodes())
				this.setTitle(subNodes.get(0).getFirstChild().getNodeValue());
		}
		
		
		
		// Stays -1 until a group of kind horizontal is read; a clue is marked horizontal when its
		// group's index equals this value. For example, with group 0 horizontal and group 1 of
		// another kind, group 0 clues are horizontal and group 1 clues are not.
		int horizontalWordGroupIndex = -1;
		
		subNodes = XmlHelper.getSubNodes("grid|cells|cell", puzzleNode);
		for (Node cellNod : subNodes){
			
			int x = Integer.parseInt(cellNod.getAttributes().getNamedItem("x").getNodeValue());
			int y = Integer.parseInt(cellNod.getAttributes().getNamedItem("y").getNodeValue());
			// Only the value 1 makes a cell fillable; any other number leaves it unfillable.
			int fillable = Integer.parseInt(cellNod.getAttributes().getNamedItem("fillable").getNodeValue());
			String val = cellNod.getAttributes().getNamedItem("content").getNodeValue();
			
			CrosswordCell cell = (CrosswordCell) grid.cellAt(x, y);
			
			
			// content is stored as the cell's solution value, which later code compares with the
			// player's filled value.
			cell.setValue(val);
			

			cell.setFillable(fillable == 1);
			
			
			
			// Hook for subclasses to read extra cell attributes; the base version does nothing.
			ProcessCellProperties(cell, cellNod);
			
			
		}
		
		subNodes = XmlHelper.getSubNodes("wordgroups|wordgroup", puzzleNode);
		// The clue list is replaced on every load, while one words list collects the word places
		// of all groups.
		clues = new ArrayList<Clue>();
		ArrayList<Wordplace> words = new ArrayList<Wordplace>();
		
		for (Node wordgroupNode : subNodes ){
			
			int wordgroupIndex = Integer.parseInt(wordgroupNode.getAttributes().getNamedItem("index").getNodeValue());
			
			String kind = wordgroupNode.getAttributes().getNamedItem("kind").getNodeValue();
			if (kind.equalsIgnoreCase("horizontal"))
				horizontalWordGroupIndex = wordgroupIndex;
				
			
			ArrayList<Node> wordNodes = XmlHelper.getSubNodes("words|word", wordgroupNode);
			
			for (Node wordNod : wordNodes){
							
				
				// Reassigning subNodes here does not disturb the outer loop, because an enhanced
				// for loop takes its iterator from the list once, when the loop starts.
				subNodes = XmlHelper.getSubNodes("cells|cell", wordNod);
				ArrayList<Cell> cells = new ArrayList<Cell>();
			
				for (Node cellNod : subNodes){
			
					int x = Integer.parseInt(cellNod.getAttributes().getNamedItem("x").getNodeValue());
					int y = Integer.parseInt(cellNod.getAttributes().getNamedItem("y").getNodeValue());
					
					Cell cell = grid.cellAt(x, y);
					cells.add(cell);
			
				}
				
				Wordplace wordPlace = new Wordplace();
				wordPlace.setCells(cells);
				
				// With several puzzleword nodes, the last one's text is the word that remains set.
				ArrayList<Node> puzzlewordNodes = XmlHelper.getSubNodes("puzzleword", wordNod);
				for (Node wdNd : puzzlewordNodes)
					wordPlace.setWord(wdNd.getFirstChild().getNodeValue());
				
				
				words.add(wordPlace);
				
				
				
				
				// A word without a clue node is still added to words, but none of its cells are
				// linked to a clue for it.
				subNodes = XmlHelper.getSubNodes("clue", wordNod);
				
				
				// only the first clue of a word is used
				if (subNodes.size() > 0){
					Node clueNod = subNodes.get(0);
					Clue clue = new Clue();
					
					clue.setClue(clueNod.getFirstChild().getNodeValue());
					
					clue.setWord(wordPlace);
					clue.setHorizontal(horizontalWordGroupIndex == wordgroupIndex);
					
					clues.add(clue);
					
					// A crossing cell normally ends up with one clue per direction; a third clue
					// on the same cell would overwrite clue2.
					for (Cell clueCellObj : cells){
						CrosswordCell awClueCell = (CrosswordCell) clueCellObj;
						if (awClueCell.getClue1() == null)
							awClueCell.setClue1(clue);
						else
							awClueCell.setClue2(clue);
							
						
					}
				}
					
				
				
				
			}
			
			
			
			// Called after each group with the same growing list object, so after the last group
			// it holds every word; with no word groups it is never called.
			setWords(words);
			
			
			
			
		}
		
		

		// Hook that runs once the whole document has been loaded; the base version does nothing.
		PostLoadXml();
	}
	
	protected CrosswordGrid NewGrid(int w, int h){
		return new CrosswordGrid(w, h);
	}
	
	protected void ProcessCellProperties(Cell cell, Node cellNod) { }
	
	protected void PostLoadXml(){ }

	/**
	 * The puzzle counts as solved when every word place reports itself found, so an empty word
	 * list also returns true.
	 */
	public boolean isSolved(){
		
		
		for (Wordplace word : words)
			
			if (!word.isFound())
				return false;
			
		return true;

	}
	
	
	
	/**
	 * Horizontal tabs are shown when no clue is selected or the selected clue is horizontal.
	 */
	protected void setKeyboardDrawProperties(){
	
		keyboard.setDrawHorizontalTabs(selectedClue != null ? selectedClue.isHorizontal() : true);
		
	}
	
	
	

	
	/**
	 * Landscape puts the grid on the left, sized from the height, with the keyboard to its right;
	 * portrait sizes the grid from the width and places the clue bar and keyboard below it.
	 */
	@Override
	public void Draw(Canvas puzzleCanvas, Paint paint){
		
		super.Draw(puzzleCanvas, paint);
		RectF gridRect, keyboardRect;
		
		
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setAntiAlias(false);
		
		if (isLandscape){
			float gridTopMargin, gridLeftMargin, gridBottomMargin, gridHeight, gridWidth, gridStartX, gridStartY, gridEndX, gridEndY,
			keyboardMarginX, keyboardMarginY, keyBoardHeight, keyBoardWidth, keyboardStartX, keyboardEndX, keyboardStartY, keyboardEndY;
		
		
			
			
			
			// draw the puzzle rect
			gridLeftMargin = unit *  2.0f;
			gridTopMargin = unit * 12.0f;
			gridBottomMargin = unit * 22.0f;
			
			// Example: with unit 10 and height 800, gridHeight is 800 - (120 + 220) = 460; for a
			// grid 15 wide and 10 high, gridWidth is 460 / 10 * 15 = 690.
			gridHeight = height - (gridTopMargin + gridBottomMargin);
			gridWidth = (gridHeight / grid.getHeight()) * grid.getWidth();
			
			// In landscape only the x position is offset by startX; the top is the fixed margin
			// alone.
			gridStartX = startX + gridLeftMargin;
			gridStartY = gridTopMargin;
			
			gridEndX = gridStartX + gridWidth;
			gridEndY = gridStartY + gridHeight;
			
			gridRect = new RectF(gridStartX, gridStartY, gridEndX, gridEndY);
			
			DrawPuzzle(gridRect, paint, puzzleCanvas);
			
			// draw the keyboard rect
			if (keyboardRedraw){
				keyboardMarginX = unit * 9.0f;
				keyboardMarginY = unit * 0.0f;
				
				keyboardStartX = gridStartX + gridWidth + keyboardMarginX;
				keyboardStartY = gridStartY + keyboardMarginY;
				keyBoardWidth = unit * 20.0f;
				keyBoardHeight = gridHeight - keyboardMarginY;
				
				keyboardEndX = keyboardStartX + keyBoardWidth;
				keyboardEndY = keyboardStartY + keyBoardHeight;
				
				keyboardRect = new RectF(keyboardStartX, keyboardStartY, keyboardEndX, keyboardEndY);
			
					
				setKeyboardDrawProperties();
				keyboard.Draw(puzzleCanvas, paint, keyboardRect, true);
			}

			this.drawClueBar(true, puzzleCanvas, paint, gridRect);
			
			
			drawLevel(paint, puzzleCanvas,  gridRect.left - unit * 1f, gridRect.top - unit * 5.6f, unit * 2.8f);
			
			DrawSettings(puzzleCanvas, paint, gridRect);

		}
		else{ // portrait
			
			float gridTopMargin, gridLeftMargin, gridRightMargin, gridHeight, gridWidth, gridStartX, gridStartY, gridEndX, gridEndY,
			keyboardMarginX, keyboardMarginY, keyBoardHeight, keyBoardWidth, keyboardStartX, keyboardEndX, keyboardStartY, keyboardEndY;
			
			
			// draw the puzzle rect
			gridLeftMargin = unit * 5.0f;
			gridTopMargin = unit * 7.0f;
			gridRightMargin = unit * 5.0f;
			
			// Example: with unit 10 and width 1000, gridWidth is 1000 - 100 = 900; a 15 by 15 grid
			// then gets gridHeight 900 / 15 * 15 = 900.
			gridWidth = width - (gridLeftMargin + gridRightMargin);
			gridHeight =  (gridWidth / grid.getWidth()) * grid.getHeight();
			
			
			gridStartX = gridLeftMargin;
			
			gridStartY = startY + gridTopMargin;
			
			gridEndX = gridStartX + gridWidth;
			gridEndY = gridStartY + gridHeight;
			
			gridRect = new RectF(gridStartX, gridStartY, gridEndX, gridEndY);
			

			
			DrawPuzzle(gridRect, paint, puzzleCanvas);
			
			drawLevel(paint, puzzleCanvas, gridRect.left - unit * 1f, gridRect.top - unit * 4f, unit * 2.4f);
         
			this.drawClueBar(false, puzzleCanvas, paint, gridRect);
			
			// draw the keyboard rect
			if (keyboardRedraw){
				// A negative margin widens the keyboard by one unit on each side, because
				// keyBoardWidth subtracts twice the margin.
				keyboardMarginX = unit * -1.0f;
				
				// In plugin mode the keyboard starts 18 units below the grid instead of 13.
				if (isPlugin)
					keyboardMarginY = unit * 18.0f;
				else
					keyboardMarginY = unit * 13.0f;
				
				keyboardStartX = gridStartX + keyboardMarginX;
				keyboardStartY = gridStartY + gridHeight + keyboardMarginY;
				keyBoardHeight = unit * 22.0f;
				keyBoardWidth = gridWidth - (keyboardMarginX * 2f) ;
				
				keyboardEndX = keyboardStartX + keyBoardWidth;
				keyboardEndY = keyboardStartY + keyBoardHeight;
				
				keyboardRect = new RectF(keyboardStartX, keyboardStartY, keyboardEndX, keyboardEndY);
			
				setKeyboardDrawProperties();
				keyboard.Draw(puzzleCanvas, paint, keyboardRect,false);	
			}
				

			
			DrawSettings(puzzleCanvas, paint, gridRect);
			
		}
		
		
		
		// Cleared so that later frames reuse the cached grid bitmap in DrawPuzzle until another
		// full redraw is requested.
		fullRedraw = false;
		
	}


	
	/**
	 * Buttons keep a 58:46 aspect ratio; for example, with unit 10 a 66 wide button is 66 / 58 *
	 * 46 ≈ 52.3 high.
	 */
	private void DrawSettings(Canvas puzzleCanvas, Paint paint, RectF gridRect){
		float btnTop, btnLeft, btnWidth, btnHeight ;
		Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		
		// Plugin mode shows only the help button. Otherwise options is placed rightmost, and help,
		// home and, when allowed, refresh each go one button width further left.
		if (isLandscape){
			if (isPlugin){
			
				btnWidth = unit * 8f;
				btnHeight = (btnWidth / 58) * 46;
				
				btnTop = unit * 1.0f;
				btnLeft = startX + unit * 129;
				helpRect = new RectF(btnLeft, btnTop, btnLeft + btnWidth, btnTop + btnHeight);
				puzzleCanvas.drawBitmap(ResourceManager.getBitmap("generic_playermenubuttonhelp_ad", false), null, helpRect, bitmapPaint);
			}
			else{
				
				
				btnWidth = unit * 6.6f;
				btnHeight = (btnWidth / 58) * 46;
				btnTop = unit * 2.0f;
				btnLeft = gridRect.right + unit * 29;
				
				optionsRect = new RectF(btnLeft, btnTop, btnLeft + btnWidth, btnTop + btnHeight);
				puzzleCanvas.drawBitmap(ResourceManager.getBitmap("generic_playermenubuttonoptions_ad", false), null, optionsRect, bitmapPaint);	
				
				btnLeft -= btnWidth;
				helpRect = new RectF(btnLeft, btnTop, btnLeft + btnWidth, btnTop + btnHeight);
				puzzleCanvas.drawBitmap(ResourceManager.getBitmap("generic_playermenubuttonhelp_ad", false), null, helpRect, bitmapPaint);
				
				btnLeft -= btnWidth;
				homeRect = new RectF(btnLeft, btnTop, btnLeft + btnWidth, btnTop + btnHeight);
				puzzleCanvas.drawBitmap(ResourceManager.getBitmap("generic_playermenubuttonhome_ad", false), null, homeRect, bitmapPaint);
				
				if (isFreePuzzle || showResetButton){
					btnLeft -= btnWidth;
					refreshRect = new RectF(btnLeft, btnTop, btnLeft + btnWidth, btnTop + btnHeight);
					puzzleCanvas.drawBitmap(ResourceManager.getBitmap("generic_playermenubuttonrefresh_ad", false), null, refreshRect, bitmapPaint);
				}
				
			}
		}
		else{
			
			if (isPlugin){
				
				btnLeft = startX + unit * 91;
				btnWidth = unit * 7f;
				btnHeight = (btnWidth / 58) * 46 ;
				btnTop = startY + unit * 3.5f;
				// In portrait plugin mode btnTop is the button's bottom edge, so the help button
				// extends upward from it.
				helpRect = new RectF(btnLeft, btnTop - btnHeight, btnLeft + btnWidth, btnTop);
				
				
				puzzleCanvas.drawBitmap(ResourceManager.getBitmap("generic_playermenubuttonhelp_ad", false),null,helpRect,bitmapPaint);
			}
			else{
				
				btnWidth = unit * 6.6f;
				btnHeight = (btnWidth / 58) * 46 ;
				btnLeft = gridRect.right - (unit * 4);
				btnTop = gridRect.top - (unit * 8);
				
				optionsRect = new RectF(btnLeft, btnTop, btnLeft + btnWidth, btnTop + btnHeight);
				puzzleCanvas.drawBitmap(ResourceManager.getBitmap("generic_playermenubuttonoptions_ad", false),null,optionsRect,bitmapPaint);
				

				btnLeft -= btnWidth;
				helpRect = new RectF(btnLeft, btnTop, btnLeft + btnWidth, btnTop + btnHeight);
				puzzleCanvas.drawBitmap(ResourceManager.getBitmap("generic_playermenubuttonhelp_ad", false),null,helpRect,bitmapPaint);
				
				btnLeft -= btnWidth;
				homeRect = new RectF(btnLeft, btnTop, btnLeft + btnWidth, btnTop + btnHeight);
				puzzleCanvas.drawBitmap(ResourceManager.getBitmap("generic_playermenubuttonhome_ad", false), null, homeRect, bitmapPaint);
				
				if (isFreePuzzle || showResetButton){
					btnLeft -= btnWidth;
					refreshRect = new RectF(btnLeft, btnTop, btnLeft + btnWidth, btnTop + btnHeight);
					puzzleCanvas.drawBitmap(ResourceManager.getBitmap("generic_playermenubuttonrefresh_ad", false), null, refreshRect, bitmapPaint);
				}
				
			}
		}
	}
	
	protected int getClueBarColor(){
		return Crossword.clueBarColor;
	}
	protected int getClueBarTextColor(){
		return Crossword.clueBarTextColor;
	}
	
	/**
	 * The bar height is 7% of the grid height, and the bar starts one bar-height below the grid;
	 * with a grid 900 high the bar is 63 high and spans from bottom + 63 to bottom + 126.
	 */
	protected void drawClueBar(boolean landscape, Canvas puzzleCanvas, Paint paint, RectF gridRect){

		
		
		paint.setColor(getClueBarColor());
		RectF clueRect;
		float top, bottom, ClueBarHeight;

		ClueBarHeight = gridRect.height() * 0.07f;
		
		
		top = gridRect.bottom + ClueBarHeight;
		bottom = gridRect.bottom + ClueBarHeight * 2f;
		
		clueRect = new RectF(gridRect.left, top, gridRect.right, bottom);
		paint.setStyle(Paint.Style.FILL);
		
		puzzleCanvas.drawRect(clueRect, paint);
		
		
		
		// The border is stroked over the filled rectangle in a fixed colour, with a line width of
		// 0.5% of the grid height.
		paint.setColor(Crossword.clueBarBorderColor);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(gridRect.height() * 0.005f);
		paint.setStyle(Paint.Style.STROKE);
		puzzleCanvas.drawRect(clueRect, paint);
		
		

		
		if (selectedClue != null){
			
			
			paint.setStyle(Paint.Style.FILL);
			paint.setTypeface(ResourceManager.getBoldFont());
			paint.setColor(getClueBarTextColor());
			// Text size is 71% of the bar height, with the baseline 69% of the way down and a left
			// inset of 1.1% of the bar width.
			paint.setTextSize(clueRect.height() * 0.71f);
			paint.setTextAlign(Paint.Align.LEFT);
			float clueOffsetX, clueOffsetY;
			
			clueOffsetX = clueRect.width() * 0.011f;
			clueOffsetY = clueRect.height() * 0.69f;
			
			puzzleCanvas.drawText(selectedClue.getClue(), clueRect.left + clueOffsetX, clueRect.top + clueOffsetY, paint);
			
			
		}
		
	}
	
	
	
	/**
	 * Dropping bgLayer makes DrawPuzzle allocate both layer bitmaps again at the new canvas size.
	 */
	@Override
	protected void postMeasurement(){
		
		
		bgLayer = null;
		super.postMeasurement();

		
		// When the layout is not centred, everything drawn relative to startX shifts right by 5
		// units.
		if (!drawinCenter)
			startX += unit * 5;
		

	}
	
	
	/**
	 * bgLayer caches the grid, which is drawn again only when fullRedraw is set; topLayer is
	 * erased and redrawn on every call with just the selected cell, then both are drawn onto the
	 * puzzle canvas.
	 */
	private void DrawPuzzle(RectF gridRect, Paint paint, Canvas puzzleCanvas){
		
		if (bgLayer == null){
			bgLayer = Bitmap.createBitmap(canvasWidth,canvasHeight, Bitmap.Config.ARGB_8888);
			topLayer = Bitmap.createBitmap(canvasWidth,canvasHeight, Bitmap.Config.ARGB_8888);
		}
		
		Canvas bgCanvas = new Canvas(bgLayer);
		Canvas topCanvas = new Canvas(topLayer);
		
		
		
		if (fullRedraw){
			bgLayer.eraseColor(Color.TRANSPARENT);
			grid.Draw(bgCanvas,paint,gridRect);
		}
		else
			paint.setAntiAlias(false);

		
		puzzleCanvas.drawBitmap(bgLayer, 0, 0, paint);
		
		
		topLayer.eraseColor(Color.TRANSPARENT);
		
		
		if (selectedCrosswordCell != null){
			CrosswordGrid awGrid = (CrosswordGrid) grid;
			awGrid.DrawSelectedCell(selectedCrosswordCell, topCanvas, paint, gridRect);
			
		}
		
		
		puzzleCanvas.drawBitmap(topLayer, 0, 0, paint);
		
		
	}
	


	/**
	 * When the touch starts outside the grid, the point goes to the keyboard so it can mark the
	 * key under it; selectionEnd reads that key later.
	 */
	public void selectionStart(float x, float y){
		
		
		selectionStartCell = (CrosswordCell) grid.getCellByPoint(x, y);
		
		
		if (selectionStartCell == null)
			keyboard.selectKey(x, y);
		
		

	}
	
	/**
	 * Intentionally empty: cell and key selection are decided only when the touch ends.
	 */
	public void selectionMove(float x, float y){
		
		

	}

	/**
	 * The clue whose cells are highlighted; its direction drives cell and word navigation.
	 */
	private transient Clue selectedClue;
	
	
	/**
	 * A double tap on the already selected cell switches between its two clues, and does nothing
	 * if the cell has only one. Any other tap selects the cell and keeps the current direction
	 * when the cell allows it.
	 */
	protected void CellClick(CrosswordCell selectionCell, boolean dblTap){
		
		
		if (dblTap && selectionCell == selectedCrosswordCell){
			
			if (selectedClue == selectedCrosswordCell.getClue1() && selectedCrosswordCell.getClue2() != null){	
				selectedClue = selectedCrosswordCell.getClue2();
				proceedSelectedClue();
			}		
			else if (selectedClue == selectedCrosswordCell.getClue2()){
				selectedClue = selectedCrosswordCell.getClue1();
				proceedSelectedClue();
			}
		}
		else{
			
			if (selectedCrosswordCell != null)
				selectedCrosswordCell.setSelected(false);
			
			selectedCrosswordCell = selectionCell;
			selectedCrosswordCell.setSelected(true);
			
			
			
			// clue2 is chosen only when a clue is already selected, the cell has a clue2, and
			// clue2 runs in the current direction. Example: with an across clue selected and a
			// cell whose clue1 is down and clue2 is across, clue2 is chosen; otherwise it falls
			// back to clue1.
			if (selectedClue == null || selectedCrosswordCell.getClue2() == null || selectedCrosswordCell.getClue2().isHorizontal() != selectedClue.isHorizontal())
				selectedClue = selectedCrosswordCell.getClue1();
			else
				selectedClue = selectedCrosswordCell.getClue2();
					
			
			proceedSelectedClue();
		}
		
	}
	
	
	/**
	 * The drag direction comes from the larger displacement from the start cell, and a tie counts
	 * as horizontal. For example, from (2,3) to (5,4), dx 3 ≥ dy 1 selects the start cell's across
	 * clue. If the start cell has no clue in that direction, nothing changes.
	 */
	protected void CellDrag(CrosswordCell selectionCell, boolean dblTap){
		
		
		Clue selectClue = null;
		
		
		if (Math.abs(selectionCell.getX() - selectionStartCell.getX()) >= Math.abs(selectionCell.getY() - selectionStartCell.getY())){
			
			if (selectionStartCell.getClue1() != null && selectionStartCell.getClue1().isHorizontal())
				selectClue = selectionStartCell.getClue1();
			else if (selectionStartCell.getClue2() != null && selectionStartCell.getClue2().isHorizontal())
				selectClue = selectionStartCell.getClue2();
			
		}
		else{
			
			if (selectionStartCell.getClue1() != null && !selectionStartCell.getClue1().isHorizontal())
				selectClue = selectionStartCell.getClue1();
			else if (selectionStartCell.getClue2() != null && !selectionStartCell.getClue2().isHorizontal())
				selectClue = selectionStartCell.getClue2();
			
		}
		
		if (selectClue != null){
			
			if (selectedCrosswordCell != null)
				selectedCrosswordCell.setSelected(false);
			
			// The start cell, not the cell where the drag ended, becomes the selected cell.
			selectedCrosswordCell = selectionStartCell;
			selectedCrosswordCell.setSelected(true);
			
			selectedClue = selectClue;
			
			proceedSelectedClue();
		
			
		}
		
		
		
	}
	
	/**
	 * The touch-up is checked in priority order: a tap on the start cell, a drag from a fillable
	 * start cell, the help, options, refresh and home buttons, and finally the keyboard.
	 */
	public void selectionEnd(float x, float y, boolean dblTap){
		
		String selectedKey;
		SpecialKey specialKey;
		
		CrosswordCell selectionCell = (CrosswordCell) grid.getCellByPoint(x, y);
		


		// A tap on an unfillable start cell ends here with no action, because the remaining
		// branches are skipped.
		if (selectionCell != null && selectionCell == selectionStartCell){
			
			if (selectionCell.isFillable())
				CellClick(selectionCell, dblTap);
				
		}
		else if (selectionCell != null && selectionStartCell != null && selectionCell != selectionStartCell && selectionStartCell.isFillable()){
			CellDrag(selectionCell, dblTap);

		}
		else if (this.helpRect != null && helpRect.contains(x, y)){
			OpenHelp();
		}
		else if (this.optionsRect != null && optionsRect.contains(x, y)){
			OpenOptions();
		}
		else if (refreshRect != null && refreshRect.contains(x, y)){
			ResetPuzzle();
		}
		else if (homeRect != null && homeRect.contains(x, y)){
			NavigateHome();
		}
		
		
		else{
			
			// A letter key fills the selected cell and moves on; when no cell is selected, or no
			// letter key was pressed, the special key is checked instead.
			selectedKey = keyboard.getSelectedKey(isLandscape);
		
			
			if (selectedKey != null && selectedCrosswordCell != null){
				selectedCrosswordCell.setFilledValue(selectedKey);
				selectNextCell();
				NotifyPartiallyFilled();

				NotifyKeyStroke();
			}
			else{
				specialKey = keyboard.getSelectedSpecialKey();
				if (specialKey != null){
					proceedSpecialKeyPress(specialKey);
					NotifyKeyStroke();
				}
			}
			
		}
		
		
		
		
		

	}
	
	/**
	 * The help page opens in a popup on the current activity's fragment manager, so App.context()
	 * must be an Activity or the cast throws ClassCastException.
	 */
	protected void OpenHelp(){
		
		
		WebViewPopup popup = new WebViewPopup("crosswordclassic.html"); 
		popup.show(((Activity) App.context()).getFragmentManager(), "");

	}
	
	/**
	 * Copies each fillable cell's solution value into its filled value, skips null grid positions,
	 * and then notifies listeners once.
	 */
	public void solvePuzzle(){
		
		for (int x = 0; x < grid.getWidth(); x++)
			for (int y = 0; y < grid.getHeight(); y++){
				
				CrosswordCell grdCell = (CrosswordCell) grid.cellAt(x, y);
				
				if (grdCell != null && grdCell.isFillable())
					grdCell.setFilledValue(grdCell.getValue());
				
			}
		
		
		this.NotifyListeners();
		
		
	}

	
	/**
	 * Correct entries are kept; each fillable cell whose filled value differs from the solution is
	 * erased, highlighted and added to selectedCells, so the next selection change removes those
	 * highlights.
	 */
	public void clearFields(){
		
		this.clearSelection();
		
		for (int x = 0; x < grid.getWidth(); x++)
			for (int y = 0; y < grid.getHeight(); y++){
				CrosswordCell awgr = (CrosswordCell) grid.cellAt(x, y);
				
				if (awgr != null){
					
					if (awgr.isFillable() && !awgr.getValue().equals(awgr.getFilledValue())){
						this.selectedCells.add(awgr);
						awgr.setHighlighted(true);
						
						awgr.setFilledValue(null);
					}
				}
				
			}
		
		NotifyListeners();
		
	}
	
	
	
	
	
	/**
	 * Nothing happens without a selected cell. Next and Previous skip filled cells; Backspace
	 * erases the current cell and then steps back without skipping; Hint reveals the solution
	 * letter and advances just as typing does.
	 */
	protected void proceedSpecialKeyPress(SpecialKey specialKey){
		
		
		if (selectedCrosswordCell == null)
			return;
		
		if (specialKey == SpecialKey.Next)
			selectNextField(true);
		else if (specialKey == SpecialKey.Previous)
			selectPreviousField(true);
		else if (specialKey == SpecialKey.Backspace){
			selectedCrosswordCell.setFilledValue(null);
			selectPreviousField(false);
		}
		else if (specialKey == SpecialKey.Tab){
			selectNextWordPlace();
		}
		else if (specialKey == SpecialKey.Hint){
			selectedCrosswordCell.setFilledValue(selectedCrosswordCell.getValue());
			selectNextCell();
			this.NotifyPartiallyFilled();
		}	
	}
	
	
	/**
	 * Scans forward from the last cell of the current word: row by row for across, column by
	 * column for down. The first fillable cell with a clue in the same direction becomes selected.
	 * Running off the grid wraps once to the top-left corner, and a second wrap gives up, clears
	 * the selection and returns false.
	 */
	protected boolean selectNextWordPlace(){
		
		boolean selectionOK = true;
		
		ArrayList<Cell> cells = selectedClue.getWord().getCells();
		Cell lastCell = cells.get(cells.size() - 1);
		
		CrosswordCell nextWordCell = null;
		
		int x;
		int y;
		
		
		x = lastCell.getX();
		y = lastCell.getY();
		
		int xDirection = 0, yDirection = 0;
	
		if (selectedClue.isHorizontal())
			xDirection = 1;
		else
			yDirection = 1;
		
		boolean passed2ndCorner = false;
		
		while (nextWordCell == null){
			
			x = x + xDirection;
			y = y + yDirection;
			
			// For across, x reaching the width moves to the next row: x becomes -1 so the next
			// step lands on column 0. For down, reaching the right edge is the corner wrap back to
			// (0,0).
			if (x == grid.getWidth()){
				if (selectedClue.isHorizontal()){
					x = -1;
					y++;
					continue;
				}
				else{
					
					if (!passed2ndCorner){
						passed2ndCorner = true;
						x = 0;
						y = -1;

						continue;
					}
					else
						break;
				}
			}
			else if (y == grid.getHeight()){
				if (!selectedClue.isHorizontal()){
					y = -1;
					x++;
					continue;
				}
				else{
					
					if (!passed2ndCorner){
						passed2ndCorner = true;
						y = 0;
						x = -1;
						continue;
					}
					else
						break;
				}
			}
			
			
					
			
			// Because the scan wraps around the whole grid, a word that is the only one in its
			// direction is reached and selected again.
			CrosswordCell awCel =(CrosswordCell) grid.cellAt(x, y);
			
			if (!awCel.isFillable())
				continue;
			
			if (awCel.getClue1() != null && awCel.getClue1().isHorizontal() == selectedClue.isHorizontal())
				nextWordCell = awCel;
			else if (awCel.getClue2() != null && awCel.getClue2().isHorizontal() == selectedClue.isHorizontal())
				nextWordCell = awCel;
			
			
		
			
			
		}
		
		if (nextWordCell != null){
			
			
			Clue nextClue;
			
			// The matching clue is taken from clue2 when it fits the direction, otherwise from
			// clue1; the scan has already made sure one of them fits.
			if (nextWordCell.getClue2() != null && nextWordCell.getClue2().isHorizontal() == selectedClue.isHorizontal())
				nextClue = nextWordCell.getClue2();
			else{
				nextClue = nextWordCell.getClue1();
				
			}
			
			if (selectedCrosswordCell != null)
				selectedCrosswordCell.setSelected(false);
			selectedCrosswordCell = nextWordCell;
			selectedCrosswordCell.setSelected(true);
			selectedClue = nextClue;
			
			this.proceedSelectedClue();
			
			
		}
		else{
			this.clearSelection();
			selectionOK = false;
		}
		
		return selectionOK;
		
	}
	
	/**
	 * Mirror of selectNextWordPlace: it walks backward from the word's first cell, and the first
	 * same-direction fillable cell met becomes selected. Wrapping goes once to the bottom-right
	 * corner; a second wrap clears the selection and returns false.
	 */
	protected boolean selectPreviousWordPlace(){
		
		boolean selectionOK = true;
		
		ArrayList<Cell> cells = selectedClue.getWord().getCells();
		Cell firstCell = cells.get(0);
		
		CrosswordCell previousWordCell = null;
		
		int x;
		int y;
		
		
		x = firstCell.getX();
		y = firstCell.getY();
		
		int xDirection = 0, yDirection = 0;
	
		if (selectedClue.isHorizontal())
			xDirection = -1;
		else
			yDirection = -1;
	
		boolean passed2ndCorner = false;
		while (previousWordCell == null){
			
			x += xDirection;
			y += yDirection;
			
			// Across: x reaching -1 moves up a row, with x set to the width so the next step lands
			// on the last column. Down: it is the corner wrap to (width-1, height-1).
			if (x == -1){
				if (selectedClue.isHorizontal()){
					x = grid.getWidth();
					y--;
					continue;
				}
				else{
					if (!passed2ndCorner){
						passed2ndCorner = true;
						x = grid.getWidth() - 1;
						y = grid.getHeight();
						continue;
					}
					else
						break;
				}
			}
			else if (y == -1){
				if (!selectedClue.isHorizontal()){
					y = grid.getHeight();
					x--;
					continue;
				}
				else{
					if (!passed2ndCorner){
						passed2ndCorner = true;
						x = grid.getWidth();
						y = grid.getHeight() - 1;
						continue;
					}
					else
						break;
				}
			}
				
			
			CrosswordCell awCel =(CrosswordCell) grid.cellAt(x, y);
			
			if (!awCel.isFillable())
				continue;
			
			if (awCel.getClue1() != null && awCel.getClue1().isHorizontal() == selectedClue.isHorizontal())
				previousWordCell = awCel;
			else if (awCel.getClue2() != null && awCel.getClue2().isHorizontal() == selectedClue.isHorizontal())
				previousWordCell = awCel;
			
			
			

		}
		
		if (previousWordCell != null){
			
			Clue previousClue;
			
			if (previousWordCell.getClue2() != null && previousWordCell.getClue2().isHorizontal() == selectedClue.isHorizontal())
				previousClue = previousWordCell.getClue2();
			else
				previousClue = previousWordCell.getClue1();
			
			if (selectedCrosswordCell != null)
				selectedCrosswordCell.setSelected(false);
			selectedCrosswordCell = previousWordCell;
			selectedCrosswordCell.setSelected(true);
			selectedClue = previousClue;
			
			this.proceedSelectedClue();
			
			
		}
		else{
			// clear selection
			this.clearSelection();
			
			selectionOK = false;
		}
		
		return selectionOK;
		
	}

	/**
	 * Clears the selected and highlighted flags of the selected cell and of every listed cell,
	 * then empties the list and drops the selected clue and cell; selectionStartCell is left
	 * unchanged.
	 */
	private void clearSelection(){
		
		
		if (selectedCrosswordCell != null)
			selectedCrosswordCell.setSelected(false);
		
		
		CrosswordCell selCRC;
		for (Cell selCell : selectedCells){

			selCRC = (CrosswordCell) selCell;

			selCRC.setSelected(false);
			selCRC.setHighlighted(false);
		}
		
		
		selectedCells.clear();
		
		selectedClue = null;
		selectedCrosswordCell = null;
	}

	

	/**
	 * Returns the first clue in list order with the given direction, or null when there is none.
	 */
	private Clue GetFirstClue(boolean horizontal)
	{
		for (Clue clue : clues)
			if (clue.isHorizontal() == horizontal)
				return clue;
		
		return null;
	}

	/**
	 * Selects the next cell within or from selected word place.
	 */
	protected void selectNextCell()
	{
		// The direction is captured before any move, because the moves below may change
		// selectedClue.
		boolean currentClueHorizontal = selectedClue.isHorizontal();
		boolean emptyFound = false;
		ArrayList<CrosswordCell> probeSet = new ArrayList<CrosswordCell>();
		
		// Takes one step, skipping filled cells only when the skip setting is on.
		selectNextField(Settings.isSkipFieldsEnabled());		
		emptyFound = (selectedCrosswordCell != null) && (selectedCrosswordCell.getFilledValue() == null);
		boolean horizontalProcessed = false;
		
		// Works as an if: with skipping off, the single step above is the whole move.
		while (!Settings.isSkipFieldsEnabled())
			return;
		
		// probeSet records cells already landed on, so a full cycle through filled cells is
		// detected. On a repeat or a lost selection, the search restarts once at the first clue of
		// the other direction; a second repeat stops it, and the selection stays on a filled cell.
		while (!emptyFound)
		{			
			if ((selectedCrosswordCell != null) && !probeSet.contains(selectedCrosswordCell))
			{
				probeSet.add(selectedCrosswordCell);
				selectNextField(true);
			}
			else
			{
				if (horizontalProcessed)
					break;
				
				Clue clue = GetFirstClue(!currentClueHorizontal);
				selectedClue = clue;
				selectedCrosswordCell = (CrosswordCell)selectedClue.getWord().getCells().get(0);
				this.proceedSelectedClue();
				horizontalProcessed = true;
				probeSet.clear();
			}
			
			emptyFound = (selectedCrosswordCell != null) && (selectedCrosswordCell.getFilledValue() == null);

		}
	}

	/**
	 * Walks the current word's cells and picks the one after the selected cell, or the next empty
	 * one when skipFilledWords is set. Example: cells A, B, C, D with B selected and C filled
	 * gives D when skipping and C otherwise. With no candidate, including when the selected cell
	 * is not in the word, it moves to the next word.
	 */
	protected void selectNextField(boolean skipFilledWords){
		
		boolean fieldselected = false;
		boolean completed = false;
		
		for (Cell selCell : selectedClue.getWord().getCells()){
			
			if (completed){
				
				CrosswordCell selCRC = (CrosswordCell)selCell;
				if (selCRC.getFilledValue() == null ||  !skipFilledWords){
				
					
					// The old cell's flag is cleared here, and proceedSelectedClue sets the flag
					// on the new one.
					this.selectedCrosswordCell.setSelected(false);
					this.selectedCrosswordCell = selCRC;
					
					this.proceedSelectedClue();
					
					fieldselected = true;
					
					break;
				}
			}
			
			
			if (selCell == selectedCrosswordCell)
				completed = true;
		}
		
		
		if (!fieldselected)
			selectNextWordPlace();
		
	}
	
	/**
	 * Mirror of selectNextField that iterates from the word's end toward its start and falls back
	 * to selectPreviousWordPlace when no earlier candidate exists.
	 */
	protected void selectPreviousField(boolean skipFilledWords){
		
		boolean fieldselected = false;
		boolean completed = false;
		
		ArrayList<Cell> cells = selectedClue.getWord().getCells();
		for (int i = cells.size() - 1; i >= 0; i--){
			
			Cell selCell = cells.get(i);
			
			if (completed){
				
				CrosswordCell selCRC = (CrosswordCell)selCell;
				if (selCRC.getFilledValue() == null ||  !skipFilledWords){
				
					
					this.selectedCrosswordCell.setSelected(false);
					this.selectedCrosswordCell = selCRC;
					
					this.proceedSelectedClue();
					
					fieldselected = true;
					
					break;
				}
			}
			
			
			if (selCell == selectedCrosswordCell)
				completed = true;
		}
		
		
		if (!fieldselected)
			selectPreviousWordPlace();
		
	}
	
	
		
	/**
	 * Clears the flags on every listed cell before marking the current cell, because that cell is
	 * usually in the list. With no selected clue, the old cells stay in the list but are no longer
	 * highlighted.
	 */
	public void proceedSelectedClue(){
						
		CrosswordCell awCell;
		
		for (Cell selCell : selectedCells){
			awCell = (CrosswordCell)selCell;
			awCell.setSelected(false);
			awCell.setHighlighted(false);
			
		}
		
		
		if (selectedClue != null){
		
			selectedCells.clear();
			
			
			for (Cell clueWordCell : selectedClue.getWord().getCells()){
				
				awCell = (CrosswordCell) clueWordCell;
				selectedCells.add(clueWordCell);
				awCell.setHighlighted(true);
				
			}
		}
		

		if (selectedCrosswordCell != null)
			selectedCrosswordCell.setSelected(true);
		
	}

	public Clue getSelectedClue() {
		return selectedClue;
	}

	/**
	 * Only assigns the field; call proceedSelectedClue afterwards to update the highlighted cells.
	 */
	public void setSelectedClue(Clue selectedClue) {
		this.selectedClue = selectedClue;
	}

	public CrosswordCell getSelectedCrosswordCell() {
		return selectedCrosswordCell;
	}

	/**
	 * Only assigns the field and sets no selected flag; proceedSelectedClue marks the cell.
	 */
	public void setSelectedCrosswordCell(CrosswordCell selectedCrosswordCell) {
		this.selectedCrosswordCell = selectedCrosswordCell;
	}

	
}
