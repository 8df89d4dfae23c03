/*
 * Models a Sudoku puzzle: it loads the grid from an XML document, draws the grid, numpad,
 * difficulty level and menu buttons onto a canvas in landscape or portrait layout, and turns touch
 * events into cell edits. LoadFromXml builds a SudokuGrid and fills in solution values and givens.
 * For the killer variation it also stores cage sums and a cell-to-cage map, and that map being
 * non-null is what turns on the killer key and the sum-combination list in Draw and
 * selectionStart. Touch handling runs selectionStart, then any number of selectionMove calls, then
 * selectionEnd. The button hit rectangles they test are only set by Draw, so buttons respond only
 * after a frame has been drawn.
 */
package com.caltavex.android.puzzleplayer.model.sudoku;

import android.annotation.SuppressLint;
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
import android.view.Gravity;
import android.widget.TextView;

import com.caltavex.android.puzzleplayer.model.Cell;
import com.caltavex.android.puzzleplayer.model.Clue;
import com.caltavex.android.puzzleplayer.model.Keyboard;
import com.caltavex.android.puzzleplayer.model.KeyboardType;
import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.SpecialKey;
import com.caltavex.android.puzzleplayer.util.App;
import com.caltavex.android.puzzleplayer.util.ResourceManager;
import com.caltavex.android.puzzleplayer.util.Settings;
import com.caltavex.android.puzzleplayer.util.XmlHelper;
import com.caltavex.android.puzzleplayer.view.WebViewPopup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Represents a Sudoku puzzle grid and it's properties
 */
@SuppressLint("UseSparseArrays")
public class Sudoku extends Puzzle implements Serializable
{
	private static final long serialVersionUID = 1L;

	PointF solutionCenter = null;
	/**
	 * Transient, so it is null after deserialization; DrawPuzzle recreates it before use.
	 */
	private transient ArrayList<SudokuCell> selectedSudokuCells = null;
	/**
	 * Holds the selection overlay, allocated together with bgLayer at canvas size and cleared on
	 * every draw.
	 */
	private transient Bitmap topLayer = null;
	/**
	 * Gates numpad drawing in Draw; the constructor sets it to true.
	 */
	private boolean keyboardRedraw = true;
	/**
	 * Non-null only for killer puzzles; maps each cell to the list of cells in its cage. The same
	 * list objects are the keys given to SudokuGrid and used by cellNumberCombinations, so lookups
	 * match by list contents.
	 */
	private HashMap<Cell, ArrayList<Cell>> killerRegionsByCell = null;
	private boolean isSolved = false;
	/**
	 * Passed to the numpad as the keys to disable whenever a cell is selected.
	 */
	private ArrayList<Integer> completeValues;
	private transient Clue selectedClue;
	private Keyboard numpad;
	/**
	 * Hit rectangles for the menu buttons, assigned only while drawing; each stays null until the
	 * button has been drawn once.
	 */
	private transient RectF homeRect;
	private transient RectF optionsRect;
	private transient RectF helpRect;
	/**
	 * Cells currently highlighted, such as a killer cage or cells cleared by clearFields;
	 * clearSelection resets their flag and empties the list.
	 */
	private transient ArrayList<SudokuCell> highlightedCells;
	/**
	 * Cache of sum combinations per cage, so each cage is computed once; it is transient and
	 * created in init.
	 */
	private transient HashMap<ArrayList<Cell>, ArrayList<int[]>> cellNumberCombinations;
	private transient RectF gameOptionsRect;
	/**
	 * Picks the pushed gradient for the killer key; the dialog listener resets it.
	 */
	private boolean isGameOptionPressed;
	private transient RectF refreshRect;

	/**
	 * Builds a numpad with the nine digit keys 1 to 9 and starts with no complete values and an
	 * empty selection.
	 */
	public Sudoku() {
		keyboardRedraw = true;
		String[] keys = { "1", "2", "3", "4", "5", "6", "7", "8", "9" };
		numpad = new Keyboard(new ArrayList<>(Arrays.asList(keys)), new ArrayList<>(Arrays.asList(keys)), KeyboardType.Sudoku, null);
		setCompleteValues(new ArrayList<Integer>());
		selectedSudokuCells = new ArrayList<>();
	}

	/**
	 * Recreates the transient highlight list and combination cache. It must run before
	 * selectionStart, clearFields or clearSelection, which use highlightedCells without a null
	 * check.
	 */
	@Override
	public void init() {
		super.init();
		if (numpad != null) numpad.init();
		highlightedCells = new ArrayList<>();
		cellNumberCombinations = new HashMap<>();
	}

	/**
	 * Reads the grid from the specified XML file.
	 *
	 * @param doc XML definition of the grid.
	 */
	public void LoadFromXml(Document doc) {
		// The puzzle element may be wrapped in a "puzzlexml" root; in that case the first child
		// element is the puzzle itself.
		Node puzzleNode = doc.getFirstChild();
		if (puzzleNode.getNodeName().equalsIgnoreCase("puzzlexml"))
			puzzleNode = XmlHelper.firstElement(puzzleNode);
		// Every attribute read here is required: a missing one makes getNamedItem return null and
		// the call on it throws, and a non-numeric width or height throws NumberFormatException.
		int width = Integer.parseInt(puzzleNode.getAttributes().getNamedItem("width").getNodeValue());
		int height = Integer.parseInt(puzzleNode.getAttributes().getNamedItem("height").getNodeValue());
		puzzleType = puzzleNode.getAttributes().getNamedItem("variation").getNodeValue();
		variationCode = puzzleNode.getAttributes().getNamedItem("variationcode").getNodeValue();
		// Killer mode is chosen by an exact, case-sensitive match of the variation code.
		boolean isKiller = variationCode.equals("su9ki");
		setVariation(variationCode);
		level = puzzleNode.getAttributes().getNamedItem("difficulty").getNodeValue();
		setGrid(new SudokuGrid(width, height));
		// A title element must exist; the title is only set when that element has text, otherwise
		// it is left unchanged.
		if (XmlHelper.getSubNodes("title", puzzleNode).get(0).hasChildNodes())
			setTitle(XmlHelper.getSubNodes("title", puzzleNode).get(0).getFirstChild().getNodeValue());

		// Maps color id to a parsed color; both cell backcolorid and region colorid look up this
		// map.
		HashMap<Integer, Integer> colors = new HashMap<>();
		for (Node colorNode : XmlHelper.getSubNodes("grid|colors|color", puzzleNode)) {
			colors.put(Integer.parseInt(colorNode.getAttributes().getNamedItem("id").getNodeValue()), parseColor(colorNode.getAttributes().getNamedItem("ARGB").getNodeValue()));
		}

		for (Node cellNode : XmlHelper.getSubNodes("grid|cells|cell", puzzleNode)) {
			int x = Integer.parseInt(cellNode.getAttributes().getNamedItem("x").getNodeValue());
			int y = Integer.parseInt(cellNode.getAttributes().getNamedItem("y").getNodeValue());
			// "content" is the solution value. A giveaway of 1 also copies it into the filled
			// value, so givens show as already entered.
			int fixed = Integer.parseInt(cellNode.getAttributes().getNamedItem("giveaway").getNodeValue());
			String val = cellNode.getAttributes().getNamedItem("content").getNodeValue();
			Node colorNode = cellNode.getAttributes().getNamedItem("backcolorid");
			SudokuCell cell = (SudokuCell) grid.cellAt(x, y);
			cell.setValue(val);
			cell.setKillerCell(isKiller);
			if (colorNode != null) {
				cell.setBackColor(colors.get(Integer.parseInt(colorNode.getNodeValue())));
			}
			if (fixed == 1) {
				cell.setFilledValue(val);
			}
			cell.setFixed(fixed == 1);
		}
		// Only regions with a colorid are processed and counted; regions without one are skipped
		// entirely.
		ArrayList<Node> regionNodes = XmlHelper.getSubNodes("grid|regions|region", puzzleNode);
		int colorRegions = 0;
		HashMap<ArrayList<Cell>, Integer> killerRegions = new HashMap<>();
		for (Node regionNode : regionNodes) {
			ArrayList<Cell> regionCells = new ArrayList<>();
			Node colorNode = regionNode.getAttributes().getNamedItem("colorid");
			if (colorNode != null) {
				colorRegions++;
				int regionColor = colors.get(Integer.parseInt(colorNode.getNodeValue()));
				for (Node cellNode : XmlHelper.getSubNodes("cells|cell", regionNode)) {
					int x = Integer.parseInt(cellNode.getAttributes().getNamedItem("x").getNodeValue());
					int y = Integer.parseInt(cellNode.getAttributes().getNamedItem("y").getNodeValue());
					SudokuCell cell = (SudokuCell) grid.cellAt(x, y);
					// Killer cages keep the cells' own backcolorid; only non-killer regions paint
					// their color onto the cells.
					if (!isKiller)
						cell.setBackColor(regionColor);
					regionCells.add(cell);
				}
				if (isKiller) {
					Node sumNode = regionNode.getAttributes().getNamedItem("sum");
					// Each colored killer region must carry a numeric "sum"; the cage list becomes
					// the key for that sum.
					Integer sum = Integer.parseInt(sumNode.getNodeValue());
					killerRegions.put(regionCells, sum);
				}
			}
		}
		// Exactly nine colored regions marks the grid as a chaos grid; any other count leaves the
		// flag as it is.
		if (colorRegions == 9)
			((SudokuGrid) grid).setChaosGrid(true);
		if (isKiller) {
			((SudokuGrid) grid).setKillerRegions(killerRegions);
			// Reverse index from cell to cage. If a cell appeared in two cages, the last one
			// iterated wins, in HashMap key order.
			killerRegionsByCell = new HashMap<>();
			for (ArrayList<Cell> region : killerRegions.keySet()) {
				for (Cell cell : region) {
					killerRegionsByCell.put(cell, region);
				}
			}
		}
	}

	/**
	 * Keeps everything from index 4 on and prefixes "#7F", forcing alpha to 0x7F, about half
	 * opacity. The remainder must be six hex digits for Color.parseColor to accept it, else it
	 * throws IllegalArgumentException. For example, a string whose characters from index 4 are
	 * "AABBCC" gives "#7FAABBCC".
	 */
	@Override
	public int parseColor(String hexString) {
		String hexColor = "#7F" + hexString.substring(4);
		return Color.parseColor(hexColor);
	}

	public boolean isSolved() {
		return false;
	}

	/**
	 * Also drops the numpad's cached key positions and the grid's measurements, so the next draw
	 * lays them out again.
	 */
	@Override
	protected void resetMeasurement() {
		super.resetMeasurement();
		numpad.resetKeyPositions();
		((SudokuGrid) grid).resetMeasurement();
	}

	/**
	 * Draws the single killer options key, 0.8 of a cell square. It sits 2.85 cells right of the
	 * grid in landscape or 2.6 cells below it in portrait, and its rectangle is kept for the hit
	 * test in selectionStart. With cellSize 100 the key is 80, the shadow is offset by 4.8 and the
	 * corner radius is 4.
	 */
	private void drawAdditionalKillerKeys(Canvas canvas, RectF gridRect, boolean isLandscape) {
		float cellSize = gridRect.width() / grid.getWidth();
		RectF shadowRect;
		float radius;
		if (isLandscape) {
			float keySize = cellSize * 0.8F;
			float keyX = gridRect.right + 2.85F * cellSize;
			float keyY = gridRect.top;
			float shadowMargin = keySize * 0.06F;
			radius = keySize * 0.05F;
			gameOptionsRect = new RectF(keyX, keyY, keyX + keySize, keyY + keySize);
			shadowRect = new RectF(keyX + shadowMargin, keyY + shadowMargin, keyX + keySize + shadowMargin, keyY + keySize + shadowMargin);
		} else {
			float keySize = cellSize * 0.8F;
			float keyX = gridRect.left;
			float keyY = gridRect.bottom + 2.6F * cellSize;
			float shadowMargin = keySize * 0.06F;
			radius = keySize * 0.05F;
			gameOptionsRect = new RectF(keyX, keyY, keyX + keySize, keyY + keySize);
			shadowRect = new RectF(keyX + shadowMargin, keyY + shadowMargin, keyX + keySize + shadowMargin, keyY + keySize + shadowMargin);
		}
		Paint paint = new Paint(new Paint(Paint.FILTER_BITMAP_FLAG));
		paint.setColor(Color.argb(50, 110, 110, 110));
		canvas.drawRoundRect(shadowRect, radius, radius, paint);
		paint.setColor(Color.BLACK);
		Bitmap bgBitmapPushed;
		// Shows the pushed gradient while the settings dialog opened by this key is pending.
		if (isGameOptionPressed) {
			bgBitmapPushed = ResourceManager.getBitmap("generic_keyboardkeygradientpushed_portrait_ad", false);
			canvas.drawBitmap(bgBitmapPushed, null, gameOptionsRect, paint);
		} else {
			Bitmap bgBitmap = ResourceManager.getBitmap("generic_keyboardkeygradient_portrait_ad", false);
			canvas.drawBitmap(bgBitmap, null, gameOptionsRect, paint);
		}
		// The options icon is drawn over the gradient in the same rectangle.
		canvas.drawBitmap(ResourceManager.getBitmap("generic_keyboardkeyoptions_ad", false), null, gameOptionsRect, paint);
	}

	/**
	 * Draws the puzzle on the main canvas.
	 */
	@Override
	public void Draw(Canvas canvas, Paint paint) {
		super.Draw(canvas, paint);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setAntiAlias(false);

		// Landscape: the grid height is the canvas height minus 17 units of margin, and the width
		// follows the cell aspect ratio. With height 1000 and unit 10 this gives 1000 - (120 + 50)
		// = 830, and a 9x9 grid is 830 wide.
		if (isLandscape) {
			float marginTop = unit * 12;
			float marginBottom = unit * 5;
			float gridHeight = height - (marginTop + marginBottom);
			float gridWidth = gridHeight / grid.getHeight() * grid.getWidth();
			float gridStartX = startX;
			float gridStartY = marginTop;

			RectF gridRect = new RectF(gridStartX, gridStartY, gridStartX + gridWidth, gridStartY + gridHeight);
			DrawPuzzle(gridRect, paint, canvas);

			if (keyboardRedraw) {
				float keyBoardMarginX = unit * 3;
				float keyBoardMarginY = unit * 0;
				float keyboardStartX = gridStartX + gridWidth + keyBoardMarginX;
				float keyboardStartY = gridStartY + keyBoardMarginY;
				float keyboardWidth = unit * 20;
				float keyboardHeight = gridWidth - keyBoardMarginY;
				RectF keyboardRect = new RectF(keyboardStartX, keyboardStartY, keyboardStartX + keyboardWidth, keyboardStartY + keyboardHeight);
				numpad.Draw(canvas, paint, keyboardRect, true);
			}

			// The level label sits above the grid's top-left corner; the offsets differ per
			// orientation.
			drawLevel(paint, canvas, gridRect.left - unit * 1, gridRect.top - unit * 5.6F, unit * 2.8F);

			DrawSettings(canvas, paint, gridRect);

			// Killer extras are drawn only once a killer puzzle has been loaded.
			if (killerRegionsByCell != null) {
				drawAdditionalKillerKeys(canvas, gridRect, true);
				drawKillerNumbers(canvas, paint, gridRect, true);
			}
		} else {
			// Portrait: the grid width is the canvas width minus 20 units, and the height follows
			// the cell aspect ratio.
			float marginTop = unit * 4.5F;
			float marginLeft = unit * 10;
			float marginRight = unit * 10;
			float gridWidth = width - (marginLeft + marginRight);
			float gridHeight = gridWidth / grid.getWidth() * grid.getHeight();
			float gridStartX = marginLeft;
			float gridStartY = startY + marginTop;

			RectF gridRect = new RectF(gridStartX, gridStartY, gridStartX + gridWidth, gridStartY + gridHeight);
			DrawPuzzle(gridRect, paint, canvas);

			drawLevel(paint, canvas, gridRect.left - unit * 1, gridRect.top - unit * 3.5F, unit * 2.4F);

			if (keyboardRedraw) {
				// A negative margin widens the keyboard by one unit past the grid on each side
				// (width is gridWidth + 2 units).
				float keyBoardMarginX = unit * -1;
				float keyBoardMarginY = unit * 1.5F;
				float keyboardStartX = gridStartX + keyBoardMarginX;
				float keyboardStartY = gridStartY + gridWidth + keyBoardMarginY;
				float keyboardHeight = unit * 20;
				float keyboardWidth = gridWidth - (2 * keyBoardMarginX);
				RectF keyboardRect = new RectF(keyboardStartX, keyboardStartY, keyboardStartX + keyboardWidth, keyboardStartY + keyboardHeight);
				numpad.Draw(canvas, paint, keyboardRect, false);
			}

			DrawSettings(canvas, paint, gridRect);

			if (killerRegionsByCell != null) {
				drawAdditionalKillerKeys(canvas, gridRect, false);
				drawKillerNumbers(canvas, paint, gridRect, false);
			}
		}
		// Cleared after drawing, so later frames reuse the cached background until something sets
		// fullRedraw again.
		fullRedraw = false;

	}

	/**
	 * Lists every digit combination that can fill the cage of the first selected cell, only when
	 * the setting is on. Landscape stacks one combination per row, 1.3 cells below the grid top so
	 * it sits under the killer key. Portrait wraps into columns of three rows.
	 */
	private void drawKillerNumbers(Canvas canvas, Paint paint, RectF gridRect, boolean isLandscape) {
		if (Settings.showKillerNumbers() && selectedSudokuCells != null && selectedSudokuCells.size() > 0) {
			SudokuCell selectedSudokuCell = selectedSudokuCells.get(0);
			// Only the first selected cell's cage is used, even when several cells are selected.
			ArrayList<Cell> region = killerRegionsByCell.get(selectedSudokuCell);
			int sum = ((SudokuGrid) grid).getKillerRegionSum(region);
			if (!cellNumberCombinations.containsKey(region))
				cellNumberCombinations.put(region, getNumberCombinations(sum, grid.getWidth(), region.size()));
			ArrayList<int[]> numberCombinations = cellNumberCombinations.get(region);
			float cellSize = gridRect.width() / grid.getWidth();
			paint.setColor(Color.GRAY);
			paint.setStyle(Paint.Style.FILL);
			if (isLandscape) {
				paint.setTextSize(0.3F * cellSize);
				float startX = gridRect.right + 2.85f * cellSize;
				float currentX = startX;
				float currentY = gridRect.top + 1.3F * cellSize;
				float stepX = 0.3F * cellSize;
				float stepY = 0.4F * cellSize;

				for (int[] nc : numberCombinations) {
					for (int nr : nc) {
						canvas.drawText(new StringBuilder().append(nr).toString(), currentX, currentY, paint);
						currentX += stepX;
					}
					currentX = startX;
					currentY += stepY;
				}
			} else {
				paint.setTextSize(0.3F * cellSize);
				float startX = gridRect.left + 1.3f * cellSize;
				float startY = gridRect.bottom + 2.85F * cellSize;
				float currentX = startX;
				float currentY = startY;
				float stepX = 0.3F * cellSize;
				float stepY = 0.4F * cellSize;
				int row = 1;
				// Column width is the first combination's length times the digit step plus half a
				// cell. For a 2-cell cage with cellSize 100 that is 2 × 30 + 50 = 110. It relies
				// on the cage having at least one combination.
				float stepXArray = numberCombinations.get(0).length * stepX + 0.5f * cellSize;
				// Combinations are laid out in columns of three rows
				for (int[] nc : numberCombinations) {
					for (int nr : nc) {
						canvas.drawText(new StringBuilder().append(nr).toString(), currentX, currentY, paint);
						currentX += stepX;
					}
					row++;
					if (row > 3) {
						currentY = startY;
						startX += stepXArray;
						currentX = startX;
						row = 1;
					} else {
						currentX = startX;
						currentY += stepY;
					}
				}
			}
		}
	}

	/**
	 * Returns every strictly increasing array of targetSize distinct numbers from 1 to maxNr that
	 * sum to nr. For nr 10, maxNr 9 and size 2 the result is [1,9], [2,8], [3,7], [4,6]; [5,5] is
	 * excluded because numbers cannot repeat.
	 */
	private ArrayList<int[]> getNumberCombinations(int nr, int maxNr, int targetSize) {
		ArrayList<int[]> combinations = new ArrayList<>();
		AddNumberCombinations(combinations, targetSize, nr, 1, maxNr, null);
		return combinations;
	}

	/**
	 * Recursive step: currentArray holds the numbers chosen so far. Each branch copies it into a
	 * new array, so sibling branches never share storage.
	 */
	private void AddNumberCombinations(ArrayList<int[]> combinations, int remainingSize, int targetNr, int minNr, int maxNr, int[] currentArray) {
		// Base case: one slot is left and the remaining sum fits within [minNr, maxNr]. Because
		// minNr is the previous number plus one, the result stays strictly increasing.
		if (remainingSize == 1 && (targetNr <= maxNr && targetNr >= minNr)) {
			// last one
			if (currentArray == null) {
				combinations.add(new int[] { targetNr });
			} else {
				int[] newArray = new int[currentArray.length + 1];
				System.arraycopy(currentArray, 0, newArray, 0, currentArray.length);
				newArray[newArray.length - 1] = targetNr;
				combinations.add(newArray);
			}
		} else {
			// If the last slot cannot be filled, this loop still runs with a remaining size that
			// only falls below 1. It never reaches the base case, so nothing is added, and the
			// recursion ends once 2n+1 exceeds the remaining sum.
			for (int n = minNr; n <= maxNr; n++) {
				// Keeps n only if a larger number, at least n+1, can still follow: with a
				// remaining sum of 10, n stops at 4.
				if (n + n + 1 <= targetNr) {
					int[] newArray;
					if (currentArray != null) {
						newArray = new int[currentArray.length + 1];
						System.arraycopy(currentArray, 0, newArray, 0, currentArray.length);
						newArray[newArray.length - 1] = n;
					} else {
						newArray = new int[] { n };
					}
					AddNumberCombinations(combinations, remainingSize - 1, targetNr - n, n + 1, maxNr, newArray);
				}
			}

		}
	}

	/**
	 * Lays out the menu buttons at a 58:46 width-to-height ratio. In plugin mode only help is
	 * drawn. Otherwise options sit rightmost, then help, home and, for free or resettable puzzles,
	 * refresh, each one button width further left. With unit 10 a button is 66 by about 52.3.
	 */
	private void DrawSettings(Canvas canvas, Paint paint, RectF gridRect) {
		Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		if (isLandscape) {
			if (isPlugin) {
				float settingWidth = unit * 8;
				float settingHeight = (settingWidth / 58) * 46;
				float marginTop = unit * 1;
				float marginLeft = startX + unit * 129;
				helpRect = new RectF(marginLeft, marginTop, marginLeft + settingWidth, marginTop + settingHeight);
				canvas.drawBitmap(ResourceManager.getBitmap("generic_playermenubuttonhelp_ad", false), null, helpRect, bitmapPaint);
			} else {
				float marginTop = unit * 2;
				float marginLeft = gridRect.right + unit * 36;
				float settingWidth = unit * 6.6F;
				float settingHeight = (settingWidth / 58) * 46;
				optionsRect = new RectF(marginLeft, marginTop, marginLeft + settingWidth, marginTop + settingHeight);
				canvas.drawBitmap(ResourceManager.getBitmap("generic_playermenubuttonoptions_ad", false), null, optionsRect, bitmapPaint);
				marginLeft -= settingWidth;
				helpRect = new RectF(marginLeft, marginTop, marginLeft + settingWidth, marginTop + settingHeight);
				canvas.drawBitmap(ResourceManager.getBitmap("generic_playermenubuttonhelp_ad", false), null, helpRect, bitmapPaint);
				marginLeft -= settingWidth;
				homeRect = new RectF(marginLeft, marginTop, marginLeft + settingWidth, marginTop + settingHeight);
				canvas.drawBitmap(ResourceManager.getBitmap("generic_playermenubuttonhome_ad", false), null, homeRect, bitmapPaint);
				if (isFreePuzzle || showResetButton) {
					marginLeft -= settingWidth;
					refreshRect = new RectF(marginLeft, marginTop, marginLeft + settingWidth, marginTop + settingHeight);
					canvas.drawBitmap(ResourceManager.getBitmap("generic_playermenubuttonrefresh_ad", false), null, refreshRect, bitmapPaint);
				}
			}
		} else {
			if (isPlugin) {
				float marginLeft = startX + unit * 91;
				float settingWidth = unit * 7;
				float settingHeight = (settingWidth / 58) * 46;
				float top = startY + unit * 3.5F;
				helpRect = new RectF(marginLeft, top - settingHeight, marginLeft + settingWidth, top);
				canvas.drawBitmap(ResourceManager.getBitmap("generic_playermenubuttonhelp_ad", false), null, helpRect, bitmapPaint);
			} else {
				// Portrait row starts one unit left of the grid's right edge, 8 units above the
				// grid.
				float marginLeft = gridRect.right - unit * 1F;
				float settingWidth = unit * 6.6F;
				float settingHeight = (settingWidth / 58) * 46;
				float marginTop = gridRect.top - unit * 8;
				optionsRect = new RectF(marginLeft, marginTop, marginLeft + settingWidth, marginTop + settingHeight);
				canvas.drawBitmap(ResourceManager.getBitmap("generic_playermenubuttonoptions_ad", false), null, optionsRect, bitmapPaint);
				marginLeft -= settingWidth;
				helpRect = new RectF(marginLeft, marginTop, marginLeft + settingWidth, marginTop + settingHeight);
				canvas.drawBitmap(ResourceManager.getBitmap("generic_playermenubuttonhelp_ad", false), null, helpRect, bitmapPaint);
				marginLeft -= settingWidth;
				homeRect = new RectF(marginLeft, marginTop, marginLeft + settingWidth, marginTop + settingHeight);
				canvas.drawBitmap(ResourceManager.getBitmap("generic_playermenubuttonhome_ad", false), null, homeRect, bitmapPaint);
				if (isFreePuzzle || showResetButton) {
					marginLeft -= settingWidth;
					refreshRect = new RectF(marginLeft, marginTop, marginLeft + settingWidth, marginTop + settingHeight);
					canvas.drawBitmap(ResourceManager.getBitmap("generic_playermenubuttonrefresh_ad", false), null, refreshRect, bitmapPaint);
				}
			}
		}

	}

	@Override
	protected void postMeasurement() {
		// Nulling the background makes DrawPuzzle allocate both layers at the new canvas size.
		// Afterwards the puzzle is shifted right 5 units when not centred, or down 2.5 units when
		// centred.
		bgLayer = null;
		super.postMeasurement();
		if (!drawinCenter) {
			startX += unit * 5;
		} else {
			startY = (float) (startY + unit * 2.5);
		}
	}

	private void DrawPuzzle(RectF gridRect, Paint paint, Canvas puzzleCanvas) {
		if (selectedSudokuCells == null)
			selectedSudokuCells = new ArrayList<>();

		// Only bgLayer is checked, so topLayer is always allocated together with it at the same
		// size.
		if (bgLayer == null) {
			bgLayer = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
			topLayer = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
		}
		Canvas bgCanvas = new Canvas(bgLayer);
		Canvas topCanvas = new Canvas(topLayer);

		// The grid is drawn into the background only on a full redraw; otherwise the cached
		// background bitmap is reused as it is.
		if (fullRedraw) {
			bgLayer.eraseColor(Color.TRANSPARENT);
			grid.Draw(bgCanvas, paint, gridRect);
		} else {
			paint.setAntiAlias(false);
		}
		puzzleCanvas.drawBitmap(bgLayer, 0, 0, paint);

		// The overlay is cleared each call so cells that were deselected stop showing as selected.
		topLayer.eraseColor(Color.TRANSPARENT);
		if (selectedSudokuCells.size() > 0) {
			SudokuGrid suGrid = (SudokuGrid) grid;
			for (SudokuCell selectedSudokuCell : selectedSudokuCells) {
				suGrid.DrawSelectedCell(selectedSudokuCell, topCanvas, paint, gridRect);
			}
		}
		puzzleCanvas.drawBitmap(topLayer, 0, 0, paint);
	}

	/**
	 * A touch on a non-fixed cell replaces the selection with that cell and syncs the numpad's
	 * digit, notes and disabled keys from it. A touch on a fixed cell or outside the grid keeps
	 * the current selection.
	 */
	public void selectionStart(float x, float y) {
		SudokuCell selectedCell = (SudokuCell) grid.getCellByPoint(x, y);
		if (selectedCell != null && !selectedCell.isFixed()) {
			clearSelection();
			selectedSudokuCells.clear();
			selectedSudokuCells.add(selectedCell);
			selectedCell.setSelected(true);
			if (selectedCell.getFilledValue() != null)
				numpad.selectKeyByCharacter(selectedCell.getFilledValue(), isLandscape);
			numpad.setSelectedNoteKeys(selectedCell.getNotes());
			numpad.setDisabledNumpadKeys(completeValues);
		}
		// Highlights the whole cage of the single selected cell. highlightedCells can gain
		// duplicates here, but clearSelection resets and empties them all together.
		if (killerRegionsByCell != null && selectedSudokuCells.size() == 1) {
			for (Cell cell : killerRegionsByCell.get(selectedSudokuCells.get(0))) {
				((SudokuCell) cell).setCellHighlighted(true);
				highlightedCells.add((SudokuCell) cell);
			}
		}
		if (gameOptionsRect != null && gameOptionsRect.contains(x, y)) {
			isGameOptionPressed = true;
			showSettingsDialog();
		}

	}

	/**
	 * Dragging adds each new non-fixed cell to the selection. The contains check keeps duplicates
	 * out, and the numpad is not updated.
	 */
	public void selectionMove(float x, float y) {
		SudokuCell selectedCell = (SudokuCell) grid.getCellByPoint(x, y);
		if (selectedCell != null && !selectedCell.isFixed() && !selectedSudokuCells.contains(selectedCell)) {
			selectedSudokuCells.add(selectedCell);
			selectedCell.setSelected(true);
		}

	}

	/**
	 * Keys only act when the release lands outside the grid with a selection present. Digit keys
	 * work on a single cell only; notes and hints apply to every selected cell.
	 */
	public void selectionEnd(float x, float y, boolean doubleClick) {
		SudokuCell endCell = (SudokuCell) grid.getCellByPoint(x, y);
		if (endCell == null && selectedSudokuCells.size() > 0) {
			String selected = numpad.getSelectedNumpadKey(isLandscape);
			String current = numpad.keyAt(x, y, isLandscape);
			if (current != null) {
				// Tapping the digit that is already selected clears the cell. The selection list
				// is copied first because clearSelection empties it, and restoring the copy keeps
				// the cell selected while highlights and numpad state are reset.
				if (current.equalsIgnoreCase(selected)) {
					if (selectedSudokuCells.size() == 1) {
						selectedSudokuCells.get(0).setFilledValue(null);
						NotifyKeyStroke();
						ArrayList<SudokuCell> tempCells = new ArrayList<>(selectedSudokuCells);
						clearSelection();
						selectedSudokuCells = tempCells;
						for (SudokuCell selectedSudokuCell : selectedSudokuCells) {
							selectedSudokuCell.setSelected(true);
						}
					}
				} else {
					if (selectedSudokuCells.size() == 1) {
						numpad.clearSelection();
						numpad.selectKey(x, y);
						selectedSudokuCells.get(0).setFilledValue(current);
						NotifyPartiallyFilled();
						NotifyKeyStroke();
					}
				}
			} else {
				current = numpad.noteKeyAt(x, y, isLandscape);
				if (current != null) {
					for (SudokuCell selectedSudokuCell : selectedSudokuCells) {
						selectedSudokuCell.toggleNote(current);
					}
					// The numpad's note display mirrors the first selected cell only.
					numpad.setSelectedNoteKeys(selectedSudokuCells.get(0).getNotes());
					NotifyPartiallyFilled();
					NotifyKeyStroke();
				} else {
					SpecialKey specialKey = numpad.specialKeyAt(x, y, isLandscape);
					// A hint writes each selected cell's solution value. The numpad ends up
					// showing the last cell's digit, and notifications fire once per cell.
					if (specialKey == SpecialKey.Hint) {
						for (SudokuCell selectedSudokuCell : selectedSudokuCells) {
							selectedSudokuCell.setFilledValue(selectedSudokuCell.getValue());
							numpad.selectKeyByCharacter(selectedSudokuCell.getFilledValue(), isLandscape);
							NotifyPartiallyFilled();
							NotifyKeyStroke();
						}
					}
				}
			}
		}
		// Button hit testing runs on every release, wherever it lands; the first match wins in the
		// order help, options, refresh, home. The help page is picked by variation code
		// case-insensitively, unknown codes fall back to the classic page, and App.context() must
		// be an Activity.
		if (helpRect != null && helpRect.contains(x, y)) {
			WebViewPopup popup;
			if (variationCode != null && variationCode.equalsIgnoreCase("su9ch")) {
				popup = new WebViewPopup("sudokuchaos.html");
			} else if (variationCode != null && variationCode.equalsIgnoreCase("su9hy")) {
				popup = new WebViewPopup("sudokuhyper.html");
			} else if (variationCode != null && variationCode.equalsIgnoreCase("su9dx")) {
				popup = new WebViewPopup("sudokux.html");
			} else if (variationCode != null && variationCode.equalsIgnoreCase("su9zi")) {
				popup = new WebViewPopup("sudokuz.html");
			} else if (variationCode != null && (variationCode.equalsIgnoreCase("su9od") || variationCode.equalsIgnoreCase("su9ev"))) {
				popup = new WebViewPopup("sudokuoddoreven.html");
			} else if (variationCode != null && variationCode.equalsIgnoreCase("su9ki")) {
				popup = new WebViewPopup("sudokukiller.html");
			} else {
				popup = new WebViewPopup("sudokuclassic.html");
			}
			popup.show(((Activity) App.context()).getFragmentManager(), "");
		} else if (optionsRect != null && optionsRect.contains(x, y)) {
			OpenOptions();
		} else if (refreshRect != null && refreshRect.contains(x, y)) {
			ResetPuzzle();
		} else if (homeRect != null && homeRect.contains(x, y)) {
			NavigateHome();
		}

	}

	/**
	 * Asks whether to toggle the killer combination list; the message wording follows the current
	 * setting. Yes flips and saves the setting. Either button resets the pressed key and notifies
	 * listeners so it redraws. The dialog is a square 40% of the larger canvas side: 1080x1920
	 * gives 768.
	 */
	private void showSettingsDialog() {
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						// Yes button clicked
						Settings.setShowKillerNumbers(!Settings.showKillerNumbers());
						Settings.saveSettings();
						break;
					case DialogInterface.BUTTON_NEGATIVE:
						// No button clicked
						break;
				}
				isGameOptionPressed = false;
				NotifyListeners();
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(App.context());
		AlertDialog dialog = builder.setMessage(Settings.showKillerNumbers() ? ResourceManager.translate("sudoku_killer_disable_combinations") : ResourceManager.translate("sudoku_killer_enable_combinations"))
				.setPositiveButton(ResourceManager.translate("yes"), dialogClickListener)
				.setNegativeButton(ResourceManager.translate("no"), dialogClickListener).show();
		TextView textView = (TextView) dialog.findViewById(android.R.id.message);
		textView.setGravity(Gravity.CENTER);
		int dialogSize = Math.round(Math.max(width, height) * 0.4F);
		dialog.getWindow().setLayout(dialogSize, dialogSize);

	}

	/**
	 * Complete the puzzle. Fill in the correct values without
	 * empty cells.
	 */
	public void solvePuzzle() {
		// Fixed cells already hold their value, so only the others are filled with the solution;
		// null cells are skipped.
		for (int x = 0; x < grid.getWidth(); x++) {
			for (int y = 0; y < grid.getHeight(); y++) {
				SudokuCell cell = (SudokuCell) grid.cellAt(x, y);
				if (cell != null && !cell.isFixed())
					cell.setFilledValue(cell.getValue());
			}
		}
		NotifyListeners();
	}

	/**
	 * Clears every non-fixed cell whose entry differs from the solution and highlights it. Empty
	 * cells count as differing, so they are highlighted too. Each solution value must be non-null,
	 * and cells are added to selectedCells so the next clearSelection unselects them.
	 */
	public void clearFields() {
		clearSelection();
		for (int x = 0; x < grid.getWidth(); x++) {
			for (int y = 0; y < grid.getHeight(); y++) {
				SudokuCell cell = (SudokuCell) grid.cellAt(x, y);
				if (cell != null && !cell.isFixed()) {
					if (!cell.getValue().equals(cell.getFilledValue())) {
						selectedCells.add(cell);
						highlightedCells.add(cell);
						cell.setCellHighlighted(true);
						cell.setFilledValue(null);
					}
				}
			}
		}
		NotifyListeners();
	}

	/**
	 * Resets the selected and highlight flags before emptying the lists, then drops the selected
	 * clue and the numpad selection.
	 */
	private void clearSelection() {
		for (SudokuCell selectedSudokuCell : selectedSudokuCells) {
			selectedSudokuCell.setSelected(false);
		}
		for (Cell c : selectedCells) {
			SudokuCell cell = (SudokuCell) c;
			cell.setSelected(false);
		}
		for (SudokuCell c : highlightedCells) {
			c.setCellHighlighted(false);
		}
		highlightedCells.clear();
		selectedCells.clear();
		selectedClue = null;
		selectedSudokuCells.clear();
		numpad.clearSelection();
	}

	public Clue getSelectedClue() {
		return selectedClue;
	}

	public void setSelectedClue(Clue selectedClue) {
		this.selectedClue = selectedClue;
	}

	public ArrayList<Integer> getCompleteValues() {
		return completeValues;
	}

	public void setCompleteValues(ArrayList<Integer> completeValues) {
		this.completeValues = completeValues;
	}

}
