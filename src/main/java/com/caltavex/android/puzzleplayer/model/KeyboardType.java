/*
 * Enumerates the named keyboard layouts; as a Java enum its values serialize by name.
 */
package com.caltavex.android.puzzleplayer.model;

import java.io.Serializable;

public enum KeyboardType implements Serializable
{
	ArrowWord,
	Crossword,
	Sudoku,
	Continuous,
	Kadoku,
	CodeBreaker,
	Filippine,
	Futoshiki
}
