package com.caltavex.android.puzzleplayer.model.continuous;

/**
 * A side of a cell.
 */
public enum BorderType {
	Left, Top, Right, Bottom
}
