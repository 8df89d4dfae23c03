/*
 * Abstract base for full content records such as articles, slideshows, stories and videos,
 * carrying publication and update dates, category fields, photo formats, display style, permission
 * flags and lists of related and most-viewed items. Identity rests on the integer guid alone:
 * equals and hashCode both use it, so instances with the same guid collapse into one entry in hash
 * sets and maps.
 */
package nl.elletec.rtlnieuws.data.model.entity;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Date;

public abstract class ContentItem {

    public int guid;

    public String rtlId;

    public String type;

    public Date publishedAt;

    public Date importedAt;

    public Date updatedAt;

    public String title;

    public String summary;

    public boolean hideDate;

    public int categoryGuid;

    public String categoryRtlId;

    public String categoryTitle;

    public String photoCopyright;

    public String photoTitle;

    public String introduction;

    public boolean bodyAd;

    public String banner;

    public String followChannel;

    public String imageTemplate;

    public int relatedCount;

    public String relatedTitle;

    public String relatedOrigin;

    public String htmlUrl;

    public String style;

    public String styleVariant;

    public boolean allowAds;

    public boolean allowComments;

    public boolean allowLikes;

    public boolean allowTweets;

    public String rtlNav;

    public boolean allowLigatus;

    public ArrayList<Bundle> photoFormats;

    public ArrayList<RelatedContentItem> relatedContentItems;

    public ArrayList<MostViewedContentItem> mostViewedContentItems;

    @Override
    public boolean equals(Object obj){
        // Subclasses are not told apart, so an Article and a Video with the same guid also compare
        // equal.
        return (obj instanceof ContentItem && ((ContentItem) obj).guid == guid);
    }

    @Override
    public int hashCode(){
        return guid;
    }
}
