package com.caltavex.android.puzzleplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import android.widget.TextView;

import com.caltavex.android.puzzleplayer.model.Grid;
import com.caltavex.android.puzzleplayer.model.Keyboard;
import com.caltavex.android.puzzleplayer.model.sudoku.Sudoku;
import com.caltavex.android.puzzleplayer.model.sudoku.SudokuCell;
import com.caltavex.android.puzzleplayer.util.Config;
import com.caltavex.android.puzzleplayer.util.Plugin;
import com.caltavex.android.puzzleplayer.util.ResourceManager;
import com.caltavex.android.puzzleplayer.view.EndScreenPopup;
import com.caltavex.android.puzzleplayer.view.SolutionIncorrectPopup;
import com.caltavex.android.puzzleplayer.view.WebViewPopup;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.Before;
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

    /** Each test starts as a fresh install: no puzzles in memory (the plugin keeps them statically). */
    @Before
    public void freshPlugin() throws Exception {
        Field plugin = Plugin.class.getDeclaredField("plugin");
        plugin.setAccessible(true);
        plugin.set(null, null);
    }

    /** Opens the player the way PuzzleActivity does and waits until its controller runs. */
    static PuzzleView open(PuzzleType type) throws Exception {
        Config.Plugin_Ops_server_url = StubServer.url() + "/ops/ops.svc/";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PuzzleView view = new PuzzleView(activity, type);
        activity.setContentView(view);
        for (int i = 0; i < 100 && view.controller == null; i++) {
            idle();
        }
        assertNotNull("the player started no controller", view.controller);
        draw(view);
        return view;
    }

    static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
    }

    /** Draws the panel once, which lays out the grid and the keys the way the screen does. */
    static void draw(PuzzleView view) {
        view.panel.draw(new Canvas(Bitmap.createBitmap(view.panel.getWidth(), view.panel.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    static void tap(PuzzleView view, RectF rect) {
        long now = SystemClock.uptimeMillis();
        view.panel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY(), 0));
        view.panel.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, rect.centerX(), rect.centerY(), 0));
        draw(view);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object object, String name) throws Exception {
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(object);
    }

    static boolean clickText(View view, String text) {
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
        for (int y = 0; y < grid.getHeight(); y++) {
            for (int x = 0; x < grid.getWidth(); x++) {
                SudokuCell cell = (SudokuCell) grid.cellAt(x, y);
                if (!cell.isFixed()) {
                    return cell;
                }
            }
        }
        throw new AssertionError("no open cell");
    }

    /** Taps an open cell, then the numpad key of the given digit. */
    static void enter(PuzzleView view, SudokuCell cell, String digit) throws Exception {
        Sudoku sudoku = (Sudoku) view.controller.getPuzzle();
        Grid grid = sudoku.getGrid();
        tap(view, grid.GetCellRect(grid.drawRect, cell.getX(), cell.getY()));
        Keyboard numpad = field(sudoku, "numpad");
        tap(view, numpad.keyRectangles.get(numpad.portraitKeys.indexOf(digit)));
    }

    static Fragment shown(Activity activity, Class<?> type) {
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        return null;
    }

    /** Fills every cell but one with its solution, as if the player had seen each digit complete. */
    static void fillAllBut(Sudoku sudoku, SudokuCell last) {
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
                if (cell != last) {
                    cell.setFilledValue(cell.getValue());
                }
            }
        }
    }

    @Test
    public void sudokuLoadsFromServer() throws Exception {
        PuzzleView view = open(PuzzleType.Sudoku);
        assertEquals("Sudoku 3", ((Sudoku) view.controller.getPuzzle()).getTitle());
    }

    @Test
    public void numpadEntersTheDigitInTheSelectedCell() throws Exception {
        PuzzleView view = open(PuzzleType.Sudoku);
        SudokuCell cell = firstOpenCell((Sudoku) view.controller.getPuzzle());
        String other = cell.getValue().equals("1") ? "2" : "1";

        enter(view, cell, other);
        assertEquals(other, cell.getFilledValue());

        enter(view, cell, other);
        assertEquals("the same key again clears the cell", null, cell.getFilledValue());
    }

    @Test
    public void correctSolutionShowsTheEndScreen() throws Exception {
        PuzzleView view = open(PuzzleType.Sudoku);
        Sudoku sudoku = (Sudoku) view.controller.getPuzzle();
        SudokuCell last = firstOpenCell(sudoku);
        fillAllBut(sudoku, last);

        enter(view, last, last.getValue());

        assertNotNull(shown((Activity) view.getContext(), EndScreenPopup.class));
    }

    @Test
    public void wrongSolutionShowsTheIncorrectPopupWhichCanSolve() throws Exception {
        PuzzleView view = open(PuzzleType.Sudoku);
        Sudoku sudoku = (Sudoku) view.controller.getPuzzle();
        SudokuCell last = firstOpenCell(sudoku);
        fillAllBut(sudoku, last);

        enter(view, last, last.getValue().equals("1") ? "2" : "1");

        Activity activity = (Activity) view.getContext();
        SolutionIncorrectPopup popup = (SolutionIncorrectPopup) shown(activity, SolutionIncorrectPopup.class);
        assertNotNull(popup);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(clickText(popup.getDialog().getWindow().getDecorView(), ResourceManager.translate("solvePuzzle")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(last.getValue(), last.getFilledValue());
        assertNotNull(shown(activity, EndScreenPopup.class));
    }

    @Test
    public void helpButtonOpensTheRulesPage() throws Exception {
        PuzzleView view = open(PuzzleType.Sudoku);
        RectF help = field(view.controller.getPuzzle(), "helpRect");

        tap(view, help);

        assertNotNull(shown((Activity) view.getContext(), WebViewPopup.class));
    }
}
