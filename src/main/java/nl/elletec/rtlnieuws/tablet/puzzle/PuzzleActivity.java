/*
 * Full-screen Sudoku screen that builds on the shared detail screen. createIntent packs the
 * section title and style keys into extras, and onCreate reads the style keys back to look up and
 * apply a Style. onCreate then creates a PuzzleView and adds it to the layout, filling the layout.
 * The lifecycle callbacks forward pause and resume to that view and record a page view on each
 * start.
 */
package nl.elletec.rtlnieuws.tablet.puzzle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.caltavex.android.puzzleplayer.PuzzleType;
import com.caltavex.android.puzzleplayer.PuzzleView;

import java.util.Calendar;
import java.util.Locale;

import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.ServiceContainer;
import nl.elletec.rtlnieuws.misc.Style;
import nl.elletec.rtlnieuws.tablet.DetailActivity;

public class PuzzleActivity extends DetailActivity {

    private static final String SECTION_TITLE = "SECTION_TITLE";
    private static final String STYLE         = "STYLE";
    private static final String STYLE_VARIANT = "STYLE_VARIANT";


    /**
     * The extra keys are the private constants below, so callers should build the intent here
     * rather than by hand.
     */
    public static Intent createIntent(Context context, String sectionTitle, String style, String styleVariant) {
        Intent intent = new Intent(Intent.ACTION_VIEW, null, context, PuzzleActivity.class);

        intent.putExtra(SECTION_TITLE, sectionTitle);
        intent.putExtra(STYLE, style);
        intent.putExtra(STYLE_VARIANT, styleVariant);

        return intent;
    }


    private PuzzleView _puzzleView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.puzzle);

        _setCategoryName("puzzle");

        // Reads both style extras; the section title extra is not read in this class.
        Style style = Style.get(getIntent().getStringExtra(STYLE), getIntent().getStringExtra(STYLE_VARIANT));
        _setStyle(style);

        Locale locale = new Locale("nl_NL");

        Calendar calendar = Calendar.getInstance(locale);

        int week = calendar.get(Calendar.WEEK_OF_YEAR);
        int day = calendar.get(Calendar.DAY_OF_WEEK);

        // Combines week of year and day of week into one number; for example, week 10 on day 3
        // (Calendar counts Sunday as 1) gives 10 * 7 + 3 = 73.
        int weekDayIndex = week * 7 + day;

        _puzzleView = new PuzzleView(this, PuzzleType.Sudoku);

        RelativeLayout layout = (RelativeLayout)findViewById(R.id.layout);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        layout.addView(_puzzleView, layoutParams);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every onStart, so coming back from the background records another puzzle view.
        ServiceContainer.getInstance().getTrackerService().trackPuzzleView();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // _puzzleView is created in onCreate, which runs before any pause or resume, so it is
        // never null here.
        _puzzleView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        _puzzleView.resume();
    }
}
