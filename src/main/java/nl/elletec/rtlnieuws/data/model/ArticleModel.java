/*
 * Turns article JSON into Article entities by extending the shared content-item parser. The
 * superclass fills the common fields, and this class adds body, authorship, media ids, fact,
 * follow channel, embedded content, story line and the comments and share URLs. Optional string
 * fields stay unset when they are absent or null, while body and story line default to empty
 * strings. The public constructor fixes the entity class to Article and the path to articles/, and
 * the protected one lets subclasses supply their own.
 */
package nl.elletec.rtlnieuws.data.model;

import java.util.ArrayList;

import nl.elletec.rtllibrary.follow.data.models.FollowModel;
import nl.elletec.rtlnieuws.api.APIClient;
import nl.elletec.rtlnieuws.api.APIHelper;
import nl.elletec.rtlnieuws.data.DataManager;
import nl.elletec.rtlnieuws.data.model.entity.Article;
import nl.elletec.rtlnieuws.data.model.entity.ContentItem;
import nl.elletec.rtlnieuws.data.model.entity.EmbeddedContent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleModel extends ContentItemModel {

    /**
     * Set only by the public constructor; the protected constructor leaves it null.
     */
    private FollowModel _followModel;

    public ArticleModel(APIClient client, DataManager dataManager, FollowModel followModel) {
        super(client, dataManager, Article.class, "articles/");
        _followModel = followModel;
    }

    protected ArticleModel(APIClient client, DataManager dataManager, Class<? extends ContentItem> entityClass, String baseAPIPath) {
        super(client, dataManager, entityClass, baseAPIPath);
    }

    /**
     * The cast requires the superclass result to be an Article, so any entity class passed to the
     * protected constructor must be Article or a subclass.
     */
    protected ContentItem _entityForJSONObject(JSONObject data) throws JSONException {

        // Parse basic ContentItem values into the entity
        Article article = (Article) super._entityForJSONObject(data);

        // Body
        if (data.has("body") && !data.isNull("body")) {
            article.body = data.getString("body");
        } else {
            article.body = "";
        }

        // Advertisement wrapping
        if (data.has("bodyAd") && !data.isNull("bodyAd")) {
            // Only presence matters here: any non-null bodyAd value, even false, sets the flag.
            article.bodyAd = true;
        } else {
            article.bodyAd = false;
        }


        // Source
        if (data.has("source") && !data.isNull("source")) {
            article.source = data.getString("source");
        }
        // Authors
        if (data.has("author") && !data.isNull("author")) {
            article.author = data.getString("author");
        }

        if (data.has("authorBio") && !data.isNull("authorBio")) {
            article.authorBio = data.getString("authorBio");
        }

        // A missing isColumn yields false.
        article.isColumn = data.optBoolean("isColumn", false);

        // Video guid
        if (data.has("videoUuid") && !data.isNull("videoUuid")) {
            article.videoUuid = data.getString("videoUuid");
        }

        // Slideshow id
        if (data.has("slideshow") && !data.isNull("slideshow")) {
            article.slideshow = data.getString("slideshow");
        }

        // Video thumbnail
        article.videoThumb = this.getPhotoFormats(data, "videoThumb");

        if (data.has("fact") && !data.isNull("fact")) {
            article.fact = data.getString("fact");
        }

        if (data.has("followChannel") && !data.isNull("followChannel")) {
            article.followChannel = data.getString("followChannel");
        }

        // Embedded content
        if (data.has("embeddedcontent")) {
            // Unlike the other fields this checks only presence, so a null value makes
            // getJSONArray throw JSONException out of this method. When the key is absent the
            // field is left untouched.
            article.embeddedContent = new ArrayList<EmbeddedContent>();

            JSONArray cdata = data.getJSONArray("embeddedcontent");
            for (int i = 0, count = cdata.length(); i < count; i++) {
                JSONObject edata = cdata.getJSONObject(i);
                EmbeddedContent ec = new EmbeddedContent();
                // identifier arrives as a string and is parsed to an int; a non-numeric value
                // throws NumberFormatException rather than JSONException.
                ec.guid = Integer.valueOf(edata.getString("identifier"));
                ec.type = edata.getString("type");
                ec.params = APIHelper.convertJSONObjectToBundle(edata.getJSONObject("params"));
                // The back-reference lets each embedded item reach its article.
                ec.belongsTo = article;
                article.embeddedContent.add(ec);
            }
        }

        // Story Line
        if (data.has("storyLine") && !data.isNull("storyLine")) {
            article.storyLine = data.getString("storyLine");
        } else {
            article.storyLine = "";
        }

        // Fall back to a generated URL when none is given in the JSON
        String standardURL = null;
        if (data.has("URL") && !data.isNull("URL")) {
            standardURL = data.getString("URL");
        }
        if (standardURL == null) {
            // Fabricate own standardURL
            standardURL = String.format("http://www.newsportal.example/?rtlnws365-id=%d", article.guid);
        }
        // Each URL falls back on its own, so one may come from the JSON and the other from the
        // standard URL.
        article.commentsURL = data.has("commentsURL") && !data.isNull("commentsURL") ? data.getString("commentsURL") : standardURL;
        article.shareURL = data.has("shareURL") && !data.isNull("shareURL") ? data.getString("shareURL") : standardURL;


        return article;
    }
}
