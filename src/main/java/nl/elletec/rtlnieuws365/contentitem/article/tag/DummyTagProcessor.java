/*
 * Catch-all processor: it accepts every tag and replaces it with a placeholder box that links to a
 * market search for the app's package, consuming no embedded content.
 */
package nl.elletec.rtlnieuws365.contentitem.article.tag;

import java.util.ArrayList;

import nl.elletec.rtlnieuws365.contentitem.article.ArticleFragment;
import nl.elletec.rtlnieuws365.contentitem.article.WebOverlayView;
import nl.elletec.rtlnieuws365.data.model.entity.EmbeddedContent;

public class DummyTagProcessor extends AbstractTagProcessor
{
    @Override
    public boolean isSupported(Tag tag) {
        // Because this accepts everything, TagHelper lists it last; any processor placed after it
        // would never be reached.
        return true;
    }

    @Override
    public String process(Tag tag, ArrayList<EmbeddedContent> embeddedContent, WebOverlayView overlayView, final ArticleFragment fragment)
    {
        return String.format("<div class='ac_embedded-content-unknown'><a href='%s'><div></div></a></div>", "market://search?q=pname:nl.elletec.rtlnieuws365");
    }
}
