/*
 * Base class for the puzzle controllers. It holds the panel, an optional ControllerListener and
 * the popup timestamp for subclasses, and forwards puzzle events (state changes, remeasuring,
 * reset and home requests) to the listener when one is set. A SoundPool shared by every instance
 * is built on the first Init outside plugin mode. The correct, wrong and tock sounds play only
 * when sound is enabled in Settings.
 */
package com.caltavex.android.controller;

import android.app.Activity;
import android.media.AudioManager;
import android.media.SoundPool;

import com.caltavex.android.puzzleplayer.ControllerListener;
import com.caltavex.android.puzzleplayer.PuzzleListener;
import com.caltavex.android.puzzleplayer.PuzzlePanel;
import com.caltavex.android.puzzleplayer.R;
import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.util.App;
import com.caltavex.android.puzzleplayer.util.Config;
import com.caltavex.android.puzzleplayer.util.Settings;
import com.caltavex.android.puzzleplayer.view.OptionsPopup;

public abstract class Controller implements PuzzleListener {
    /**
     * Static, so the sounds load once and every controller reuses them.
     */
    private static SoundPool soundPool = null;
    private static int[] soundIds;

    protected boolean isSuspended = false;
    protected PuzzlePanel panel;
    protected ControllerListener controllerListener = null;
    /**
     * Time in milliseconds of the last end-screen popup. Subclasses compare it with the current
     * time to keep that popup from reopening within 1000 ms.
     */
    protected long previousPopupOpenTime = 0;

    public void SetControllerListener(ControllerListener listener) {
        controllerListener = listener;
    }

    public Puzzle getPuzzle() {
        return panel.getPuzzle();
    }

    public void Init(Puzzle puzzle) {
        // Any exception while loading is swallowed, so the puzzle stays playable without sound.
        if (soundPool == null && !Config.IsPlugin()) {
            try {
                // At most one sound stream plays at a time.
                soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
                soundIds = new int[3];

                soundIds[0] = soundPool.load(App.context(), R.raw.correct, 1);
                soundIds[1] = soundPool.load(App.context(), R.raw.wrong, 1);
                soundIds[2] = soundPool.load(App.context(), R.raw.tock, 1);
            } catch (Exception e) {
            }
        }
    }

    public void Start() {
    }

    public void Suspend() {
        isSuspended = true;
    }

    public void Resume() {
        isSuspended = false;
    }

    public void PuzzleDataChanged() {
    }

    public void PuzzleStateChanged(String state) {
        if (controllerListener != null) {
            controllerListener.PuzzleStateChanged(state);
        }
    }

    public void ReloadPuzzle(Puzzle puzzle) {
    }

    public void KeyStroke() {
        playSoundTock();
    }

    public void PuzzleRemeasured() {
        if (controllerListener != null) {
            controllerListener.PuzzleRemeasured();
        }
    }

    public void RequestResetPuzzle() {
        // Set before notifying the listener, the same as in RequestNavigateHome.
        isSuspended = true;

        if (controllerListener != null) {
            controllerListener.RequestResetPuzzle();
        }
    }

    public void RequestNavigateHome() {
        isSuspended = true;
        if (controllerListener != null) {
            controllerListener.RequestNavigateHome();
        }
    }

    public void RequestOpenOptions() {
        OptionsPopup optionsPopup = new OptionsPopup();
        Activity activity = (Activity) App.context();
        optionsPopup.show(activity.getFragmentManager(), null);
    }

    private void playSound(int index) {
        // Index 0 is the correct sound, 1 the wrong sound and 2 the tock. The guard skips playback
        // if the id array was never created.
        if (soundIds != null && soundIds.length > index) {
            // Plays at full left and right volume, priority 1, with no loop and at normal rate.
            soundPool.play(soundIds[index], 1, 1, 1, 0, 1f);
        }
    }

    protected void playSoundCorrect() {
        if (Settings.isSoundEnabled()) {
            playSound(0);
        }
    }

    protected void playSoundWrong() {
        if (Settings.isSoundEnabled()) {
            playSound(1);
        }
    }

    protected void playSoundTock() {
        if (Settings.isSoundEnabled()) {
            playSound(2);
        }
    }

}
