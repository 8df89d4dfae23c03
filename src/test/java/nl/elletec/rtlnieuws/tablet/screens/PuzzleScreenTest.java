package nl.elletec.rtlnieuws.tablet.screens;

import static nl.elletec.rtlnieuws.tablet.screens.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.ViewGroup;

import com.caltavex.android.controller.Controller;
import com.caltavex.android.puzzleplayer.PuzzleView;
import com.caltavex.android.puzzleplayer.model.sudoku.Sudoku;

import java.lang.reflect.Field;

import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.tablet.main.MainActivity;
import nl.elletec.rtlnieuws.tablet.puzzle.PuzzleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.StubServer;

/**
 * Puzzle: a component's "puzzle" action opens the Sudoku player, which loads its puzzles from the
 * puzzle server the app's config names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class PuzzleScreenTest {

    @Test
    public void puzzleActionPlaysTheServersSudoku() throws Exception {
        MainActivity main = (MainActivity) Screens.start();
        Bundle params = new Bundle();
        params.putString("puzzle_title", "Puzzels");
        params.putString("puzzle_style", "magazine");
        params.putString("puzzle_styleVariant", null);
        main.startContentAction(main.getContentAction("puzzle"), params);
        PuzzleActivity puzzle = Screens.follow(main);

        PuzzleView view = (PuzzleView) ((ViewGroup) puzzle.findViewById(R.id.layout)).getChildAt(((ViewGroup) puzzle.findViewById(R.id.layout)).getChildCount() - 1);
        Field field = PuzzleView.class.getDeclaredField("controller");
        field.setAccessible(true);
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
        assertEquals(StubServer.url() + "/ops/ops.svc/", com.caltavex.android.puzzleplayer.util.Config.Plugin_Ops_server_url);
    }
}
