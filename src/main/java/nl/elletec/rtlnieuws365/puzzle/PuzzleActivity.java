/*
 * Shows a sudoku puzzle screen on top of DetailActivity. createIntent packs the section title and
 * the style names into intent extras, and onCreate reads them back to set the style and the header
 * title. It then derives a puzzle number from today's week and weekday and adds a full-size player
 * view to the layout. onStart reports a puzzle view to the tracker service each time the screen
 * starts.
 */
package nl.elletec.rtlnieuws365.puzzle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.caltavex.android.puzzleplayer.plugin.PuzzlePlayerView;

import java.util.Calendar;
import java.util.Locale;

import nl.elletec.rtlnieuws365.R;
import nl.elletec.rtlnieuws365.ServiceContainer;
import nl.elletec.rtlnieuws365.detail.DetailActivity;
import nl.elletec.rtlnieuws365.misc.Style;

/**
 * Toont een reeds gepubliceerde puzzel in het nieuws
 * 
 */
public class PuzzleActivity extends DetailActivity {
	/**
	 * Argument keys
	 */
	private static final String SECTION_TITLE = "SECTION_TITLE";
	/**
	 * These keys must match between createIntent and onCreate, or the extras read back as null.
	 */
	private static final String STYLE_VARIANT = "STYLE_VARIANT";
	private static final String STYLE = "STYLE";

	/**
	 * Maakt een Intent aan voor deze DetailActivity (statisch !).
	 * 
	 * @param context
	 * @param sectionTitle
	 * @return
	 */
	public static Intent createIntent(Context context, String sectionTitle, String style, String styleVariant) {
		Intent intent = new Intent(Intent.ACTION_VIEW, null, context, PuzzleActivity.class);
		intent.putExtra(SECTION_TITLE, sectionTitle);
		intent.putExtra(STYLE, style);
		intent.putExtra(STYLE_VARIANT, styleVariant);
		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.puzzle);
		_setCategoryName("puzzle");
		// If the activity was started without createIntent, both extras are null here.
		Style style = Style.get(getIntent().getStringExtra(STYLE), getIntent().getStringExtra(STYLE_VARIANT));
		_setStyle(style);
		String sectionTitle = getIntent().getStringExtra(SECTION_TITLE);
		_setHeaderSectionTitle(sectionTitle);
		Locale dutchLocale = new Locale("nl", "NL");
		Calendar now = Calendar.getInstance(dutchLocale);
		// Week numbering follows the Dutch locale's calendar rules, and DAY_OF_WEEK runs from 1
		// (Sunday) to 7. For example, a Tuesday in week 10 gives 3 + 10 * 7 = 73.
		int weekNumber = now.get(Calendar.WEEK_OF_YEAR);
		int dayOfWeek = now.get(Calendar.DAY_OF_WEEK);
		// Elke dag van het jaar krijgt zijn eigen puzzelnummer
		int puzzleID = dayOfWeek + (weekNumber * 7);

		PuzzlePlayerView playerView = new PuzzlePlayerView(this,"sudoku", puzzleID);
		
		// Add the playerView to your layout.
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// Margins in LayoutParams are in raw pixels, so this offset is not scaled for screen
		// density.
		lp.topMargin = 54;
		layout.addView(playerView, lp);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		ServiceContainer.getInstance().getTrackerService().trackPuzzleView();
	}
}
