/* Stand-in for the IMA SDK (Google Interactive Media Ads), which no registry serves: called members only. No ad is ever filled. */
package com.google.ads.interactivemedia.v3.api.player;

public interface ContentProgressProvider {
    VideoProgressUpdate getContentProgress();
}
