/*
 * Leaves [...] tags as they are by returning the tag's own text, so TagHelper swaps the tag for
 * identical text instead of stripping it as it does unsupported tags.
 */
package nl.elletec.rtlnieuws.contentitem.article.tag;

import nl.elletec.rtlnieuws.contentitem.DetailFragment;
import nl.elletec.rtlnieuws.misc.ContainerWebView;

public class DotTagProcessor extends AbstractTagProcessor
{
    @Override
    public boolean isSupported(Tag tag) {
        return tag.tagName.equals("...");
    }

    @Override
    public String process(Tag tag, ContainerWebView containerWebView, DetailFragment detailFragment) {
        return tag.fullTag;
    }
}
