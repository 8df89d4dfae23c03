/*
 * Shows one live football match on a tablet detail screen and refreshes it each time a data sync
 * finishes. createIntent puts only the match key into the intent. onCreate builds the layout, the
 * fonts and an empty event adapter, then _updateView looks the key up in the live game model and
 * fills the views. The activity listens for syncs only between onStart and onStop. _updateView
 * relies on onCreate having already installed the LiveGameEventAdapter.
 */
package nl.elletec.rtlnieuws.tablet.livegame;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import nl.elletec.rtllibrary.node.data.model.PicassoBigCache;
import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.ServiceContainer;
import nl.elletec.rtlnieuws.data.SyncManager;
import nl.elletec.rtlnieuws.data.model.entity.LiveGame;
import nl.elletec.rtlnieuws.misc.Style;
import nl.elletec.rtlnieuws.tablet.DetailActivity;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class LiveGameActivity extends DetailActivity implements SyncManager.Listener {
	private final static String TAG = LiveGameActivity.class.getName();
	/**
	 * Built from the fully qualified class name, so it differs from extra keys that other classes
	 * build the same way.
	 */
	private final static String EXTRA_GAME_KEY = TAG + ".GAME_KEY";
	/**
	 * One formatter is shared by all instances. The Dutch locale gives a day, the full Dutch month
	 * name and a four-digit year. The static block fixes the time zone to Amsterdam, so the date
	 * shown does not depend on the device's time zone.
	 */
	private static final DateFormat _dateFormatter = new SimpleDateFormat("d MMMM yyyy", new Locale("nl"));
	static {
		_dateFormatter.setTimeZone(TimeZone.getTimeZone("Europe/Amsterdam"));
	}

	/**
	 * Only the key travels in the intent, not the LiveGame itself, so every refresh reads the
	 * current data from the model by that key.
	 */
	public static Intent createIntent(final Context context, final LiveGame game) {
		Intent intent = new Intent(Intent.ACTION_VIEW, null, context,
				LiveGameActivity.class);
		intent.putExtra(EXTRA_GAME_KEY, game.getKey());
		return intent;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live_game);
		
		_setCategoryName("livesports");
		_setStyle(Style.get("sport"));

		Typeface condensedBold = ServiceContainer.getInstance().getUtils()
						.getTypeFace(R.font.roboto_bold_condensed);
		((TextView) findViewById(R.id.gameDate)).setTypeface(condensedBold);
		((TextView) findViewById(R.id.homeTeam)).setTypeface(condensedBold);
		((TextView) findViewById(R.id.awayTeam)).setTypeface(condensedBold);
		((TextView) findViewById(R.id.gameStatus)).setTypeface(condensedBold);
		((TextView) findViewById(R.id.stadium)).setTypeface(condensedBold);
		((TextView) findViewById(R.id.spectators)).setTypeface(condensedBold);
		((TextView) findViewById(R.id.referee)).setTypeface(condensedBold);
		((TextView) findViewById(R.id.statsTitle)).setTypeface(condensedBold);
		
		// The adapter must be set here, before _updateView runs, because _updateView casts
		// getAdapter() to LiveGameEventAdapter and calls methods on it.
		ListView eventList = (ListView)findViewById(R.id.eventList);
		eventList.setAdapter(new LiveGameEventAdapter(this));
		
		_updateView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Pairing this registration with removeListener in onStop limits sync callbacks to the
		// period between start and stop. The view is tracked on every start, so coming back to the
		// screen is counted again.
		ServiceContainer.getInstance().getSyncManager().addListener(this);
		ServiceContainer.getInstance().getTrackerService().trackLiveGameView();
	}

	@Override
	protected void onStop() {
		super.onStop();
		ServiceContainer.getInstance().getSyncManager().removeListener(this);
	}

	/**
	 * Reads the game from the model on every call. If the key is unknown, the method returns early
	 * and the screen keeps whatever it showed before. The spectator text is, for example,
	 * "18000/25000" when the stadium capacity is greater than zero, and otherwise just "18000".
	 */
	private void _updateView() {
		String gameKey = getIntent().getStringExtra(EXTRA_GAME_KEY);
		LiveGame game = ServiceContainer.getInstance().getLiveGameModel().getGame(gameKey);
		if (game==null)
			return;

		((TextView)findViewById(R.id.gameDate)).setText(_dateFormatter.format(game.gameDate));
		
		// Team logos load through the shared Picasso cache. Scores are not text but digit bitmaps
		// built by ScoreImageHelper.
		PicassoBigCache.INSTANCE.getPicassoBigCache(getApplicationContext()).load(game.homeTeam.logo).into((ImageView)findViewById(R.id.homeLogo));
		((ImageView)findViewById(R.id.homeScore)).setImageBitmap(ServiceContainer.getInstance().getScoreImageHelper().getImageForScore(game.homeScore));
		((TextView)findViewById(R.id.homeTeam)).setText(game.homeTeam.name);
		
		PicassoBigCache.INSTANCE.getPicassoBigCache(this).load(game.awayTeam.logo).into((ImageView)findViewById(R.id.awayLogo));
		((ImageView)findViewById(R.id.awayScore)).setImageBitmap(ServiceContainer.getInstance().getScoreImageHelper().getImageForScore(game.awayScore));
		((TextView)findViewById(R.id.awayTeam)).setText(game.awayTeam.name);

		((TextView)findViewById(R.id.gameStatus)).setText(game.gameStatus);
		
		((TextView)findViewById(R.id.stadium)).setText(game.stadium);
		
		((TextView)findViewById(R.id.spectators)).setText(game.stadiumCapacity>0 ? game.spectators+"/"+game.stadiumCapacity : String.valueOf(game.spectators));

		((TextView)findViewById(R.id.referee)).setText(game.referee);
		
		ListView eventList = (ListView)findViewById(R.id.eventList);
		LiveGameEventAdapter adapter = (LiveGameEventAdapter)eventList.getAdapter();
		// The event list is replaced as a whole rather than merged, so events that are no longer
		// in the model also leave the screen.
		adapter.clear();
		adapter.addAll(game.events);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onSyncStart() { }

	@Override
	public void onSyncFinished() {
		// The view is refreshed only when the content root can be found. The log line marks each
		// refresh.
		if (findViewById(android.R.id.content) != null) {
			Log.d(TAG, "Update live game");
			_updateView();
		}
	}

	@Override
	public void onSyncError() { }
}
