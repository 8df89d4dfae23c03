/*
 * Holds an audio clip for an article: caption, duration, and high- and low-quality stream
 * addresses.
 */
package nl.elletec.rtlnieuws365.data.model.entity;

public class ArticleAudio {
    // Public properties
    public String caption;
    public Article article;
    public String highQualityURL;
    public String lowQualityURL;
    public float duration;
}
