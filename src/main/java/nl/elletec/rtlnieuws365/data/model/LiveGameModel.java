/*
 * Turns the "liveSports" array of the front-page JSON into LiveGame objects with teams, scores,
 * venue data and an event timeline. It then swaps the whole list into a volatile field, which
 * getGames copies and getGame searches by key. A game with a missing or malformed required field
 * is skipped on its own, and a front page without "liveSports" leaves an empty list. Each event's
 * score string comes from the event itself, or else is built from running home and away totals
 * carried across that game's events.
 */
package nl.elletec.rtlnieuws365.data.model;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import nl.elletec.rtlnieuws365.data.FrontpageImporter;
import nl.elletec.rtlnieuws365.data.model.entity.LiveGame;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveGameModel implements FrontpageImporter {

	private static final String TAG = LiveGameModel.class.getName();
	private static final boolean DEBUG = false;

	/**
	 * Shared parser for timestamps with a literal T and Z, interpreted as UTC by the static block
	 * below.
	 */
	private static final SimpleDateFormat _dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
	static {
		_dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	/**
	 * Volatile so a list built on a background thread is visible to readers on other threads as
	 * soon as it is assigned; the list is never changed after assignment here.
	 */
	private volatile ArrayList<LiveGame> _games = new ArrayList<LiveGame>();

	@Override
	public void importFrontpageJSONInBackground(JSONObject data) {
		try {
			JSONArray liveGames;
			if(data.has("liveSports")) liveGames = data.getJSONArray("liveSports");
			else liveGames = null;

			ArrayList<LiveGame> games = new ArrayList<LiveGame>();

			if(liveGames != null) {
				for(int i = 0; i < liveGames.length(); i++) {
					LiveGame game = new LiveGame();
					// Per-game try: a JSONException on any required field drops only this game,
					// and the partly filled LiveGame is discarded.
					try {
						JSONObject gameJSON = liveGames.getJSONObject(i).getJSONObject("game");
						game.homeTeam.name = gameJSON.getJSONObject("homeTeam").getString("name");
						game.homeTeam.logo = gameJSON.getJSONObject("homeTeam").getString("logo");
						game.homeScore = gameJSON.getInt("homeGoals");
						game.awayTeam.name = gameJSON.getJSONObject("awayTeam").getString("name");
						game.awayTeam.logo = gameJSON.getJSONObject("awayTeam").getString("logo");
						game.awayScore = gameJSON.getInt("awayGoals");
						game.gameStatus = gameJSON.getString("gameStatus");
						try {
							// A missing or unparsable gameDate falls back to the current time;
							// catching Exception covers ParseException.
							game.gameDate = gameJSON.has("gameDate") ? _dateFormatter.parse(gameJSON.getString("gameDate")) : new java.util.Date();
						} catch(Exception e) {
							game.gameDate = new java.util.Date();
						}
						game.stadium = gameJSON.getString("stadium");
						// Capacity and spectator counts that are absent or JSON null become 0.
						game.stadiumCapacity = gameJSON.has("stadiumCapacity") && !gameJSON.isNull("stadiumCapacity") ? gameJSON.getInt("stadiumCapacity") : 0;
						game.spectators = gameJSON.has("spectators") && !gameJSON.isNull("spectators") ? gameJSON.getInt("spectators") : 0;
						game.referee = gameJSON.getString("referee");

						// The running totals persist across events, so an event with only one
						// side's score reports the other side's last known value. Example: a home
						// event with score 1 gives "1 - 0", and a later away event with score 1
						// gives "1 - 1".
						int homeScore = 0;
						int awayScore = 0;
						JSONArray events = gameJSON.getJSONArray("events");
						for(int j = 0; j < events.length(); j++) {
							JSONObject eventJSON = events.getJSONObject(j);
							LiveGame.Event event = new LiveGame.Event();
							boolean haveScores = false;

							if(eventJSON.has("home") && !eventJSON.isNull("home")) {
								JSONObject eventDetailJSON = eventJSON.getJSONObject("home");
								event.home = new LiveGame.EventDetail();
								event.home.minute = eventDetailJSON.getString("minute");
								event.home.player = eventDetailJSON.getString("player");
								event.home.type = eventDetailJSON.getString("type");
								if(eventDetailJSON.has("score") && !eventDetailJSON.isNull("score")) {
									homeScore = eventDetailJSON.getInt("score");
									haveScores = true;
								}
							}
							if(eventJSON.has("away") && !eventJSON.isNull("away")) {
								JSONObject eventDetailJSON = eventJSON.getJSONObject("away");
								event.away = new LiveGame.EventDetail();
								event.away.minute = eventDetailJSON.getString("minute");
								event.away.player = eventDetailJSON.getString("player");
								event.away.type = eventDetailJSON.getString("type");
								if(eventDetailJSON.has("score") && !eventDetailJSON.isNull("score")) {
									awayScore = eventDetailJSON.getInt("score");
									haveScores = true;
								}
							}
							// An explicit score string on the event wins over the computed one; an
							// event with neither keeps no score.
							if(eventJSON.has("score") && !eventJSON.isNull("score")) {
								event.score = eventJSON.getString("score");
							} else if(haveScores) {
								event.score = homeScore + " - " + awayScore;
							}

							game.events.add(event);
						}

						games.add(game);
					} catch(JSONException e) {
						// Ignore exceptions
					}
				}
			}
			// Replaces the list even when it is empty, so games that vanish from the feed
			// disappear here too.
			_games = games;

		} catch(JSONException e) {
			// Ignore exceptions
		}
	}

	public ArrayList<LiveGame> getGames() {
		// Shallow copy: callers get their own list but share the LiveGame objects.
		return new ArrayList<LiveGame>(_games);
	}

	/**
	 * Linear search returning the first game whose getKey equals gameId, or null; gameId must not
	 * be null because equals is called on it.
	 */
	public LiveGame getGame(String gameId) {
		for (LiveGame game : _games) {
			if (gameId.equals(game.getKey())){
				return game;
			}
		}
		return null;
	}

}
