/*
 * Plays one video full screen in the RTLPlayerView of the phone video layout. createIntent packs
 * the uuid, stream URL and ad flag into the intent. onCreate hides the action bar and the status
 * bar, then sets up the player with the uuid and the ad setting. Of the player callbacks only the
 * error callback acts, by logging and showing a dialog. Pause, resume and back are passed on to
 * the player.
 */
package nl.elletec.rtlnieuws.tablet.video;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import nl.elletec.dashvideoplayer.player.RTLPlayerView;
import nl.elletec.dashvideoplayer.player.RtlMetaData;
import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.tablet.DetailActivity;

import timber.log.Timber;

/**
 * Full-screen player for one video on the tablet, identified by the uuid in the launch intent
 * (the phone's player screen, under the tablet's detail activity).
 */
public class VideoActivity extends DetailActivity
{

	private static final String VIDEO_UUID = "VIDEO_UUID";
	private static final String STREAM_URL = "STREAM_URL";
	private static final String ALLOW_ADS = "ALLOW_ADS";

	private RTLPlayerView _rtlPlayerView;

	public static Intent createIntent(Context context, String videoUUID, String streamURL, boolean allowAds)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, null, context, VideoActivity.class);
		intent.putExtra(VIDEO_UUID, videoUUID);
		intent.putExtra(STREAM_URL, streamURL);
		intent.putExtra(ALLOW_ADS, allowAds);
		return intent;
	}

	@Override
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.phone_video);

		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}

		View decorView = getWindow().getDecorView();

		// SYSTEM_UI_FLAG_FULLSCREEN on the decor view hides the status bar for this window.
		int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
		decorView.setSystemUiVisibility(uiOptions);

		Intent intent = getIntent();
		// getExtras is null when the intent carries no extras, so this activity has to be started
		// with an intent from createIntent.
		Bundle bundle = intent.getExtras();
		String uuid = bundle.getString(VIDEO_UUID);

		_rtlPlayerView = (RTLPlayerView) findViewById(R.id.player);

		// The third argument is the inverse of ALLOW_ADS. The flag defaults to true when absent,
		// so a missing flag passes false.
		_rtlPlayerView.setup(uuid, 0, !bundle.getBoolean(ALLOW_ADS, true), "rtlnieuws", false, new RTLPlayerView.PlayerInterface() {
			@Override
			public void onMetaDataRetrieved(RtlMetaData rtlMetaData) {
			}

			@Override
			public void onAdStarted() {
			}
			
			@Override
			public void onLoad() {
			}
			
			@Override
			public void onStart() {
			}

			@Override
			public void onPlay() {
			}

			@Override
			public void onProgressUpdate(long i, long l) {
			}

			@Override
			public void onPause() {
			}

			@Override
			public void onEnd() {
			}
			
			@Override
			public void visibilityChanged(boolean b) {
			}

			@Override
			public void showError(String s) {
				// Logs the player's message and shows a generic error dialog; the activity stays
				// open behind it.
				Timber.e("Video playback error: %s", s);
				new AlertDialog.Builder(VideoActivity.this)
					.setTitle(R.string.video_error)
					.setMessage(R.string.video_error_message)
					.show();
			}
		});
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Passing pause and resume on keeps the player in step with the activity lifecycle.
		_rtlPlayerView.onActivityPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		_rtlPlayerView.onActivityResume();
	}

	@Override
	public void onBackPressed()
	{
		if(_rtlPlayerView != null)
		{
			// Stops the player before the default back handling finishes the activity.
			_rtlPlayerView.stopVideoPlayer();
		}
		super.onBackPressed();
	}
}
