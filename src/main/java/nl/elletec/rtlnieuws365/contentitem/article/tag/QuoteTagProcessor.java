/*
 * Turns quote tags into a blockquote structure. An opening tag with foto="ja" takes the next
 * "photo" embedded item and shows a resized image beside the text; the closing tag adds the bron
 * attribute as attribution.
 */
package nl.elletec.rtlnieuws365.contentitem.article.tag;

import java.util.ArrayList;

import nl.elletec.rtlnieuws365.api.APIHelper;
import nl.elletec.rtlnieuws365.contentitem.article.ArticleFragment;
import nl.elletec.rtlnieuws365.contentitem.article.WebOverlayView;
import nl.elletec.rtlnieuws365.data.model.entity.EmbeddedContent;

public class QuoteTagProcessor extends AbstractTagProcessor
{
    @Override
    public boolean isSupported(Tag tag) {
        return tag.tagName.equals("quote") || tag.tagName.equals("/quote");
    }

    @Override
    public String process(Tag tag, ArrayList<EmbeddedContent> embeddedContent, WebOverlayView overlayView, final ArticleFragment fragment)
    {
        String replacement = null;

        if (tag.tagName.equals("/quote"))
        {
            // TagHelper copies the opening tag's attributes onto the closing tag, so bron may be
            // written on the opening tag only.
            String source = tag.attributes.get("bron");

            if (source != null)
                replacement = String.format("</div><div class='ac_attribution'>%s</div></div></blockquote>",source);
            else
                replacement = "</div></blockquote>";
        }
        else
        {
            EmbeddedContent photo = null;

            // Only the value is lower-cased, so "Ja" or "JA" also enables the photo; attribute
            // names are already lower-cased by the parser.
            boolean showPhoto = tag.attributes.containsKey("foto") && tag.attributes.get("foto").toLowerCase().equals("ja");

            // A photo is consumed only when requested; otherwise it stays in the list for later
            // tags.
            if (showPhoto)
                photo = _shift("photo", embeddedContent);

            if (photo != null && photo.params.getBundle("photo") != null)
            {
                int width = 200;
                int height = 150;

                APIHelper.ImageResult imageResult = APIHelper.getMostSuitableImage(photo.params.getBundle("photo").getParcelableArrayList("formats"), width, height);

                if (imageResult != null)
                {
                    // Same scaling as for photos but capped at 200 wide: a 400x300 image becomes
                    // 200x150.
                    if (imageResult.width > width)
                    {
                        imageResult.height = Math.round(((float)imageResult.height / (float)imageResult.width) * width);
                        imageResult.width = width;
                    }

                    replacement = String.format("<blockquote><div class='ac_photo'><img src='%s' width='%d' height='%d' /><div class='ac_arrow-left'></div></div><div class='ac_text'><div class='ac_quote'>", imageResult.url, imageResult.width, imageResult.height);
                }
            }

            // A missing photo, photo bundle or image result falls back to the text-only opening.
            if (replacement == null)
                replacement = "<blockquote><div class='ac_text'><div class='ac_quote'>";
        }

        return replacement;
    }
}
