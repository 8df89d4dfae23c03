/*
 * Opens the live game screen by a content action built from a pair of team names and checks what
 * it shows of the matching game. open puts action, home_team and away_team in a Bundle, maps the
 * action name through getContentAction and follows the started activity. The first test checks the
 * header fields and the event list of one game; the second checks a game without a capacity, and
 * that the first game's teams with home and away swapped start no activity at all.
 */
package nl.elletec.rtlnieuws.tablet.screens;

import static nl.elletec.rtlnieuws.tablet.screens.Screens.text;
import static nl.elletec.rtlnieuws.tablet.screens.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.widget.ListView;

import java.util.List;

import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.tablet.livegame.LiveGameActivity;
import nl.elletec.rtlnieuws.tablet.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Live game: a component's "livescreen" action opens the front page's game by its two teams. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class LiveGameScreenTest {

    @Test
    public void livescreenActionShowsScoreAndEvents() throws Exception {
        LiveGameActivity game = open("Ajax", "PSV");
        assertEquals("Ajax", text(game, R.id.homeTeam));
        assertEquals("PSV", text(game, R.id.awayTeam));
        assertEquals("2e helft", text(game, R.id.gameStatus));
        assertEquals("16 december 2026", text(game, R.id.gameDate));
        assertEquals("Johan Cruijff ArenA", text(game, R.id.stadium));
        // Spectators and capacity are joined by a slash; the second test shows that without a
        // capacity only the count is shown.
        assertEquals("54120/55000", text(game, R.id.spectators));
        assertEquals("B. Nijhuis", text(game, R.id.referee));

        ListView events = (ListView) game.findViewById(R.id.eventList);
        // Four events for this game: two goals, a card and a substitution, as the checks below
        // read them.
        assertEquals(4, events.getAdapter().getCount());
        // Lays the list out by hand so its rows exist as child views for texts to read.
        events.layout(0, 0, 800, 2000);
        List<String> texts = texts(events);
        // goals carry the running score; the card and the substitution none
        assertTrue(texts.toString(), texts.contains("1 - 0") && texts.contains("1 - 1"));
        assertTrue(texts.toString(), texts.contains("Schouten (Geel)") && texts.contains("Taylor (Wissel)"));
    }

    @Test
    public void gameWithoutCapacityShowsSpectatorsAloneAndAnUnknownGameOpensNothing() throws Exception {
        LiveGameActivity game = open("Feyenoord", "AZ");
        // A game without a capacity shows only the count, here 0, with no slash.
        assertEquals("0", text(game, R.id.spectators));
        assertEquals(2, ((ListView) game.findViewById(R.id.eventList)).getAdapter().getCount());

        MainActivity main = (MainActivity) Screens.start();
        Bundle params = new Bundle();
        params.putString("home_team", "PSV");
        params.putString("away_team", "Ajax");
        // The same two teams as the first test but with home and away swapped; the test expects
        // the lookup to respect team order, so no game matches.
        main.startContentAction(MainActivity.ContentAction.LIVEGAME, params);
        // A matched game would have left its intent here; null means the swapped pair opened
        // nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    private static LiveGameActivity open(String home, String away) throws Exception {
        MainActivity main = (MainActivity) Screens.start();
        Bundle params = new Bundle();
        params.putString("action", "livescreen");
        params.putString("home_team", home);
        params.putString("away_team", away);
        // The action name goes through getContentAction, the same mapping a component's action
        // string takes, instead of naming the enum value directly.
        main.startContentAction(main.getContentAction(params.getString("action")), params);
        return Screens.follow(main);
    }
}
