package com.caltavex.android.puzzleplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.util.Config;
import com.caltavex.android.puzzleplayer.util.Plugin;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PuzzleViewTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /** Opens the player the way PuzzleActivity does and waits until the controller runs. */
    static PuzzleView open(PuzzleType type) throws Exception {
        Config.Plugin_Ops_server_url = StubServer.url() + "/ops/ops.svc/";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PuzzleView view = new PuzzleView(activity, type);
        activity.setContentView(view);
        for (int i = 0; i < 100 && view.controller == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return view;
    }

    @Test
    public void sudokuLoadsFromServer() throws Exception {
        PuzzleView view = open(PuzzleType.Sudoku);
        assertNotNull(view.controller);
        Puzzle puzzle = view.controller.getPuzzle();
        assertEquals("Sudoku 3", puzzle.getTitle());
    }
}
