/*
 * Models one square of an arrow-word grid and paints it onto an Android Canvas, either as a clue
 * square with up to two clues, a divider and pointing arrows, or as a fillable square showing the
 * player's letter. Draw paints the background, outline, clue divider, selection glow and entered
 * letter. DrawCluesAndArrows paints clue text or pictures and then calls DrawArrows, which uses
 * the private triangle helpers. DrawSeparators adds thick or hyphen marks on the left and top
 * edges, and DrawSelectedClueCell paints an enlarged copy of one clue into separate rectangles.
 * The clue fields and flags are serialized, while selection, highlight, word-clue links and the
 * clue width ratio are transient and rebuilt by init after deserialization.
 */
package com.caltavex.android.puzzleplayer.model.arrowword;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.caltavex.android.puzzleplayer.model.Cell;
import com.caltavex.android.puzzleplayer.model.Separator;
import com.caltavex.android.puzzleplayer.util.ResourceManager;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

/**
 * An <strong>ArrowWordCell</strong> represents a clue cell or a fillable cell
 * within an ArrowWord puzzle.
 * 
 * 
 */
public class ArrowWordCell extends Cell implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * True for a square that holds clues; Draw and DrawCluesAndArrows skip a square that is
	 * neither a clue square nor fillable.
	 */
	private boolean isClueCell;
	/**
	 * First clue of a clue square; every clue-drawing path and DrawArrows dereference it without a
	 * null check, so a clue square must have it set.
	 */
	private ArrowWordClue arrowWordClue1 = null;
	/**
	 * Optional second clue; when it is non-null the square is split by a divider into a top part
	 * for clue1 and a bottom part for clue2.
	 */
	private ArrowWordClue arrowWordClue2 = null;
	/**
	 * Transient, so these two word-clue links come back null after deserialization until they are
	 * set again.
	 */
	private transient ArrowWordClue wordCellClue1 = null;
	private transient ArrowWordClue wordCellClue2 = null;
	private boolean isFillable;
	private transient boolean isSelected;
	private transient boolean isHighlighted;
	/**
	 * Suffix of the glow bitmap name used in Draw; the default 100 selects
	 * "arrowword_playercellglow_100".
	 */
	private int cellSelectionState = 100;
	/**
	 * Letter entered by the player; null or empty means Draw paints no text.
	 */
	private String filledValue = null;
	/**
	 * Fraction of the cell width a clue line may use; transient, so it is reset by init and the
	 * constructor, because a deserialized float field would otherwise be 0 and give a zero wrap
	 * width.
	 */
	private transient float maxClueLengthPerc;
	/**
	 * Switches off only the straight arrows in DrawArrows; the bent arrows are drawn whatever its
	 * value.
	 */
	private boolean drawStraightArrows = true;
	/**
	 * Static, so one fill colour is shared by every cell and is not written with a cell's
	 * serialized state.
	 */
	private static int selectionColor = Color.rgb(255, 245, 204);

	/**
	 * Constructs an <code>ArrowWordCell</code> instance without clues.
	 * 
	 * @param x
	 *            The x position of the cell.
	 * @param y
	 *            The y position of the cell.
	 */
	public ArrowWordCell(int x, int y) {

		super(x, y);

		setMaxClueLength();
	}

	/**
	 * Custom deserialization hook: default reading restores the non-transient fields, then init
	 * resets the transient ones.
	 */
	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		in.defaultReadObject();
		
		this.init();
	}

	/**
	 * Runs the base-class init first, then restores the clue width ratio and clears selection and
	 * highlight, so a restored cell starts unselected.
	 */
	public void init(){
		super.init();
		setMaxClueLength();
		this.isSelected = false;
		this.isHighlighted = false;
	}
	
	private void setMaxClueLength() {
		maxClueLengthPerc = 0.95f;
	}

	/**
	 * Gets the <code>ArrowWordClue</code> instance associated with this cell.
	 * 
	 * @return An <code>ArrowWordClue</code> instance.
	 */
	public ArrowWordClue getArrowWordClue1() {
		return arrowWordClue1;
	}

	/**
	 * Sets the <code>ArrowWordClue</code> to associate with this cell.
	 * 
	 * @param clue
	 *            The <code>ArrowWordClue</code> to associate with this cell.
	 */
	public void setArrowWordClue1(ArrowWordClue clue) {
		arrowWordClue1 = clue;
	}

	public ArrowWordClue getArrowWordClue2() {
		return arrowWordClue2;
	}

	public void setArrowWordClue2(ArrowWordClue clue) {
		arrowWordClue2 = clue;
	}

	/**
	 * Gets the <code>ArrowWordClue</code> instance associated with this cell.
	 * 
	 * @return An <code>ArrowWordClue</code> instance.
	 */
	public ArrowWordClue getWordClue1() {
		return wordCellClue1;
	}

	/**
	 * Sets the <code>ArrowWordClue</code> to associate with this cell.
	 * 
	 * @param clue
	 *            The <code>ArrowWordClue</code> to associate with this cell.
	 */
	public void setWordClue1(ArrowWordClue clue) {
		wordCellClue1 = clue;
	}

	public ArrowWordClue getWordClue2() {
		return wordCellClue2;
	}

	public void setWordClue2(ArrowWordClue clue) {
		wordCellClue2 = clue;
	}

	public boolean isClueCell() {
		return isClueCell;
	}

	public void setClueCell(boolean isClueCell) {
		this.isClueCell = isClueCell;
	}

	/**
	 * Draws the cell background, outline, clue divider, selection glow and
	 * filled value.
	 * 
	 * @param canvas
	 *            The <code>Canvas</code> instance to draw to.
	 * @param paint
	 *            The <code>Paint</code> instance used for drawing.
	 * @param cellBorderRect
	 *            The extent of the region to draw within on the canvas.
	 * @param isGridSolved
	 *            Whether the grid is solved; passed on to the base cell.
	 */
	public void Draw(Canvas canvas, Paint paint, RectF cellBorderRect,
			boolean isGridSolved) {
		
		// The base cell draws first, so everything below is painted over it.
		super.Draw(canvas, paint, cellBorderRect, isGridSolved);
		
		paint.setAntiAlias(false);
		// The highlight fill is painted before the outline so the black border stays visible on
		// top of it.
		if (isClueCell() || isFillable()) {
			// Draw the highlight background for highlighted cells
			
			if (isHighlighted) {
				paint.setColor(selectionColor);
				paint.setStyle(Paint.Style.FILL);
				canvas.drawRect(cellBorderRect, paint);
			} 
			
			// Draw OUTER cell solid black outline.
			paint.setColor(Color.BLACK);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawRect(cellBorderRect, paint);
			
			// The divider height follows how much room each clue needs; the first test wins, so if
			// both clues wrap to three or more lines the line goes at two thirds. With a 100 px
			// cell, clue1 on three lines puts it at y = top + 66.7, clue2 on three lines at top +
			// 33.3, otherwise at the centre.
			if (arrowWordClue2 != null && isClueCell) {
				// With a 100 px wide cell and ratio 0.95, clue lines are wrapped to at most 95 px
				// using the current paint.
				float maxCharactersWide = cellBorderRect.width()
						* maxClueLengthPerc;

				ArrayList<String> splitClue1 = arrowWordClue1
						.getSplitClue(paint, maxCharactersWide);
				ArrayList<String> splitClue2 = arrowWordClue2
						.getSplitClue(paint, maxCharactersWide);

				if ((splitClue1.size() > 2)
						|| ((arrowWordClue1.getPictorialClue() != null) && (splitClue2
								.size() == 1))) {
					// Draw horizontal line 2/3 of the way down the cell
					canvas.drawLine(cellBorderRect.left, cellBorderRect.top
							+ cellBorderRect.height() * 0.666666667f,
							cellBorderRect.right, cellBorderRect.top
									+ cellBorderRect.height() * 0.666666667f,
							paint);
				} else if ((splitClue2.size() > 2)
						|| ((arrowWordClue2.getPictorialClue() != null) && (splitClue1
								.size() == 1))) {
					// Draw horizontal line 1/3 of the way down the cell
					canvas.drawLine(cellBorderRect.left, cellBorderRect.top
							+ cellBorderRect.height() * 0.333333334f,
							cellBorderRect.right, cellBorderRect.top
									+ cellBorderRect.height() * 0.333333334f,
							paint);
				} else {
					// Draw the horizontal line across the middle of the cell
					canvas.drawLine(cellBorderRect.left,
							cellBorderRect.centerY(), cellBorderRect.right,
							cellBorderRect.centerY(), paint);
				}
			}

			// Draw cell glow if selected.
			if (isSelected) {

				// The glow is painted after the divider and before the letter, so the letter stays
				// on top of it; the bitmap is stretched over the whole cell rectangle.
				Bitmap bitmap = ResourceManager.getBitmap(
						"arrowword_playercellglow_" + cellSelectionState, false);
				Rect bitmapSize = new Rect(0, 0, bitmap.getWidth(),
						bitmap.getHeight());
				canvas.drawBitmap(bitmap, bitmapSize, cellBorderRect, paint);
			}

			// Draw the solution
			if ((filledValue != null) && (filledValue.length() > 0)) {
				
				// Typeface, size and colour are saved and restored around the letter so the shared
				// paint returns to its earlier text settings; style and anti-aliasing stay
				// changed.
				Typeface oldTypeFace = paint.getTypeface();
				float oldTextSize = paint.getTextSize();
				int oldColor = paint.getColor();

				// Text size and offset relative to the cell size.
				float textSize = cellBorderRect.width() * 0.4f;
				float marginTop = cellBorderRect.height() * 0.15f;

				// Adjust rendering for text.
				paint.setTypeface(ResourceManager.getDefaultFont());
				paint.setAntiAlias(true);
				paint.setStyle(Paint.Style.FILL);
				paint.setTextSize(textSize);
				paint.setColor(Color.rgb(88,88,90));
				
				// Draw the text
				canvas.drawText(filledValue, cellBorderRect.centerX(), cellBorderRect.centerY() + marginTop, paint);
				paint.setTypeface(oldTypeFace);
				paint.setTextSize(oldTextSize);
				paint.setColor(oldColor);
			}
		} 
	}

	public void DrawCluesAndArrows(Canvas canvas, Paint paint,
			RectF cellBorderRect) {
		
		if (isClueCell() || isFillable()) {
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.FILL);

			if (isClueCell()) {
				float lineHeight = cellBorderRect.height() * 0.16f; 
				float maxCharactersWide = cellBorderRect.width()
						* maxClueLengthPerc;
				
				// Two-clue layout: clue1 occupies the top part and clue2 the bottom part, each
				// placed according to how many lines the other one needs.
				if (arrowWordClue2 != null) {
					ArrayList<String> splitClue1 = arrowWordClue1
							.getSplitClue(paint, maxCharactersWide);
					ArrayList<String> splitClue2 = arrowWordClue2
							.getSplitClue(paint, maxCharactersWide);

					// A clue1 picture fills the top two thirds when clue2 fits on one line,
					// otherwise the top half, inset by half the stroke width so the outline is not
					// covered.
					if (arrowWordClue1.getPictorialClue() != null) {
						
						Bitmap bitmap = arrowWordClue1.getPictorialClue();
						// Trims a margin of 1.5% of the bitmap width, rounded up, from every side
						// of the source; a 200 px wide bitmap loses 3 px per side, giving the
						// source rectangle (3, 3, 197, 197).
						int bitmapBorderSize = (int) Math.ceil(bitmap
								.getWidth() * 0.015f);
						Rect bitmapSize = new Rect(bitmapBorderSize,
								bitmapBorderSize, bitmap.getWidth()
										- bitmapBorderSize, bitmap.getHeight()
										- bitmapBorderSize);
						float borderSize = paint.getStrokeWidth() / 2.0f;
						RectF bitmapRect; 
						if (splitClue2.size() == 1) {
							bitmapRect = new RectF(cellBorderRect.left + borderSize,
								 cellBorderRect.top + borderSize,
								 cellBorderRect.right - borderSize,
								 cellBorderRect.top + cellBorderRect.height() * 0.666666667f - borderSize); 
						} else {
							bitmapRect = new RectF(cellBorderRect.left + borderSize,
									 cellBorderRect.top + borderSize,
									 cellBorderRect.right - borderSize,
									 cellBorderRect.centerY() - borderSize);
						}
						Paint bitmapPaint = new Paint(new Paint(
								Paint.FILTER_BITMAP_FLAG));
						canvas.drawBitmap(bitmap, bitmapSize, bitmapRect,
								bitmapPaint);
					} else {
						float lineY;
						
						// A single clue1 line sits at 30% of the height, or higher at 22% when
						// clue2 needs three or more lines or is a picture.
						if (splitClue1.size() == 1) {
							if (splitClue2.size() <= 2 && arrowWordClue2.getPictorialClue() == null) {
								lineY = cellBorderRect.top + cellBorderRect.height() * 0.30f;
							} else {
								lineY = cellBorderRect.top + cellBorderRect.height() * 0.22f;
							}
							canvas.drawText(splitClue1.get(0).toUpperCase(Locale.US),
									cellBorderRect.centerX(), lineY, paint);
						} else if (splitClue1.size() > 2) {
							lineY = cellBorderRect.top + cellBorderRect.height() * 0.22f;
							canvas.drawText(splitClue1.get(0).toUpperCase(Locale.US),
									cellBorderRect.centerX(), lineY, paint);
							lineY += lineHeight;
							canvas.drawText(splitClue1.get(1).toUpperCase(Locale.US),
									cellBorderRect.centerX(), lineY, paint);
							lineY += lineHeight;
							canvas.drawText(splitClue1.get(2).toUpperCase(Locale.US),
									cellBorderRect.centerX(), lineY, paint);
						} else {
							// Exactly two lines: at 22% and 38%, or moved up to 14% and 30% when
							// clue2 needs three or more lines.
							if (splitClue2.size() <= 2) {
								lineY = cellBorderRect.top + cellBorderRect.height() * 0.22f;
							} else {
								lineY = cellBorderRect.top + cellBorderRect.height() * 0.14f;
							}
							canvas.drawText(splitClue1.get(0).toUpperCase(Locale.US),
									cellBorderRect.centerX(), lineY, paint);
							lineY += lineHeight;
							canvas.drawText(splitClue1.get(1).toUpperCase(Locale.US),
									cellBorderRect.centerX(), lineY, paint);
						}
					}
					if (arrowWordClue2.getPictorialClue() != null) {
						
						Bitmap bitmap = arrowWordClue2.getPictorialClue();
						int bitmapBorderSize = (int) Math.ceil(bitmap
								.getWidth() * 0.015f);
						Rect bitmapSize = new Rect(bitmapBorderSize,
								bitmapBorderSize, bitmap.getWidth()
										- bitmapBorderSize, bitmap.getHeight()
										- bitmapBorderSize);
						float borderSize = paint.getStrokeWidth() / 2.0f;
						RectF bitmapRect; 
						// A clue2 picture takes the bottom two thirds when clue1 is one line,
						// the bottom third when clue1 has three or more lines, otherwise the
						// bottom half, matching the divider.
						if (splitClue1.size() == 1) {
							bitmapRect = new RectF(cellBorderRect.left + borderSize,
								 cellBorderRect.top + cellBorderRect.height() * 0.333333333f + borderSize,
								 cellBorderRect.right - borderSize,
								 cellBorderRect.bottom - borderSize); 
						} else if (splitClue1.size() > 2) {
							bitmapRect = new RectF(cellBorderRect.left + borderSize,
									 cellBorderRect.top + cellBorderRect.height() * 0.666666667f + borderSize,
									 cellBorderRect.right - borderSize,
									 cellBorderRect.bottom - borderSize);
						} else {
							bitmapRect = new RectF(cellBorderRect.left + borderSize,
									 cellBorderRect.centerY() + borderSize,
									 cellBorderRect.right - borderSize,
									 cellBorderRect.bottom - borderSize);
						}
						Paint bitmapPaint = new Paint(new Paint(
								Paint.FILTER_BITMAP_FLAG));
						canvas.drawBitmap(bitmap, bitmapSize, bitmapRect,
								bitmapPaint);
					} else {
						float lineY;
						// A single clue2 line sits at 78% of the height, or at 86% when clue1
						// needs three or more lines or clue1 is a picture.
						if (splitClue2.size() == 1) {
							// Inside this branch clue2 has one line, so the test reduces to: clue1
							// has at most two lines and no picture.
							if (splitClue1.size() <= 2 && (splitClue2.size() != 1 || arrowWordClue1.getPictorialClue() == null)) {
								lineY = cellBorderRect.top + cellBorderRect.height() * 0.78f;
							} else {
								lineY = cellBorderRect.top + cellBorderRect.height() * 0.86f;
							}
							canvas.drawText(splitClue2.get(0).toUpperCase(Locale.US),
									cellBorderRect.centerX(), lineY, paint);
						} else if (splitClue2.size() > 2) {
							// Here clue2 has more than one line, so the test reduces to clue1
							// having at most two lines; three clue2 lines then start at 55%,
							// giving 55%, 71% and 87%.
							if (splitClue1.size() <= 2 && (splitClue2.size() != 1 || arrowWordClue1.getPictorialClue() == null)) {
								lineY = cellBorderRect.top + cellBorderRect.height() * 0.55f;
							} else {
								lineY = cellBorderRect.top + cellBorderRect.height() * 0.80f;
							}
							canvas.drawText(splitClue2.get(0).toUpperCase(Locale.US),
									cellBorderRect.centerX(), lineY, paint);
							lineY += lineHeight;
							canvas.drawText(splitClue2.get(1).toUpperCase(Locale.US),
									cellBorderRect.centerX(), lineY, paint);
							lineY += lineHeight;
							canvas.drawText(splitClue2.get(2).toUpperCase(Locale.US),
									cellBorderRect.centerX(), lineY, paint);
						} else {
							// Two clue2 lines start at 72% (72% and 88%) or at 80% when clue1
							// needs three or more lines.
							if (splitClue1.size() <= 2 && (splitClue2.size() != 1 || arrowWordClue1.getPictorialClue() == null)) {
								lineY = cellBorderRect.top + cellBorderRect.height() * 0.72f;
							} else {
								lineY = cellBorderRect.top + cellBorderRect.height() * 0.80f;
							}
							canvas.drawText(splitClue2.get(0).toUpperCase(Locale.US),
									cellBorderRect.centerX(), lineY, paint);
							lineY += lineHeight;
							canvas.drawText(splitClue2.get(1).toUpperCase(Locale.US),
									cellBorderRect.centerX(), lineY, paint);
						}
					} 
				} else {
					// A single clue takes the whole cell, either as a picture inset by half the
					// stroke width or as centred text.
					if (arrowWordClue1.getPictorialClue() != null) {
						
						Bitmap bitmap = arrowWordClue1.getPictorialClue();
						int bitmapBorderSize = (int) Math.ceil(bitmap
								.getWidth() * 0.015f);
						Rect bitmapSize = new Rect(bitmapBorderSize,
								bitmapBorderSize, bitmap.getWidth()
										- bitmapBorderSize, bitmap.getHeight()
										- bitmapBorderSize);
						float borderSize = paint.getStrokeWidth() / 2.0f;
						RectF bitmapRect = new RectF(cellBorderRect.left + borderSize,
								 cellBorderRect.top + borderSize,
								 cellBorderRect.right - borderSize,
								 cellBorderRect.bottom - borderSize); 
						Paint bitmapPaint = new Paint(new Paint(
								Paint.FILTER_BITMAP_FLAG));
						canvas.drawBitmap(bitmap, bitmapSize, bitmapRect,
								bitmapPaint);
					} else {
						ArrayList<String> splitClue = arrowWordClue1
								.getSplitClue(paint, maxCharactersWide);
						float lineY;
						// One line sits at 53% of the height, two at 48% and 64%, and three or
						// more lines draw only the first three from 41%.
						if (splitClue.size() == 1) {
							lineY = cellBorderRect.top + cellBorderRect.height() * 0.53f;
							canvas.drawText(splitClue.get(0).toUpperCase(Locale.US),
									cellBorderRect.centerX(), lineY, paint);
						} else if (splitClue.size() == 2) {
							lineY = cellBorderRect.top + cellBorderRect.height() * 0.48f;
							canvas.drawText(splitClue.get(0).toUpperCase(Locale.US),
									cellBorderRect.centerX(), lineY, paint);
							lineY += lineHeight;
							canvas.drawText(splitClue.get(1).toUpperCase(Locale.US),
									cellBorderRect.centerX(), lineY, paint);
						} else {
							lineY = cellBorderRect.top + cellBorderRect.height()  * 0.41f;
							canvas.drawText(splitClue.get(0).toUpperCase(Locale.US),
									cellBorderRect.centerX(), lineY, paint);
							lineY += lineHeight;
							canvas.drawText(splitClue.get(1).toUpperCase(Locale.US),
									cellBorderRect.centerX(), lineY, paint);
							lineY += lineHeight;
							canvas.drawText(splitClue.get(2).toUpperCase(Locale.US),
									cellBorderRect.centerX(), lineY, paint);
						} 
					}
				}
				// Arrows are drawn only for clue squares, after the text, and leave the paint
				// style set to FILL.
				DrawArrows(canvas, cellBorderRect, paint);
			}
			// Anti-aliasing is switched back off, matching the state Draw leaves the paint in.
			paint.setAntiAlias(false);
		} 
	}

	/**
	 * Draws only on the left and top edges, each either as a thick line or a short hyphen across
	 * the edge, at three times the current stroke width, which is restored afterwards. With a 100
	 * px cell and stroke 2, a left hyphen is a 6 px thick horizontal dash from 15 px left of the
	 * border to 15 px right of it at mid-height; a top hyphen is the same dash turned vertical at
	 * the horizontal centre.
	 */
	public void DrawSeparators(Canvas canvas, Paint paint, RectF cellBorderRect) {
		// Draw each separator
		if ((getLeftBorderSeparator() != Separator.None)
				|| (getTopBorderSeparator() != Separator.None)) {

			float originalStrokeWidth = paint.getStrokeWidth();
			float halfWidth = cellBorderRect.width() * 0.15f;

			paint.setStrokeWidth(3.0f * originalStrokeWidth);
			// Draw straight lines down the edges
			if (getLeftBorderSeparator() == Separator.ThickBorder)
				canvas.drawLine(cellBorderRect.left, cellBorderRect.top,
						cellBorderRect.left, cellBorderRect.bottom, paint);

			if (getTopBorderSeparator() == Separator.ThickBorder)
				canvas.drawLine(cellBorderRect.left, cellBorderRect.top,
						cellBorderRect.right, cellBorderRect.top, paint);

			if (getLeftBorderSeparator() == Separator.Hyphen)
				canvas.drawLine(cellBorderRect.left - halfWidth,
						cellBorderRect.centerY(), cellBorderRect.left
								+ halfWidth, cellBorderRect.centerY(), paint);

			if (getTopBorderSeparator() == Separator.Hyphen)
				canvas.drawLine(cellBorderRect.centerX(), cellBorderRect.top
						- halfWidth, cellBorderRect.centerX(), cellBorderRect.top
						+ halfWidth, paint);

			paint.setStrokeWidth(originalStrokeWidth);
		}
	}

	/**
	 * Arrows start at a cell edge and extend outwards into the neighbouring area. The first chain
	 * picks at most one arrow from clue1's type, compared ignoring case; the second chain can add
	 * a downward or down-then-right arrow from clue1 or clue2. For a 100 px cell the shaft is 17
	 * px and the head 12 px: "arrowright" draws from the right edge to right + 17 at centre
	 * height, then a head whose tip is at right + 29.
	 */
	public void DrawArrows(Canvas canvas, RectF cellBorderRect, Paint paint) {

		float linePixels = 0.12f * cellBorderRect.width();
		float betweenPixels = 0.17f * cellBorderRect.width();

		if (arrowWordClue1.getClueType().equalsIgnoreCase("arrowright")) {
			if (drawStraightArrows) {
				float twoThirdsX = cellBorderRect.right + betweenPixels;
				float centerY = cellBorderRect.centerY();
				// Draw Line
				canvas.drawLine(cellBorderRect.right, centerY, twoThirdsX,
						centerY, paint);
				drawArrowRight(twoThirdsX, centerY, linePixels, canvas, paint);
			}
		} else if (arrowWordClue1.getClueType().equalsIgnoreCase(
				"arrowrighttop")) {
			if (drawStraightArrows) {
				float twoThirdsX = cellBorderRect.right + betweenPixels;
				// A quarter of the way down, so a top clue's arrow leaves level with the top half.
				float procentY = cellBorderRect.top + cellBorderRect.height()
						/ 4;
				// Draw Line
				canvas.drawLine(cellBorderRect.right, procentY, twoThirdsX,
						procentY, paint);
				drawArrowRight(twoThirdsX, procentY, linePixels, canvas, paint);
			}
		} else if (arrowWordClue1.getClueType().equalsIgnoreCase(
				"arrowrightdowntop")) {
			// Bent arrow: out to the right by the shaft length, then down by the same length,
			// ending in a downward head.
			float RightX = cellBorderRect.right;
			float procentY = cellBorderRect.top + cellBorderRect.height() / 4;
			// Draw Line
			canvas.drawLine(RightX, procentY, RightX + betweenPixels, procentY,
					paint);
			canvas.drawLine(RightX + betweenPixels, procentY, RightX
					+ betweenPixels, procentY + betweenPixels, paint);
			drawArrowDown(RightX + betweenPixels, procentY + betweenPixels,
					linePixels, canvas, paint);
		} else if (arrowWordClue1.getClueType().equalsIgnoreCase(
				"arrowrightdown")) {
			float RightX = cellBorderRect.right;
			float procentY = cellBorderRect.centerY();
			// Draw Line
			canvas.drawLine(RightX, procentY, RightX + betweenPixels, procentY,
					paint);
			canvas.drawLine(RightX + betweenPixels, procentY, RightX
					+ betweenPixels, procentY + betweenPixels, paint);
			drawArrowDown(RightX + betweenPixels, procentY + betweenPixels,
					linePixels, canvas, paint);
		} else if (arrowWordClue1.getClueType().equalsIgnoreCase(
				"arrowleftdowntop")) {
			float LeftX = cellBorderRect.left;
			float procentY = cellBorderRect.top + cellBorderRect.height() / 4;
			// Draw Line
			canvas.drawLine(LeftX, procentY, LeftX - betweenPixels, procentY,
					paint);
			canvas.drawLine(LeftX - betweenPixels, procentY, LeftX
					- betweenPixels, procentY + betweenPixels, paint);
			drawArrowDown(LeftX - betweenPixels, procentY + betweenPixels,
					linePixels, canvas, paint);
		} else if (arrowWordClue1.getClueType().equalsIgnoreCase("arrowleftdown")) {
			float LeftX = cellBorderRect.left;
			float procentY = cellBorderRect.centerY();
			// Draw Line
			canvas.drawLine(LeftX, procentY, LeftX - betweenPixels, procentY,
					paint);
			canvas.drawLine(LeftX - betweenPixels, procentY, LeftX
					- betweenPixels, procentY + betweenPixels, paint);
			drawArrowDown(LeftX - betweenPixels, procentY + betweenPixels,
					linePixels, canvas, paint);
		} else if (arrowWordClue1.getClueType().equalsIgnoreCase("arrowupright")
				|| arrowWordClue1.getClueType().equalsIgnoreCase(
						"arrowuprighttop")) {
			// Both type names draw the same arrow: up from the top centre, then right.
			float halfX = cellBorderRect.centerX();
			float Top = cellBorderRect.top;
			// Draw Line
			canvas.drawLine(halfX, Top, halfX, Top - betweenPixels, paint);
			canvas.drawLine(halfX, Top - betweenPixels, halfX + betweenPixels,
					Top - betweenPixels, paint);
			drawArrowRight(halfX + betweenPixels, Top - betweenPixels,
					linePixels, canvas, paint);
		}

		// Unlike the chain above, this checks clue2 as well, with a null check because clue2 is
		// optional.
		if (arrowWordClue1.getClueType().equalsIgnoreCase("arrowdown")
				|| (arrowWordClue2 != null && arrowWordClue2.getClueType()
						.equalsIgnoreCase("arrowdownbottom"))) {
			if (drawStraightArrows) {

				float halfX = cellBorderRect.centerX();
				float Bottom = cellBorderRect.bottom + betweenPixels;
				// Draw Line
				canvas.drawLine(halfX, cellBorderRect.bottom, halfX, Bottom,
						paint);
				drawArrowDown(halfX, Bottom, linePixels, canvas, paint);
			}
		} else if ((arrowWordClue2 != null && arrowWordClue2.getClueType()
				.equalsIgnoreCase("arrowdownrightbottom"))
				|| arrowWordClue1.getClueType().equalsIgnoreCase(
						"arrowdownright")) {
			float halfX = cellBorderRect.centerX();
			float Bottom = cellBorderRect.bottom;
			// Draw Line
			canvas.drawLine(halfX, Bottom, halfX, Bottom + betweenPixels, paint);
			canvas.drawLine(halfX, Bottom + betweenPixels, halfX
					+ betweenPixels, Bottom + betweenPixels, paint);
			drawArrowRight(halfX + betweenPixels, Bottom + betweenPixels,
					linePixels, canvas, paint);
		}

	}

	/**
	 * Draws the selected arrowword cell in the clue block
	 * 
	 * @param canvas
	 *            The <code>Canvas</code> instance to draw to.
	 * @param paint
	 *            The <code>Paint</code> instance used for drawing.
	 * @param dispRect64
	 *            The extent of the region to draw within on the canvas.
	 */
	public void DrawSelectedClueCell(ArrowWordClue clue, Canvas canvas, Paint paint,
			RectF dispRect48, RectF dispRect64) {

		paint.setAntiAlias(false);

		Bitmap bitmap = ResourceManager.getBitmap("arrowword_playercellglow",
				false);
		Rect bitmapSize = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawBitmap(bitmap, bitmapSize, dispRect48, paint);

		paint.setColor(selectionColor);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(dispRect64, paint);

		// Draw OUTER cell solid black outline.
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(dispRect64, paint);

		if (clue.getPictorialClue() != null) {
			
			Bitmap bitmapPic = clue.getPictorialClue();
			int bitmapBorderSize = (int) Math.ceil(bitmapPic
					.getWidth() * 0.015f);
			Rect bitmapSizePic = new Rect(bitmapBorderSize,
					bitmapBorderSize, bitmapPic.getWidth()
							- bitmapBorderSize, bitmapPic.getHeight()
							- bitmapBorderSize);
			// Half the stroke width keeps the picture inside the black outline just drawn.
			float borderSize = paint.getStrokeWidth() / 2.0f;;
			RectF bitmapRect = new RectF(dispRect64.left + borderSize,
					 dispRect64.top + borderSize,
					 dispRect64.right - borderSize,
					 dispRect64.bottom - borderSize); 
			Paint bitmapPaint = new Paint(new Paint(
					Paint.FILTER_BITMAP_FLAG));
			canvas.drawBitmap(bitmapPic, bitmapSizePic, bitmapRect,
					bitmapPaint);
		} else {
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.FILL);
			paint.setTextSize(Math.round(dispRect64.width() * 0.14f));
			float lineHeight = dispRect64.height() * 0.17f;
			
			float maxCharactersWide = dispRect64.width() * 0.95f;
			ArrayList<String> splitClue = clue.getZoomClue(paint,
					maxCharactersWide);
			float lineY;
			if (splitClue.size() == 1) {
				lineY = dispRect64.top + dispRect64.height()* 0.53f;
				canvas.drawText(splitClue.get(0).toUpperCase(Locale.US), dispRect64.centerX(),
						lineY, paint);
			} else if (splitClue.size() == 2) {
				lineY = dispRect64.top + dispRect64.height() * 0.46f;
				canvas.drawText(splitClue.get(0).toUpperCase(Locale.US), dispRect64.centerX(),
						lineY, paint);
				lineY += lineHeight;
				canvas.drawText(splitClue.get(1).toUpperCase(Locale.US), dispRect64.centerX(),
						lineY, paint);
			} else if (splitClue.size() == 3) {
				lineY = dispRect64.top + dispRect64.height() * 0.39f;
				canvas.drawText(splitClue.get(0).toUpperCase(Locale.US), dispRect64.centerX(),
						lineY, paint);
				lineY += lineHeight;
				canvas.drawText(splitClue.get(1).toUpperCase(Locale.US), dispRect64.centerX(),
						lineY, paint);
				lineY += lineHeight;
				canvas.drawText(splitClue.get(2).toUpperCase(Locale.US), dispRect64.centerX(),
						lineY, paint);
			} else {
				lineY = dispRect64.top + dispRect64.height() * 0.31f;
				canvas.drawText(splitClue.get(0).toUpperCase(Locale.US), dispRect64.centerX(),
						lineY, paint);
				lineY += lineHeight;
				canvas.drawText(splitClue.get(1).toUpperCase(Locale.US), dispRect64.centerX(),
						lineY, paint);
				lineY += lineHeight;
				canvas.drawText(splitClue.get(2).toUpperCase(Locale.US), dispRect64.centerX(),
						lineY, paint);
				lineY += lineHeight;
				canvas.drawText(splitClue.get(3).toUpperCase(Locale.US), dispRect64.centerX(),
						lineY, paint);
			} 
			paint.setAntiAlias(false);
		}
	}

	public void DrawSelectedCell() {

	}

	/**
	 * Fills a triangle whose base is a vertical segment of the given length centred on the point
	 * and whose tip lies that length to the right; the open path is closed implicitly by the fill.
	 */
	private void drawArrowRight(float CenterX, float CenterY,
			float LineLength, Canvas canvas, Paint paint) {

		paint.setStyle(Paint.Style.FILL);
		Path path = new Path();
		path.moveTo(CenterX, CenterY - (LineLength / 2));
		path.lineTo(CenterX + LineLength, CenterY);
		path.lineTo(CenterX, CenterY + (LineLength / 2));
		canvas.drawPath(path, paint);

	}

	/**
	 * Fills a triangle whose base is a horizontal segment centred on the point and whose tip lies
	 * the given length below it; both helpers leave the paint style set to FILL.
	 */
	private void drawArrowDown(float CenterX, float CenterY,
			float LineLength, Canvas canvas, Paint paint) {

		paint.setStyle(Paint.Style.FILL);

		Path path = new Path();
		path.moveTo(CenterX + (LineLength / 2), CenterY);
		path.lineTo(CenterX, CenterY + LineLength);
		path.lineTo(CenterX - (LineLength / 2), CenterY);
		canvas.drawPath(path, paint);
	}

	public boolean isFillable() {
		return isFillable;
	}

	public void setFillable(boolean isFillable) {
		this.isFillable = isFillable;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public boolean isHighlighted() {
		return isHighlighted;
	}

	public void setHighlighted(boolean isHighlighted) {
		this.isHighlighted = isHighlighted;
	}

	public int getCellSelectionState() {
		return cellSelectionState;
	}

	public void setCellSelectionState(int cellSelectionState) {
		this.cellSelectionState = cellSelectionState;
	}

	public String getFilledValue() {
		return filledValue;
	}

	public void setFilledValue(String filledValue) {
		this.filledValue = filledValue;
	}

	public boolean isDrawStraightArrows() {
		return drawStraightArrows;
	}

	public void setDrawStraightArrows(boolean drawStraightArrows) {
		this.drawStraightArrows = drawStraightArrows;
	}

	
}
