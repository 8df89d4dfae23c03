package nl.elletec.dashvideoplayer.controller;

/**
 * Shows which ad of an ad break plays and how far it is.
 */
public interface AdIndicator {

    void changeVisibility(boolean visible);

    void setAdCount(int count);

    void setCurrentAd(int index, int duration);

    void updateAdProgress(float progress);
}
