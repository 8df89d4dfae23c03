package nl.elletec.dashvideoplayer.player;

/**
 * Picture quality the viewer chooses: adaptive up to the best (HQ), or limited to SD.
 */
public enum QualityMode {
    HQ, SD
}
