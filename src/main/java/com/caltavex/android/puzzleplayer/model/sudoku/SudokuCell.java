/*
 * Represents one Sudoku cell and paints it into the rectangle it is given. Draw paints in layers:
 * the highlight fill, then an animation fill or custom background, a grey outline, the selection
 * glow, and finally either the digit or the pencil notes in a 3x3 raster. The selected,
 * highlighted and animated flags are transient, so they read false after deserialization. The
 * value, notes, fixed state and colours are saved with the cell. Animation colours that were never
 * set stay 0, which is fully transparent.
 */
package com.caltavex.android.puzzleplayer.model.sudoku;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.Cell;
import com.caltavex.android.puzzleplayer.util.ResourceManager;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class SudokuCell extends Cell implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null means the cell is empty; a fixed cell fills this lazily from Cell.getValue() on its
	 * first draw.
	 */
	private String filledValue = null;

	private boolean isFixed = false;
	private transient boolean isSelected;
	private transient boolean isHighlighted;
	private transient boolean isAnimated;
	private int animationColor;
	private int animationTextColor;
	/**
	 * Draw only looks for notes from 1 to this bound, so a stored note above it is never painted.
	 */
	private int maxNr = 9;
	/**
	 * White means no custom fill. SudokuGrid compares this colour between neighbours to outline
	 * chaos regions.
	 */
	private int backColor = Color.WHITE;
	private boolean isKillerCell = false;

	private ArrayList<Integer> notes = new ArrayList<Integer>();

	public SudokuCell(int x, int y) {
		super(x, y);
		init();
	}

	/**
	 * Restores the saved fields, then runs the same init() as the constructor, so both creation
	 * paths end in the same state.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		init();
	}

	@Override
	public void init() {
	}

	@Override
	public void Draw(Canvas canvas, Paint paint, RectF cellRect, boolean gridSolved) {
		super.Draw(canvas, paint, cellRect, gridSolved);

		paint.setAntiAlias(false);

		// Copies the puzzle value once, so later getFilledValue() calls return it even before the
		// player types anything.
		if (isFixed && filledValue == null)
			filledValue = getValue();

		float digitSize;
		float digitMargin;

		// Fixed digits are smaller and the margin lowers the baseline below the centre. For a 100
		// px fixed cell the text is 60 px with its baseline at centerY+20; a player digit is 73 px
		// at centerY+22.
		if (isFixed) {
			digitSize = cellRect.width() * 0.6f;
			digitMargin = (cellRect.height() * 0.2f);
		} else {
			digitSize = cellRect.width() * 0.73f;
			digitMargin = (cellRect.height() * 0.22f);
		}

		if (isHighlighted) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.parseColor("#e1efd3"));
			canvas.drawRect(cellRect, paint);
		}

		if (isAnimated) {
			paint.setStyle(Paint.Style.FILL);

			// An animated empty cell reuses the pale green of the highlight.
			if (filledValue != null) {
				paint.setColor(animationColor);
			} else {
				paint.setColor(Color.parseColor("#e1efd3"));
			}

			canvas.drawRect(cellRect, paint);

			if (filledValue != null) {
				paint.setColor(animationTextColor);
				if (isFixed) {
					paint.setTypeface(ResourceManager.getDefaultFont());
				} else {
					paint.setTypeface(ResourceManager.getHandwrittenFont());
				}
				paint.setTextSize(digitSize);
				paint.setAntiAlias(true);

				canvas.drawText(filledValue, cellRect.centerX(), cellRect.centerY() + digitMargin, paint);
				paint.setAntiAlias(false);
				// An animated cell with a value stops here, so no outline, glow or notes are
				// painted over the animation.
				return;
			}
		} else if (backColor != Color.WHITE) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(backColor);
			canvas.drawRect(cellRect, paint);
		}

		paint.setColor(Color.rgb(150, 150, 150));
		paint.setStyle(Paint.Style.STROKE);

		canvas.drawRect(cellRect, paint);

		if (isSelected) {
			Bitmap bitmap = ResourceManager.getBitmap("sudoku_playercellglow_100", false);
			Rect srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

			canvas.drawBitmap(bitmap, srcRect, cellRect, paint);
		}

		// An empty string is treated like null and falls through to drawing notes.
		if (filledValue != null && filledValue.length() > 0) {

			if (isFixed) {
				paint.setTypeface(ResourceManager.getDefaultFont());
			} else {
				paint.setTypeface(ResourceManager.getHandwrittenFont());
			}
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.FILL);
			paint.setTextSize(digitSize);

			paint.setColor(Color.rgb(50, 50, 50));

			canvas.drawText(filledValue, cellRect.centerX(), cellRect.centerY() + digitMargin, paint);
		} else {

			float noteSize = cellRect.width() * 0.2f;
			float noteVMargin = cellRect.width() * 0.29f;
			float noteHeight = cellRect.width() * 0.26f;

			// Killer cells push the notes down and pack them tighter, leaving the top-left corner
			// free for the cage sum.
			if (isKillerCell) {
				noteVMargin = cellRect.width() * 0.4f;
				noteHeight = cellRect.width() * 0.23f;

				paint.setColor(Color.rgb(100, 100, 100));
			} else {
				paint.setColor(Color.rgb(0, 0, 0));
			}

			float noteWidth = cellRect.width() * 0.26f;
			float noteHMargin = cellRect.width() * 0.24f;

			paint.setTypeface(ResourceManager.getDefaultFont());
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.FILL);
			paint.setTextSize(noteSize);

			// notes are laid out in a 3x3 raster inside the cell
			for (int i = 1; i <= maxNr; i++) {
				if (notes.contains(i)) {
					// In a 100 px non-killer cell, note 5 is in row 1, column 1, so it is drawn at
					// left+50, top+55.
					float noteTop = noteVMargin + (float) ((i - 1) / 3) * noteHeight;
					float noteLeft = noteHMargin + (float) ((i - 1) % 3) * noteWidth;

					canvas.drawText(i + "", cellRect.left + noteLeft, cellRect.top + noteTop, paint);
				}
			}
		}
	}

	public void DrawSelectedCell() {
	}

	public boolean isFixed() {
		return isFixed;
	}

	public void setFixed(boolean isFixed) {
		this.isFixed = isFixed;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public String getFilledValue() {
		return filledValue;
	}

	public void setFilledValue(String filledValue) {
		this.filledValue = filledValue;
	}

	public boolean isCellHighlighted() {
		return isHighlighted;
	}

	public void setCellHighlighted(boolean isHighlighted) {
		this.isHighlighted = isHighlighted;
	}

	public boolean isAnimated() {
		return isAnimated;
	}

	public void setAnimated(boolean isAnimated) {
		this.isAnimated = isAnimated;
	}

	/**
	 * Returns the live list, so any change made by the caller shows on the next draw.
	 */
	public ArrayList<Integer> getNotes() {
		return notes;
	}

	/**
	 * The key must parse as an int, or Integer.parseInt throws NumberFormatException. Toggling the
	 * same key twice adds the note and then removes it again.
	 */
	public void toggleNote(String key) {

		int intKey = Integer.parseInt(key);

		if (notes.contains(intKey)) {
			// The cast makes this remove by value rather than by index; without it, note 5 would
			// remove the sixth element.
			notes.remove((Integer) intKey);
		} else {
			notes.add((Integer) intKey);
		}
	}

	public void setAnimationColor(int highlightColor) {
		this.animationColor = highlightColor;
	}

	public void setAnimationTextColor(int highlightTextColor) {
		this.animationTextColor = highlightTextColor;
	}

	public int getBackColor() {
		return backColor;
	}

	public void setBackColor(int backColor) {
		this.backColor = backColor;
	}

	public void setKillerCell(boolean isKillerCell) {
		this.isKillerCell = isKillerCell;
	}

}
