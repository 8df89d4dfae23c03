/*
 * Passes every callback it receives from the player on to each listener in a shared list, one at a
 * time in list order. Events that plain TFPlayer.Listener also declares go to every entry. Ad,
 * quality, metadata, orientation and casting events go only to entries that are also
 * RTLPlayer.Listener; the rest are skipped without error. If one listener throws, later entries in
 * the list do not receive that event.
 */
package nl.elletec.dashvideoplayer.player;

import android.graphics.Point;
import android.support.annotation.NonNull;

import com.valraro.tfplayer.common.TFPlayer;

import dagger.internal.Preconditions;

import java.util.List;

public class ListenerProxy extends RTLPlayer.Listener{

    /**
     * Holds the caller's list object itself, not a copy, so entries the caller adds or removes
     * later take part in the next event.
     */
    private final List<TFPlayer.Listener> mListeners;


    public ListenerProxy(@NonNull List<TFPlayer.Listener>listeners) {
        // Rejects a null list at construction so that no callback loop has to check for it later;
        // an empty list is allowed and makes every callback a no-op.
        Preconditions.checkNotNull(listeners, "listeners cannot be null");
        mListeners = listeners;
    }



    @Override
    public void onStart() {
        for(TFPlayer.Listener listener : mListeners){
            listener.onStart();
        }
    }



    @Override
    public void onWarning(TFPlayer.Error error) {
        for(TFPlayer.Listener listener : mListeners){
            listener.onWarning(error);
        }
    }

    @Override
    public void onError(TFPlayer.Error error) {
        for(TFPlayer.Listener listener : mListeners){
            listener.onError(error);
        }
    }

    @Override
    public void onPlay() {
        for(TFPlayer.Listener listener : mListeners){
            listener.onPlay();
        }
    }

    @Override
    public void onPause() {
        for(TFPlayer.Listener listener : mListeners){
            listener.onPause();
        }
    }

    @Override
    public void onLoad() {
        for(TFPlayer.Listener listener : mListeners){
            listener.onLoad();
        }
    }

    @Override
    public void onEnd() {
        for(TFPlayer.Listener listener : mListeners){
            listener.onEnd();
        }
    }

    @Override
    public void onProgress(long progress, long duration) {
        for(TFPlayer.Listener listener : mListeners){
            listener.onProgress(progress, duration);
        }
    }

    @Override
    public void onSize(Point size) {
        for(TFPlayer.Listener listener : mListeners){
            listener.onSize(size);
        }
    }

    @Override
    public void onAdLoading() {
        for(TFPlayer.Listener listener : mListeners){
            // The instanceof filter lets TFPlayer-only listeners share the list without receiving
            // ad events they cannot handle.
            if(listener instanceof RTLPlayer.Listener) {
                ((RTLPlayer.Listener)listener).onAdLoading();
            }
        }
    }

    @Override
    public void onAdStarted() {
        for(TFPlayer.Listener listener : mListeners){
            if(listener instanceof RTLPlayer.Listener) {
                ((RTLPlayer.Listener)listener).onAdStarted();
            }


        }
    }

    @Override
    public void onStop() {
        for(TFPlayer.Listener listener : mListeners){
            listener.onStop();
        }
    }

    @Override
    public void onAdSegmentEnded() {
        for(TFPlayer.Listener listener : mListeners){
            if(listener instanceof RTLPlayer.Listener) {
                ((RTLPlayer.Listener)listener).onAdSegmentEnded();
            }
        }
    }

    @Override
    public void onAdsLoaded(List<Float> adOffsets) {
        for(TFPlayer.Listener listener : mListeners){
            if(listener instanceof RTLPlayer.Listener) {
                ((RTLPlayer.Listener)listener).onAdsLoaded(adOffsets);
            }
        }
    }

    @Override
    public RTLPlayer.Orientation onVideoSizeChanged() {
        // LANDSCAPE is the answer when the list holds no RTLPlayer.Listener at all.
        RTLPlayer.Orientation orientation = RTLPlayer.Orientation.LANDSCAPE;
        // Every RTLPlayer.Listener is asked and each answer overwrites the previous one, so the
        // last such entry in list order decides. With entries [plain A, RTL B returning X, RTL C
        // returning Y], B and C are both called and Y is returned.
        for(TFPlayer.Listener listener : mListeners){
            if(listener instanceof RTLPlayer.Listener) {
                orientation = ((RTLPlayer.Listener)listener).onVideoSizeChanged();
            }
        }
        return orientation;
    }

    @Override
    public void onQualityModeChanged(QualityMode qualityMode) {
        for(TFPlayer.Listener listener : mListeners){
            if(listener instanceof RTLPlayer.Listener) {
                ((RTLPlayer.Listener)listener).onQualityModeChanged(qualityMode);
            }
        }
    }

    @Override
    public void onMetaDataRetrieved(RtlMetaData data) {
        for(TFPlayer.Listener listener : mListeners){
            if(listener instanceof RTLPlayer.Listener) {
                ((RTLPlayer.Listener)listener).onMetaDataRetrieved(data);
            }
        }
    }

    @Override
    public void onShouldSwitchToChromecast() {
        for(TFPlayer.Listener listener : mListeners){
            if(listener instanceof RTLPlayer.Listener) {
                ((RTLPlayer.Listener)listener).onShouldSwitchToChromecast();
            }
        }
    }
}
