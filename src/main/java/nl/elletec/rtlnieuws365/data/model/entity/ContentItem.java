/*
 * Abstract base for news items such as articles, videos and slideshows. It holds the shared title,
 * category, dates, photo formats, related and most-viewed lists, and flags for ads, comments,
 * likes and tweets.
 */
package nl.elletec.rtlnieuws365.data.model.entity;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Date;

public abstract class ContentItem {
    // Public properties
    public String title;
    public String categoryType;
    public String categoryTitle;
    public int guid;
    public Date publishedAt;
    public ArrayList<Bundle> photoFormats;
    public Date updatedAt;
    public String introduction;
    public int relatedCount;
    public String relatedOrigin;
    public String relatedTitle;
    public ArrayList<RelatedContentItem> relatedContentItems;
    public ArrayList<MostViewedContentItem> mostViewedContentItems;
    public String banner;
    public String style;
    public String styleVariant;
    public boolean allowAds;
    public boolean allowComments;
    public boolean allowLikes;
    public boolean allowTweets;

    // Methods
    @Override
    public boolean equals(Object o) {
        // Equality depends on guid alone, so items of different subclasses, say an Article and a
        // Video, compare equal when their guids match.
        return (o instanceof ContentItem) && (((ContentItem) o).guid == guid);
    }
}
