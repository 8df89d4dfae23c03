/*
 * Quote story item that also records a tweet identifier.
 */
package nl.elletec.rtlnieuws.data.model.entity;

public class TweetStoryItem extends QuoteStoryItem {

    public String tweetIdentifier;

}
