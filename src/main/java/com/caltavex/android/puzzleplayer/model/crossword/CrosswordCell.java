/*
 * A crossword square that paints itself into a given rectangle and holds its fill state, the
 * letter entered, and two linked clues. A fillable cell is drawn in layers: an optional highlight
 * fill, a black outline, the glow image when selected, then the letter. A non-fillable cell is
 * drawn as an outlined black block. getSelectionColor and GetCellGlowBitmap are overridable hooks
 * that let subclasses change the colour and image without changing Draw. Selection, highlight and
 * clue links are transient, so they are not serialized, while the fill flag and letter are.
 */
package com.caltavex.android.puzzleplayer.model.crossword;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.caltavex.android.puzzleplayer.model.Cell;
import com.caltavex.android.puzzleplayer.model.Clue;
import com.caltavex.android.puzzleplayer.util.ResourceManager;

import java.io.Serializable;

public class CrosswordCell extends Cell implements Serializable {
	private static final long serialVersionUID = 1L;
	private boolean isFillable;

	/**
	 * Shared by all instances; subclasses supply their own value by overriding getSelectionColor.
	 */
	private static int selectionColor = Color.rgb(230, 238, 248);
	
	protected int getSelectionColor() {
		return selectionColor;
	}
	
	/**
	 * Being transient, these come back false after deserialization; init also resets them.
	 */
	private transient boolean isSelected, isHighlighted;

	@Override
	public void init() {
		super.init();
		isSelected = isHighlighted = false;
	}
	
	private transient Clue clue1 = null, clue2 = null;
	
	public Clue getClue1() {
		return clue1;
	}

	public void setClue1(Clue clue) {
		this.clue1 = clue;
	}

	public Clue getClue2() {
		return clue2;
	}

	public void setClue2(Clue clue) {
		this.clue2 = clue;
	}

	/**
	 * Not transient, so a letter the player has entered is serialized with the cell.
	 */
	private String filledValue = null;

	public CrosswordCell(int _x, int _y) {
		super(_x, _y);
	}

	/**
	 * Drawn stretched over the whole cell, whatever its pixel size.
	 */
	protected Bitmap GetCellGlowBitmap() {
		return ResourceManager.getBitmap("crossword_playercellglow_100", false);
	}

	public void Draw(Canvas canvas, Paint paint, RectF canvasBounds, boolean fillLetters) {
		super.Draw(canvas, paint, canvasBounds, fillLetters);
		
		paint.setAntiAlias(false);

		if (isFillable()) {
			// Painted before the outline and letter so that both stay visible on top.
			if (isHighlighted) {
				paint.setColor(getSelectionColor());
				paint.setStyle(Paint.Style.FILL);
				canvas.drawRect(canvasBounds, paint);
			}

			paint.setColor(Color.BLACK);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawRect(canvasBounds, paint);

			if (isSelected) {
				Bitmap cellImage = GetCellGlowBitmap();
				// The source rectangle covers the full bitmap, so drawBitmap scales the whole
				// image into the cell bounds.
				Rect bounds = new Rect(0, 0, cellImage.getWidth(), cellImage.getHeight());
				canvas.drawBitmap(cellImage, bounds, canvasBounds, paint);
			}

			// Null and empty values both draw no text.
			if (filledValue != null && filledValue.length() > 0) {
				Typeface tf = paint.getTypeface();
				float textSize = paint.getTextSize();
				int textColor = paint.getColor();
				// For a 50-pixel cell, the text size is 30 and the baseline drops 11.5 below the
				// centre. Text is drawn at its baseline, so the offset lowers it until the glyphs
				// sit near the middle. Horizontal centring relies on the CENTER alignment that
				// CrosswordGrid.Draw sets.
				float newTextSize = canvasBounds.width() * .60f;
				float yOffset = (canvasBounds.height() * .23f);

				paint.setTypeface(ResourceManager.getDefaultFont());

				paint.setAntiAlias(true);
				paint.setSubpixelText(true);

				paint.setStyle(Paint.Style.FILL);
				paint.setTextSize(newTextSize);
				paint.setColor(Color.rgb(0, 0, 0));

				canvas.drawText(filledValue, canvasBounds.centerX(), canvasBounds.centerY() + yOffset, paint);

				// Only typeface, size and colour are put back; anti-aliasing is switched off again
				// at the start of the next cell's Draw.
				paint.setTypeface(tf);
				paint.setTextSize(textSize);
				paint.setColor(textColor);
			}
		} else {
			paint.setColor(Color.BLACK);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawRect(canvasBounds, paint);
			// For a 50-pixel cell the inset is 5, leaving a 40 by 40 solid block inside the
			// outline.
			float borderSize = (canvasBounds.width() * .10f);

			RectF newBounds = new RectF(canvasBounds.left + borderSize, canvasBounds.top + borderSize,
					canvasBounds.right - borderSize, canvasBounds.bottom - borderSize);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRect(newBounds, paint);
		}
	}

	public void DrawSelectedCell() {
	}

	public boolean isFillable() {
		return isFillable;
	}

	public void setFillable(boolean _fillable) {
		isFillable = _fillable;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean _selected) {
		isSelected = _selected;
	}

	public boolean isHighlighted() {
		return isHighlighted;
	}

	public void setHighlighted(boolean _highlighted) {
		isHighlighted = _highlighted;
	}

	public String getFilledValue() {
		return filledValue;
	}

	public void setFilledValue(String _filledValue) {
		filledValue = _filledValue;
	}
}
