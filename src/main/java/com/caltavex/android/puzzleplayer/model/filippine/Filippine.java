/*
 * Runs a Filippine word puzzle: it loads the puzzle from XML into a FilippineGrid, draws the grid,
 * clue bar, keyboard and menu buttons, and turns touches into cell selection and letter entry.
 * Touch handling is split in two: selectionStart records the cell under the finger, and
 * selectionEnd decides between a tap, a drag, a menu button or a key. Selection state is shared by
 * all navigation methods: selectedFilippineCell, selectedClue and the inherited selectedCells
 * list. proceedSelectedClue rebuilds that state after each change. Cells carrying the same code
 * number are linked, so entering, erasing or hinting a letter checks or fills the other cells of
 * that code, depending on the autocomplete setting.
 */
package com.caltavex.android.puzzleplayer.model.filippine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import com.caltavex.android.puzzleplayer.model.Cell;
import com.caltavex.android.puzzleplayer.model.Clue;
import com.caltavex.android.puzzleplayer.model.KeyboardType;
import com.caltavex.android.puzzleplayer.model.Region;
import com.caltavex.android.puzzleplayer.model.SpecialKey;
import com.caltavex.android.puzzleplayer.model.WordCluePuzzle;
import com.caltavex.android.puzzleplayer.model.Wordplace;
import com.caltavex.android.puzzleplayer.model.shared.JSController;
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

/*
 * Filippine
 * Controls all aspects of the filippine puzzle
 */
public class Filippine extends WordCluePuzzle implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Shared by every instance; getClueBarColor and getClueBarTextColor return the fill and text
	 * colours so subclasses can override them, while drawClueBar reads the border colour directly.
	 */
	protected static int clueBarColor = Color.rgb(225, 226, 236);
	protected static int clueBarBorderColor = Color.rgb(200, 200, 200);
	protected static int clueBarTextColor = Color.rgb(104, 110, 159);

	// coordinates of the solution center
	PointF solutionCenter = null;

	// Selected Filippine cell
	protected transient FilippineCell selectedFilippineCell = null;

	/**
	 * Cell under the finger when a touch began, or null when it began outside the grid;
	 * selectionEnd compares it with the cell under the release point to tell a tap from a drag.
	 */
	protected transient FilippineCell selectionStartCell = null;

	// Distinct code numbers
	private ArrayList<Integer> codes;

	/**
	 * Hit areas of the menu buttons, stored each time DrawSettings places a button and tested in
	 * selectionEnd; a rect stays null until its button has been drawn, and a null rect is skipped
	 * there.
	 */
	private transient RectF helpRect, homeRect, optionsRect, refreshRect;

	// variables for drawing
	private transient Bitmap topLayer = null;

	/**
	 * Set true by init and read only in Draw, where it decides whether the keyboard is painted.
	 */
	private transient boolean keyboardRedraw = true;
	/**
	 * The clue whose word is highlighted; it drives the clue bar text, the keyboard tab direction
	 * and the direction of every next or previous move, and most navigation methods read it
	 * without a null check, so a clue must be selected first.
	 */
	private transient Clue selectedClue;
	/**
	 * Transient, so it reads back as false after deserialization until LoadSettings restores it
	 * from the stored setting.
	 */
	private transient boolean autocompleteEnabled = false;

	public Filippine(Region region) {
		super(KeyboardType.Filippine, region);
	}

	/**
	 * Lets subclasses keep this behaviour while supplying their own keyboard type.
	 */
	protected Filippine(KeyboardType keyboardType, Region region) {
		super(keyboardType, region);
	}
	// needed in case an object is deserialized
	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		// Restores the serialized fields first; init then resets the transient selection and
		// drawing state, which deserialization leaves at default values.
		in.defaultReadObject();
		init();

		// old style clues detected?
		int clueNr = 0;
		// Walks the clues in list order, giving each its list position as clue number and linking
		// it to each of its cells: the first clue to reach a cell becomes clue1, any later one
		// clue2, so a cell on a horizontal word listed first and a vertical word listed later gets
		// the horizontal clue as clue1.
		for (Clue clue : this.clues) {
			clue.setClueNr(clueNr);

			for (Cell c : clue.getWord().getCells()) {
				FilippineCell filippineCell = (FilippineCell) c;
				if (filippineCell.getClue1() == null)
					filippineCell.setClue1(clue);
				else
					filippineCell.setClue2(clue);
			}

			clueNr++;
		}
	}

	/**
	 * Clears the selection so no cell or clue is chosen after a reset or deserialization; setting
	 * keyboardRedraw makes the next Draw paint the keyboard.
	 */
	public void init() {
		super.init();

		this.keyboardRedraw = true;

		this.selectionStartCell = null;
		this.selectedClue = null;
		this.selectedFilippineCell = null;
	}

	/**
	 * Parses in a fixed order: puzzle attributes and grid size, then every grid cell, then word
	 * groups with their words and clues, then result-word cells, and finally the PostLoadXml hook.
	 * A missing required attribute makes getNamedItem return null, and the load then fails with an
	 * exception.
	 */
	public void LoadFromXml(Document doc) {
		Node puzzleNode = doc.getFirstChild();
		// Accepts either a wrapping puzzlexml root, whose first element is then taken as the
		// puzzle node, or the puzzle node itself as first child.
		if (puzzleNode.getNodeName().equalsIgnoreCase("puzzlexml"))
			puzzleNode = XmlHelper.firstElement(puzzleNode);

		int width = Integer.parseInt(puzzleNode.getAttributes()
				.getNamedItem("width").getNodeValue());
		int height = Integer.parseInt(puzzleNode.getAttributes()
				.getNamedItem("height").getNodeValue());

		puzzleType = puzzleNode.getAttributes().getNamedItem("variation")
				.getNodeValue();
		level = puzzleNode.getAttributes().getNamedItem("difficulty")
				.getNodeValue();

		// variation setting is stored, in order to have access to the exact
		// puzzle variation number
		String variationCode = puzzleNode.getAttributes()
				.getNamedItem("variationcode").getNodeValue();
		setVariation(variationCode);

		// The grid must exist before the cell loop, which reads each cell from it by coordinates
		// and casts it to FilippineCell.
		setGrid(NewGrid(width, height));

		// Title
		ArrayList<Node> titleNodes = XmlHelper.getSubNodes("title", puzzleNode);
		// The title is optional; a missing or empty title element leaves the current title
		// unchanged.
		if (titleNodes != null && titleNodes.size() > 0
				&& titleNodes.get(0).hasChildNodes())
			this.setTitle(titleNodes.get(0).getFirstChild().getNodeValue());

		// Calc horizontal
		int horizontal = -1;
		// Grid Cells
		ArrayList<Node> cellNodes = XmlHelper.getSubNodes("grid|cells|cell",
				puzzleNode);
		codes = new ArrayList<Integer>();
		int totalCodes = 0;

		for (Node cellNode : cellNodes) {
			// get cell properties
			int x = Integer.parseInt(cellNode.getAttributes()
					.getNamedItem("x").getNodeValue());
			int y = Integer.parseInt(cellNode.getAttributes()
					.getNamedItem("y").getNodeValue());
			int fillable = Integer.parseInt(cellNode.getAttributes()
					.getNamedItem("fillable").getNodeValue());
			String codenumberStr = cellNode.getAttributes()
					.getNamedItem("codenumber").getNodeValue();
			int codenumber = -1;
			// An empty codenumber attribute gives -1, meaning the cell belongs to no code; every
			// later code loop tests for -1.
			if (codenumberStr.length() > 0)
				 codenumber = Integer.parseInt(codenumberStr);
			//fix the codenumbering so it is 1..x
			if(codenumber != -1){
				//not a seen code number yet?
				if(codes.indexOf(codenumber) == -1){
					codes.add(codenumber);
					totalCodes ++;
				}
				// Raw numbers 12, 5, 12 in that order become 1, 2, 1, because a number's index in
				// codes is its order of first appearance.
				codenumber = codes.indexOf(codenumber) + 1;
			}
			String val = cellNode.getAttributes().getNamedItem("content")
					.getNodeValue();

			// create 'cell'
			FilippineCell cell = (FilippineCell) grid.cellAt(x, y);
			//set the code, already renumbered to 1..x
			cell.setValue(val);
			cell.setFillable(fillable == 1);
			cell.setCodeNumber(codenumber);
			
			
			// process special value/cell property that is specific for derived
			// Filippine classes
			ProcessCellProperties(cell, cellNode);
		}
		//re-number codes
		
		codes = new ArrayList<Integer>();
		// After the first pass, codes holds the distinct numbers in first-seen order. It is
		// replaced by 1..totalCodes, so only the count survives. Example: numbers 3, 7, 3, 9 give
		// totalCodes 3 and codes [1, 2, 3]. The cells hold their position in first-seen order.
		for (int i = 1; i <= totalCodes; ++i){
			this.codes.add(i);
		}
		
		// Calc horizontal
		// WordGroups
		ArrayList<Node> groupNodes = XmlHelper.getSubNodes(
				"wordgroups|wordgroup", puzzleNode);
		// Clues are rebuilt from scratch, so each clue number assigned below equals the clue's
		// position in this list.
		this.clues = new ArrayList<Clue>();
		ArrayList<Wordplace> words = new ArrayList<Wordplace>();

		for (Node groupNode : groupNodes) {
			// get Index
			int groupIndex = Integer.parseInt(groupNode.getAttributes()
					.getNamedItem("index").getNodeValue());

			String kind = groupNode.getAttributes().getNamedItem("kind")
					.getNodeValue();
			// horizontal keeps the index of the last group seen whose kind is horizontal; it is
			// set before that group's words are read, so that group's clues get isHorizontal true,
			// while groups read earlier compare against -1 or another index.
			if (kind.equalsIgnoreCase("horizontal")) {
				horizontal = groupIndex;
			}

			// Words
			ArrayList<Node> wordNodes = XmlHelper.getSubNodes("words|word",
					groupNode);

			for (Node wordNode : wordNodes) {
				// Determine start cell and orientation
				cellNodes = XmlHelper.getSubNodes("cells|cell", wordNode);
				// The word's cells keep the order of the XML cell list; navigation treats the
				// first as the word's start and the last as its end.
				ArrayList<Cell> cells = new ArrayList<Cell>();

				for (Node cellNode : cellNodes) {
					// get coordinates
					int x = Integer.parseInt(cellNode.getAttributes()
							.getNamedItem("x").getNodeValue());
					int y = Integer.parseInt(cellNode.getAttributes()
							.getNamedItem("y").getNodeValue());

					// get cell and add to word
					Cell cell = grid.cellAt(x, y);
					cells.add(cell);
				}

				Wordplace word = new Wordplace();
				word.setCells(cells);

				// wordIndex
				ArrayList<Node> puzzlewordNodes = XmlHelper.getSubNodes(
						"puzzleword", wordNode);
				// Each puzzleword node overwrites the word text and index, so the last one wins:
				// two nodes leave the second text with index 1.
				int i = 0;
				for (Node puzzlewordNode : puzzlewordNodes) {
					word.setWord(puzzlewordNode.getFirstChild().getNodeValue());
					word.setWordIndex(i++);
				}

				words.add(word);

				// Clues
				ArrayList<Node> clueNodes = XmlHelper.getSubNodes("clue",
						wordNode);
				// Only the first clue node of a word is used, because of the break below; a word
				// with no clue node gets no Clue, and its cells get no link from it.
				for (Node clueNode : clueNodes) {
					Clue clue = new Clue();
					clue.setClue(clueNode.getFirstChild().getNodeValue());
					clue.setWord(word);
					clue.setHorizontal(horizontal == groupIndex);
					clue.setClueNr(this.clues.size());
					this.clues.add(clue);

					// add reference to the clue of the wordplace
					for (Cell cell : cells) {
						// A cell shared by a horizontal and a vertical word ends with one clue in
						// clue1 and the other in clue2, in the order their groups appear in the
						// XML.
						FilippineCell filippineCell = (FilippineCell) cell;
						if (filippineCell.getClue1() == null)
							filippineCell.setClue1(clue);
						else
							filippineCell.setClue2(clue);
					}

					break; // Only first clue
				}
			}

			// Runs once per word group, passing the list as it grows; the result-word block below
			// also sits inside the group loop, so it repeats for each group.
			this.setWords(words);

			// ResultWords
			ArrayList<Node> resultWordNodes = XmlHelper.getSubNodes(
					"resultwords|word", puzzleNode);
			if (resultWordNodes.size() > 0) {
				for (Node wordNode : resultWordNodes) {
					// Determine start cell and orientation
					ArrayList<Node> resultCellNodes = XmlHelper.getSubNodes(
							"cells|cell", wordNode);

					for (Node cellNode : resultCellNodes) {
						// get coordinates
						int x = Integer.parseInt(cellNode.getAttributes()
								.getNamedItem("x").getNodeValue());
						int y = Integer.parseInt(cellNode.getAttributes()
								.getNamedItem("y").getNodeValue());

						// get cell and add to word
						FilippineCell resultCell = (FilippineCell) grid.cellAt(
								x, y);
						// Every cell listed under any result word is flagged, and the flag is
						// never cleared here, so cells listed more than once end the same.
						resultCell.setIsResultWordCell(true);

						// last row? Then, it is the last
						if (y == this.grid.getHeight() - 1)
							resultCell.setIsBottomResultWordCell(true);
					}
				}
			}
		}

		PostLoadXml();
	}

	// method that creates the empty grid
	protected FilippineGrid NewGrid(int w, int h) {
		// Subclasses can return a derived grid, but the rest of this class casts cells to
		// FilippineCell and the grid to FilippineGrid, so a replacement must keep those types.
		return new FilippineGrid(w, h);
	}

	// method called to process extra properties of cells
	protected void ProcessCellProperties(Cell cell, Node cellNode) {
	}

	/**
	 * Called last in LoadFromXml; ProcessCellProperties is called once per grid cell, after its
	 * value, fillable flag and code number are set.
	 */
	protected void PostLoadXml() {
	}

	/**
	 * Solved only when every wordplace reports found; with no words at all the result is true.
	 */
	public boolean isSolved() {
		for (Wordplace wordplace : this.words) {
			if (!wordplace.isFound())
				return false;
		}
		return true;
	}

	/**
	 * Horizontal tabs are drawn when no clue is selected or the selected clue is horizontal; only
	 * a selected vertical clue switches them off.
	 */
	protected void setKeyboardDrawProperties() {
		keyboard.setDrawHorizontalTabs(selectedClue != null ? selectedClue
				.isHorizontal() : true);
	}

	@Override
	public void Draw(Canvas canvas, Paint paint) {
		// The base draw runs first; the grid, keyboard, clue bar, level and buttons are then laid
		// out around a grid rectangle whose shape follows the grid's column to row ratio.
		super.Draw(canvas, paint);

		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setAntiAlias(false);

		// Landscape fixes the grid height between a 10-unit top and a 15-unit bottom margin and
		// derives the width from the ratio. With unit 10 and height 800, gridHeight is 550, so an
		// 11 by 11 grid is 550 wide. The keyboard then sits 3 units to its right, 20 units wide
		// and as tall as that width.
		if (isLandscape) {
			float leftOff = unit * 2f;
			float topOff = unit * 10f;
			float bottomOff = unit * 15f;
			float gridHeight = height - topOff - bottomOff;

			float gridwidth = gridHeight / grid.getHeight() * grid.getWidth();

			RectF gridRect = new RectF(startX + leftOff, topOff, startX
					+ leftOff + gridwidth, topOff + gridHeight);
			DrawPuzzle(gridRect, paint, canvas);

			// Keyboard
			if (keyboardRedraw) {

				float keyboard_leftOff = unit * 3f;
				float keyboard_topOff = unit * 0f;

				float keyboard_left = gridRect.left + gridwidth
						+ keyboard_leftOff;
				float keyboard_top = gridRect.top + keyboard_topOff;
				float keyboard_right = keyboard_left + unit * 20f;
				float keyboard_bottom = keyboard_top + gridwidth
						- keyboard_topOff;

				RectF keyboardRect = new RectF(keyboard_left, keyboard_top,
						keyboard_right, keyboard_bottom);
				setKeyboardDrawProperties();
				keyboard.Draw(canvas, paint, keyboardRect, true);
			}

			drawClueBar(true, canvas, paint, gridRect);

			// Level
			drawLevel(paint, canvas, gridRect.left - 1 * unit, gridRect.top - 5.6f
					* unit, unit * 2.8f);

			// Options
			DrawSettings(canvas, paint, gridRect);
		} else {
			// Portrait fixes the grid width between 6-unit side margins and derives the height
			// from the ratio. The keyboard sits 13 units below the grid, or 18 in plugin mode, and
			// is 22 units tall. Because keyboardLeftPadding is negative, it is one unit wider than
			// the grid on each side.
			float leftPadding = unit * 6f;
			float topPadding = unit * 7f;
			float rightPadding = unit * 6f;

			float gridwidth = width - leftPadding - rightPadding;
			float gridheight = gridwidth / grid.getWidth() * grid.getHeight();
			RectF gridRect = new RectF(leftPadding, startY + topPadding,
					leftPadding + gridwidth, startY + topPadding + gridheight);

			DrawPuzzle(gridRect, paint, canvas);

			// Level
			drawLevel(paint, canvas, gridRect.left - 1 * unit, gridRect.top - 4 * unit,
					unit * 2.4f);

			// ClueBar
			drawClueBar(false, canvas, paint, gridRect);

			if (keyboardRedraw) {
				// Keyboard

				float keyboardLeftPadding = -1 * unit;
				float keyboardTopPadding = 13 * unit;
				if (isPlugin)
					keyboardTopPadding += 5 * unit;

				float keyboard_top = gridRect.top + gridheight
						+ keyboardTopPadding;
				float keyboard_left = gridRect.left + keyboardLeftPadding;
				float keyboard_bottom = keyboard_top + unit * 22f;
				float keyboard_right = keyboard_left + gridwidth
						- 2 * keyboardLeftPadding;

				RectF keyboardRect = new RectF(keyboard_left, keyboard_top,
						keyboard_right, keyboard_bottom);
				setKeyboardDrawProperties();
				keyboard.Draw(canvas, paint, keyboardRect, false);
			}

			// Options
			DrawSettings(canvas, paint, gridRect);
		}

		// Cleared after each frame, so DrawPuzzle reuses the cached grid bitmap until fullRedraw
		// is set again.
		fullRedraw = false;
	}

	/**
	 * Buttons keep a 58 to 46 width to height ratio and are placed right to left: options, help,
	 * home, then refresh when the puzzle is free or the reset button is enabled. In plugin mode
	 * only help is drawn, and each rect is kept for hit-testing in selectionEnd.
	 */
	private void DrawSettings(Canvas canvas, Paint paint, RectF gridRect) {
		Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

		if (isLandscape) {
			if (isPlugin) {
				float settingWidth = unit * 8f;
				// With unit 10, the help button is 80 wide and about 63.4 tall.
				float settingHeight = settingWidth / 58f * 46f;

				float top = 1 * unit;
				float left = startX + 129f * unit;

				helpRect = new RectF(left, top, left + settingWidth, top
						+ settingHeight);
				Bitmap helpButton = ResourceManager.getBitmap(
						"generic_playermenubuttonhelp_ad", false);
				canvas.drawBitmap(helpButton, null, helpRect, bitmapPaint);
			} else {
				// Options
				float settingWidth = unit * 6.6f;
				float settingHeight = settingWidth / 58f * 46f;

				float top = 2 * unit;
				float left = gridRect.right + unit * 29f;

				optionsRect = new RectF(left, top, left + settingWidth, top
						+ settingHeight);
				Bitmap optionButton = ResourceManager.getBitmap(
						"generic_playermenubuttonoptions_ad", false);
				canvas
						.drawBitmap(optionButton, null, optionsRect, bitmapPaint);

				// Help
				left -= settingWidth;
				helpRect = new RectF(left, top, left + settingWidth, top
						+ settingHeight);
				Bitmap helpButton = ResourceManager.getBitmap(
						"generic_playermenubuttonhelp_ad", false);
				canvas.drawBitmap(helpButton, null, helpRect, bitmapPaint);

				// Home
				left -= settingWidth;
				homeRect = new RectF(left, top, left + settingWidth, top
						+ settingHeight);
				Bitmap homeButton = ResourceManager.getBitmap(
						"generic_playermenubuttonhome_ad", false);
				canvas.drawBitmap(homeButton, null, homeRect, bitmapPaint);

				if (isFreePuzzle || showResetButton) {
					left -= settingWidth;

					refreshRect = new RectF(left, top, left + settingWidth,
							top + settingHeight);
					Bitmap refreshButton = ResourceManager.getBitmap(
							"generic_playermenubuttonrefresh_ad", false);
					canvas.drawBitmap(refreshButton, null, refreshRect,
							bitmapPaint);
				}

			}
		} else // portrait
		{
			if (isPlugin) {
				float left = startX + 91f * unit;
				float settingWidth = 7f * unit;
				float settingHeight = settingWidth / 58f * 46f;
				float buttonTop = startY + 3.5f * unit;
				float buttonBottom = buttonTop;

				// buttonTop and buttonBottom are equal, so the rect extends settingHeight upward
				// from startY plus 3.5 units.
				helpRect = new RectF(left, buttonBottom - settingHeight, left
						+ settingWidth, buttonTop);
				Bitmap helpButton = ResourceManager.getBitmap(
						"generic_playermenubuttonhelp_ad", false);
				canvas.drawBitmap(helpButton, null, helpRect, bitmapPaint);

			} else {
				// Options
				float settingWidth = unit * 6.6f;
				float settingHeight = settingWidth / 58f * 46f;

				float left = gridRect.right - unit * 4f;
				// Portrait buttons sit 8 units above the grid, with options starting 4 units left
				// of the grid's right edge.
				float top = gridRect.top - unit * 8f;

				optionsRect = new RectF(left, top, left + settingWidth, top
						+ settingHeight);
				Bitmap optionButton = ResourceManager.getBitmap(
						"generic_playermenubuttonoptions_ad", false);
				canvas
						.drawBitmap(optionButton, null, optionsRect, bitmapPaint);

				// Help
				left -= settingWidth;
				helpRect = new RectF(left, top, left + settingWidth, top
						+ settingHeight);
				Bitmap helpButton = ResourceManager.getBitmap(
						"generic_playermenubuttonhelp_ad", false);
				canvas.drawBitmap(helpButton, null, helpRect, bitmapPaint);

				// Home
				left -= settingWidth;
				homeRect = new RectF(left, top, left + settingWidth, top
						+ settingHeight);
				Bitmap homeButton = ResourceManager.getBitmap(
						"generic_playermenubuttonhome_ad", false);
				canvas.drawBitmap(homeButton, null, homeRect, bitmapPaint);

				if (isFreePuzzle || showResetButton) {
					left -= settingWidth;

					refreshRect = new RectF(left, top, left + settingWidth,
							top + settingHeight);
					Bitmap refreshButton = ResourceManager.getBitmap(
							"generic_playermenubuttonrefresh_ad", false);
					canvas.drawBitmap(refreshButton, null, refreshRect,
							bitmapPaint);
				}
			}

		}
	}

	/**
	 * Overridable so variants can recolour the clue bar; drawClueBar reads the fill and text
	 * colours only through these getters.
	 */
	protected int getClueBarColor() {
		return clueBarColor;
	}

	protected int getClueBarTextColor() {
		return clueBarTextColor;
	}

	// method that draws clue string according to AW rules
	protected void drawClueBar(boolean landscape, Canvas canvas, Paint paint,
			RectF gridRect) {
		paint.setColor(getClueBarColor());

		// The bar height is 10% of the grid height, and the bar is drawn 1.3 times that tall in
		// landscape. A 500-pixel grid in portrait gives a 50-pixel bar spanning 15 to 65 pixels
		// below the grid.
		float clueBarHeight = gridRect.height() * 0.1f;
		
		RectF clueRect;
		if (landscape)
			clueRect = new RectF(gridRect.left, gridRect.bottom + 0.2f * clueBarHeight, gridRect.right,
					gridRect.bottom + (0.2f + 1.3f) * clueBarHeight);
		else
			clueRect = new RectF(gridRect.left, gridRect.bottom + 0.3f * clueBarHeight, gridRect.right,
					gridRect.bottom + (0.3f + 1.0f) * clueBarHeight);
		
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(clueRect, paint);

		paint.setColor(clueBarBorderColor);
		paint.setAntiAlias(true);
		// The border width is half a percent of the grid height, 2.5 pixels for a 500-pixel grid.
		paint.setStrokeWidth(gridRect.height() * 0.005f);
		paint.setStyle(Paint.Style.STROKE);

		canvas.drawRect(clueRect, paint);

		if (selectedClue != null) {
			paint.setStyle(Paint.Style.FILL);
			paint.setTypeface(ResourceManager.getBoldFont());

			paint.setColor(getClueBarTextColor());
			paint.setTextSize(clueRect.height() * 0.71f);
			paint.setTextAlign(Paint.Align.LEFT);

			String clueText = selectedClue.getClue();

			TextPaint tp = new TextPaint();
			tp.setStyle(Paint.Style.FILL);
			tp.setAntiAlias(true);
			tp.setSubpixelText(true);
			tp.setTypeface(ResourceManager.getBoldFont());

			tp.setColor(getClueBarTextColor());
			// The text is drawn through tp, so its size of 0.39 bar heights is what shows; the
			// size set on paint above only stays on the shared paint.
			tp.setTextSize(clueRect.height() * 0.39f);
			tp.setTextAlign(Paint.Align.LEFT);

			// Text is inset by 0.2 bar heights on each side and 0.1 from the top, and StaticLayout
			// wraps the clue at that inner width.
			RectF textRect = new RectF(clueRect.left + clueRect.height() * 0.2f,
											clueRect.top + clueRect.height() * 0.1f, 
											clueRect.right - clueRect.height() * 0.2f, clueRect.bottom);

			StaticLayout sl = new StaticLayout(clueText, tp, Math
					.round(textRect.width()), Layout.Alignment.ALIGN_NORMAL,
					1f, 0, false);

			// The layout draws at the origin, so the canvas is translated to the text rect and
			// restored afterwards, leaving later drawing unaffected.
			canvas.save();
			canvas.translate(textRect.left, textRect.top);
			sl.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	protected void postMeasurement() {
		// Dropping bgLayer makes DrawPuzzle allocate both layer bitmaps again at the new canvas
		// size.
		bgLayer = null;
		super.postMeasurement();

		// When not drawn centred, everything is shifted 5 units right after the base class has set
		// startX.
		if (!drawinCenter)
			startX += 5f * unit;
	}

	/**
	 * Uses two full-canvas bitmaps: bgLayer caches the grid and is repainted only when fullRedraw
	 * is set, while topLayer is cleared every frame and holds just the selected-cell overlay. Both
	 * are copied onto the puzzle canvas in that order, so the overlay stays above the grid.
	 */
	private void DrawPuzzle(RectF gridRect, Paint paint, Canvas puzzleCanvas) {
		if (bgLayer == null) {
			bgLayer = Bitmap.createBitmap(canvasWidth, canvasHeight,
					Bitmap.Config.ARGB_8888);
			topLayer = Bitmap.createBitmap(canvasWidth, canvasHeight,
					Bitmap.Config.ARGB_8888);
		}

		// draw background layer
		Canvas bgCanvas = new Canvas(bgLayer);
		Canvas topCanvas = new Canvas(topLayer);

		if (fullRedraw) {
			bgLayer.eraseColor(0);
			grid.Draw(bgCanvas, paint, gridRect);
		} else
			paint.setAntiAlias(false);

		puzzleCanvas.drawBitmap(bgLayer, 0, 0, paint);

		// draw topLayer
		topLayer.eraseColor(0);

		// draw selected cell
		if (selectedFilippineCell != null) {
			FilippineGrid awGrid = (FilippineGrid) grid;
			awGrid.DrawSelectedCell(selectedFilippineCell, topCanvas, paint,
					gridRect);
		}

		// blit the whole thing onto the puzzle canvas
		puzzleCanvas.drawBitmap(topLayer, 0, 0, paint);
	}

	public void selectionStart(float x, float y) {
		// Yields null when the touch is outside the grid; the keyboard is then told which key lies
		// under the finger, so selectionEnd can read it on release.
		selectionStartCell = (FilippineCell) grid.getCellByPoint(x, y);

		if (selectionStartCell == null)
			keyboard.selectKey(x, y);
	}

	/**
	 * Moves are ignored; taps and drags are decided only from the start and end points.
	 */
	public void selectionMove(float x, float y) {
	}

	/**
	 * A double tap on the already selected cell switches between its two clues, changing the
	 * highlighted word's direction; a cell with only clue1 stays as it is. A single tap selects
	 * the cell and keeps the previous direction when its clue2 matches it, otherwise it takes
	 * clue1. For example, with a vertical clue selected, tapping a cell whose clue2 is vertical
	 * keeps the vertical word.
	 */
	protected void CellClick(FilippineCell endCell, boolean doubleClick) {
		if (doubleClick && endCell == selectedFilippineCell) {
			// toggle between clue1 and clue2 if those are both available and if
			// orientation is not fixed
			if (selectedClue == selectedFilippineCell.getClue1()
					&& selectedFilippineCell.getClue2() != null) {
				// not fixed, therefore select the other clue
				selectedClue = selectedFilippineCell.getClue2();
				proceedSelectedClue();
			} else if (selectedClue == selectedFilippineCell.getClue2()) {
				// time to go back to the first clue
				selectedClue = selectedFilippineCell.getClue1();
				proceedSelectedClue();
			}
		} else { // single click
			if (selectedFilippineCell != null)
				selectedFilippineCell.setSelected(false);

			selectedFilippineCell = endCell;
			selectedFilippineCell.setSelected(true);

			// choose the most appropriate clue (the best being the clue that was
			// selected before)
			if (selectedClue != null
					&& selectedFilippineCell.getClue2() != null
					&& selectedFilippineCell.getClue2().isHorizontal() == selectedClue
							.isHorizontal())
				selectedClue = selectedFilippineCell.getClue2();
			else
				selectedClue = selectedFilippineCell.getClue1();

			proceedSelectedClue();
		}
	}

	/**
	 * The drag direction comes from the larger of the column and row distances, a tie counting as
	 * horizontal, so a drag from (2,3) to (4,5) is horizontal. The start cell is selected with its
	 * clue of that direction; if it has none, the current selection stays.
	 */
	protected void CellDrag(FilippineCell endCell, boolean doubleClick) {
		Clue clue = null;

		if (Math.abs(endCell.getX() - selectionStartCell.getX()) >= Math
				.abs(endCell.getY() - selectionStartCell.getY())) {
			// horizontal drag
			if (selectionStartCell.getClue1() != null
					&& selectionStartCell.getClue1().isHorizontal() == true)
				clue = selectionStartCell.getClue1();
			else if (selectionStartCell.getClue2() != null
					&& selectionStartCell.getClue2().isHorizontal() == true)
				clue = selectionStartCell.getClue2();
		} else {
			// vertical drag
			if (selectionStartCell.getClue1() != null
					&& selectionStartCell.getClue1().isHorizontal() == false)
				clue = selectionStartCell.getClue1();
			else if (selectionStartCell.getClue2() != null
					&& selectionStartCell.getClue2().isHorizontal() == false)
				clue = selectionStartCell.getClue2();
		}

		if (clue != null) {
			if (selectedFilippineCell != null)
				selectedFilippineCell.setSelected(false);

			selectedFilippineCell = selectionStartCell;
			selectedFilippineCell.setSelected(true);

			selectedClue = clue;

			proceedSelectedClue();
		}

		return;
	}

	public void selectionEnd(float x, float y, boolean doubleClick) {
		// get cell that was clicked on
		FilippineCell endCell = (FilippineCell) grid.getCellByPoint(x, y);
		// A tap is a release on the pressed cell; a tap on a non-fillable cell ends here without
		// effect. A drag is a release on a different cell when the start cell is fillable.
		// Otherwise the point is tested against help, options, refresh and home in that order, and
		// finally the keyboard.
		if (endCell != null && endCell == selectionStartCell) {
			// only process fillable cells
			if (endCell.isFillable())
				CellClick(endCell, doubleClick);
		} else if (endCell != null && selectionStartCell != null
				&& endCell != selectionStartCell
				&& selectionStartCell.isFillable()) {
			// drag detected
			CellDrag(endCell, doubleClick);
		} else if (helpRect != null && helpRect.contains(x, y))
			OpenHelp();
		else if (optionsRect != null && optionsRect.contains(x, y))
			OpenOptions();
		else if (refreshRect != null && refreshRect.contains(x, y))
			ResetPuzzle();
		else if (homeRect != null && homeRect.contains(x, y))
			NavigateHome();

		else {
			// process key press
			String s = keyboard.getSelectedKey(isLandscape);
			// When no letter key was hit, or no cell is selected, the press is tried as a special
			// key instead.
			if (s != null && selectedFilippineCell != null) {
				// The entered cell starts as consistent; the code loops below may turn that off.
				selectedFilippineCell.setIsCodeConsistent(true);
				selectedFilippineCell.setFilledValue(s, false);

				// With autocomplete, every fillable cell sharing the code takes the new letter,
				// except a cell that already holds a different one: it keeps its letter but is
				// flagged inconsistent. Typing E into a code-4 cell fills empty code-4 cells with
				// E and flags a code-4 cell holding A. The selected cell holds E, so it stays
				// consistent.
				if(autocompleteEnabled && selectedFilippineCell.getCodeNumber() != -1){	
					//apply auto complete
					for(int xi = 0; xi < grid.getWidth(); xi ++ ){
						for(int yi = 0; yi < grid.getHeight(); yi++){
							FilippineCell cell = (FilippineCell)grid.cellAt(xi, yi);
							if(cell != null && cell.isFillable() && cell.getCodeNumber() == selectedFilippineCell.getCodeNumber()){
								//found a match, compare filled value and if not set set it to filled value
								Log.w("filippine", "filippine Found cell with matching code number " + xi + " " + yi + " filled value: " + cell.getFilledValue());
								
								
								if(cell.getFilledValue() != null && !cell.getFilledValue().equals(s)){
									cell.setIsCodeConsistent(false);
									// Stores the unchanged value again, so only the consistency
									// flag differs.
									cell.setFilledValue(cell.getFilledValue(),false);
								} else {
									cell.setIsCodeConsistent(true);
									cell.setFilledValue(s,false);
								}
							}
						}
					}
				} else if(!autocompleteEnabled && selectedFilippineCell.getCodeNumber() != -1){
					//mark cells sharing the code number as inconsistent when they differ
					for(int xi = 0; xi < grid.getWidth(); xi ++ ){
						for(int yi = 0; yi < grid.getHeight(); yi++){
							FilippineCell cell = (FilippineCell)grid.cellAt(xi, yi);
							
							// Without autocomplete nothing is filled. Filled cells of the same
							// code that disagree with s are flagged, together with the selected
							// cell. Agreeing cells are set consistent, and empty ones are left
							// alone.
							if(cell != null && cell.isFillable() && cell.getCodeNumber() == selectedFilippineCell.getCodeNumber() && cell.getCodeNumber() != -1){
								if(cell.getFilledValue() != null){
									if(!cell.getFilledValue().equals(s)){
										cell.setIsCodeConsistent(false);
										cell.setFilledValue(cell.getFilledValue(),false);
										selectedFilippineCell.setIsCodeConsistent(false);														
										selectedFilippineCell.setFilledValue(s,false);
									}
									else {
										cell.setIsCodeConsistent(true);
										cell.setFilledValue(cell.getFilledValue(),false);
									}
								}
							}
						}
					}
				}
				
				
				// Moves on only after all code cells are updated and before listeners are
				// notified, so they see the new selection.
				selectNextCell();

				NotifyPartiallyFilled();
				NotifyKeyStroke();
			} else {
				SpecialKey specialKey = keyboard.getSelectedSpecialKey();
				if (specialKey != null) {
					proceedSpecialKeyPress(specialKey);

					NotifyKeyStroke();
				}
			}
		}
	}

	protected void OpenHelp() {
		// Shows the help page in a popup; App.context() has to be an Activity for the cast to
		// succeed.
		WebViewPopup popup = new WebViewPopup("filippineclassic.html");
		popup.show(((Activity) App.context()).getFragmentManager(), "");
	}

	/**
	 * Copies each fillable cell's solution into its filled value and clears its inconsistency
	 * flag; listeners are notified once at the end.
	 */
	public void solvePuzzle() {
		for (int x = 0; x < grid.getWidth(); x++)
			for (int y = 0; y < grid.getHeight(); y++) {
				FilippineCell cell = (FilippineCell) grid.cellAt(x, y);
				if (cell != null && cell.isFillable()) {
					cell.setIsCodeConsistent(true);
					cell.setFilledValue(cell.getValue(), false);
				}
			}

		NotifyListeners();
	}

	/**
	 * Keeps correct entries and erases the rest: a fillable cell whose filled value differs from
	 * its solution, including an empty one, is emptied, highlighted and added to selectedCells.
	 * Solution A with B filled is cleared; with A filled it is kept. The earlier selection is
	 * dropped first, so only the erased cells end up highlighted.
	 */
	public void clearFields() {
		clearSelection();

		for (int x = 0; x < grid.getWidth(); ++x) {
			for (int y = 0; y < grid.getHeight(); ++y) {
				FilippineCell cell = (FilippineCell) grid.cellAt(x, y);
				if (cell != null && cell.isFillable()
						&& !cell.getValue().equals(cell.getFilledValue())) {
					selectedCells.add(cell);
					cell.setHighlighted(true);
					cell.setFilledValue(null, true);
				}
			}
		}
		NotifyListeners();
	}

	/**
	 * These keys act only with a selected cell, except Setting, which works at any time.
	 */
	protected void proceedSpecialKeyPress(SpecialKey specialKey) {
		if (selectedFilippineCell != null) {
			if (specialKey == SpecialKey.Next)
				selectNextField(true);

			else if (specialKey == SpecialKey.Previous)
				selectPreviousField(true);
			// Backspace
			else if (specialKey == SpecialKey.Backspace) {

				// Backspace empties the cell, and with autocomplete every fillable cell of the
				// same code is emptied too. The cursor then moves back one cell without skipping
				// filled cells.
				String s = null;
				selectedFilippineCell.setIsCodeConsistent(true);
				selectedFilippineCell.setFilledValue(s, true);
				if (autocompleteEnabled && selectedFilippineCell.getCodeNumber() != -1) {
					// apply auto complete
					for (int xi = 0; xi < grid.getWidth(); xi++) {
						for (int yi = 0; yi < grid.getHeight(); yi++) {
							FilippineCell cell = (FilippineCell) grid.cellAt(
									xi, yi);
							if (cell != null
									&& cell.isFillable()
									&& cell.getCodeNumber() == selectedFilippineCell
											.getCodeNumber()) {
								cell.setIsCodeConsistent(true);
								cell.setFilledValue(s, true);
							}
						}
					}
				}
				selectPreviousField(false);
			}
			 else if (specialKey == SpecialKey.Tab) {
					// Tab moves to the next word place; when the current clue is the last in the
					// list, repeat is false, so selectNextWordPlace does not look one further step
					// ahead.
					if (selectedClue.getClueNr() == clues.size() - 1)
						selectNextWordPlace(false);
					else
						selectNextWordPlace(true);
			 }
			else if (specialKey == SpecialKey.Hint) {
				// Hint reveals the solution letter and, with autocomplete, writes that same letter
				// into every fillable cell of the code; the cursor then advances as after a typed
				// letter.
				String s = selectedFilippineCell.getValue();
				selectedFilippineCell.setIsCodeConsistent(true);
				selectedFilippineCell.setFilledValue(s, false);
				 
				if (autocompleteEnabled && selectedFilippineCell.getCodeNumber() != -1) {
					// apply auto complete
					for (int xi = 0; xi < grid.getWidth(); xi++) {
						for (int yi = 0; yi < grid.getHeight(); yi++) {
							FilippineCell cell = (FilippineCell) grid.cellAt(xi,yi);
							if (cell != null && cell.isFillable() && cell.getCodeNumber() == selectedFilippineCell.getCodeNumber()) {
								cell.setIsCodeConsistent(true);
								cell.setFilledValue(s, false);
							}
						}
					}
				}
				 selectNextCell();
				 NotifyPartiallyFilled();
			 }
		}

		if (specialKey == SpecialKey.Setting)
			showSettingsDialog();

	}

	/**
	 * Offers to flip autocomplete, with a message that depends on the current state. Yes toggles
	 * the setting, stores it as 1 or 0 and, when switching on, aligns all code cells at once; No
	 * changes nothing.
	 */
	private void showSettingsDialog() {
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					autocompleteEnabled = !autocompleteEnabled;
					JSController.saveSetting("fillipine_autocompleteEnabled",
							autocompleteEnabled ? "1" : "0");
					NotifyListeners();
					if (autocompleteEnabled)
						applyAutoComplete();
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					break;
				}
			}
		};
		android.app.AlertDialog.Builder builder = new AlertDialog.Builder(App
				.context());
		AlertDialog dialog = builder
				.setMessage(
						(autocompleteEnabled) ? ResourceManager.translate("filippine_disable_autocomplete") : ResourceManager.translate("filippine_enable_autocomplete"))
				.setPositiveButton(ResourceManager.translate("yes"),
						dialogClickListener)
				.setNegativeButton(ResourceManager.translate("no"),
						dialogClickListener).show();
		TextView messageText = (TextView) dialog
				.findViewById(android.R.id.message);
		messageText.setGravity(Gravity.CENTER);

		// Set dimensions according to puzzleScreen
		int dialogSize = Math.round(Math.max(width, height) * 0.4f);

		// The dialog is square, its side 40% of the larger screen dimension: 1080 by 1920 gives
		// 768.
		dialog.getWindow().setLayout(dialogSize, dialogSize);
	}

	/**
	 * Brings all code cells in line with getUserCodeValue. Where cells of a code hold conflicting
	 * letters, the code's entry is "!", and each of its cells keeps its own letter but is flagged.
	 * Otherwise the code's entry is written into its cells. Indexing by code number minus one
	 * relies on LoadFromXml numbering codes 1 to codes.size().
	 */
	protected void applyAutoComplete() {
		ArrayList<String> codeValues = getUserCodeValue();
		for (int xi = 0; xi < grid.getWidth(); xi++) {
			for (int yi = 0; yi < grid.getHeight(); yi++) {
				FilippineCell cell = (FilippineCell) grid.cellAt(xi, yi);
				if (cell != null && cell.isFillable()
						&& cell.getCodeNumber() != -1) {
					String cellsCodeValue = codeValues.get(cell
							.getCodeNumber() - 1);
					if (cell.getFilledValue() != cellsCodeValue) {

						if (cellsCodeValue == "!") {
							cell.setIsCodeConsistent(false);
							cell.setFilledValue(cell.getFilledValue(), false);
						} else {
							cell.setIsCodeConsistent(true);
							cell.setFilledValue(cellsCodeValue, false);
						}
					}
				}
			}
		}

	}

	/**
	 * Builds one entry per code, at index code number minus one, from the filled cells. " " means
	 * no filled cell seen yet; the first filled letter is stored; any later different letter turns
	 * the entry into "!" for good. Cells holding A, A, B yield "!", cells holding A, A yield A,
	 * and no filled cells leave " ".
	 */
	private ArrayList<String> getUserCodeValue() {
		// initilize codevalues
		ArrayList<String> codevalues = new ArrayList<String>();
		for (int i = 0; i < codes.size(); i++) {
			// set the string to a space, next time a cell is checked if it has
			// the same Codenumber, and it is not a space
			// if it is a space, set the code value to the filled value
			// we use a space so we know the difference between a 0 and no
			// filled value
			codevalues.add(" ");
		}

		for (int xi = 0; xi < grid.getWidth(); xi++) {
			for (int yi = 0; yi < grid.getHeight(); yi++) {
				FilippineCell cell = (FilippineCell) grid.cellAt(xi, yi);
				if (cell != null && cell.isFillable()
						&& cell.getCodeNumber() != -1
						&& cell.getFilledValue() != null) {
					// the index of the code number, the code id number -1 is
					// the index in the array
					int codeIndex = cell.getCodeNumber() - 1;
					// if the cell stated with ' ', and now has a value
					if (codevalues.get(codeIndex) == " ")
						codevalues.set(codeIndex, cell.getFilledValue());
					// not yet started, and not filled in
					// if this a another number, we need to enter the start
					// value and the codevalue is not ! and not equal to filled
					// value, set to a !, because then it is incorrect
					else if (codevalues.get(codeIndex) != "!"
							&& !codevalues.get(codeIndex).equals(cell
									.getFilledValue()))
						codevalues.set(codeIndex, "!");
				}
			}
		}

		return codevalues;
	}

	/**
	 * Scans from the cell after the current word's last cell, along the word's direction, for the
	 * first fillable cell with a clue of the same direction, then selects that cell with that
	 * clue. Horizontal scans run along rows and drop to the next row at the right edge; vertical
	 * scans run down columns and step to the next column at the bottom.
	 */
	protected boolean selectNextWordPlace(boolean repeat) {
		boolean found = true;

		Wordplace word = selectedClue.getWord();

		ArrayList<Cell> cells = word.getCells();
		Cell endCell = cells.get(cells.size() - 1);
		int x = endCell.getX();
		int y = endCell.getY();

		int dx = selectedClue.isHorizontal() ? 1 : 0;
		int dy = selectedClue.isHorizontal() ? 0 : 1;

		FilippineCell nextCell = null;
		boolean isReset = false;
		while (nextCell == null) {
			x += dx;
			y += dy;

			// In a 5-wide grid scanning horizontally from (4,1), x hits 5, so x becomes -1 and y
			// 2, and the next step tests (0,2). At the far corner the scan restarts once from
			// (0,0) via isReset, and reaching the corner a second time ends the search with
			// nextCell null.
			if (x == grid.getWidth()) {
				if (selectedClue.isHorizontal()) {
					x = -1;
					y++;
					continue;
				} else if (!isReset) {
					isReset = true;
					x = 0;
					y = -1;
					continue;
				}
				break;
			}
			if (y == grid.getHeight()) {
				if (!selectedClue.isHorizontal()) {
					y = -1;
					x++;
					continue;
				}
				else if (!isReset) {
					isReset = true;
					x = -1;
					y = 0;
					continue;
				}
				break;
			}

			// Assumes every in-range position holds a cell, since the result is used without a
			// null check.
			FilippineCell cell = (FilippineCell) grid.cellAt(x, y);
			if (cell.isFillable()) {
				if (cell.getClue1() != null
						&& cell.getClue1().isHorizontal() == selectedClue
								.isHorizontal())
					nextCell = cell;
				else if (cell.getClue2() != null
						&& cell.getClue2().isHorizontal() == selectedClue
								.isHorizontal())
					nextCell = cell;
			}
		}

		if (nextCell != null) {
			Clue clue;
			// Prefers clue2 when it has the current direction, else clue1, as CellClick does.
			if (nextCell.getClue2() != null
					&& nextCell.getClue2().isHorizontal() == selectedClue
							.isHorizontal())
				clue = nextCell.getClue2();
			else
				clue = nextCell.getClue1();

			if (selectedFilippineCell != null)
				selectedFilippineCell.setSelected(false);

			selectedFilippineCell = nextCell;
			selectedFilippineCell.setSelected(true);
			selectedClue = clue;

			proceedSelectedClue();

			// After moving, clue1 of the new cell decides the follow-up: when repeat is set and
			// there are more words than grid rows, the method calls itself once more, with repeat
			// off when that clue1 is the last clue.
			clue = nextCell.getClue1();

			if (repeat && this.words.size() > this.grid.getHeight())
				if (clue.getClueNr() == clues.size() - 1)
					selectNextWordPlace(true);
				else
					selectNextWordPlace(false);
		} else {
			// No qualifying cell even after the wrap: the selection is cleared and false is
			// returned.
			found = false;
			this.clearSelection();
		}

		return found;
	}

	/**
	 * Scans backwards from the cell before the current word's first cell, wrapping to the previous
	 * row or column and restarting once from the bottom-right corner. It lands on the nearest
	 * qualifying cell before the word, without recursion.
	 */
	protected boolean selectPreviousWordPlace() {
		boolean found = true;

		ArrayList<Cell> cells = selectedClue.getWord().getCells();
		Cell startCell = cells.get(0);
		int x = startCell.getX();
		int y = startCell.getY();

		int dx, dy;
		dx = dy = 0;
		if (selectedClue.isHorizontal())
			dx = -1;
		else
			dy = -1;

		FilippineCell previousCell = null;
		boolean isReset = false;
		while (previousCell == null) {
			x += dx;
			y += dy;

			// In a 5-wide grid scanning horizontally from (0,2), x hits -1, so x becomes 5 and y
			// 1, and the next step tests (4,1).
			if (x == -1) {
				if (selectedClue.isHorizontal()) {
					x = grid.getWidth();
					y--;
					continue;
				} else if (!isReset) {
					isReset = true;
					x = grid.getWidth() - 1;
					y = grid.getHeight();
					continue;
				}
				break;
			}
			if (y == -1) {
				if (!selectedClue.isHorizontal()) {
					y = grid.getHeight();
					x--;
					continue;
				}
				else if (!isReset) {
					isReset = true;
					x = grid.getWidth();
					y = grid.getHeight() - 1;
					continue;
				}
				break;
			}

			FilippineCell cell = (FilippineCell) grid.cellAt(x, y);
			if (cell.isFillable()) {
				if (cell.getClue1() != null
						&& cell.getClue1().isHorizontal() == selectedClue
								.isHorizontal())
					previousCell = cell;
				else if (cell.getClue2() != null
						&& cell.getClue2().isHorizontal() == selectedClue
								.isHorizontal())
					previousCell = cell;
			}
		}

		if (previousCell != null) {
			Clue clue;
			if (previousCell.getClue2() != null
					&& previousCell.getClue2().isHorizontal() == selectedClue
							.isHorizontal())
				clue = previousCell.getClue2();
			else
				clue = previousCell.getClue1();

			if (selectedFilippineCell != null)
				selectedFilippineCell.setSelected(false);

			selectedFilippineCell = previousCell;
			selectedFilippineCell.setSelected(true);
			selectedClue = clue;

			proceedSelectedClue();
		} else {
			found = false;
			this.clearSelection();
		}

		return found;
	}

	/**
	 * Drops the selection completely: the selected cell and all highlighted cells lose their flags
	 * and the clue becomes null, so callers that need selectedClue must select again.
	 */
	private void clearSelection() {
		if (selectedFilippineCell != null)
			selectedFilippineCell.setSelected(false);

		// deselect all previous selected cells
		for (Cell c : this.selectedCells) {
			FilippineCell cell = (FilippineCell) c;
			cell.setSelected(false);
			cell.setHighlighted(false);
		}

		selectedCells.clear();
		selectedClue = null;
		selectedFilippineCell = null;
	}

	/**
	 * Advances once. With skipping enabled it keeps advancing until an empty cell is selected or
	 * the selection is cleared, or a cell comes round again, which refCells detects so a puzzle
	 * with no empty cell stops after one round.
	 */
	protected void selectNextCell() {
		ArrayList<FilippineCell> refCells = new ArrayList<FilippineCell>();
		selectNextField(Settings
				.isSkipFieldsEnabled());

		boolean isEmptyCell = (selectedFilippineCell != null && selectedFilippineCell
								.getFilledValue() == null);
		
		if (Settings.isSkipFieldsEnabled()) {
			while (!isEmptyCell && selectedFilippineCell != null
					&& !refCells.contains(selectedFilippineCell)) {
				refCells.add(selectedFilippineCell);
				selectNextField(true);

				isEmptyCell = (selectedFilippineCell != null && selectedFilippineCell
						.getFilledValue() == null);
			}
		}
	}

	/**
	 * Walks the current word's cells after the selected one and selects the first, or with
	 * skipFilledCells the first empty one, keeping selectedClue. If none remains, it moves to the
	 * next word place with repeat on. In a four-letter word with cell 2 selected and cell 3
	 * filled, skipping selects cell 4. Needs both a selected clue and a selected cell.
	 */
	protected void selectNextField(boolean skipFilledCells) {
		boolean cellPassed = false, cellSelected = false;

		for (Cell c : selectedClue.getWord().getCells()) {
			if (cellPassed) {
				FilippineCell filippineCell = (FilippineCell) c;
				if (filippineCell.getFilledValue() == null || !skipFilledCells) {
					// The old cell is unflagged here; proceedSelectedClue flags the new one.
					this.selectedFilippineCell.setSelected(false);
					this.selectedFilippineCell = filippineCell;

					proceedSelectedClue();
					cellSelected = true;
					break;
				}
			}

			if (c == selectedFilippineCell)
				cellPassed = true;
		}

		if (!cellSelected) {
			selectNextWordPlace(true);
		}
	}

	/**
	 * Same walk in reverse order; when no earlier cell of the word qualifies, the move continues
	 * into the previous word place.
	 */
	protected void selectPreviousField(boolean skipFilledCells) {
		boolean cellPassed = false, cellSelected = false;

		ArrayList<Cell> cells = selectedClue.getWord().getCells();
		for (int i = cells.size() - 1; i >= 0; i--) {
			Cell c = cells.get(i);
			if (cellPassed) {
				FilippineCell filippineCell = (FilippineCell) c;
				if (filippineCell.getFilledValue() == null || !skipFilledCells) {
					this.selectedFilippineCell.setSelected(false);
					this.selectedFilippineCell = filippineCell;

					proceedSelectedClue();
					cellSelected = true;
					break;
				}
			}

			if (c == selectedFilippineCell)
				cellPassed = true;
		}

		if (!cellSelected) {
			selectPreviousWordPlace();
		}
	}

	/**
	 * Method that re establishes the values that are involved in the selected
	 * arrowword
	 */
	public void proceedSelectedClue() {
		// deselect all previous selected cells
		for (Cell c : selectedCells) {
			// This loop clears every flag, including the selected cell's, which is why that cell
			// is flagged again at the end.
			FilippineCell cell = (FilippineCell) c;
			cell.setSelected(false);
			cell.setHighlighted(false);
		}

		// With no clue, selectedCells keeps its cells even though they are no longer highlighted;
		// with a clue, the list is replaced by exactly that clue's word cells.
		if (selectedClue != null) {
			// get cells from selected clue and highlight them
			selectedCells.clear();
			for (Cell c : selectedClue.getWord().getCells()) {
				FilippineCell cell = (FilippineCell) c;
				selectedCells.add(c);
				cell.setHighlighted(true);
			}
		}
		// ensure selection state of selected cell!
		if (selectedFilippineCell != null)
			selectedFilippineCell.setSelected(true);
	}

	public Clue getSelectedClue() {
		return selectedClue;
	}

	/**
	 * Highlights are not refreshed here; proceedSelectedClue does that.
	 */
	public void setSelectedClue(Clue selectedClue) {
		this.selectedClue = selectedClue;
	}

	public FilippineCell getSelectedFilippineCell() {
		return selectedFilippineCell;
	}

	/**
	 * The cell's selected flag is not changed here; only the selection methods update it.
	 */
	public void setSelectedFilippineCell(FilippineCell selectedFilippineCell) {
		this.selectedFilippineCell = selectedFilippineCell;
	}

	/**
	 * Any stored value other than "1" leaves autocomplete off; the key matches the one written by
	 * showSettingsDialog.
	 */
	public void LoadSettings() {
		autocompleteEnabled = JSController.loadSetting(
				"fillipine_autocompleteEnabled").equals("1");
	}
}
