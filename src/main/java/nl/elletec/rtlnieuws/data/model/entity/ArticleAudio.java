/*
 * Audio for an article: high and low quality URLs, caption and float duration.
 */
package nl.elletec.rtlnieuws.data.model.entity;

public class ArticleAudio {

    public Article article;

    public String highQualityURL;

    public String lowQualityURL;

    public String caption;

    public float duration;

}
