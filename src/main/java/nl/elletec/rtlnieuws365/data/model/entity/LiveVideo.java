/*
 * Groups a live stream's details with lists of videos and episodes; streamURL starts null while
 * the text fields start empty and ads are off.
 */
package nl.elletec.rtlnieuws365.data.model.entity;

import java.util.ArrayList;

public class LiveVideo {
    // Public properties
    public LiveStream liveStream = new LiveStream();
    public ArrayList<Video> videos = new ArrayList<>();
    public ArrayList<Video> episodes = new ArrayList<>();

    // LiveStream
    public static class LiveStream {
        public Boolean allowAds = false;
        public String introduction = "";
        public String streamURL = null;
        public String title = "";
    }
}
