package com.caltavex.android.puzzleplayer.model.slitherlink;

/**
 * What an edge holds: nothing, a drawn line, or a cross marking it as no line.
 */
public enum SlitherlinkSlithContent {
	Empty, Slith, Cross
}
