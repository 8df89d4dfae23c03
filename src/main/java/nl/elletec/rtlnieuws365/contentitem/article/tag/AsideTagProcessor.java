/*
 * Converts aside/kader/kadersmall tags into a boxed div opened by a heading and a paragraph;
 * closing tags just emit a closing div.
 */
package nl.elletec.rtlnieuws365.contentitem.article.tag;

import java.util.ArrayList;

import nl.elletec.rtlnieuws365.contentitem.article.ArticleFragment;
import nl.elletec.rtlnieuws365.contentitem.article.WebOverlayView;
import nl.elletec.rtlnieuws365.data.model.entity.EmbeddedContent;

public class AsideTagProcessor extends AbstractTagProcessor
{
    @Override
    public boolean isSupported(Tag tag) {
        return tag.tagName.equals("aside") || tag.tagName.equals("/aside") ||
            tag.tagName.equals("kader") || tag.tagName.equals("/kader") ||
            tag.tagName.equals("kadersmall") || tag.tagName.equals("/kadersmall");
    }

    @Override
    public String process(Tag tag, ArrayList<EmbeddedContent> embeddedContent, WebOverlayView overlayView, final ArticleFragment fragment)
    {
        String replacement;

        if (tag.tagName.equals("/aside") || tag.tagName.equals("/kader") || tag.tagName.equals("/kadersmall"))
        {
            replacement = "</div>";
        }
        else
        {
            String column = tag.attributes.get("variant");
            String title = tag.attributes.get("title");

            if (title == null)
                title = tag.attributes.get("titel");

            // The kadersmall tag, or a variant of "smal" or "small", selects the small box;
            // "breed", "wide", a missing variant or any other value all give the normal box.
            if (tag.tagName.equals("kadersmall") || (column != null && (column.equals("smal") || column.equals("small"))))
                replacement = "<div class='ac_aside-small'>";
            else if (column != null && (column.equals("breed") || column.equals("wide")))
                replacement = "<div class='ac_aside-normal'>";
            else
                replacement = "<div class='ac_aside-normal'>";

            // A non-breaking space keeps the h2 non-empty when neither title nor titel is given.
            if (title == null)
                title = "&nbsp;";

            // The heading is followed by an opened paragraph, so the enclosed text up to the
            // closing tag lands inside it.
            replacement += String.format("<h2>%s</h2><p>", title);
        }

        return replacement;
    }

}
