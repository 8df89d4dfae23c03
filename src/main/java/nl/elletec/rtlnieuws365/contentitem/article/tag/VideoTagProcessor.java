/*
 * Turns a "video" or "videosmall" tag into an HTML placeholder plus native views. process takes a
 * video entry from the embedded content and reads its stream, preroll, caption and photo
 * parameters. It then adds a video player to the overlay view, stacked under a placeholder image
 * and play button when an image is available, keyed by an id that also appears in the returned
 * HTML. The player is prepared at once, playback starts only through the play button after
 * preparation succeeds, and the player is stopped whenever the article fragment disappears.
 */
package nl.elletec.rtlnieuws365.contentitem.article.tag;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.imageloader.ImageLoader;

import java.util.ArrayList;

import nl.elletec.rtlnieuws365.R;
import nl.elletec.rtlnieuws365.ServiceContainer;
import nl.elletec.rtlnieuws365.api.APIHelper;
import nl.elletec.rtlnieuws365.contentitem.ContentItemFragment;
import nl.elletec.rtlnieuws365.contentitem.article.ArticleFragment;
import nl.elletec.rtlnieuws365.contentitem.article.WebOverlayView;
import nl.elletec.rtlnieuws365.data.model.entity.EmbeddedContent;
import nl.elletec.rtlnieuws365.widget.VideoPlayerView;

public class VideoTagProcessor extends AbstractTagProcessor
{
    protected static final String TAG = VideoTagProcessor.class.getName();

    @Override
    public boolean isSupported( Tag tag )
    {
        return tag.tagName.equals("video") || tag.tagName.equals("videosmall");
    }

    @Override
    public String process( Tag tag, ArrayList< EmbeddedContent > embeddedContent, WebOverlayView overlayView, ArticleFragment fragment )
    {
        // Shift the video item with the current video from the embedded items
        EmbeddedContent videoItem = _shift( "video", embeddedContent );
        // When _shift returns null, the tag yields an empty string and no views are added.
        if ( videoItem == null )
            return "";

        // Fetch the URI to the video stream from the parameters
        Bundle params           = videoItem.params;
        // The parameter key holding the stream URL comes from the app config rather than a fixed
        // name; a missing key leaves the URL null, which also rules out the placeholder image
        // below.
        String streamURLParam   = ServiceContainer.getInstance().getConfig().getVideoStreamURLProperty();
        String videoStreamURL   = params.containsKey( streamURLParam ) ? params.getString( streamURLParam ) : null;
        String caption          = params.containsKey( "caption" ) ? params.getString( "caption" ) : null;
        String source           = params.containsKey( "source"  ) ? params.getString( "source" ) : null;
        String author           = params.containsKey( "author"  ) ? params.getString( "author" ) : null;
        String prerollURL       = params.containsKey( "prerollURL"  ) ? params.getString( "prerollURL" ) : null;
        ArrayList<Parcelable> videoImageFormats = null;
        if ( params.containsKey( "photo" ) )
        {
            Bundle photo = params.getBundle( "photo" );
            // Formats are read only from a nested "photo" bundle; without it, or without its
            // "formats" entry, the list stays null.
            videoImageFormats = photo.containsKey( "formats" ) ? photo.getParcelableArrayList( "formats" ) : null;
        }

        // Create video container html
        String variant = tag.attributes.get( "variant" );
        // The same id is passed to the overlay view's layout params and written into the div of
        // the returned HTML, tying the native view to that div.
        String videoId = "video-" + videoItem.guid;
        String videoType = "normal";
        int width = 550;
        int height = 309;

        // Either a "klein" variant or the "videosmall" tag name switches to the small size: for
        // example, a videosmall tag gives class ac_small and a 280 by 252 target for choosing the
        // placeholder image, instead of 550 by 309.
        if ( ( variant != null && variant.equals( "klein" ) ) || tag.tagName.equals( "videosmall" ) )
        {
            videoType = "small";
            width = 280;
            height = 252;
        }

        // Create the placeholder image view
        final ImageView placeholderImageView;
        // A placeholder is built only when there is a stream URL and photo formats, and
        // getMostSuitableImage finds a match for the chosen size; otherwise the bare player is
        // added.
        if ( videoStreamURL != null && videoImageFormats != null )
        {
            APIHelper.ImageResult imageResult = APIHelper.getMostSuitableImage( videoImageFormats, width, height );
            if ( imageResult != null )
            {
                placeholderImageView = new ImageView( overlayView.getContext() );
                placeholderImageView.setBackgroundColor( Color.BLACK );
                placeholderImageView.setScaleType( ImageView.ScaleType.FIT_CENTER );
                ImageLoader.get( overlayView.getContext() ).bind( placeholderImageView, imageResult.url, null );
            }
            else
                placeholderImageView = null;
        }
        else
            placeholderImageView = null;

        // Create the video player.
        final VideoPlayerView videoPlayer = new VideoPlayerView( overlayView.getContext() );

        // Create the play button
        final ImageView playButton = new ImageView( overlayView.getContext() );

        // Create a container that stacks both the placeholder imageview and the video player
        final RelativeLayout layout = new RelativeLayout( overlayView.getContext() );

        // Child order matters: the player is at index 0, the placeholder at 1 and the play button
        // at 2, and the click handler below removes children by index.
        if ( placeholderImageView != null )
        {
            layout.addView( videoPlayer, new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT ) );
            layout.addView( placeholderImageView, new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT ) );

            playButton.setImageResource( R.drawable.video_playbutton_overlay );
            playButton.setBackgroundColor( Color.TRANSPARENT );
            playButton.setScaleType( ImageView.ScaleType.CENTER );
            layout.addView( playButton, new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT ) );

            overlayView.addView( layout, new WebOverlayView.LayoutParams( videoId ) );
        }
        else
            overlayView.addView( videoPlayer, new WebOverlayView.LayoutParams( videoId ) );

        // Prepare the video stream and preroll.
        videoPlayer.prepareVideo( videoStreamURL, prerollURL, new VideoPlayerView.OnPreparedListener() {
            @Override
            public void onPrepared()
            {
                // The play button gets a click handler only once preparation succeeds, so tapping
                // it earlier, or after a failed prepare, does nothing.
                playButton.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick( View v )
                    {
                        layout.removeViewAt( 1 );   // View 1 = placeholder image
                        layout.removeViewAt( 1 );   // View 1 = play button (was 2)
                        videoPlayer.playVideo();
                    }
                });
            }

            @Override
            public void onFail( Exception exception )
            {
                // Only log the failure
                Log.d( TAG, "Prepare video failed with exception", exception );
            }
        } );

        fragment.addVisibilityListener( new ContentItemFragment.VisibilityListener() {
            @Override
            public void onAppear( ContentItemFragment fragment )
            {
            }

            @Override
            public void onDisappear( ContentItemFragment fragment )
            {
                // Stopping here ends playback once the article fragment is no longer visible;
                // onAppear does not resume it.
                videoPlayer.stopVideo();
            }
        } );

        // The HTML begins with a closing paragraph tag, ending an open paragraph before the video
        // div block is inserted.
        String html = String.format( "</p><div class='ac_video'><div class='ac_%s' id='%s'></div>", videoType, videoId );
        // Caption, author and source are each added only when non-empty, and are HTML-encoded so
        // their text cannot break the markup.
        if ( caption != null && !caption.isEmpty() )
            html += String.format( "<span class='ac_caption'>%s</span>", TextUtils.htmlEncode( caption ) );
        if ( author != null && !author.isEmpty() )
            html += String.format( "<span class='ac_copyrightholder'>%s</span>", TextUtils.htmlEncode( author ) );
        if ( source != null && !source.isEmpty() )
            html += String.format( "<span class='ac_source'>%s</span>", TextUtils.htmlEncode( source ) );
        // Closes the ac_video wrapper opened by the first format call.
        html += "</div>";

        return html;
    }
}
