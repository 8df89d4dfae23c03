package nl.elletec.rtlnieuws365.misc;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

import nl.elletec.rtlnieuws365.R;

/**
 * Een helperklasse die op een uniforme wijze geluidseffecten in de applicaties afspeelt
 * 
 */
public class SoundEffectHelper implements SoundPool.OnLoadCompleteListener {
	/**
	 * Het geluidseffect om af te spelen
	 */
	public enum SoundEffect {
		BOULEVARD,
		BREAKING_NEWS,
		COVER
	}
	
	/**
	 * Android context
	 */
	private final Context _context;
	
	/**
	 * Interne SoundPool instantie
	 */
	private final SoundPool _soundPool;
	
	/**
	 * De SoundPool sound ids, gemapt naar de SoundEffects waar ze
	 * bij gebruikt kunnen worden.
	 */
	private final HashMap<SoundEffect, Integer> _soundIds;
	
	/**
	 * Lokale variabele om bij te houden op een sound aan het laden was
	 */
	private SoundEffect _loading = null;
	
	/**
	 * Constructor
	 */
	public SoundEffectHelper(Context context) {
		// At most one stream plays at a time, so a new effect can cut off the one already playing.
		_soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		_soundIds = new HashMap<SoundEffect, Integer>();
		_context = context;
		_soundPool.setOnLoadCompleteListener(this);
	}
	
	/**
	 * Haal de android resource id van een enkel sound effect op.
	 * @param effect
	 * @return
	 */
	private int _getResource(SoundEffect effect) {
		int resourceId;
		switch (effect) {
		case BOULEVARD:
			resourceId = R.raw.boulevard;
			break;
		case BREAKING_NEWS:
			resourceId = R.raw.breaking_news; 
			break;
		case COVER:
			resourceId = R.raw.cover; 
			break;
		default:
			// Onbekend effect: geen resource
			resourceId = 0;
			break;
		}
		return resourceId;
	}

	/**
	 * Speel een sound af via de SoundEffect enum.
	 * @param effect
	 */
	public void play(SoundEffect effect) {
		if (!_soundIds.containsKey(effect)) {
			// Sound id bestaat nog niet: laadt hem en wacht totdat hij klaar is met laden.
			_loading = effect;
			// Loading is asynchronous. The id is stored at once, so a second play before loading
			// finishes takes the else branch, gets 0 and waits.
			int soundId = _soundPool.load(_context, _getResource(effect), 1);
			_soundIds.put(effect, soundId);
			// Het afspelen wordt opnieuw gestart na het voltooien van de resource-load
		} else {
			int soundId = _soundIds.get(effect);
			if (_soundPool.play(soundId, 1, 1, 0, 0, 1) == 0) {
				// Als 0 wordt teruggegeven kon het effect nog niet worden afgespeeld
				// dus stel het in als _loading effect om te wachten totdat
				// kan worden afgespeeld
				_loading = effect;
			} else {
				// Afgespeeld, reset _loading
				_loading = null;
			}
		}
	}

	/**
	 * Methode Callback wanneer de sound-pool een resource heeft voltooid met laden.
	 */
	@Override
	public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
		// Only one effect can be pending: the one last requested plays, whatever sampleId just
		// loaded. Status 0 means success.
		if (status == 0 && _loading != null) {
			// Deze status vertelt dat het laden succesvol geladen is
			// dus speel het effect dat aan het wachten was alsnog af.
			play(_loading);
		}
	}
}
