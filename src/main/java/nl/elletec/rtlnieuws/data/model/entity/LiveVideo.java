/*
 * Live video page data: one live stream plus separate lists of videos and episodes, both lists
 * initialized empty.
 */
package nl.elletec.rtlnieuws.data.model.entity;

import java.util.ArrayList;

public class LiveVideo {

    public LiveStream liveStream = new LiveStream();

    public ArrayList<Video> videos = new ArrayList<Video>();

    public ArrayList<Video> episodes = new ArrayList<Video>();

    public static class LiveStream {

        public Boolean allowAds = false;

        public String introduction = "";

        /**
         * Null, not empty, until a stream is set.
         */
        public String streamURL = null;

        public String title = "";

    }

}
