package nl.elletec.rtlnieuws365.contentitem.article.tag;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nl.elletec.rtlnieuws365.contentitem.article.ArticleFragment;
import nl.elletec.rtlnieuws365.contentitem.article.WebOverlayView;
import nl.elletec.rtlnieuws365.data.model.entity.EmbeddedContent;

public class TagHelper
{
    private static ArrayList<AbstractTagProcessor> _tagProcessors;

    static
    {
        // Load the tag processors. One processor will be invoked for every tag.
        _tagProcessors = new ArrayList<AbstractTagProcessor>();
        _tagProcessors.add(new ArticleTagProcessor());
        _tagProcessors.add(new AsideTagProcessor());
        _tagProcessors.add(new AudioTagProcessor());
        _tagProcessors.add(new PhotoTagProcessor());
        _tagProcessors.add(new PollTagProcessor());
        _tagProcessors.add(new QuoteTagProcessor());
        _tagProcessors.add(new SlideshowTagProcessor());
        _tagProcessors.add(new TwitterTagProcessor());
        _tagProcessors.add(new VideoTagProcessor());
        _tagProcessors.add(new DummyTagProcessor());
    }

    public static String process(String data, ArrayList<EmbeddedContent> embeddedContent, WebOverlayView overlayView, ArticleFragment fragment)
    {
        // Parse the content looking for tags. Note that some processors also consume the embedded content (media) supplied with the content.
        ArrayList<Tag> tags = TagParser.parse(data);

        for (Tag tag : tags)
        {
            // If this is a closing tag then copy in the attributes of the matching start tag,
            // so processors see [tag attr="val"][/tag] the same as [tag attr="val"][/tag attr="val"]
            if (tag.tagName.startsWith("/"))
            {
                final String startTagName = tag.tagName.substring(1);

                for (int i = tags.indexOf(tag) - 1; i >= 0; i--)
                {
                    if (tags.get(i).tagName.equals(startTagName))
                    {
                        tag.attributes = tags.get(i).attributes;
                        break;
                    }
                }
            }

            // Process the tag text
            final String replacement = _processTag(tag, embeddedContent, overlayView, fragment);

            // Replace the tag with its processed text
            data = data.replaceFirst(Pattern.quote(tag.fullTag), Matcher.quoteReplacement(replacement));
        }

        return data;
    }

    private static String _processTag(Tag tag, ArrayList<EmbeddedContent> embeddedContent, WebOverlayView overlayView, ArticleFragment fragment)
    {
        String replacement = "";

        for (AbstractTagProcessor processor : _tagProcessors)
        {
            if (processor.isSupported(tag))
            {
                replacement = processor.process(tag, embeddedContent, overlayView, fragment);
                break;
            }
        }

        return replacement;
    }
}
