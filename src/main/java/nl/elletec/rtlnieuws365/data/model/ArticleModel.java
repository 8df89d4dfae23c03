/*
 * Builds Article entities from article JSON by extending the base content item parsing with
 * article-only fields. A missing body becomes empty, embedded content entries become child objects
 * linked back to the article, and the comment and share URLs fall back to the article's own URL or
 * to one derived from its guid.
 */
package nl.elletec.rtlnieuws365.data.model;

import java.util.ArrayList;

import nl.elletec.rtlnieuws365.api.APIClient;
import nl.elletec.rtlnieuws365.api.APIHelper;
import nl.elletec.rtlnieuws365.data.DataManager;
import nl.elletec.rtlnieuws365.data.model.entity.Article;
import nl.elletec.rtlnieuws365.data.model.entity.ContentItem;
import nl.elletec.rtlnieuws365.data.model.entity.EmbeddedContent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleModel extends ContentItemModel {

    public ArticleModel(APIClient client, DataManager dataManager) {

        super(client, dataManager, Article.class, "articles/");
    }

    /**
     * Lets subclasses reuse the article parsing with another entity class and API path.
     */
    protected ArticleModel(APIClient client, DataManager dataManager, Class<? extends ContentItem> entityClass, String baseAPIPath) {
        super(client, dataManager, entityClass, baseAPIPath);
    }

    @Override
    protected ContentItem _entityForJSONObject(JSONObject itemData) throws JSONException {

        // The cast holds only while the entity class is Article or a subclass of it.
        Article article = (Article)super._entityForJSONObject(itemData);

        if (itemData.has("body") && !itemData.isNull("body")) {
            article.body = itemData.getString("body");
        } else {
            article.body = "";
        }

        if (itemData.has("source") && !itemData.isNull("source")) {
            article.source = itemData.getString("source");
        }

        if (itemData.has("author") && !itemData.isNull("author")) {
            article.author = itemData.getString("author");
        }

        // Only presence is checked here; getJSONArray throws JSONException if the value is not an
        // array, which aborts the whole article parse. Each entry's identifier is a numeric string
        // turned into an integer guid.
        if (itemData.has("embeddedcontent")) {
            article.embeddedContent = new ArrayList<EmbeddedContent>();
            JSONArray embeddedContentList = itemData.getJSONArray("embeddedcontent");
            for (int i = 0; i < embeddedContentList.length(); i++) {
                JSONObject contentData = embeddedContentList.getJSONObject(i);
                EmbeddedContent embeddedContent = new EmbeddedContent();
                embeddedContent.guid = Integer.valueOf(contentData.getString("identifier"));
                embeddedContent.type = contentData.getString("type");
                embeddedContent.params = APIHelper.convertJSONObjectToBundle(contentData.getJSONObject("params"));
                embeddedContent.belongsTo = article;
                article.embeddedContent.add(embeddedContent);
            }
        }

        article.chapeau = "";

        // Both the comments and share URLs use the same order: their own field, else the JSON URL,
        // else a URL built from the guid, e.g. guid 42 puts 42 in its query.
        String originalURL = null;
        if (itemData.has("URL") && !itemData.isNull("URL")) {
            originalURL = itemData.getString("URL");
        }

        //
        //  determine URL to articles comment page
        //
        if (originalURL == null) {
            originalURL = String.format("http://www.newsapp.example/?rtlnws365-id=%d", article.guid);
        }
        if (itemData.has("commentsURL") && !itemData.isNull("commentsURL")) {
            article.commentsURL = itemData.getString("commentsURL");
        } else {
            article.commentsURL = originalURL;
        }

        //
        //  determine URL to share with
        //
        if (itemData.has("shareURL") && !itemData.isNull("shareURL")) {
            article.shareURL = itemData.getString("shareURL");
        } else {
            article.shareURL = originalURL;
        }

        return article;
    }

}
