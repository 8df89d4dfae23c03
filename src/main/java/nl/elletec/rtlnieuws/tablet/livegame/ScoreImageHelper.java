/*
 * Turns an integer score into a bitmap built from per-digit drawables. Scores from 0 to 9 come
 * straight from resources. Larger scores are split recursively, and _combineImages places the
 * digit bitmaps side by side.
 */
package nl.elletec.rtlnieuws.tablet.livegame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

import nl.elletec.rtlnieuws.R;

public class ScoreImageHelper {
	private final Context _context;
	
	public ScoreImageHelper(Context context) {
		_context = context;
	}

	/**
	 * Draws b directly to the right of a on a new ARGB_8888 bitmap. Its width is the sum of both
	 * widths and its height is a's, so b is cut off if it is taller than a.
	 */
	private Bitmap _combineImages(final Bitmap a, final Bitmap b) {
		final Bitmap bitmap = Bitmap.createBitmap(a.getWidth() + b.getWidth(), a
				.getHeight(), Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(bitmap);
		canvas.drawBitmap(a, 0, 0, null);
		canvas.drawBitmap(b, 0 + a.getWidth(), 0, null);
		return bitmap;
	}

	public Bitmap getImageForScore(final int score) {
		Bitmap bitmap;
		// Negative scores are clamped to 0 and drawn as a single zero.
		switch (Math.max(score, 0)) {
		case 0:
			bitmap = ((BitmapDrawable) _context.getResources().getDrawable(
					R.drawable.live_game_score_0)).getBitmap();
			break;
		case 1:
			bitmap = ((BitmapDrawable) _context.getResources().getDrawable(
					R.drawable.live_game_score_1)).getBitmap();
			break;
		case 2:
			bitmap = ((BitmapDrawable) _context.getResources().getDrawable(
					R.drawable.live_game_score_2)).getBitmap();
			break;
		case 3:
			bitmap = ((BitmapDrawable) _context.getResources().getDrawable(
					R.drawable.live_game_score_3)).getBitmap();
			break;
		case 4:
			bitmap = ((BitmapDrawable) _context.getResources().getDrawable(
					R.drawable.live_game_score_4)).getBitmap();
			break;
		case 5:
			bitmap = ((BitmapDrawable) _context.getResources().getDrawable(
					R.drawable.live_game_score_5)).getBitmap();
			break;
		case 6:
			bitmap = ((BitmapDrawable) _context.getResources().getDrawable(
					R.drawable.live_game_score_6)).getBitmap();
			break;
		case 7:
			bitmap = ((BitmapDrawable) _context.getResources().getDrawable(
					R.drawable.live_game_score_7)).getBitmap();
			break;
		case 8:
			bitmap = ((BitmapDrawable) _context.getResources().getDrawable(
					R.drawable.live_game_score_8)).getBitmap();
			break;
		case 9:
			bitmap = ((BitmapDrawable) _context.getResources().getDrawable(
					R.drawable.live_game_score_9)).getBitmap();
			break;
		// Only scores of 10 or more reach this branch, so score is never negative here. Trace for
		// 23: (23 - 3) / 10 = 2 and 23 % 10 = 3, so the images for 2 and 3 are joined. For 123 the
		// left part, 12, recurses once more, so the digits end up in order from left to right.
		default:
			// Multi-digit scores: leading digits followed by the last digit
			bitmap = _combineImages(getImageForScore((score - score % 10) / 10),
					getImageForScore(score % 10));
		}
		return bitmap;
	}
}
