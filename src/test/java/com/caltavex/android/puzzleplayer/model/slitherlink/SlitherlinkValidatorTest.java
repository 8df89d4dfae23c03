package com.caltavex.android.puzzleplayer.model.slitherlink;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The loop check that decides when a Slitherlink grid counts as filled. */
@RunWith(RobolectricTestRunner.class)
public class SlitherlinkValidatorTest {

    @Test
    public void onlyOneClosedLoopFillsTheGrid() {
        // the four sides of one cell
        assertTrue(filled(line(0, 0, 1, 0), line(1, 0, 1, 1), line(1, 1, 0, 1), line(0, 1, 0, 0)));
        // three lines that meet at one point, and nothing else
        assertFalse(filled(line(1, 1, 0, 1), line(1, 1, 2, 1), line(1, 1, 1, 0)));
    }

    private static SlitherlinkSlith line(int x1, int y1, int x2, int y2) {
        SlitherlinkSlith slith = new SlitherlinkSlith();
        slith.p1 = new SlithPoint(x1, y1);
        slith.p2 = new SlithPoint(x2, y2);
        slith.state = SlitherlinkSlithContent.Slith;
        return slith;
    }

    private static boolean filled(SlitherlinkSlith... lines) {
        SlitherlinkPuzzle puzzle = new SlitherlinkPuzzle();
        puzzle.sliths = lines;
        return new SlitherlinkValidator(puzzle).puzzleHasConnectingSliths();
    }
}
