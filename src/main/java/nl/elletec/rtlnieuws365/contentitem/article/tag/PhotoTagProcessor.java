/*
 * Replaces a photo/foto tag with an img block for the next "photo" embedded item, picking one of
 * its formats for a 560 by 315 slot and adding an optional caption and source.
 */
package nl.elletec.rtlnieuws365.contentitem.article.tag;

import android.os.Bundle;

import java.util.ArrayList;

import nl.elletec.rtlnieuws365.api.APIHelper;
import nl.elletec.rtlnieuws365.contentitem.article.ArticleFragment;
import nl.elletec.rtlnieuws365.contentitem.article.WebOverlayView;
import nl.elletec.rtlnieuws365.data.model.entity.EmbeddedContent;

public class PhotoTagProcessor extends AbstractTagProcessor
{
    @Override
    public boolean isSupported(Tag tag) {
        return tag.tagName.equals("photo") || tag.tagName.equals("foto");
    }

    @Override
    public String process(Tag tag, ArrayList<EmbeddedContent> embeddedContent, WebOverlayView overlayView, final ArticleFragment fragment)
    {
        String replacement;

        // Both tag spellings consume items of the "photo" type.
        EmbeddedContent photo = _shift("photo", embeddedContent);

        if (photo == null)
        {
            replacement = "";
        }
        else
        {
            Bundle params = photo.params;

            // Target size passed to the image chooser; the width is also the largest width
            // rendered.
            Integer width = 560;
            Integer height = 315;

            String photoURL = null;

            // A missing photo bundle passes null formats on; a null result or a null url below
            // removes the tag.
            ArrayList<String> formats = params.containsKey("photo") ? params.getBundle("photo").getStringArrayList("formats") : null;

            APIHelper.ImageResult imageResult = APIHelper.getMostSuitableImage(formats, width, height);

            if (imageResult != null)
                photoURL = imageResult.url;

            if (photoURL == null)
            {
                replacement = "";
            }
            else
            {
                String caption = null;
                String source = null;

                // Requires both the key and a non-null value, since a bundle key can be present
                // with a null value.
                if (params.containsKey("caption") && params.get("caption") != null)
                    caption = params.getString("caption");

                if (params.containsKey("source") && params.get("source") != null)
                    source = params.getString("source");

                // Wider images are scaled down with their aspect ratio kept: for example, 1024x576
                // becomes height round(576/1024*560)=315 and width 560.
                if (imageResult.width > width)
                {
                    imageResult.height = Math.round(((float)imageResult.height / (float)imageResult.width) * width);
                    imageResult.width = width;
                }

                replacement = String.format("<div class='ac_image' style='max-width: %dpx'><img src='%s' width='%d' height='%d' />", imageResult.width, photoURL, imageResult.width, imageResult.height);

                // The literal string "null" is filtered too, so a serialized null never shows up
                // as caption or source text.
                if (caption != null && !caption.equals("null") && !caption.equals(""))
                    replacement += String.format("<span class='ac_caption'>%s</span>", caption);

                if (source != null && !source.equals("null") && !source.equals(""))
                    replacement += String.format("<span class='ac_source'>%s</span>", source);

                replacement += "</div>";
            }
        }

        return replacement;
    }
}
