/*
 * Parses the "liveSports" array of the frontpage JSON into LiveGame objects with teams, scores,
 * venue details and per-event goal info. The result is published by swapping one volatile list
 * reference. Readers go through getGames, which returns a copy, or getGame, which searches by key.
 * A game missing any required field is skipped without affecting the others.
 */
package nl.elletec.rtlnieuws.data.model;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

import nl.elletec.rtlnieuws.data.FrontpageImporter;
import nl.elletec.rtlnieuws.data.model.entity.LiveGame;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveGameModel implements FrontpageImporter {
    private final static String TAG = LiveGameModel.class.getName();
    private final static boolean DEBUG = false;

    /**
     * Shared parser for timestamps ending in a literal 'Z'; the static block sets UTC so they are
     * not read in the device's time zone.
     */
    private final static SimpleDateFormat _dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);

    static {
        _dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Replaced as a whole after each import and never changed in place by this class, so readers
     * see either the old or the new complete list.
     */
    private volatile ArrayList<LiveGame> _games = new ArrayList<LiveGame>();

    public LiveGameModel() {
    }

    @Override
    public void importFrontpageJSONInBackground(JSONObject json) {
        try {
            JSONArray jsonGames;
            if(json.has("liveSports")){
                jsonGames = json.getJSONArray("liveSports");
            } else {
                jsonGames = null;
            }
            final ArrayList<LiveGame> games = new ArrayList<LiveGame>();

            if (jsonGames != null) {
                for (int i = 0, l = jsonGames.length(); i < l; i++) {
                    final LiveGame game = new LiveGame();

                    // A JSONException from any required field (team names and logos, goals,
                    // gameStatus, stadium, referee, events) drops only this game through the catch
                    // below.
                    try {
                        final JSONObject jsonGameItem = jsonGames.getJSONObject(i);

                        final JSONObject jsonGame = jsonGameItem.getJSONObject("game");

                        game.homeTeam.name = jsonGame.getJSONObject("homeTeam").getString("name");
                        game.homeTeam.logo = jsonGame.getJSONObject("homeTeam").getString("logo");
                        game.homeScore = jsonGame.getInt("homeGoals");

                        game.awayTeam.name = jsonGame.getJSONObject("awayTeam").getString("name");
                        game.awayTeam.logo = jsonGame.getJSONObject("awayTeam").getString("logo");
                        game.awayScore = jsonGame.getInt("awayGoals");

                        game.gameStatus = jsonGame.getString("gameStatus");

                        try {
                            // A missing or unparseable gameDate falls back to the current time
                            // instead of dropping the game.
                            game.gameDate = jsonGame.has("gameDate")?_dateFormatter.parse(jsonGame.getString("gameDate")):new Date();
                        } catch (Exception ex) {
                            game.gameDate = new Date();
                        }

                        game.stadium = jsonGame.getString("stadium");
                        // Capacity and spectators default to 0 when absent or JSON null.
                        game.stadiumCapacity = jsonGame.has("stadiumCapacity") && !jsonGame.isNull("stadiumCapacity")?jsonGame.getInt("stadiumCapacity"):0;
                        game.spectators = jsonGame.has("spectators") && !jsonGame.isNull("spectators")?jsonGame.getInt("spectators"):0;
                        game.referee = jsonGame.getString("referee");

                        // Declared outside the event loop, so each side's last seen score carries
                        // into later events: a home event with score 1 followed by an away event
                        // with score 1 gives "1 - 0" and then "1 - 1".
                        int realHomeScore = 0;
                        int realAwayScore = 0;
                        final JSONArray events = jsonGame.getJSONArray("events");
                        for (int y=0, z=events.length(); y<z; y++) {
                            final JSONObject event = events.getJSONObject(y);

                            boolean containsRealGoal = false;
                            final LiveGame.Event gameEvent = new LiveGame.Event();
                            if(event.has("home") && !event.isNull("home")) {
                                final JSONObject home = event.getJSONObject("home");
                                final LiveGame.EventDetail gameEventHome = gameEvent.home = new LiveGame.EventDetail();
                                gameEventHome.minute = home.getString("minute");
                                gameEventHome.player = home.getString("player");
                                gameEventHome.type = home.getString("type");
                                if(home.has("score") && !home.isNull("score")) {
                                    realHomeScore = home.getInt("score");
                                    containsRealGoal = true;
                                }
                            }
                            if(event.has("away") && !event.isNull("away")) {
                                final JSONObject away = event.getJSONObject("away");
                                final LiveGame.EventDetail gameEventAway = gameEvent.away = new LiveGame.EventDetail();
                                gameEventAway.minute = away.getString("minute");
                                gameEventAway.player = away.getString("player");
                                gameEventAway.type = away.getString("type");
                                if(away.has("score") && !away.isNull("score")) {
                                    realAwayScore = away.getInt("score");
                                    containsRealGoal = true;
                                }
                            }

                            // An explicit event score string wins. Otherwise a score is built only
                            // if this event reported a goal score, and events with neither keep no
                            // score.
                            if(event.has("score") && !event.isNull("score")) {
                                gameEvent.score = event.getString("score");
                            }else if(containsRealGoal) {
                                gameEvent.score = realHomeScore + " - " + realAwayScore;
                            }

                            game.events.add(gameEvent);
                        }
                    } catch (JSONException ex) {
                        // skip games that cannot be parsed
                        continue;
                    }

                    games.add(game);
                }
            }
            // Assigned only after the loop, so a partly parsed list is never visible to readers.
            _games = games;
        } catch (final JSONException ex) {
            // ignore
        }
    }


    /**
     * Returns a new list on each call so callers can change it without affecting the model; the
     * LiveGame objects inside are shared.
     */
    public ArrayList<LiveGame> getGames() {
        return new ArrayList<LiveGame>(_games);
    }

    /**
     * Linear search for the first game whose getKey equals key, or null if none matches; key must
     * be non-null.
     */
    public LiveGame getGame(final String key) {
        LiveGame game = null;
        final Iterator<LiveGame> iterator = _games.iterator();
        while (iterator.hasNext()) {
            final LiveGame existingGame = iterator.next();
            if(key.equals(existingGame.getKey())) {
                game = existingGame;
                break;
            }
        }
        return game;
    }
}
