/*
 * Article-style story item adding introduction, body, photo and video references, and flags for
 * body ads, likes, tweets and column display.
 */
package nl.elletec.rtlnieuws.data.model.entity;

import android.os.Bundle;

import java.util.ArrayList;

public class ArticleStoryItem extends StoryItem {

    public String introduction;

    public String body;

    public String photoCopyright;

    public String videoUuid;

    public boolean bodyAd;

    public boolean allowLikes;

    public boolean allowTweets;

    public boolean isColumn;

    public String fact;

    public ArrayList<Bundle> videoThumb;

    public ArrayList<Bundle> photoFormats;

}
