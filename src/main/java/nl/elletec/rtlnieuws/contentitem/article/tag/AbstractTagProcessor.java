package nl.elletec.rtlnieuws.contentitem.article.tag;

import nl.elletec.rtlnieuws.contentitem.DetailFragment;
import nl.elletec.rtlnieuws.misc.ContainerWebView;

/**
 * Base for handlers of one kind of bracketed article tag. TagHelper asks its processors in
 * registration order and uses the first whose isSupported returns true.
 */
public abstract class AbstractTagProcessor
{
    /**
     * Determines whther this processor supports a particular tag.
     *
     * @param tag The tag.
     *
     * @return Whether or not the tag is supported.
     */
    public abstract boolean isSupported(Tag tag);

    /**
     * Processes a tag and returns the HTML code to be inserted into the article wrapper.
     *
     * @param tag The tag.
     * @param containerWebView The container web view that expects the result.
     * @param detailFragment The article fragment containing this tag.
     *
     * @return The HTML code for the tag.
     */
    public abstract String process(Tag tag, ContainerWebView containerWebView, DetailFragment detailFragment);
}
