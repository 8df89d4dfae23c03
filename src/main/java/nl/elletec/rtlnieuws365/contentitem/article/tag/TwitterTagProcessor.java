/*
 * Turns a "twitter" tag into an HTML fragment. process opens the widget template from the app
 * assets through the overlay view's context, fills its placeholders from the tag's attributes, and
 * returns the rendered text. The embedded content list and the fragment are not used.
 */
package nl.elletec.rtlnieuws365.contentitem.article.tag;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import nl.elletec.rtlnieuws365.contentitem.article.ArticleFragment;
import nl.elletec.rtlnieuws365.contentitem.article.WebOverlayView;
import nl.elletec.rtlnieuws365.data.model.entity.EmbeddedContent;
import nl.elletec.rtlnieuws365.misc.Template;

/**
 * Replaces the twitter tag with the Twitter widget html template from the assets,
 * filled with the tag's title, subtitle, search query and variant.
 */

public class TwitterTagProcessor extends AbstractTagProcessor
{
    @SuppressWarnings( "unused" )
    private static final String  TAG   = TwitterTagProcessor.class.getName();
    @SuppressWarnings( "unused" )
    private static final boolean DEBUG = false;

    @Override
    public boolean isSupported( Tag tag )
    {
        return tag.tagName.equals("twitter");
    }

    @Override
    public String process( Tag tag, ArrayList< EmbeddedContent > embeddedContent, WebOverlayView overlayView, ArticleFragment fragment )
    {
        String retval = "";

        try
        {
            String assetName = "templates/TwitterWidget.html";
            InputStream template = overlayView.getContext().getAssets().open( assetName );
            Template twitterWidgetTemplate = new Template( template );

            // Each absent attribute fills its placeholder with an empty string, and the attribute
            // keys differ from the placeholder names: for example, "titel" fills "title".
            twitterWidgetTemplate.setTag( "title", tag.attributes.containsKey( "titel" ) ? tag.attributes.get( "titel" ) : "" );
            twitterWidgetTemplate.setTag( "subject", tag.attributes.containsKey( "subtitel" ) ? tag.attributes.get( "subtitel" ) : "" );
            twitterWidgetTemplate.setTag( "search", tag.attributes.containsKey( "zoekopdracht" ) ? tag.attributes.get( "zoekopdracht" ) : "" );
            // Only the exact value "breed" selects the wide class; a missing variant or any other
            // value, such as "Breed", falls back to "smal".
            twitterWidgetTemplate.setTag( "class", (tag.attributes.containsKey( "variant" ) && tag.attributes.get( "variant" ).equals( "breed" )) ? "breed" : "smal" );

            retval = twitterWidgetTemplate.toString();
        }
        catch ( IOException ignore )
        {
        }

        // If the asset cannot be opened or read, the IOException is swallowed and the tag is
        // replaced by an empty string.
        return retval;
    }
}
