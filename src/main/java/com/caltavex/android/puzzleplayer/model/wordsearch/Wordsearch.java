/*
 * Holds one word-search puzzle: it reads the grid, words and result word from an XML DOM, draws
 * the grid, word list, found-word marks and menu buttons, and turns touch coordinates into a run
 * of selected cells. Drawing and touch handling share state: each Draw records the button hit
 * rectangles that selectionChange later tests, and it sets solutionCenter. A gesture runs through
 * selectionStart and then selectionMove calls, which build the inherited selectedCells list. Other
 * fields shape that list: splitCell marks the bend in bent mode, and foundWordplaces holds the
 * chain of maze words. getMatchingWordplaceForSelection reads selectedCells, so it only sees a
 * gesture's cells before selectionEnd empties the list.
 */
package com.caltavex.android.puzzleplayer.model.wordsearch;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;

import com.caltavex.android.puzzleplayer.model.Cell;
import com.caltavex.android.puzzleplayer.model.WordPuzzle;
import com.caltavex.android.puzzleplayer.model.Wordplace;
import com.caltavex.android.puzzleplayer.util.App;
import com.caltavex.android.puzzleplayer.util.Config;
import com.caltavex.android.puzzleplayer.util.ResourceManager;
import com.caltavex.android.puzzleplayer.util.XmlHelper;
import com.caltavex.android.puzzleplayer.view.WebViewPopup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class Wordsearch extends WordPuzzle implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Button hit areas written by DrawSettings on each draw and tested by selectionChange; they
     * stay null until the first draw, and in plugin mode only helpRect is ever assigned, so the
     * other tests are skipped.
     */
    private transient RectF refreshRect;
    private transient RectF homeRect;
    private transient RectF helpRect;
    private transient RectF optionsRect;
    /**
     * Centre of the grid's clip rectangle, set lazily by Draw only while null, so it keeps the
     * first drawn position until resetMeasurement clears it.
     */
    transient PointF solutionCenter = null;
    /**
     * Set only by LoadFromXml from the variation code; being non-transient, it survives
     * serialization with the puzzle.
     */
    private boolean isBent = false;
    private boolean isMaze = false;
    /**
     * In bent mode, the selected cell where the second straight leg begins; null while the
     * selection is a single straight run. clearSelectedCells(0) resets it, so any full redraw from
     * the start cell drops the bend.
     */
    private transient WordsearchCell splitCell = null;
    /**
     * Maze-mode chain of accepted words in order; the last entry is the word a new match must
     * connect to. It is seeded with the giveaway words on the first match attempt.
     */
    private ArrayList<Wordplace> foundWordplaces = new ArrayList<Wordplace>();

    /**
     * Loads dimensions, variation, cells and words from the document. A missing required attribute
     * makes getNamedItem return null and the chained getNodeValue call throws a
     * NullPointerException. A non-numeric coordinate or size throws NumberFormatException.
     */
    public void LoadFromXml(Document doc) {
        // The root may be a puzzlexml wrapper, in which case the puzzle element is its first
        // element child; otherwise the first child itself is treated as the puzzle.
        Node puzzleNode = doc.getFirstChild();
        if (puzzleNode.getNodeName().equalsIgnoreCase("puzzlexml")) {
            puzzleNode = XmlHelper.firstElement(puzzleNode);
        }

        int width = Integer.parseInt(puzzleNode.getAttributes().getNamedItem("width").getNodeValue());
        int height = Integer.parseInt(puzzleNode.getAttributes().getNamedItem("height").getNodeValue());
        puzzleType = puzzleNode.getAttributes().getNamedItem("variation").getNodeValue();
        level = (puzzleNode.getAttributes().getNamedItem("difficulty").getNodeValue());
        variationCode = puzzleNode.getAttributes().getNamedItem("variationcode").getNodeValue();
        setVariation(variationCode);
        isBent = variationCode.equalsIgnoreCase("wzoeh");
        isMaze = variationCode.equalsIgnoreCase("wzdhf");


        // The grid must exist before the cell and word loops below, because they fetch cells
        // through grid.cellAt.
        setGrid(new WordsearchGrid(width, height));

        ArrayList<Node> titleNodes = XmlHelper.getSubNodes("title", puzzleNode);
        if (titleNodes != null && titleNodes.size() > 0) {
            if (titleNodes.get(0).hasChildNodes()) {
                setTitle(titleNodes.get(0).getFirstChild().getNodeValue());
            }
        }

        // Each cell entry sets one grid letter; the optional giveaway attribute equal to 1 marks
        // that cell as an end cell, while any other value or its absence leaves the flag false.
        ArrayList<Node> cellNodes = XmlHelper.getSubNodes("grid|cells|cell", puzzleNode);
        for (Node cellNode : cellNodes) {
            int x = Integer.parseInt(cellNode.getAttributes().getNamedItem("x").getNodeValue());
            int y = Integer.parseInt(cellNode.getAttributes().getNamedItem("y").getNodeValue());
            boolean isGiveaway = false;
            if (cellNode.getAttributes().getNamedItem("giveaway") != null) {
                if (Integer.parseInt(cellNode.getAttributes().getNamedItem("giveaway").getNodeValue()) == 1) {
                    isGiveaway = true;
                } else {
                    isGiveaway = false;
                }
            }

            String val = cellNode.getAttributes().getNamedItem("content").getNodeValue();
            grid.cellAt(x, y).setValue(val);
            if (isGiveaway) {
                ((WordsearchCell) grid.cellAt(x, y)).setEndCell(true);
            }
        }


        ArrayList<Node> wordNodes = XmlHelper.getSubNodes("wordgroups|wordgroup|words|word", puzzleNode);

        ArrayList<Wordplace> words = new ArrayList<Wordplace>();

        WordsearchWordplace wordPlace;
        for (Node wordNode : wordNodes) {
            // Word cells are taken from the grid itself, so a word holds the very Cell objects the
            // selection will hold; MatchWordplace compares by reference and relies on this.
            cellNodes = XmlHelper.getSubNodes("cells|cell", wordNode);
            ArrayList<Cell> cells = new ArrayList<Cell>();
            for (Node cellNode : cellNodes) {
                int x = Integer.parseInt(cellNode.getAttributes().getNamedItem("x").getNodeValue());
                int y = Integer.parseInt(cellNode.getAttributes().getNamedItem("y").getNodeValue());
                Cell cell = grid.cellAt(x, y);
                cells.add(cell);
            }
            wordPlace = new WordsearchWordplace();
            wordPlace.setCells(cells);

            // Unlike the cell attribute above, the word's giveaway attribute is required here and
            // has no null check.
            boolean isGiveaway = wordNode.getAttributes().getNamedItem("giveaway").getNodeValue().equals("1");
            wordPlace.setGiveaway(isGiveaway);

            ArrayList<Node> clueNodes = XmlHelper.getSubNodes("clue", wordNode);
            // Words carry their text in clue elements, or failing that in puzzleword elements. If
            // several are present, each setWord call replaces the last, so the final one wins.
            if (clueNodes.size() == 0) {
                clueNodes = XmlHelper.getSubNodes("puzzleword", wordNode);
            }
            for (Node clueNode : clueNodes) {
                wordPlace.setWord(clueNode.getFirstChild().getNodeValue());
            }
            words.add(wordPlace);
        }
        setWords(words);

        // A single wordplace object is reused for every resultwords entry, and each pass
        // overwrites its cells and word, so only the last entry's data remains. With no entries
        // the result word is set to null.
        wordNodes = XmlHelper.getSubNodes("resultwords|word", puzzleNode);
        if (wordNodes.size() > 0) {
            wordPlace = new WordsearchWordplace();

            for (Node wordNode : wordNodes) {
                cellNodes = XmlHelper.getSubNodes("cells|cell", wordNode);
                ArrayList<Cell> cells = new ArrayList<Cell>();
                for (Node cellNode : cellNodes) {
                    int x = Integer.parseInt(cellNode.getAttributes().getNamedItem("x").getNodeValue());
                    int y = Integer.parseInt(cellNode.getAttributes().getNamedItem("y").getNodeValue());
                    Cell cell = grid.cellAt(x, y);
                    cells.add(cell);
                }
                wordPlace.setCells(cells);
                wordPlace.setWord(wordNode.getAttributes().getNamedItem("content").getNodeValue());
            }

            setResultword(wordPlace);
        } else {
            setResultword(null);
        }
    }

    /**
     * Solved once every non-giveaway word is found; giveaway words never block, and an empty word
     * list counts as solved.
     */
    public boolean isSolved() {
        boolean allFound = true;
        for (Wordplace wordplace : words) {
            if (wordplace.isFound() == false && wordplace.isGiveaway() == false) {
                allFound = false;
                break;
            }
        }

        return allFound;
    }

    @Override
    protected void resetMeasurement() {
        super.resetMeasurement();
        ((WordsearchGrid) grid).setSolutionCells(null);
        solutionCenter = null;
    }

    @Override
    protected void postMeasurement() {
        if (drawinCenter == false) {
            startX = (startX + (unit * 5));
        } else {
            startY = (startY + (unit * 1));
        }
    }


    /**
     * Both orientations draw in the same order: grid, level label, word list, found-word marks,
     * solution overlay, then buttons. The buttons come last so DrawSettings refreshes the hit
     * rectangles after the layout is known.
     */
    @Override
    public void Draw(Canvas canvas, Paint paint) {
        super.Draw(canvas, paint);

        paint.setTypeface(ResourceManager.getDefaultFont());

        if (isLandscape) {

            float topMargin = unit * 7;
            float bottomMargin = unit * 3;

            // Landscape sizes the square grid from the view height minus the 7-unit top and 3-unit
            // bottom margins; with unit 10 and height 700, gridSize is 600.
            float gridSize = height - (topMargin + bottomMargin);
            float sx = startX;
            float sy = topMargin;
            RectF clipRect = new RectF(sx, sy, sx + gridSize, sy + gridSize);

            grid.Draw(canvas, paint, clipRect);

            // Level
            float levelY = clipRect.top - (unit * 2.6f);
            drawLevel(paint, canvas, clipRect.left - (unit * 1), levelY, unit * 2.5f);

            // The word list is a single column to the right of the grid, each entry 3.5 units
            // below the last.
            float wordListX = sx + gridSize + (unit * 6);
            float wordListY = (unit * 11);

            float textSize = unit * 3f;
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.LEFT);

            for (Wordplace wordplace : words) {
                WordsearchWordplace wp = (WordsearchWordplace) wordplace;
                wp.DrawWordlistItem(canvas, paint, wordListX, wordListY);
                wordListY = wordListY + (unit * 3.5f);
            }


            paint.setStrokeWidth(unit * .3f);
            // Cell width converts grid coordinates to pixels for the found-word marks; a 600-pixel
            // grid that is 12 cells wide gives 50 per cell.
            float cellWidth = gridSize / grid.getWidth();
            for (Wordplace wordplace : words) {
                WordsearchWordplace wp = (WordsearchWordplace) wordplace;
                // The last argument is true in bent and maze modes, where found words may change
                // direction.
                wp.DrawFoundWordplaces(canvas, paint, sx, sy, cellWidth, (isBent || isMaze));
            }

            if (solutionCenter == null) {
                solutionCenter = new PointF(clipRect.centerX(), clipRect.centerY());
            }

            ((WordsearchGrid) grid).DrawSolution(canvas, paint, clipRect);
            DrawSettings(canvas, paint, clipRect);
        } else {
            float topMargin = unit * 4;
            float sideMargin = unit * 8;
            // Portrait sizes the square grid from the width minus an 8-unit margin on each side.
            float gridSize = width - (sideMargin + sideMargin);
            float sx = sideMargin;
            float sy = startY + topMargin;

            RectF clipRect = new RectF(sx, sy, sx + gridSize, sy + gridSize);

            grid.Draw(canvas, paint, clipRect);

            // Level
            float levelY = clipRect.top - (unit * 2.5f);
            drawLevel(paint, canvas, clipRect.left - (unit * 1), levelY, unit * 2.4f);

            // The word list is laid out in three columns below the grid
            float wordListX = sideMargin;
            float wordListYStart = sy + gridSize + (unit * 6);
            float wordListY = wordListYStart;

            float textSize = unit * 3f;
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.LEFT);


            int cnt = 0;
            // Words per column is the word count divided by three and rounded up. With 10 words,
            // maxInRow is 4, giving columns of 4, 4 and 2.
            int maxInRow = (int) Math.ceil((float) words.size() / 3);

            // Column spacing depends on the build configuration checked through Config.
            float columnWidth = unit * 30;
            if (Config.IsWhiteLabel()) {
                columnWidth = unit * 26.7f;
            } else if (Config.IsPlugin()) {
                columnWidth = unit * 27.5f;
            }

            for (Wordplace wordplace : words) {
                WordsearchWordplace wp = (WordsearchWordplace) wordplace;
                wp.DrawWordlistItem(canvas, paint, wordListX, wordListY);
                cnt++;
                // cnt counts entries in the current column; when it reaches maxInRow the next
                // entry starts a new column at the top and the counter restarts.
                if (cnt < maxInRow) {
                    wordListY = wordListY + (unit * 3.5f);
                } else {
                    wordListX = wordListX + columnWidth;
                    wordListY = wordListYStart;
                    cnt = 0;
                }
            }


            paint.setStrokeWidth(unit * .3f);
            float cellWidth = gridSize / grid.getWidth();
            for (Wordplace wordplace : words) {
                WordsearchWordplace wp = (WordsearchWordplace) wordplace;
                wp.DrawFoundWordplaces(canvas, paint, sx, sy, cellWidth, (isBent || isMaze));
            }

            if (solutionCenter == null) {
                solutionCenter = new PointF(clipRect.centerX(), clipRect.centerY());
            }
            ((WordsearchGrid) grid).DrawSolution(canvas, paint, clipRect);

            DrawSettings(canvas, paint, clipRect);
        }

    }

    /**
     * Lays out the menu buttons and stores each one's rectangle for touch testing. Plugin mode
     * shows only help; otherwise options, help, home and optionally refresh sit in a row from
     * right to left, each one button width further left.
     */
    private void DrawSettings(Canvas canvas, Paint paint, RectF clipRect) {
        Paint p = new Paint(Paint.FILTER_BITMAP_FLAG);

        if (isLandscape) {
            if (isPlugin) {
                float buttonWidth = unit * 8;
                // Height keeps the bitmaps' 58:46 aspect ratio; a width of 66 pixels gives about
                // 52.3.
                float buttonHeight = (buttonWidth / 58f) * 46f;
                float buttonY = unit * 1;
                float buttonX = startX + (unit * 129);

                helpRect = new RectF(buttonX, buttonY, buttonX + buttonWidth, buttonY + buttonHeight);
                canvas.drawBitmap(ResourceManager.getBitmap("generic_playermenubuttonhelp_ad", false), null, helpRect, p);

            } else {
                float buttonWidth = unit * 6.6f;
                float buttonHeight = (buttonWidth / 58f) * 46f;
                float buttonY = unit * 1;

                float buttonX = clipRect.right + (unit * 30);
                optionsRect = new RectF(buttonX, buttonY, buttonX + buttonWidth, buttonY + buttonHeight);
                canvas.drawBitmap(ResourceManager.getBitmap("generic_playermenubuttonoptions_ad", false), null, optionsRect, p);

                buttonX = buttonX - buttonWidth;
                helpRect = new RectF(buttonX, buttonY, buttonX + buttonWidth, buttonY + buttonHeight);
                canvas.drawBitmap(ResourceManager.getBitmap("generic_playermenubuttonhelp_ad", false), null, helpRect, p);

                buttonX = buttonX - buttonWidth;
                homeRect = new RectF(buttonX, buttonY, buttonX + buttonWidth, buttonY + buttonHeight);
                canvas.drawBitmap(ResourceManager.getBitmap("generic_playermenubuttonhome_ad", false), null, homeRect, p);

                // Refresh is drawn only for free puzzles or when the reset button is enabled;
                // otherwise refreshRect keeps whatever value an earlier draw gave it.
                if (isFreePuzzle || showResetButton) {
                    buttonX = buttonX - buttonWidth;
                    refreshRect = new RectF(buttonX, buttonY, buttonX + buttonWidth, buttonY + buttonHeight);
                    canvas.drawBitmap(ResourceManager.getBitmap("generic_playermenubuttonrefresh_ad", false), null, refreshRect, p);
                }
            }
        } else {
            if (isPlugin) {

                float buttonX = startX + (unit * 91);
                float buttonWidth = unit * 7;
                float buttonHeight = (buttonWidth / 58f) * 46f;
                float buttonY = startY + (unit * 3.5f);
                // In portrait plugin mode buttonY is the bottom edge, so the rectangle extends
                // upward from it.
                helpRect = new RectF(buttonX, buttonY - buttonHeight, buttonX + buttonWidth, buttonY);
                canvas.drawBitmap(ResourceManager.getBitmap("generic_playermenubuttonhelp_ad", false), null, helpRect, p);

            } else {

                float buttonWidth = unit * 6.6f;
                float buttonHeight = (buttonWidth / 58f) * 46f;
                float buttonY = clipRect.top - (unit * 6);
                float buttonX = clipRect.right - (unit * 4);
                optionsRect = new RectF(buttonX, buttonY, buttonX + buttonWidth, buttonY + buttonHeight);
                canvas.drawBitmap(ResourceManager.getBitmap("generic_playermenubuttonoptions_ad", false), null, optionsRect, p);

                buttonX = buttonX - buttonWidth;
                helpRect = new RectF(buttonX, buttonY, buttonX + buttonWidth, buttonY + buttonHeight);
                canvas.drawBitmap(ResourceManager.getBitmap("generic_playermenubuttonhelp_ad", false), null, helpRect, p);

                buttonX = buttonX - buttonWidth;
                homeRect = new RectF(buttonX, buttonY, buttonX + buttonWidth, buttonY + buttonHeight);
                canvas.drawBitmap(ResourceManager.getBitmap("generic_playermenubuttonhome_ad", false), null, homeRect, p);

                if (isFreePuzzle || showResetButton) {
                    buttonX = buttonX - buttonWidth;
                    refreshRect = new RectF(buttonX, buttonY, buttonX + buttonWidth, buttonY + buttonHeight);
                    canvas.drawBitmap(ResourceManager.getBitmap("generic_playermenubuttonrefresh_ad", false), null, refreshRect, p);
                }
            }
        }
    }


    /**
     * Starting a gesture is a non-move change, so a press on a button area can trigger that
     * button.
     */
    public void selectionStart(float x, float y) {
        selectionChange(x, y, false);
    }

    /**
     * A press on a grid cell that is not already selected clears the whole selection, including
     * the bend, and starts a new one with that cell. Otherwise, and only for non-move events, the
     * buttons are tested in order: help, options, refresh, home. Any exception is logged and
     * discarded, so a failed touch leaves the selection as it was.
     */
    private void selectionChange(float x, float y, boolean move) {
        try {
            WordsearchCell cell = (WordsearchCell) grid.getCellByPoint(x, y);
            if ((cell != null) && (cell.getCellState() != WordsearchCellState.Selected)) {
                clearSelectedCells(0);
                cell.SetCellState(WordsearchCellState.Selected);
                selectedCells.add(cell);

                // Event
                setChanged(true);
            } else if (helpRect != null && move == false && helpRect.contains(x, y)) {
                WebViewPopup popup;
                // The help page is chosen by variation code, with the classic page for any other
                // or null code.
                if (variationCode != null && variationCode.equalsIgnoreCase("wzoeh")) {
                    popup = new WebViewPopup("wordsearchbend.html");
                } else if (variationCode != null && variationCode.equalsIgnoreCase("wzdhf")) {
                    popup = new WebViewPopup("wordsearchmaze.html");
                } else if (variationCode != null && variationCode.equalsIgnoreCase("wzmil")) {
                    popup = new WebViewPopup("wordsearchnumber.html");
                } else {
                    popup = new WebViewPopup("wordsearchclassic.html");
                }

                popup.show(((Activity) App.context()).getFragmentManager(), "");
            } else if (optionsRect != null && move == false && optionsRect.contains(x, y)) {
                OpenOptions();
            } else if (refreshRect != null && move == false && refreshRect.contains(x, y)) {
                ResetPuzzle();
            } else if (homeRect != null && move == false && homeRect.contains(x, y)) {
                NavigateHome();
            }
        } catch (Exception ex) {
            Log.e("Wordsearch", "Touch handling failed", ex);
        }
    }

    /**
     * Extends the selection toward the touched cell, choosing bent, maze or straight logic. If the
     * gesture began off the grid and nothing is selected yet, the move is treated as a start, but
     * without button handling.
     */
    public void selectionMove(float x, float y) {
        if (selectedCells.size() == 0) {
            selectionChange(x, y, true);
        } else {
            WordsearchCell endCell;
            // Bent mode uses the margin-tolerant lookup, which lets a drag near a cell border
            // count for that cell.
            if (isBent) {
                endCell = (WordsearchCell) grid.getCellByPointWithMargin(x, y);
            } else {
                endCell = (WordsearchCell) grid.getCellByPoint(x, y);
            }

            if (endCell != null && selectedCells.size() > 0) {
                WordsearchCell startCell = (WordsearchCell) selectedCells.get(0);

                // A bent selection needs at least two cells to have a direction, so the first step
                // from a single cell goes through the straight logic below.
                if (isBent && selectedCells.size() > 1) {
                    MoveBent(startCell, endCell);
                } else if (isMaze) {
                    MoveMaze(startCell, endCell);
                } else {
                    int dx = Math.abs(endCell.getX() - startCell.getX());
                    int dy = Math.abs(endCell.getY() - startCell.getY());

                    if (startCell != endCell) {
                        if (dx == 0) {
                            selectVertical(startCell, endCell, 0);
                        } else if (dy == 0) {
                            selectHorizontal(startCell, endCell, 0);
                        } else {
                            // The dx/dy ratio picks the axis: below 0.5 is vertical, below 2 is
                            // diagonal, else horizontal. For example dx 1, dy 3 gives 0.33 and
                            // vertical; dx 3, dy 2 gives 1.5 and diagonal; dx 5, dy 2 gives 2.5
                            // and horizontal.
                            float rc = (float) dx / (float) dy;

                            if (rc < 0.5f) {
                                selectVertical(startCell, endCell, 0);
                            } else if (rc < 2) {
                                selectDiagonal(startCell, endCell, 0);
                            } else {
                                selectHorizontal(startCell, endCell, 0);
                            }
                        }
                    }
                }
            }

            setChanged(true);
        }
    }

    /**
     * Allows one change of direction. With no bend yet, the run extends straight while the drag
     * keeps its direction; otherwise the last cell becomes splitCell and a second leg is drawn
     * from it. With a bend, the second leg is redrawn, or the whole run is straightened again if
     * the new direction matches the first leg.
     */
    private void MoveBent(WordsearchCell startCell, WordsearchCell endCell) {
        if (splitCell == null) {

            WordsearchCell lastCell = (WordsearchCell) selectedCells.get(selectedCells.size() - 1);
            if (lastCell != endCell) {
                int dxLast = Math.abs(lastCell.getX() - startCell.getX());
                int dyLast = Math.abs(lastCell.getY() - startCell.getY());
                // Float division by zero yields infinity, and 0/0 yields NaN, which fails every
                // comparison below; a purely horizontal step thus never reads as diagonal.
                float rcLast = (float) dxLast / (float) dyLast;

                int dxNow = Math.abs(endCell.getX() - lastCell.getX());
                int dyNow = Math.abs(endCell.getY() - lastCell.getY());
                float rcNow = (float) dxNow / (float) dyNow;
                boolean processed = false;
                if (dxLast == 0 && dxNow == 0) {
                    selectVertical(startCell, endCell, 0);
                    processed = true;
                } else if (dyLast == 0 && dyNow == 0) {
                    selectHorizontal(startCell, endCell, 0);
                    processed = true;
                } else if (rcLast == 1 && rcNow == 1) {
                    // For a 45-degree step the signed dx divided by signed dy is 1 or -1, which
                    // tells the two diagonals apart. From start (0,0) to last (2,2) gives 1; a
                    // move on to (3,3) also gives 1 and extends the run, while a move to (1,3)
                    // gives -1 and bends.
                    int diagonalDirLast = (lastCell.getX() - startCell.getX()) / (lastCell.getY() - startCell.getY());
                    int diagonalDirNow = (endCell.getX() - lastCell.getX()) / (endCell.getY() - lastCell.getY());

                    if (diagonalDirLast == diagonalDirNow) {
                        selectDiagonal(startCell, endCell, 0);
                        processed = true;
                    }
                }

                if (!processed) {
                    splitCell = lastCell;


                    float rc = (float) dxNow / (float) dyNow;

                    if (rc < 0.5f) {
                        // Clearing from the last index removes the split cell, and the select call
                        // re-adds it as the first cell of the new leg, so it appears once.
                        selectVertical(splitCell, endCell, selectedCells.size() - 1);
                    } else if (rc < 2) {
                        selectDiagonal(splitCell, endCell, selectedCells.size() - 1);
                    } else {
                        selectHorizontal(splitCell, endCell, selectedCells.size() - 1);
                    }

                }
            }
        } else {

            // Dragging back onto a cell before the bend removes the split cell and everything
            // after it. That clear uses a non-zero index, so splitCell is reset by hand.
            if (selectedCells.indexOf(endCell) >= 0 && selectedCells.indexOf(endCell) < selectedCells.indexOf(splitCell)) {
                clearSelectedCells(selectedCells.indexOf(splitCell));
                splitCell = null;
            } else {
                int dxSplit = Math.abs(splitCell.getX() - startCell.getX());
                int dySplit = Math.abs(splitCell.getY() - startCell.getY());
                float rcSplit = (float) dxSplit / (float) dySplit;

                int dxNow = Math.abs(endCell.getX() - splitCell.getX());
                int dyNow = Math.abs(endCell.getY() - splitCell.getY());
                float rc = (float) dxNow / (float) dyNow;

                // If the new leg runs the same way as the first leg, the whole run is redrawn from
                // the start. That clear from index 0 also resets splitCell; otherwise only the
                // part from the split onward is replaced.
                if (rc < 0.5f) {
                    if (rcSplit < 0.5f) {
                        selectVertical(startCell, endCell, 0);
                    } else {
                        selectVertical(splitCell, endCell, selectedCells.indexOf(splitCell));
                    }
                } else if (rc < 2) {
                    boolean isContinuedDiagonal = false;

                    if (rcSplit >= 0.5f && rcSplit < 2) {
                        int diagonalDirSplit = (splitCell.getX() - startCell.getX()) / (splitCell.getY() - startCell.getY());
                        int diagonalDirNow = (endCell.getX() - splitCell.getX()) / (endCell.getY() - splitCell.getY());

                        if (diagonalDirSplit == diagonalDirNow) {
                            isContinuedDiagonal = true;
                        }
                    }

                    if (isContinuedDiagonal) {
                        selectDiagonal(startCell, endCell, 0);
                    } else {
                        selectDiagonal(splitCell, endCell, selectedCells.indexOf(splitCell));
                    }
                } else {
                    if (rcSplit >= 2) {
                        selectHorizontal(startCell, endCell, 0);
                    } else {
                        selectHorizontal(splitCell, endCell, selectedCells.indexOf(splitCell));
                    }
                }
            }
        }
    }

    /**
     * Maze selection grows one cell at a time. Returning to the second-to-last cell drops the last
     * cell, so the path backtracks. A cell not yet selected is appended. Touching any other
     * already-selected cell changes nothing.
     */
    private void MoveMaze(WordsearchCell startCell, WordsearchCell endCell) {
        int endCellIndex = selectedCells.indexOf(endCell);

        if (endCellIndex >= 0 && endCellIndex == selectedCells.size() - 2) {
            clearSelectedCells(endCellIndex + 1);
        } else if (endCellIndex == -1) {
            endCell.SetCellState(WordsearchCellState.Selected);
            selectedCells.add(endCell);
        }

    }

    /**
     * Only empties the list; cell states and splitCell are not touched here.
     */
    public void selectionEnd() {
        selectedCells.clear();
    }

    /**
     * Returns the first word whose cells equal the selection forward or backward, or null. In maze
     * mode a match is returned only if it is new and starts next to the end of the last found
     * word. A failed maze check still ends the search with null rather than trying later words.
     */
    public Wordplace getMatchingWordplaceForSelection() {
        // The chain is seeded with the giveaway words the first time, so the first word found must
        // connect to the last giveaway word in list order.
        if (isMaze && foundWordplaces.size() == 0) {
            for (Wordplace wordplace : getWords()) {
                if (wordplace.isGiveaway()) {
                    foundWordplaces.add(wordplace);
                }
            }
        }

        Wordplace wordplace;
        for (Iterator<Wordplace> iterator = getWords().iterator(); iterator.hasNext();) {
            wordplace = iterator.next();
            ArrayList<Cell> cells = wordplace.getCells();

            if (MatchWordplace(cells) || MatchReverseWordplace(cells)) {
                if (isMaze) {
                    // Only add word - if prev last equals current first
                    if (doWordPlacesConnect(foundWordplaces.get(foundWordplaces.size() - 1), wordplace)) {
                        if (!foundWordplaces.contains(wordplace)) {
                            foundWordplaces.add(wordplace);
                        } else {
                            wordplace = null;
                        }
                    } else {
                        wordplace = null;
                    }
                }
                return wordplace;
            }
        }
        return null;
    }

    /**
     * True when the first word's last cell and the second word's first cell are orthogonal
     * neighbours: (3,4) and (4,4) give distance 1, while a diagonal neighbour gives 2 and does not
     * connect.
     */
    private boolean doWordPlacesConnect(Wordplace wordplace1, Wordplace wordplace2) {
        Cell endCell = wordplace1.getCells().get(wordplace1.getCells().size() - 1);
        Cell startCell = wordplace2.getCells().get(0);
        int dx = Math.abs(endCell.getX() - startCell.getX());
        int dy = Math.abs(endCell.getY() - startCell.getY());
        return (dx + dy) == 1;
    }

    /**
     * Compares by reference, cell by cell in order; the lengths must match first, so a partial
     * selection never matches.
     */
    private boolean MatchWordplace(ArrayList<Cell> cells) {
        boolean match = false;

        if (cells.size() == selectedCells.size()) {

            for (int i = 0; i < cells.size(); i++) {
                if (cells.get(i) != selectedCells.get(i)) {
                    return false;
                }
            }

            match = true;
        }

        return match;
    }

    /**
     * Pairs each word cell with the selection from the other end; for length 4, cells[0] is
     * checked against selected[3] and cells[3] against selected[0].
     */
    private boolean MatchReverseWordplace(ArrayList<Cell> cells) {
        boolean match = false;

        if (cells.size() == selectedCells.size()) {
            int length = cells.size();
            for (int i = 0; i < cells.size(); i++) {
                if (cells.get(i) != selectedCells.get(length - (i + 1))) {
                    return false;
                }
            }

            match = true;
        }

        return match;
    }


    /**
     * Replaces the selection from clearStartIndex with a row run from startCell toward endCell's
     * column. It keeps startCell's row, so endCell's row is ignored when the drag is slightly off
     * axis.
     */
    private void selectHorizontal(WordsearchCell startCell, WordsearchCell endCell, int clearStartIndex) {
        clearSelectedCells(clearStartIndex);

        int posX = startCell.getX();
        int posY = startCell.getY();

        int dirX = 1;

        if (endCell.getX() < posX) {
            dirX = -1;
        }

        selectedCells.add(startCell);
        startCell.SetCellState(WordsearchCellState.Selected);

        while (posX != endCell.getX()) {
            posX = posX + dirX;
            WordsearchCell cell = (WordsearchCell) grid.cellAt(posX, posY);
            cell.SetCellState(WordsearchCellState.Selected);
            selectedCells.add(cell);
        }
    }

    /**
     * Same as selectHorizontal with the axes swapped: the column of startCell is kept and only y
     * steps toward endCell.
     */
    private void selectVertical(WordsearchCell startCell, WordsearchCell endCell, int clearStartIndex) {
        clearSelectedCells(clearStartIndex);

        int posX = startCell.getX();
        int posY = startCell.getY();

        int dirY = 1;

        if (endCell.getY() < posY) {
            dirY = -1;
        }

        selectedCells.add(startCell);
        startCell.SetCellState(WordsearchCellState.Selected);

        while (posY != endCell.getY()) {
            posY = posY + dirY;
            WordsearchCell cell = (WordsearchCell) grid.cellAt(posX, posY);
            cell.SetCellState(WordsearchCellState.Selected);
            selectedCells.add(cell);
        }
    }

    private void selectDiagonal(WordsearchCell startCell, WordsearchCell endCell, int clearStartIndex) {
        clearSelectedCells(clearStartIndex);

        int posX = startCell.getX();
        int posY = startCell.getY();

        int dirY = 1;
        int dirX = 1;

        if (endCell.getY() < posY) {
            dirY = -1;
        }

        if (endCell.getX() < posX) {
            dirX = -1;
        }

        // The run length is the larger of the two offsets, so an off-angle drag still gives a true
        // 45-degree line. From (2,2) to (5,3), max is 3 and the cells are (3,3), (4,4) and (5,5).
        // The loop stops early when cellAt yields null at the grid edge.
        int max = Math.max(Math.abs(startCell.getX() - endCell.getX()), Math.abs(startCell.getY() - endCell.getY()));
        int target = posX + (max * dirX);

        selectedCells.add(startCell);
        startCell.SetCellState(WordsearchCellState.Selected);

        while (posX != target) {
            posY = posY + dirY;
            posX = posX + dirX;
            Cell cell = grid.cellAt(posX, posY);
            if (cell == null) {
                break;
            }

            ((WordsearchCell) cell).SetCellState(WordsearchCellState.Selected);
            selectedCells.add(cell);
        }
    }

    /**
     * Resets every cell from clearStartIndex to the end back to Default and removes it from the
     * list. The cells are gathered first and then removed by object, so index shifting during
     * removal does not skip entries. An empty list returns at once and leaves splitCell as it is.
     */
    private void clearSelectedCells(int clearStartIndex) {
        if (selectedCells.size() > 0) {
            if (clearStartIndex == 0) {
                splitCell = null;
            }
            ArrayList<Cell> removeCells = new ArrayList<Cell>();
            for (int i = clearStartIndex; i < selectedCells.size(); i++) {
                Cell c = selectedCells.get(i);
                ((WordsearchCell) c).SetCellState(WordsearchCellState.Default);
                removeCells.add(c);
            }
            for (Cell c : removeCells) {
                selectedCells.remove(c);
            }
        }
    }


    /**
     * Null until the first Draw after construction or a resetMeasurement call, and not restored
     * after deserialization, since the field is transient.
     */
    public PointF getSolutionCenter() {
        return solutionCenter;
    }
}
