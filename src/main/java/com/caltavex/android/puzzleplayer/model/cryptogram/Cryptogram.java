/*
 * A crossword variant for cryptogram puzzles. It keeps the crossword keyboard and supplies the
 * puzzle-specific parts through overrides: a CryptogramGrid as the board, its own clue bar
 * colours, and a help page shown in a web popup. The clue bar background uses the same colour as
 * the cryptogram cell selection.
 */
package com.caltavex.android.puzzleplayer.model.cryptogram;

import android.app.Activity;
import android.graphics.Color;

import com.caltavex.android.puzzleplayer.model.KeyboardType;
import com.caltavex.android.puzzleplayer.model.Region;
import com.caltavex.android.puzzleplayer.model.crossword.Crossword;
import com.caltavex.android.puzzleplayer.model.crossword.CrosswordGrid;
import com.caltavex.android.puzzleplayer.util.App;
import com.caltavex.android.puzzleplayer.view.WebViewPopup;

import java.io.Serializable;

public class Cryptogram extends Crossword implements Serializable {
	private static final long serialVersionUID = 1L;

	static private int clueBarColorCrypto = Color.rgb(247, 235, 211);
	static private int clueBarTextColorCrypto = Color.parseColor("#ac8400");

	public Cryptogram(Region region) {
		super(KeyboardType.Crossword, region);
	}

	/**
	 * Factory hook that makes the board a CryptogramGrid instead of a plain crossword grid.
	 */
	protected CrosswordGrid NewGrid(int width, int height) {
		return new CryptogramGrid(width, height);
	}
	
	@Override
	protected int getClueBarColor() {
		return clueBarColorCrypto;
	}

	@Override
	protected int getClueBarTextColor() {
		return clueBarTextColorCrypto;
	}


	@Override
	protected void OpenHelp() {
		WebViewPopup popup = new WebViewPopup("cryptogramclassic.html");
		// Requires App.context() to be an Activity; otherwise the cast throws ClassCastException.
		popup.show(((Activity)App.context()).getFragmentManager(), "");
	}
}
