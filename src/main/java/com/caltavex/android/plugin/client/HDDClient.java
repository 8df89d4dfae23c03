/*
 * Saves the puzzle table to a file through the base class's disk helpers and keeps the static
 * Settings holder in step with the activity's private preferences. loadSettings creates and stores
 * a random UUID device id the first time it runs. It then reads every setting back from
 * preferences. saveSettings writes the current Settings values in one commit.
 */
package com.caltavex.android.plugin.client;

import android.app.Activity;
import android.content.SharedPreferences;

import com.caltavex.android.client.HDDBase;
import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.util.Settings;

import java.util.Hashtable;
import java.util.UUID;

public class HDDClient extends HDDBase {

	private String puzzlesFilePath = "puzzles.dat";
	
	public HDDClient(Activity activity){		
		super(activity);		
	}

	@SuppressWarnings("unchecked")
	public Hashtable<String, Puzzle> loadPuzzles(){
		// The cast is unchecked, so a file that holds a Hashtable with other key or value types is
		// only detected when its entries are used.
		return (Hashtable<String, Puzzle>)loadObjectFromDisk(puzzlesFilePath, Hashtable.class, null);
	}
	
	public void savePuzzles(Hashtable<String, Puzzle> puzzles){
		saveObjectToDisk(puzzles, puzzlesFilePath, null);
	}
	
	private final String DEVICE_ID = "deviceId";
	private final String SOUND_ENABLED = "sound_enabled";
	private final String SKIP_FIELDS = "skip_fields";
	private final String SHOW_KILLER_NUMBERS = "show_killer_nrs";
	
	public void loadSettings(){
		// On first run no id is stored, so a UUID goes into Settings and saveSettings writes it,
		// together with whatever sound and field values Settings holds now, so the read on the
		// next line finds it.
		if (this.activity.getPreferences(activity.MODE_PRIVATE).getString(this.DEVICE_ID, null) == null){
			Settings.setDeviceId(""+UUID.randomUUID().toString());
			this.saveSettings();
		}
		Settings.setDeviceId(this.activity.getPreferences(activity.MODE_PRIVATE).getString(this.DEVICE_ID, null));
		// Missing keys fall back to these defaults: sound on, skip fields on, killer numbers off.
		Settings.setSoundEnabled(this.activity.getPreferences(activity.MODE_PRIVATE).getBoolean(this.SOUND_ENABLED, true));
		Settings.setSkipFieldsEnabled(this.activity.getPreferences(activity.MODE_PRIVATE).getBoolean(this.SKIP_FIELDS, true));
		Settings.setShowKillerNumbers(this.activity.getPreferences(activity.MODE_PRIVATE).getBoolean(this.SHOW_KILLER_NUMBERS, false));		
    }
	
	public void saveSettings(){
		SharedPreferences.Editor e = this.activity.getPreferences(activity.MODE_PRIVATE).edit();
		// A null id is left out of the edit, so any id already stored stays as it is rather than
		// being cleared.
		if (Settings.getDeviceId() != null){
			e.putString(this.DEVICE_ID, Settings.getDeviceId());
		}
		
		e.putBoolean(this.SOUND_ENABLED, Settings.isSoundEnabled());
		e.putBoolean(this.SKIP_FIELDS, Settings.isSkipFieldsEnabled());
		e.putBoolean(this.SHOW_KILLER_NUMBERS, Settings.showKillerNumbers());
		
		e.commit();
	}
}
