/*
 * A crossword cell that overrides getSelectionColor and GetCellGlowBitmap. CrosswordCell.Draw
 * therefore paints cryptogram highlights in a warm tone and uses the cryptogram glow image, while
 * the rest of the drawing stays unchanged.
 */
package com.caltavex.android.puzzleplayer.model.cryptogram;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.caltavex.android.puzzleplayer.model.crossword.CrosswordCell;
import com.caltavex.android.puzzleplayer.util.ResourceManager;

import java.io.Serializable;

public class CryptogramCell extends CrosswordCell implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Static, so every cryptogram cell shares this highlight colour.
	 */
	private static int selectionColorCrypto = Color.rgb(247, 235, 211);
	
	protected int getSelectionColor() {
		return selectionColorCrypto;
	}
	
	protected Bitmap GetCellGlowBitmap() {
		return ResourceManager.getBitmap("cryptogram_playercellglow_100_ad", false);
	}

	public CryptogramCell(int _x, int _y) {
		super(_x, _y);
	}
}
