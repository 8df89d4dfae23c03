package nl.elletec.dashvideoplayer.player;

/**
 * What the viewer does on the player controls.
 */
public interface PlayerControlsListener {

    void onShowLoadingIndicator();

    void playPressed();

    void pausePressed();

    void onSeek(long position);

    void visibilityChanged(boolean controlsVisible);
}
