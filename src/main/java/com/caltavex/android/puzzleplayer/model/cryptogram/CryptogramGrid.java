/*
 * A crossword grid that builds CryptogramCell squares, so its cells get the cryptogram highlight
 * colour and glow image.
 */
package com.caltavex.android.puzzleplayer.model.cryptogram;

import com.caltavex.android.puzzleplayer.model.Cell;
import com.caltavex.android.puzzleplayer.model.crossword.CrosswordGrid;

import java.io.Serializable;

public class CryptogramGrid extends CrosswordGrid implements Serializable {
	private static final long serialVersionUID = 1L;

	public CryptogramGrid(int _width, int _height) {
		super(_width, _height);
	}

	protected Cell createCell(int x, int y) {
		return new CryptogramCell(x, y);
	}
}
