package com.caltavex.android.puzzleplayer.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.io.Serializable;

/**
 * One square of a grid: its position and the value it holds. Subclasses draw themselves.
 */
public class Cell implements Serializable {

	private static final long serialVersionUID = 1L;

	public int x;
	public int y;
	private String value;
	private Separator leftBorderSeparator = Separator.None;
	private Separator topBorderSeparator = Separator.None;

	public Cell(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void init() {
	}

	/**
	 * The base cell draws nothing; subclasses draw on top of the grid's background.
	 */
	public void Draw(Canvas canvas, Paint paint, RectF cellRect, boolean gridSolved) {
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Separator getLeftBorderSeparator() {
		return leftBorderSeparator;
	}

	public void setLeftBorderSeparator(Separator leftBorderSeparator) {
		this.leftBorderSeparator = leftBorderSeparator;
	}

	public Separator getTopBorderSeparator() {
		return topBorderSeparator;
	}

	public void setTopBorderSeparator(Separator topBorderSeparator) {
		this.topBorderSeparator = topBorderSeparator;
	}
}
