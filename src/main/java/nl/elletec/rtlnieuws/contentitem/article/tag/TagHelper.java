/*
 * Expands bracket tags in article text. TagParser finds the tags, each goes to the first processor
 * in list order that accepts it, and the result replaces the first remaining occurrence of the
 * tag's literal text. Tags that no processor accepts, closing tags among them, become empty
 * strings and vanish.
 */
package nl.elletec.rtlnieuws.contentitem.article.tag;

import java.util.ArrayList;

import nl.elletec.rtlnieuws.contentitem.DetailFragment;
import nl.elletec.rtlnieuws.misc.ContainerWebView;

import org.apache.commons.lang3.text.StrBuilder;

public class TagHelper
{
    private static final boolean DEBUG = false;
    private static final String TAG = TagHelper.class.getName();

    /**
     * One instance of each processor lives as long as the helper, so the ad counter keeps counting
     * across process calls.
     */
    private ArrayList<AbstractTagProcessor> _tagProcessors = new ArrayList<AbstractTagProcessor>();

    public TagHelper() {
        this._tagProcessors.add(new AdTagProcessor());
        this._tagProcessors.add(new DotTagProcessor());
    }

    public String process(String value, ContainerWebView containerWebView, DetailFragment detailFragment) {
        ArrayList<Tag> tags = TagParser.parse(value);
        StrBuilder strBuilder = new StrBuilder(value);

        for (Tag tag : tags) {
            // Attribute hack for closing tags. a [/tag] can't contain attributes, so we search
            // for the opening tag and copy its attributes to the closing tag.
            if (tag.tagName.length() > 0 && tag.tagName.substring(0, 1).equals("/")) {
                String tagName = tag.tagName.substring(1);
                // indexOf finds this exact tag because Tag does not override equals. The search
                // walks back to the nearest earlier tag with the bare name, and the attribute map
                // is shared with it rather than copied.
                int openTagIndex = tags.indexOf(tag) - 1;
                while (openTagIndex >= 0) {
                    if (tags.get(openTagIndex).tagName.equals(tagName)) {
                        tag.attributes = tags.get(openTagIndex).attributes;
                        break;
                    }
                    openTagIndex--;
                }
            }
            String result = _processTag(tag, containerWebView, detailFragment);
            // Tags are handled in text order, so replacing the first occurrence pairs each tag
            // with its own text. A [...] result equals its tag, so repeated [...] tags still come
            // out unchanged.
            strBuilder.replaceFirst(tag.fullTag, result);
        }

        String result;
        try {
            result = strBuilder.build();
        } catch (Exception e) {
            // If building fails, the unprocessed input is returned.
            result = value;
        }

        return result;
    }

    private String _processTag(Tag tag, ContainerWebView containerWebView, DetailFragment detailFragment) {
        String result = "";
        for (AbstractTagProcessor tagProcessor : this._tagProcessors) {
            if (tagProcessor.isSupported(tag)) {
                result = tagProcessor.process(tag, containerWebView, detailFragment);
                break;
            }
        }
        return result;
    }
}
