/*
 * Enumerates the known puzzle kinds, with All listed among the individual types.
 */
package com.caltavex.android.puzzleplayer;

public enum PuzzleType 
{
    ArrowWord,
    WordSearch,
    Crossword,
    Continuous,
    Cryptogram,
    Sudoku,
    All,
    Camping,
    Battleships,
    Slitherlink,
    Hashi,
    Binero,
    Hitori,
    Kakuro,
    Kadoku,
    BlockPuzzle,
    Fitword,	
    CodeBreaker,
	Futoshiki,
	Filippine
}
