/*
 * Base for processors tried in list order by TagHelper; process returns the HTML that replaces one
 * tag and may consume items from the shared embedded-content list.
 */
package nl.elletec.rtlnieuws365.contentitem.article.tag;

import java.util.ArrayList;

import nl.elletec.rtlnieuws365.contentitem.article.ArticleFragment;
import nl.elletec.rtlnieuws365.contentitem.article.WebOverlayView;
import nl.elletec.rtlnieuws365.data.model.entity.EmbeddedContent;

abstract public class AbstractTagProcessor
{
    abstract public boolean isSupported(Tag tag);
    abstract public String process(Tag tag, ArrayList<EmbeddedContent> embeddedContent, WebOverlayView overlayView, ArticleFragment fragment);

    /**
     * Removes and returns the first item of the given type, or null if none is left; consuming in
     * order pairs the n-th tag of a type with the n-th item of that type.
     */
    protected EmbeddedContent _shift(String type, ArrayList<EmbeddedContent> embeddedContent)
    {
        EmbeddedContent result = null;

        for (EmbeddedContent item : embeddedContent)
        {
            if (item.type.equals(type))
            {
                result = item;
                break;
            }
        }

        if (result != null)
            embeddedContent.remove(result);

        return result;
    }
}
