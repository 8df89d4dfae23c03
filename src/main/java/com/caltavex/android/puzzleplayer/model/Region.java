package com.caltavex.android.puzzleplayer.model;

/**
 * The market a puzzle is made for; it picks language and layout rules (for instance arrow styles
 * and word separators in arrowwords).
 */
public enum Region {
	NL, DE, BE, FR, SE, DK, ES, UK, US
}
