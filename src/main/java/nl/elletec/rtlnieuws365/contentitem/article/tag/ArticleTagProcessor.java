/*
 * Turns article/artikel link tags into anchors with an in-app article URL, taking the next
 * "article" embedded item for each opening tag.
 */
package nl.elletec.rtlnieuws365.contentitem.article.tag;

import java.util.ArrayList;

import nl.elletec.rtlnieuws365.contentitem.article.ArticleFragment;
import nl.elletec.rtlnieuws365.contentitem.article.WebOverlayView;
import nl.elletec.rtlnieuws365.data.model.entity.EmbeddedContent;

public class ArticleTagProcessor extends AbstractTagProcessor
{
    @Override
    public boolean isSupported(Tag tag) {
        return tag.tagName.equals("article") || tag.tagName.equals("/article") || tag.tagName.equals("artikel") || tag.tagName.equals("/artikel");
    }

    @Override
    public String process(Tag tag, ArrayList<EmbeddedContent> embeddedContent, WebOverlayView overlayView, final ArticleFragment fragment)
    {
        String replacement;

        // Closing tags emit only "</a>" and consume no embedded item.
        if (tag.tagName.equals("/article") || tag.tagName.equals("/artikel"))
        {
            replacement = "</a>";
        }
        else
        {
            // Stays "#" when no article item is left, so the anchor still renders but points
            // nowhere.
            String url = "#";

            EmbeddedContent article = _shift("article", embeddedContent);

            if (article != null)
            {
                url = "x-rtl://show-article/" + article.guid;
            }

            String linkTitle = tag.attributes.get("title");

            if (linkTitle == null)
                linkTitle = tag.attributes.get("titel");

            // With a title or titel attribute, a complete anchor is emitted with the title as link
            // text; without one, only the opening tag is emitted, and the text up to the closing
            // tag becomes the link.
            if (linkTitle != null)
                replacement = String.format("<a href='%s'>%s</a>", url, linkTitle);
            else
                replacement =  String.format("<a href='%s'>", url);
        }

        return replacement;
    }
}
