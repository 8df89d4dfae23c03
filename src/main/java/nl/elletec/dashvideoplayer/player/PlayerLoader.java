package nl.elletec.dashvideoplayer.player;

import com.elletec.networklayer.async.Callback;

/**
 * Gathers what is needed to play one video and reports it as PlayableContent.
 */
public interface PlayerLoader {

    void load(boolean hasChromeCastSupport, boolean hasPremium, Callback<PlayableContent> callback);

    void cancel();
}
