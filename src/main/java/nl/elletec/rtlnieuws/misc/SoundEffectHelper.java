/*
 * Plays one of three bundled sound effects, loading each into a SoundPool on first request and
 * playing it from the load-complete callback. Breaking news uses a notification-stream pool and
 * the others a system-stream pool. The effect waiting to play is kept in _loading, which the
 * callback plays again.
 */
package nl.elletec.rtlnieuws.misc;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

import nl.elletec.rtlnieuws.R;

public class SoundEffectHelper implements SoundPool.OnLoadCompleteListener {
	
	private static final String TAG = SoundEffectHelper.class.getName();
	
	private static final boolean DEBUG = false;

	public enum SoundEffect {
		BOULEVARD, BREAKING_NEWS, COVER
	}
	
	private final Context _context;
	/**
	 * Each pool allows one stream at a time.
	 */
	private final SoundPool _notificationSoundPool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 0);
	private final SoundPool _systemSoundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 0);
	/**
	 * An id is stored as soon as loading starts, before the sample is ready to play.
	 */
	private final HashMap<SoundEffect, Integer> _soundIds = new HashMap<SoundEffect, Integer>();
	/**
	 * Only the latest pending request is remembered; an earlier one still waiting is dropped.
	 */
	private SoundEffect _loading = null;
	
	public SoundEffectHelper(Context context) {
		super();
		_context = context;
		_notificationSoundPool.setOnLoadCompleteListener(this);
		_systemSoundPool.setOnLoadCompleteListener(this);
	}

	private int _getResource(SoundEffect soundEffect) {
		int resourceId = 0;
		switch (soundEffect) {
			case BREAKING_NEWS:
				resourceId = R.raw.breaking_news;
				break;
			case BOULEVARD:
				resourceId = R.raw.boulevard;
				break;
			case COVER:
				resourceId = R.raw.cover;
				break;
		}
		return resourceId;
	}
	
	private SoundPool _getSoundPool(SoundEffect soundEffect) {
		SoundPool soundPool;
		switch (soundEffect) {
		case BREAKING_NEWS:
			soundPool = _notificationSoundPool;
			break;
		default:
			soundPool = _systemSoundPool;
			break;
		}
		return soundPool;
	}
	
	public void play(SoundEffect soundEffect) {
		SoundPool soundPool = _getSoundPool(soundEffect);
		int soundId;
		// A first request only starts loading, and playback happens later in onLoadComplete.
		if (!_soundIds.containsKey(soundEffect)) {
			_loading = soundEffect;
			soundId = soundPool.load(_context, _getResource(soundEffect), 1);
			_soundIds.put(soundEffect, soundId);
		} else {
			soundId = _soundIds.get(soundEffect);
			// play returns 0 when it fails, e.g. while the sample is still loading, so the effect
			// stays pending.
			int streamId = soundPool.play(soundId, 1f, 1f, 0, 0, 1f);
			if (streamId == 0) {
				// Not playable yet; play it when loading is completed
				_loading = soundEffect;
			} else {
				_loading = null;
			}
		}
	}

	@Override
	public void onLoadComplete(SoundPool soundPool, int soundId, int status) {
		// Status 0 means success. On failure the id stays in _soundIds, so later requests try to
		// play it rather than load it again.
		if (status == 0) { // Success.
			if (_loading != null) {
				play(_loading);
			}
		}
	}
	
}
