package com.caltavex.android.puzzleplayer.model;

/**
 * What a cell draws on its left or top border to split two words.
 */
public enum Separator {
	None, Hyphen, ThickBorder
}
