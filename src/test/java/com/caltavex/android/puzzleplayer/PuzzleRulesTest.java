/*
 * Tests puzzle rules under Robolectric by reusing PuzzleViewTest's setup and static helpers. The
 * setup starts the stub server once for the class and clears the stored plugin before each test.
 * Most tests open a player, tap or drag at the centres of rectangles the drawn grid and keyboard
 * expose, and then read model fields, some of them private ones reached through reflection. One
 * test instead parses a puzzle from inline XML without opening a player.
 */
package com.caltavex.android.puzzleplayer;

import static com.caltavex.android.puzzleplayer.PuzzleViewTest.cellRect;
import static com.caltavex.android.puzzleplayer.PuzzleViewTest.field;
import static com.caltavex.android.puzzleplayer.PuzzleViewTest.idle;
import static com.caltavex.android.puzzleplayer.PuzzleViewTest.open;
import static com.caltavex.android.puzzleplayer.PuzzleViewTest.tap;
import static com.caltavex.android.puzzleplayer.PuzzleViewTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.caltavex.android.puzzleplayer.model.Cell;
import com.caltavex.android.puzzleplayer.model.Keyboard;
import com.caltavex.android.puzzleplayer.model.Region;
import com.caltavex.android.puzzleplayer.model.Separator;
import com.caltavex.android.puzzleplayer.model.Wordplace;
import com.caltavex.android.puzzleplayer.model.arrowword.ArrowWord;
import com.caltavex.android.puzzleplayer.model.arrowword.ArrowWordCell;
import com.caltavex.android.puzzleplayer.model.wordsearch.Wordsearch;
import com.caltavex.android.puzzleplayer.util.App;
import com.caltavex.android.puzzleplayer.util.Settings;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules the puzzles rest on: word placement, the Dutch keyboard, clue navigation, matching. */
@RunWith(RobolectricTestRunner.class)
public class PuzzleRulesTest {

    @BeforeClass
    public static void server() throws Exception {
        // This delegates so that the stub server is running for this class as well.
        PuzzleViewTest.server();
    }

    @Before
    public void freshPlugin() throws Exception {
        // A throwaway PuzzleViewTest instance runs the same reset, so no puzzle carries over from
        // an earlier test.
        new PuzzleViewTest().freshPlugin();
    }

    @Test
    public void spacesBecomeThickBordersAndIjFillsOneCell() throws Exception {
        // App gets its context from a freshly set-up activity because this test builds the puzzle
        // itself instead of going through open().
        App.setContext(Robolectric.buildActivity(Activity.class).setup().get());
        // The grid is one row: a clue cell at x 0, then five fillable cells holding IJ, S, B, A
        // and N. The word "IJS BAN" has seven characters over those five cells, since IJ takes one
        // cell, so the space falls between S at x 2 and B at x 3.
        String xml = "<puzzle width=\"6\" height=\"1\" variation=\"classic\" variationcode=\"classic\" difficulty=\"1\"><grid><cells>"
                + "<cell x=\"0\" y=\"0\" fillable=\"0\" content=\"\"><clue arrow=\"arrowright\" groupindex=\"0\" wordindex=\"0\">Schaatsbaan</clue></cell>"
                + "<cell x=\"1\" y=\"0\" fillable=\"1\" content=\"IJ\"/><cell x=\"2\" y=\"0\" fillable=\"1\" content=\"S\"/>"
                + "<cell x=\"3\" y=\"0\" fillable=\"1\" content=\"B\"/><cell x=\"4\" y=\"0\" fillable=\"1\" content=\"A\"/>"
                + "<cell x=\"5\" y=\"0\" fillable=\"1\" content=\"N\"/></cells></grid>"
                + "<wordgroups><wordgroup index=\"0\" kind=\"horizontal\"><words><word index=\"0\"><puzzleword>IJS BAN</puzzleword><cells>"
                + "<cell x=\"1\" y=\"0\"/><cell x=\"2\" y=\"0\"/><cell x=\"3\" y=\"0\"/><cell x=\"4\" y=\"0\"/><cell x=\"5\" y=\"0\"/>"
                + "</cells></word></words></wordgroup></wordgroups></puzzle>";
        ArrowWord arrowWord = new ArrowWord(Region.NL);
        arrowWord.LoadFromXml(DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))), Region.NL);

        // Only cell 3, the one right after the space, gets a thick left border; cells 1, 2, 4 and
        // 5 get none.
        for (int x = 1; x <= 5; x++) {
            Separator expected = x == 3 ? Separator.ThickBorder : Separator.None;
            assertEquals("cell " + x, expected, arrowWord.getGrid().cellAt(x, 0).getLeftBorderSeparator());
        }
        // The word keeps its space even though no cell holds it.
        assertEquals("IJS BAN", arrowWord.getWords().get(0).getWord());
    }

    @Test
    public void dutchKeyboardEntersIjThroughTheYPopup() throws Exception {
        PuzzleView view = open(PuzzleType.ArrowWord);
        ArrowWord arrowWord = (ArrowWord) view.controller.getPuzzle();
        ArrowWordCell cell = (ArrowWordCell) arrowWord.getWords().get(0).getCells().get(0);
        // Tapping the word's first cell selects it, so that the key press below goes into it.
        tap(view, cellRect(arrowWord, cell));
        Keyboard keyboard = field(arrowWord, "keyboard");
        // The Dutch layout has no plain Y key; Y is reached through the combined key.
        assertEquals(-1, keyboard.portraitKeys.indexOf("Y"));

        tap(view, keyboard.keyRectangles.get(keyboard.portraitKeys.indexOf("Y/IJ")));
        assertEquals("the combined key only opens its popup", null, cell.getFilledValue());
        // The popup's IJ key is a private rectangle, read by reflection after the combined key is
        // tapped.
        RectF ij = field(keyboard, "keyRectIJ");
        tap(view, ij);

        // The cell holds the two letters as one value.
        assertEquals("IJ", cell.getFilledValue());
    }

    @Test
    public void typingMovesOnAlongTheWordSkippingFilledCellsWhenAsked() throws Exception {
        PuzzleView view = open(PuzzleType.ArrowWord);
        ArrowWord arrowWord = (ArrowWord) view.controller.getPuzzle();
        Keyboard keyboard = field(arrowWord, "keyboard");
        RectF keyA = keyboard.keyRectangles.get(keyboard.portraitKeys.indexOf("A"));
        Cell first = arrowWord.getWords().get(0).getCells().get(0);
        tap(view, cellRect(arrowWord, first));
        // The cells come from the selected clue's word, so the checks below follow the order in
        // which typing moves.
        ArrayList<Cell> cells = arrowWord.getSelectedClue().getWord().getCells();
        assertEquals(first, cells.get(0));
        ((ArrowWordCell) cells.get(1)).setFilledValue("X");

        // With skipping on, typing into the first cell should pass over the already filled second
        // cell.
        Settings.setSkipFieldsEnabled(true);
        tap(view, keyA);
        assertEquals("skips the filled second cell", cells.get(2), field(arrowWord, "selectedArrowWordCell"));

        Settings.setSkipFieldsEnabled(false);
        // Tapping the first cell again resets the selection before the second case.
        tap(view, cellRect(arrowWord, first));
        tap(view, keyA);
        assertEquals("steps onto the second cell", cells.get(1), field(arrowWord, "selectedArrowWordCell"));
        // Stepping onto the filled cell does not overwrite its X.
        assertEquals("X", ((ArrowWordCell) cells.get(1)).getFilledValue());
    }

    @Test
    public void aWordDraggedBackwardsIsFoundToo() throws Exception {
        PuzzleView view = open(PuzzleType.WordSearch);
        Wordsearch wordsearch = (Wordsearch) view.controller.getPuzzle();
        Wordplace word = wordsearch.getWords().get(1);
        ArrayList<Cell> cells = word.getCells();

        // The drag runs from the word's last cell to its first, the reverse of drag().
        touch(view, MotionEvent.ACTION_DOWN, cellRect(wordsearch, cells.get(cells.size() - 1)));
        touch(view, MotionEvent.ACTION_MOVE, cellRect(wordsearch, cells.get(0)));
        touch(view, MotionEvent.ACTION_UP, cellRect(wordsearch, cells.get(0)));
        // This waits up to 60 rounds of idle(), each sleeping 50 ms, so about three seconds, and
        // stops early once the word is found.
        for (int i = 0; i < 60 && !word.isFound(); i++) {
            idle();
        }

        assertTrue(word.isFound());
    }
}
