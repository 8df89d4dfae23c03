/*
 * Walks from the main screen to the puzzle player and checks the puzzle it loads and the server
 * address the player library is set to. The test taps the section whose tag is a Section titled
 * "Magazine", waits for the teaser text, taps the view that teaser finds and follows the started
 * activity. The player's controller is private, so the test reads it by reflection once it has
 * been set.
 */
package nl.elletec.rtlnieuws.tablet.screens;

import static nl.elletec.rtlnieuws.tablet.screens.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.caltavex.android.controller.Controller;
import com.caltavex.android.puzzleplayer.PuzzleView;
import com.caltavex.android.puzzleplayer.model.sudoku.Sudoku;

import java.lang.reflect.Field;

import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.data.model.entity.tablet.Section;
import nl.elletec.rtlnieuws.tablet.main.MainActivity;
import nl.elletec.rtlnieuws.tablet.puzzle.PuzzleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.StubServer;

/**
 * Puzzle: a front page teaser's "puzzle" action opens the Sudoku player, which loads its puzzles from the
 * puzzle server the app's config names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class PuzzleScreenTest {

    @Test
    public void puzzleTeaserPlaysTheServersSudoku() throws Exception {
        MainActivity main = (MainActivity) Screens.start();
        ViewGroup sections = (ViewGroup) main.findViewById(R.id.sections);
        // Clicks each child tagged with a Section titled "Magazine"; children with any other tag,
        // or none, are skipped by the instanceof check.
        for (int i = 0; i < sections.getChildCount(); i++) {
            if (sections.getChildAt(i).getTag() instanceof Section && "Magazine".equals(((Section) sections.getChildAt(i).getTag()).title)) {
                sections.getChildAt(i).performClick();
            }
        }
        // The section's teasers appear only after the click is handled, so waits until a tappable
        // view with this text exists.
        waitFor(() -> teaser(main.getWindow().getDecorView(), "Puzzel van de dag") != null);
        teaser(main.getWindow().getDecorView(), "Puzzel van de dag").performClick();
        PuzzleActivity puzzle = Screens.follow(main);

        // The PuzzleView is taken as the last child of the layout, added after the layout's own
        // views.
        PuzzleView view = (PuzzleView) ((ViewGroup) puzzle.findViewById(R.id.layout)).getChildAt(((ViewGroup) puzzle.findViewById(R.id.layout)).getChildCount() - 1);
        // controller is a private field of PuzzleView; setAccessible lets the test read it.
        Field field = PuzzleView.class.getDeclaredField("controller");
        field.setAccessible(true);
        // The controller is set only once the puzzle has loaded, so the test waits for it; the
        // checked IllegalAccessException becomes an AssertionError because a BooleanSupplier
        // cannot throw it.
        waitFor(() -> {
            try {
                return field.get(view) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        Controller controller = (Controller) field.get(view);
        assertTrue(controller.getPuzzle() instanceof Sudoku);
        assertEquals("Sudoku 3", ((Sudoku) controller.getPuzzle()).getTitle());
        // The library keeps its server URL in a static field; the app is expected to point it at
        // the server's ops path.
        assertEquals(StubServer.url() + "/ops/ops.svc/", com.caltavex.android.puzzleplayer.util.Config.Plugin_Ops_server_url);
    }

    /** The outermost view that takes taps and shows this text. */
    private static View teaser(View view, String text) {
        // A view matches only if it takes clicks and its subtree shows the text; checking a parent
        // before its children makes the outermost such view win.
        if (view.hasOnClickListeners() && Screens.texts(view).contains(text)) {
            return view;
        }
        // Depth first over the children in order, returning the first match, or null when no view
        // in this subtree matches.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = teaser(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
