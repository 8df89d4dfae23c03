/*
 * Declares a TFPlayer that starts from a PlayableContent at a given position and adds ad clicks, a
 * picture quality mode, and a hand-over to Chromecast once ads end. The quality mode is read
 * through a callback rather than returned directly. Listener adds ad, quality, metadata and cast
 * events to TFPlayer.Listener. ListenerAdapter answers every callback with an empty body, so a
 * subclass overrides only the events it needs.
 */
package nl.elletec.dashvideoplayer.player;

import com.elletec.networklayer.async.Callback;
import com.valraro.tfplayer.common.TFPlayer;

import java.util.List;

/**
 * A TFPlayer that plays RTL content, with its ads, quality and cast hand-over.
 */
public interface RTLPlayer extends TFPlayer {

    enum Orientation {
        LANDSCAPE, PORTRAIT
    }

    void start(PlayableContent content, long position);

    void setShouldSwitchToChromecastAfterAds();

    void onAdClicked();

    /**
     * The mode arrives through the callback rather than as a return value, so the answer may come
     * later than the call.
     */
    void getQualityMode(Callback<QualityMode> callback);

    void setQualityMode(QualityMode quality);

    abstract class Listener implements TFPlayer.Listener {
        public abstract void onAdLoading();

        public abstract void onAdStarted();

        public abstract void onAdSegmentEnded();

        /**
         * Each Float in the list is one ad offset as the player reports it.
         */
        public abstract void onAdsLoaded(List<Float> adOffsets);

        /**
         * Unlike the other events, this one expects an answer: the listener returns the
         * orientation it wants for the new video size.
         */
        public abstract Orientation onVideoSizeChanged();

        public abstract void onQualityModeChanged(QualityMode qualityMode);

        public abstract void onMetaDataRetrieved(RtlMetaData data);

        public abstract void onShouldSwitchToChromecast();
    }

    class ListenerAdapter extends Listener {
        @Override
        public void onStart() {
        }

        @Override
        public void onPlay() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onLoad() {
        }

        @Override
        public void onEnd() {
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onProgress(long position, long duration) {
        }

        @Override
        public void onSize(android.graphics.Point size) {
        }

        @Override
        public void onWarning(Error error) {
        }

        @Override
        public void onError(Error error) {
        }

        @Override
        public void onAdLoading() {
        }

        @Override
        public void onAdStarted() {
        }

        @Override
        public void onAdSegmentEnded() {
        }

        @Override
        public void onAdsLoaded(List<Float> adOffsets) {
        }

        @Override
        public Orientation onVideoSizeChanged() {
            // Landscape is the default answer when a subclass does not override this.
            return Orientation.LANDSCAPE;
        }

        @Override
        public void onQualityModeChanged(QualityMode qualityMode) {
        }

        @Override
        public void onMetaDataRetrieved(RtlMetaData data) {
        }

        @Override
        public void onShouldSwitchToChromecast() {
        }
    }
}
