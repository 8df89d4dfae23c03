package com.caltavex.android.puzzleplayer.model.arrowword;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Base64;

import com.caltavex.android.puzzleplayer.model.Clue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Clue text with an optional Base64-encoded picture. The wrapped lines and decoded bitmap are
 * transient caches, so they are rebuilt after deserialization.
 */
public class ArrowWordClue extends Clue implements Serializable {
	private static final long serialVersionUID = 1L;
	private String pictorialClue;
	private transient Bitmap pictorialClueBmp;
	private transient ArrayList<String> splitClue;
	private transient ArrayList<String> zoomClue;

	public ArrowWordClue() {
		super();
	}

	@Override
	public void setClue(String clue) {
		super.setClue(clue);
		// Clears both wrap caches so the next getter call re-wraps the new text.
		splitClue = null;
		zoomClue = null;
	}

	/**
	 * Wraps once and caches the result. Later calls return the cached lines whatever Paint or
	 * width they pass, until setClue resets the cache.
	 */
	public ArrayList<String> getSplitClue(Paint p,float maxLineLength) {
		if (splitClue == null) {
			splitClue = SplitCluePart(getClue(), maxLineLength, p, true);
		}

		return splitClue;
	}
	/**
	 * A separate cache, so wrapping at a zoomed width doesn't overwrite the normal split.
	 */
	public ArrayList<String> getZoomClue(Paint p,float maxLineLength) {
		if (zoomClue == null) {
			zoomClue = SplitCluePart(getClue(), maxLineLength, p, true);
		}

		return zoomClue;
	}
	
	/**
	 * Tries separators in a fixed order: space, double backslash, "-?", "-", then single
	 * backslash. Double comes before single so a single backslash doesn't match half of a pair.
	 * "-?" comes before "-" for the same reason.
	 */
	private ArrayList<String> SplitCluePart(String cluepart,float maxLineLength,Paint p,boolean isFirstPart) {
		ArrayList<String> splitCluePart = new ArrayList<String>();
		 
		if (fitLength(cluepart, maxLineLength, p)) { // The length of this clue
													// part can fit as it is.
			splitCluePart.add(cluepart.replace("\\", ""));
		} else if (isSplitAvailable(cluepart," ",maxLineLength,p,isFirstPart)) { // Space is found and length of this sub clue part is less than maximum cell length. So check length up to space.
			splitCluePart.addAll(SplitCluePartUsingCharacter(cluepart,
					" ", maxLineLength, p, "",isFirstPart));
		} else if (isSplitAvailable(cluepart,"\\\\",maxLineLength,p,isFirstPart)) { // Double backslash is found and length of this sub clue part is less than maximum cell length. So check length up to the double backslash.
			splitCluePart.addAll(SplitCluePartUsingCharacter(cluepart,
					"\\\\", maxLineLength, p, "-",isFirstPart));
		} else if (isSplitAvailable(cluepart,"-?",maxLineLength,p,isFirstPart)) { // Hyphen(i.e "-?") is found and length of this sub clue part is less than maximum cell length. So check length up to hyphen(i.e "-?").
			splitCluePart.addAll(SplitCluePartUsingCharacter(cluepart,
					"-?", maxLineLength, p, "-?",isFirstPart));
		} else if (isSplitAvailable(cluepart,"-",maxLineLength,p,isFirstPart)) { // Hyphen(i.e "-") is found and length of this sub clue part is less than maximum cell length. So check length up to hyphen(i.e "-").
			splitCluePart.addAll(SplitCluePartUsingCharacter(cluepart,
					"-", maxLineLength, p, "-",isFirstPart));
		} else if (isSplitAvailable(cluepart,"\\",maxLineLength,p,isFirstPart)) { // Backslash is found and length of this sub clue part is less than maximum cell length. So check length up to the backslash.
			splitCluePart.addAll(SplitCluePartUsingCharacter(cluepart,
					"\\", maxLineLength, p, "-",isFirstPart));
		} else { // Check if character length + "-" can fit in a  cell
			// No usable separator, so this hard-breaks the word. It grows the first piece from 6
			// characters while that piece plus a trailing hyphen still fits.
			int j = 5;
			while (fitLength(cluepart.substring(0, j + 1) + "-", maxLineLength,
					p)) {
				j++;
			}
			// Moves the break one left so the next line doesn't start with a lone letter. For
			// example, "ABCDEFGH" broken at 7 would leave "H"; at 6 it leaves "GH".
			if (j > 2 && (cluepart.substring(j).trim().length() == 1 || cluepart.substring(j).trim().indexOf(" ") == 1)) {
				j = j-1;
			}
			
			// Split the clue into 2 parts
			String subStr1 = cluepart.substring(0, j).trim(); // Get the sub part of string which fits the max length
			String subStr2 = cluepart.substring(j).trim(); // Get the remaining part of string
			
			splitCluePart.addAll(SplitCluePartEndWithSeperator(subStr1, maxLineLength, p, "-",isFirstPart));
			splitCluePart.addAll(SplitCluePart(subStr2, maxLineLength, p,false));

			return splitCluePart;

		}
		return splitCluePart;
	}

	// Check whether an "splitCharacter" is present and it satisfies the condition of maxLineLength
	private boolean isSplitAvailable(String cluepart,String splitCharacter,
			float maxLineLength, Paint p,boolean isFirstPart) {
		boolean isSplitAvailable = true;
		// Separators in the first five characters are ignored, so a break never leaves a very
		// short first line.
		int minLength = Math.min(5,cluepart.length()-1);
		
		if (cluepart.indexOf(splitCharacter,minLength) == -1) {
			// A double backslash is the exception, but only in the first part: it may split early
			// if the text after its two characters fits.
			if (cluepart.contains(splitCharacter) && splitCharacter.equals("\\\\") && isFirstPart) {
				if (!fitLength(cluepart.substring(cluepart.indexOf(splitCharacter)+2), maxLineLength, p)) {
					isSplitAvailable = false;
				}
			} else {
				isSplitAvailable = false;
			}
		} else {
			if (!cluepart.contains(splitCharacter) || !fitLength(cluepart.substring(0, cluepart.indexOf(splitCharacter,minLength)) + "-", maxLineLength,
					p)) {
				isSplitAvailable = false;
			}
		}
		return isSplitAvailable;
	}

	private boolean fitLength(String cluepart, float maxLineLength, Paint p) {
		boolean bFit;

		float oldTextSize = p.getTextSize();
		// Measures at a fixed size of 50 and scales back by the ratio. For example, paint size 25
		// gives a ratio of 2, so a width of 200 at size 50 counts as 100. The paint's own size is
		// restored before returning.
		float increase = (50.0f / p.getTextSize());
		p.setTextSize(50.0f);
		String cell = cluepart;
		cell = cell.replace("\\", "");
		cell = cell.trim();
		// Measured uppercased and without backslashes.
		cell = cell.toUpperCase(Locale.US);
		Rect bounds = new Rect();
		p.getTextBounds(cell, 0, cell.length(), bounds);
		double w = bounds.width() / increase;
		p.setTextSize(oldTextSize);

		if (w > maxLineLength) {
			bFit = false;
		} else {
			bFit = true;
		}

		return bFit;
	}

	private ArrayList<String> SplitCluePartUsingCharacter(String cluepart,
			String splitCharacter, float maxLineLength, Paint p,
			String nextNewRowContains,boolean isFirstPart) {
		int i = -1, j = i;
		boolean isSplitAvailable = false;
		ArrayList<String> splitCluePart = new ArrayList<String>();
		String subStr1;
		String subStr2;

		// Keeps the last separator whose prefix plus "-" still fits.
		while (!isSplitAvailable) {
			j = cluepart.indexOf(splitCharacter, i + 1);
			if (j >= 0) {
				String tmp = cluepart.substring(0, j) + "-";
				if (fitLength(tmp, maxLineLength, p)) {
					i = j;
				} else {
					isSplitAvailable = true;
				}
			} else {
				isSplitAvailable = true;
			}
		}
		subStr1 = cluepart.substring(0, i).trim();
		subStr2 = "";
		// Skips as many characters as nextNewRowContains has, not as splitCharacter has. Any
		// backslash left over is stripped when a line is output.
		if (cluepart.length() >= i + nextNewRowContains.length()) {
			subStr2 = cluepart.substring(i + nextNewRowContains.length()).trim();
		}

		if (nextNewRowContains.length() > 0 && !nextNewRowContains.equals("-?")) {
			splitCluePart.addAll(SplitCluePartEndWithSeperator(subStr1, maxLineLength, p, nextNewRowContains,isFirstPart));
		} else {
			splitCluePart.addAll(SplitCluePart(subStr1, maxLineLength, p,isFirstPart));
		}
		if (nextNewRowContains.equals("-?")) {
			splitCluePart.addAll(SplitCluePartStartWithSeperator(subStr2, maxLineLength, p, nextNewRowContains,false));
		} else {
			splitCluePart.addAll(SplitCluePart(subStr2, maxLineLength, p,false));
		}
		return splitCluePart;
	}

	private ArrayList<String> SplitCluePartEndWithSeperator(String subStr,
			float maxLineLength, Paint p, String seperator,boolean isFirstPart) {
		ArrayList<String> split = SplitCluePart(subStr, maxLineLength, p,isFirstPart);
		// Adds the separator to the last line only if it isn't already there, so it never appears
		// twice.
		if (!split.get(split.size() - 1).endsWith(seperator)) {
			split.set(split.size() - 1, split.get(split.size() - 1)
					+ seperator);
		}
		return split;
	}

	private ArrayList<String> SplitCluePartStartWithSeperator(String subStr,
			float maxLineLength, Paint p, String seperator,boolean isFirstPart) {

		ArrayList<String> split = SplitCluePart(subStr, maxLineLength, p,isFirstPart);
		if (split.size() > 0) {
			// Puts the separator at the start of the first line of the remainder. If the remainder has no
			// lines, the separator becomes a line of its own.
			split.set(0, seperator + split.get(0));
		} else {
			split.add(seperator);
		}
		return split;
	}

	public Bitmap getPictorialClue() {
		Bitmap bmpResult = null;
		if (pictorialClue == null)
			bmpResult = null;
		else {
			// Decodes lazily and keeps the bitmap. A failed decode leaves it null, so decoding is
			// retried on every call.
			if(pictorialClueBmp==null)
				pictorialClueBmp= StringToBitMap(pictorialClue);
			bmpResult = pictorialClueBmp;
		}
		return bmpResult;
	}

	public void setPictorialClue(String pictorialClue) {
		this.pictorialClue = pictorialClue;
		pictorialClueBmp = null;
	}
	

	private Bitmap StringToBitMap(String encodedString) {
		Bitmap bitmap = null;
		// Any decode error is swallowed and null is returned. BitmapFactory also returns null for
		// bytes it can't decode.
		try {

			byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
			
			bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
		} catch (Exception e) {
			e.getMessage();
			
		}
		return bitmap;
	}

}
