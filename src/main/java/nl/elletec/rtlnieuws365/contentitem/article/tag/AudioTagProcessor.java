/*
 * Replaces an audio tag with an HTML audio player built from the next "audio" embedded item, plus
 * optional caption, author and source lines; when no item is left, the tag is removed.
 */
package nl.elletec.rtlnieuws365.contentitem.article.tag;

import android.os.Bundle;

import java.util.ArrayList;

import nl.elletec.rtlnieuws365.contentitem.article.ArticleFragment;
import nl.elletec.rtlnieuws365.contentitem.article.WebOverlayView;
import nl.elletec.rtlnieuws365.data.model.entity.EmbeddedContent;

public class AudioTagProcessor extends AbstractTagProcessor
{
    @Override
    public boolean isSupported(Tag tag) {
        return tag.tagName.equals("audio");
    }

    @Override
    public String process(Tag tag, ArrayList<EmbeddedContent> embeddedContent, WebOverlayView overlayView, final ArticleFragment fragment)
    {
        String replacement;

        // Each audio tag consumes one item, so tags and items pair up in document order.
        EmbeddedContent audio = _shift("audio", embeddedContent);

        if (audio == null)
        {
            replacement = "";
        }
        else
        {
            Bundle params = audio.params;

            String streamURL = null;

            // The stream URL sits in a nested "stream" bundle; both levels are checked before
            // "url" is read.
            if (params.containsKey("stream") && params.getBundle("stream").containsKey("url"))
                streamURL = params.getBundle("stream").getString("url");

            // Missing keys become null, and null or empty values are skipped below rather than
            // printed as empty spans.
            String caption = params.containsKey("caption") ? params.getString("caption") : null;
            String source = params.containsKey("source") ? params.getString("source") : null;
            String copyrightholder = params.containsKey("author") ? params.getString("author") : null;

            replacement = String.format("<div class='ac_audio'><audio controls='controls' src='%s' />",streamURL);

            if (caption != null && !caption.isEmpty())
                replacement += String.format("<span class='ac_caption'>%s</span>", caption);

            if (copyrightholder != null && !copyrightholder.isEmpty())
                replacement += String.format("<span class='ac_copyrightholder'>%s</span>", copyrightholder);

            if (source != null && !source.isEmpty())
                replacement += String.format("<span class='ac_source'>%s</span>", source);

            replacement += "</div>";
        }

        return replacement;
    }
}
