/*
 * Tests PuzzleView end to end under Robolectric against a stub server, and holds the static
 * helpers that PuzzleRulesTest reuses. open() points Config at the stub server, builds an
 * activity, shows the player and waits for its controller. It then draws once so that the grid and
 * key rectangles exist. tap(), touch() and drag() send touch events at the centres of those
 * rectangles, and the tests check the model, the view tree and the fragments shown. State shared
 * across tests sits in statics: the plugin field that freshPlugin() clears, the server address in
 * Config, the Settings values and the last host activity.
 */
package com.caltavex.android.puzzleplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.caltavex.android.puzzleplayer.model.Cell;
import com.caltavex.android.puzzleplayer.model.Grid;
import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.Wordplace;
import com.caltavex.android.puzzleplayer.model.arrowword.ArrowWord;
import com.caltavex.android.puzzleplayer.model.arrowword.ArrowWordCell;
import com.caltavex.android.puzzleplayer.model.wordsearch.Wordsearch;
import com.caltavex.android.puzzleplayer.model.Keyboard;
import com.caltavex.android.puzzleplayer.model.sudoku.Sudoku;
import com.caltavex.android.puzzleplayer.model.sudoku.SudokuCell;
import com.caltavex.android.puzzleplayer.util.Config;
import com.caltavex.android.puzzleplayer.util.Plugin;
import com.caltavex.android.puzzleplayer.util.ResourceManager;
import com.caltavex.android.puzzleplayer.util.Settings;
import com.caltavex.android.puzzleplayer.view.EndScreenPopup;
import com.caltavex.android.puzzleplayer.view.OptionsPopup;
import com.caltavex.android.puzzleplayer.view.RefreshPuzzlePopup;
import com.caltavex.android.puzzleplayer.view.SolutionIncorrectPopup;
import com.caltavex.android.puzzleplayer.view.WebViewPopup;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PuzzleViewTest {

    @BeforeClass
    public static void server() throws Exception {
        // This runs once per class. Tests that stop the server start it again in a finally block,
        // so later tests still find it.
        StubServer.start();
    }

    /** Each test starts as a fresh install: no puzzles in memory (the plugin keeps them statically). */
    @Before
    public void freshPlugin() throws Exception {
        // The plugin field is static, so it is set to null with a null target object.
        Field plugin = Plugin.class.getDeclaredField("plugin");
        plugin.setAccessible(true);
        plugin.set(null, null);
    }

    /** The activity that open() last made, to recreate it. */
    static ActivityController<Activity> host;

    /** Opens the player the way PuzzleActivity does and waits until its controller runs. */
    static PuzzleView open(PuzzleType type) throws Exception {
        // This must be set before the view is built so that the player asks the stub server for
        // its puzzles.
        Config.Plugin_Ops_server_url = StubServer.url() + "/ops/ops.svc/";
        // setup() takes the activity through create, start and resume.
        host = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = host.get();
        PuzzleView view = new PuzzleView(activity, type);
        activity.setContentView(view);
        // This waits up to 100 rounds of idle(), so about five seconds at 50 ms each, and leaves
        // as soon as a controller is set.
        for (int i = 0; i < 100 && view.controller == null; i++) {
            idle();
        }
        assertNotNull("the player started no controller", view.controller);
        // Drawing here gives the grid its drawRect and the keys their rectangles before any test
        // taps.
        draw(view);
        return view;
    }

    static void idle() throws InterruptedException {
        // This first runs every task already queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // The sleep lets real time pass, so each round of a wait loop gives other work about 50 ms
        // to post its results.
        Thread.sleep(50);
    }

    /** Draws the panel once, which lays out the grid and the keys the way the screen does. */
    static void draw(PuzzleView view) {
        // The bitmap has the panel's own size, so the panel must already be laid out with a
        // non-zero width and height.
        view.panel.draw(new Canvas(Bitmap.createBitmap(view.panel.getWidth(), view.panel.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    static void tap(PuzzleView view, RectF rect) {
        long now = SystemClock.uptimeMillis();
        // Down and up arrive at the same point 10 ms apart. The point is the rectangle's centre,
        // so it lands inside it whatever its size.
        view.panel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY(), 0));
        view.panel.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, rect.centerX(), rect.centerY(), 0));
        // Redrawing updates the rectangles after the tap, for example a keyboard shown for a newly
        // selected cell. The idle then runs any posted work, such as opening a popup.
        draw(view);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object object, String name) throws Exception {
        // This walks from the object's class up through its superclasses, so private fields
        // declared in a base class are found too. A field in a subclass wins over one of the same
        // name higher up.
        for (Class<?> type = object.getClass(); ; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(object);
            } catch (NoSuchFieldException e) {
                // Once the walk reaches Object, which has no superclass, the lookup gives up and
                // rethrows. The cast to T is unchecked, so a wrong type only fails where the
                // caller assigns the result.
                if (type.getSuperclass() == null) {
                    throw e;
                }
            }
        }
    }

    static void touch(PuzzleView view, int action, RectF rect) {
        long now = SystemClock.uptimeMillis();
        // This sends one event with no redraw and no idle; callers send down, move and up
        // themselves.
        view.panel.dispatchTouchEvent(MotionEvent.obtain(now, now, action, rect.centerX(), rect.centerY(), 0));
    }

    /** Drags a finger from the word's first cell to its last, and lets the find settle. */
    static void drag(PuzzleView view, Puzzle puzzle, Wordplace word) throws InterruptedException {
        ArrayList<Cell> cells = word.getCells();
        // The finger goes down on the first cell, moves to the last and lifts there, so the panel
        // sees one straight drag.
        touch(view, MotionEvent.ACTION_DOWN, cellRect(puzzle, cells.get(0)));
        touch(view, MotionEvent.ACTION_MOVE, cellRect(puzzle, cells.get(cells.size() - 1)));
        touch(view, MotionEvent.ACTION_UP, cellRect(puzzle, cells.get(cells.size() - 1)));
        // This waits up to 60 rounds, about three seconds, for the find to register.
        for (int i = 0; i < 60 && !word.isFound(); i++) {
            idle();
        }
    }

    static RectF cellRect(Puzzle puzzle, Cell cell) {
        Grid grid = puzzle.getGrid();
        // This relies on grid.drawRect set by an earlier draw, and gives the cell's rectangle in
        // panel coordinates.
        return grid.GetCellRect(grid.drawRect, cell.getX(), cell.getY());
    }

    static boolean has(View view, String text) {
        // The text must match exactly. A match counts only if it is shown, and a hidden match lets
        // the search carry on through its siblings.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.isShown();
        }
        // The search goes depth first through every child group.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (has(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static boolean clickText(View view, String text) {
        // This clicks the first matching text view in depth-first order. If performClick reports
        // that no listener ran, the search goes on.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static SudokuCell firstOpenCell(Sudoku sudoku) {
        Grid grid = sudoku.getGrid();
        // The grid is scanned row by row, so the first open cell is the top-left most unfixed one.
        for (int y = 0; y < grid.getHeight(); y++) {
            for (int x = 0; x < grid.getWidth(); x++) {
                SudokuCell cell = (SudokuCell) grid.cellAt(x, y);
                if (!cell.isFixed()) {
                    return cell;
                }
            }
        }
        // A grid with every cell fixed has nothing to enter, so the helper fails outright.
        throw new AssertionError("no open cell");
    }

    /** Taps an open cell, then the numpad key of the given digit. */
    static void enter(PuzzleView view, SudokuCell cell, String digit) throws Exception {
        Sudoku sudoku = (Sudoku) view.controller.getPuzzle();
        // The tap selects the cell, which makes the numpad key below enter into it.
        tap(view, cellRect(sudoku, cell));
        Keyboard numpad = field(sudoku, "numpad");
        // The key is found by its label in the portrait key list, and the rectangle at the same
        // index is tapped.
        tap(view, numpad.keyRectangles.get(numpad.portraitKeys.indexOf(digit)));
    }

    static Fragment shown(Activity activity, Class<?> type) {
        // This returns the first fragment of the given type that the activity's fragment manager
        // holds, or null when there is none.
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        return null;
    }

    /** Fills every cell but one with its solution, as if the player had seen each digit complete. */
    static void fillAllBut(Sudoku sudoku, SudokuCell last) {
        // Every digit but the last cell's solution is marked complete. For a solution of 7 the
        // list holds 1 to 6, 8 and 9. The value must parse as an integer.
        ArrayList<Integer> complete = new ArrayList<Integer>();
        for (int digit = 1; digit <= 9; digit++) {
            if (digit != Integer.parseInt(last.getValue())) {
                complete.add(digit);
            }
        }
        sudoku.setCompleteValues(complete);
        Grid grid = sudoku.getGrid();
        for (int y = 0; y < grid.getHeight(); y++) {
            for (int x = 0; x < grid.getWidth(); x++) {
                SudokuCell cell = (SudokuCell) grid.cellAt(x, y);
                // Every cell but the given one, fixed cells included, gets its own solution, so
                // one entry decides the whole grid.
                if (cell != last) {
                    cell.setFilledValue(cell.getValue());
                }
            }
        }
    }

    @Test
    public void sudokuLoadsFromServer() throws Exception {
        PuzzleView view = open(PuzzleType.Sudoku);
        // The title is the one the stub server serves for the sudoku.
        assertEquals("Sudoku 3", ((Sudoku) view.controller.getPuzzle()).getTitle());
    }

    @Test
    public void numpadEntersTheDigitInTheSelectedCell() throws Exception {
        PuzzleView view = open(PuzzleType.Sudoku);
        SudokuCell cell = firstOpenCell((Sudoku) view.controller.getPuzzle());
        // This picks a digit that differs from the cell's solution: 2 when the solution is 1, and
        // 1 otherwise.
        String other = cell.getValue().equals("1") ? "2" : "1";

        enter(view, cell, other);
        assertEquals(other, cell.getFilledValue());

        // A second press of the same key toggles the value off.
        enter(view, cell, other);
        assertEquals("the same key again clears the cell", null, cell.getFilledValue());
    }

    @Test
    public void correctSolutionShowsTheEndScreen() throws Exception {
        PuzzleView view = open(PuzzleType.Sudoku);
        Sudoku sudoku = (Sudoku) view.controller.getPuzzle();
        SudokuCell last = firstOpenCell(sudoku);
        fillAllBut(sudoku, last);

        // Entering the solution into the only cell still open completes the grid.
        enter(view, last, last.getValue());

        assertNotNull(shown((Activity) view.getContext(), EndScreenPopup.class));
    }

    @Test
    public void wrongSolutionShowsTheIncorrectPopupWhichCanSolve() throws Exception {
        PuzzleView view = open(PuzzleType.Sudoku);
        Sudoku sudoku = (Sudoku) view.controller.getPuzzle();
        SudokuCell last = firstOpenCell(sudoku);
        fillAllBut(sudoku, last);

        // A digit that differs from the solution fills the grid but with a wrong answer.
        enter(view, last, last.getValue().equals("1") ? "2" : "1");

        Activity activity = (Activity) view.getContext();
        SolutionIncorrectPopup popup = (SolutionIncorrectPopup) shown(activity, SolutionIncorrectPopup.class);
        assertNotNull(popup);
        // The idle lets the dialog build its buttons before the tree is searched.
        shadowOf(Looper.getMainLooper()).idle();
        // The button is found by its translated label, and clicking it must reach a listener.
        assertTrue(clickText(popup.getDialog().getWindow().getDecorView(), ResourceManager.translate("solvePuzzle")));
        shadowOf(Looper.getMainLooper()).idle();
        // Solving writes the solution into the wrong cell and then shows the end screen.
        assertEquals(last.getValue(), last.getFilledValue());
        assertNotNull(shown(activity, EndScreenPopup.class));
    }

    @Test
    public void helpButtonOpensTheRulesPage() throws Exception {
        PuzzleView view = open(PuzzleType.Sudoku);
        // The help button's rectangle is a private field of the puzzle.
        RectF help = field(view.controller.getPuzzle(), "helpRect");

        tap(view, help);

        String page = helpPage(shown((Activity) view.getContext(), WebViewPopup.class));
        // The address must name an HTML page. A page ending in null.html would mean part of its
        // name was missing.
        assertTrue(page, page.endsWith(".html") && !page.endsWith("null.html"));
        // the page is shown again when the screen turns
        host.recreate();
        // After host.recreate() the new activity must show the popup again with the same address.
        assertEquals(page, helpPage(shown(host.get(), WebViewPopup.class)));
    }

    /** The address that the help popup's web view loaded. */
    static String helpPage(Fragment popup) {
        // The web view is the first child of the dialog's custom content container.
        ViewGroup custom = (ViewGroup) ((WebViewPopup) popup).getDialog().findViewById(android.R.id.custom);
        return shadowOf((WebView) custom.getChildAt(0)).getLastLoadedUrl();
    }

    @Test
    public void narrowingThePlayerRescalesThePuzzle() throws Exception {
        PuzzleView view = open(PuzzleType.Sudoku);
        Puzzle puzzle = view.controller.getPuzzle();
        float unit = puzzle.unit;

        // Laying the panel out at half its width and drawing again makes the puzzle rescale.
        view.panel.layout(0, 0, view.panel.getWidth() / 2, view.panel.getHeight());
        draw(view);

        // The unit must halve, within 0.01.
        assertEquals(unit / 2, puzzle.unit, 0.01f);
    }

    @Test
    public void theOtherThreeTypesLoadFromServer() throws Exception {
        // Each open() builds a new activity and replaces host.
        assertEquals("Pijlwoord 3", open(PuzzleType.ArrowWord).controller.getPuzzle().getTitle());
        assertEquals("Kruiswoord 3", open(PuzzleType.Crossword).controller.getPuzzle().getTitle());
        PuzzleView wordsearch = open(PuzzleType.WordSearch);
        assertEquals("Woordzoeker weer", wordsearch.controller.getPuzzle().getTitle());
        // This looks for a visible text view holding the theme anywhere in the player's tree.
        assertTrue("the theme shows beside the grid", has(wordsearch, "Woordzoeker weer"));
    }

    @Test
    public void letterKeyboardFillsTheSelectedArrowwordCell() throws Exception {
        PuzzleView view = open(PuzzleType.ArrowWord);
        ArrowWord arrowWord = (ArrowWord) view.controller.getPuzzle();
        ArrowWordCell cell = null;
        Grid grid = arrowWord.getGrid();
        // A flat index walks the grid row by row: with a width of 10, index 23 maps to x 3, y 2.
        // The loop stops at the first fillable cell that is not a clue cell.
        for (int i = 0; cell == null && i < grid.getWidth() * grid.getHeight(); i++) {
            ArrowWordCell candidate = (ArrowWordCell) grid.cellAt(i % grid.getWidth(), i / grid.getWidth());
            if (candidate.isFillable() && !candidate.isClueCell()) {
                cell = candidate;
            }
        }
        tap(view, cellRect(arrowWord, cell));
        Keyboard keyboard = field(arrowWord, "keyboard");
        // Key K's rectangle comes from the same index in the key list.
        tap(view, keyboard.keyRectangles.get(keyboard.portraitKeys.indexOf("K")));

        assertEquals("K", cell.getFilledValue());
    }

    @Test
    public void draggingOverAWordFindsIt() throws Exception {
        PuzzleView view = open(PuzzleType.WordSearch);
        Wordsearch wordsearch = (Wordsearch) view.controller.getPuzzle();
        Wordplace word = wordsearch.getWords().get(0);

        drag(view, wordsearch, word);

        assertTrue(word.isFound());
        // Only the dragged word counts as found; the second word stays unfound.
        assertFalse(wordsearch.getWords().get(1).isFound());
    }

    @Test
    public void optionsPopupSwitchesSound() throws Exception {
        PuzzleView view = open(PuzzleType.Sudoku);
        // Options are opened on the puzzle directly, and the idle lets the popup appear.
        view.controller.getPuzzle().OpenOptions();
        shadowOf(Looper.getMainLooper()).idle();
        OptionsPopup popup = (OptionsPopup) shown((Activity) view.getContext(), OptionsPopup.class);
        assertNotNull(popup);
        assertFalse("a starting controller switches sound off", Settings.isSoundEnabled());

        View sound = popup.getDialog().findViewById(R.id.soundoptionSwitch);
        // The switch is a text view whose label shows the current state in translated form.
        assertEquals(ResourceManager.translate("switch_off"), ((TextView) sound).getText().toString());
        // One click turns sound on and changes the label to match.
        sound.performClick();

        assertTrue(Settings.isSoundEnabled());
        assertEquals(ResourceManager.translate("switch_on"), ((TextView) sound).getText().toString());
    }

    @Test
    public void refreshButtonAppearsWhenNewPuzzlesAreDueAndReloads() throws Exception {
        PuzzleView first = open(PuzzleType.Sudoku);
        Puzzle old = first.controller.getPuzzle();
        // The refresh button stays hidden while the new-puzzle date still lies ahead.
        assertFalse("not due yet", first.refreshLayout.isShown());
        // Setting the date one second in the past makes new puzzles due. The plugin is not cleared
        // between the two opens, so the second player sees this puzzle.
        old.setNewPuzzleDate(new Date(System.currentTimeMillis() - 1000));

        PuzzleView view = open(PuzzleType.Sudoku);
        // One round gives the player time to check the date and show the button.
        idle();
        assertTrue(view.refreshLayout.isShown());
        view.refreshLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking opens the refresh popup while the new puzzle loads.
        assertNotNull(shown((Activity) view.getContext(), RefreshPuzzlePopup.class));
        // This waits up to 100 rounds for the controller to hold a different puzzle.
        for (int i = 0; i < 100 && view.controller.getPuzzle() == old; i++) {
            idle();
        }

        assertFalse("a new puzzle replaced the old one", view.controller.getPuzzle() == old);
        // The popup is gone once the load is done.
        assertNull("the popup closes once loaded", shown((Activity) view.getContext(), RefreshPuzzlePopup.class));
    }

    @Test
    public void aRefreshedWordsearchCanBePlayedAfterASolvedOne() throws Exception {
        PuzzleView first = open(PuzzleType.WordSearch);
        Wordsearch solved = (Wordsearch) first.controller.getPuzzle();
        // Marking every word found makes the puzzle solved before the reopen.
        for (Wordplace word : solved.getWords()) {
            word.setFound(true);
        }
        solved.setNewPuzzleDate(new Date(System.currentTimeMillis() - 1000));

        PuzzleView view = open(PuzzleType.WordSearch);   // opens solved: input is locked
        idle();
        // The refresh is tapped while the solved puzzle is showing.
        view.refreshLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 100 && view.controller.getPuzzle() == solved; i++) {
            idle();
        }
        Wordsearch fresh = (Wordsearch) view.controller.getPuzzle();
        assertFalse("a new puzzle replaced the solved one", fresh == solved);
        // Drawing again lays out the fresh grid, so drag() aims at its cells and not the old ones.
        draw(view);

        Wordplace word = fresh.getWords().get(0);
        drag(view, fresh, word);
        // Finding a word proves that the lock on the solved puzzle did not carry over.
        assertTrue("the refreshed puzzle takes input", word.isFound());
    }

    @Test
    public void puzzlesAreSavedOnPauseAndRestoredAfterARestart() throws Exception {
        PuzzleView view = open(PuzzleType.Sudoku);
        SudokuCell cell = firstOpenCell((Sudoku) view.controller.getPuzzle());
        enter(view, cell, "4");
        // Pausing the view saves the puzzle with the entered 4.
        view.pause();

        // Clearing the plugin and stopping the server mean the reopened player can only take the
        // puzzle from what the pause saved.
        freshPlugin();
        StubServer.stop();
        try {
            PuzzleView restored = open(PuzzleType.Sudoku);
            Sudoku sudoku = (Sudoku) restored.controller.getPuzzle();
            // The same cell is looked up by position, since the restored puzzle holds new cell
            // objects.
            assertEquals("4", ((SudokuCell) sudoku.getGrid().cellAt(cell.getX(), cell.getY())).getFilledValue());
        } finally {
            // The server is restarted even if the assertion fails, so later tests can reach it.
            StubServer.start();
        }
    }

    @Test
    public void unreachableServerLeavesThePlayerWaitingWithAFailureMessage() throws Exception {
        // The server is stopped before the player opens, so its first load fails.
        StubServer.stop();
        try {
            // The address is set as in open() but points at the stopped server.
            Config.Plugin_Ops_server_url = StubServer.url() + "/ops/ops.svc/";
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            PuzzleView view = new PuzzleView(activity, PuzzleType.Sudoku);
            activity.setContentView(view);
            String failed = ResourceManager.translate("refreshingPuzzleFailed");
            RefreshPuzzlePopup popup = null;
            // This waits up to 100 rounds for the refresh popup to appear and to show the
            // translated failure text.
            for (int i = 0; i < 100 && (popup == null || !has(popup.getDialog().getWindow().getDecorView(), failed)); i++) {
                idle();
                popup = (RefreshPuzzlePopup) shown(activity, RefreshPuzzlePopup.class);
            }

            assertTrue(has(popup.getDialog().getWindow().getDecorView(), failed));
            // No controller starts while no puzzle has loaded.
            assertNull(view.controller);
        } finally {
            StubServer.start();
        }
    }
}
