package com.caltavex.android.puzzleplayer.model.codebreaker;

/**
 * The direction the cursor moves in while typing.
 */
public enum TypeDirection
{
	Horizontal,
	Vertical
}
