package nl.elletec.rtlnieuws365.contentitem.multiarticle;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.imageloader.ImageLoader;

import java.util.ArrayList;

import nl.elletec.rtlnieuws365.R;
import nl.elletec.rtlnieuws365.ServiceContainer;
import nl.elletec.rtlnieuws365.ad.AdHelper;
import nl.elletec.rtlnieuws365.ad.AdView;
import nl.elletec.rtlnieuws365.ad.AdViewLoader;
import nl.elletec.rtlnieuws365.api.APIHelper;
import nl.elletec.rtlnieuws365.contentitem.ContentItemActivity;
import nl.elletec.rtlnieuws365.contentitem.ContentItemFragment;
import nl.elletec.rtlnieuws365.data.model.ContentItemModel;
import nl.elletec.rtlnieuws365.data.model.entity.Article;
import nl.elletec.rtlnieuws365.data.model.entity.ContentItem;
import nl.elletec.rtlnieuws365.data.model.entity.ContentItemRef;
import nl.elletec.rtlnieuws365.data.model.entity.MultiArticle;
import nl.elletec.rtlnieuws365.data.model.entity.Slideshow;
import nl.elletec.rtlnieuws365.data.model.entity.Video;
import nl.elletec.rtlnieuws365.misc.Style;

public class MultiArticleFragment extends ContentItemFragment
{
    /**
     * Creates a new instance of this class.
     *
     * @param guid  The guid of the multiarticle to load.
     *
     * @return The fragment instance.
     */
    public static MultiArticleFragment newInstance( int guid )
    {
        // Create and return instance.
        MultiArticleFragment fragment = new MultiArticleFragment();
        fragment.setArguments( ContentItemFragment._createArguments( guid ) );
        return fragment;
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        // Inflate the layout and return the view
        final View view = inflater.inflate( R.layout.content_item_multi_article, container, false );

        view.findViewById( R.id.progressBar ).setVisibility( View.VISIBLE );

        // Use an item model to load the item
        ContentItemModel itemModel = ServiceContainer.getInstance().getMultiArticleModel();
        itemModel.fetchItem( this._getGuid(), new ContentItemModel.FetchCompletionHandler() {
            @Override
            public void onComplete( ContentItem item )
            {
                // Check if we have a valid item and a view
                if ( null != item && null != MultiArticleFragment.this.getView() )
                {
                    MultiArticleFragment.this._loadMultiArticleInView( (MultiArticle) item );
                    view.findViewById( R.id.progressBar ).setVisibility( View.GONE );
                    ObjectAnimator.ofFloat( MultiArticleFragment.this.getView().findViewById( R.id.progressBarWrapper ), "alpha", 0f ).setDuration( 600 ).start();
                }
                else if ( null == item && null != MultiArticleFragment.this.getView() )
                {
                    MultiArticleFragment.this.getView().findViewById( R.id.progressBar ).setVisibility( View.GONE );
                    MultiArticleFragment.this.getView().findViewById( R.id.loadError ).setVisibility( View.VISIBLE );
                }
            }
        } );

        // Return the view
        return view;
    }

    /**
     * Loads the loaded multiarticle into the view.
     *
     * @param multiArticle The multiarticle.
     */
    private void _loadMultiArticleInView( MultiArticle multiArticle )
    {
        // Set the multi article object for this fragment.
        this._setContentItem( multiArticle );

        Style   style       = this._getStyle();
        View    view        = this.getView();

        // get the introView for hiding it when there is no embedded content
        LinearLayout introView = (LinearLayout) view.findViewById( R.id.introView );

        // get the headerImageView for loading an according high-resolution image
        ImageView headerImage = (ImageView) view.findViewById( R.id.headerImage );

        // Get the image at the most suitable size
        APIHelper.ImageResult imageResult = APIHelper.getMostSuitableImage( multiArticle.photoFormats, headerImage.getLayoutParams().width, headerImage.getLayoutParams().height, false );
        if ( imageResult != null )
            ImageLoader.get( getActivity() ).bind( headerImage, imageResult.url, null );

        // See if we have an introduction
        if ( null != multiArticle.introduction )
        {
            if( null == multiArticle.introductionEmbeddedContent )
            { introView.setVisibility( View.GONE ); }

            // Set the items
            TextView introductionTitle = (TextView) view.findViewById( R.id.introductionTitle );
            introductionTitle.setText( multiArticle.title );
            introductionTitle.setTypeface( style.multiArticleTitleTextFont );
            introductionTitle.setTextColor( style.multiArticleTitleTextColor );

            TextView introduction = (TextView) view.findViewById( R.id.introduction );
            introduction.setText( multiArticle.introduction );
            introduction.setTypeface( style.multiArticleIntroductionTitleTextFont );
            introduction.setTextColor( style.multiArticleIntroductionTextColor );
        }
        else
        {
            // Intro is optional, hide intro view if set to visible
            if ( introView.getVisibility() == View.VISIBLE )
                introView.setVisibility( View.GONE );
        }

        // Populate a story view for each item of the multiarticle
        ArrayList< ContentItem > contentItems = multiArticle.items;
        for ( ContentItem contentItem : contentItems ) {
            this._populateStoryViewWithContentItem( contentItem, ( contentItems.indexOf( contentItem ) + 1 ) );
        }


        // Ads

        // Get the ad helper service.
        AdHelper adHelper = ServiceContainer.getInstance().getAdHelper();

        // Get the ad zone key for this multi article.
        String adZoneKey = "headlines";

        // Check if there is a category title for the multi article
        if ( adHelper.isValidZoneKey( multiArticle.categoryTitle ) )
        { adZoneKey = multiArticle.categoryTitle; }

        // if not, use the style name
        else if ( adHelper.isValidZoneKey( style.name ) )
        { adZoneKey = style.name; }

        if ( multiArticle.allowAds )
        {
            // Show the ad block and load a banner.
            AdView adView = (AdView)view.findViewById( R.id.adView );
            AdViewLoader.load( adView, adZoneKey, getActivity() );
        }
    }

    /**
     * Populates the story view with a specific content item.
     *
     * @param contentItem   The content item.
     * @param position      The position of the content item.
     */
    private void _populateStoryViewWithContentItem( final ContentItem contentItem, int position )
    {
        Style   style       = this._getStyle();
        View    view        = this.getView();
        int     resourceID;

        // Set the title
        resourceID = getResources().getIdentifier( "story" + Integer.toString( position ) + "Title",
                "id", "nl.elletec.rtlnieuws365" );
        TextView title = (TextView)view.findViewById( resourceID );
        title.setText( contentItem.title );
        title.setTypeface( style.multiArticleItemTitleTextFont );
        title.setTextColor( style.multiArticleItemTitleTextColor );
        title.setTextSize( style.multiArticleItemTitleTextFontSize );

        // Set the introduction
        resourceID = getResources().getIdentifier( "story" + Integer.toString( position ) + "Introduction",
                "id", "nl.elletec.rtlnieuws365" );
        TextView introduction = (TextView)view.findViewById( resourceID );
        introduction.setText( contentItem.introduction );
        introduction.setTypeface( style.multiArticleItemIntroductionTextFont );
        introduction.setTextColor( style.multiArticleItemIntroductionTextColor );
        introduction.setTextSize( style.multiArticleItemIntroductionTextFontSize );

        // Set the photo.
        resourceID = getResources().getIdentifier( "story" + Integer.toString( position ) + "Photo",
                "id", "nl.elletec.rtlnieuws365" );
        ImageView image = (ImageView)view.findViewById( resourceID );
        
        // Get the image at the most suitable size
        APIHelper.ImageResult imageResult = APIHelper.getMostSuitableImage( contentItem.photoFormats, image.getLayoutParams().width, image.getLayoutParams().height, false );
        if ( imageResult != null )
            ImageLoader.get( getActivity() ).bind( image, imageResult.url, null );
        
        // Set the category title.
        resourceID = getResources().getIdentifier( "story" + Integer.toString( position ) + "Badge",
                "id", "nl.elletec.rtlnieuws365" );
        TextView badge = (TextView)view.findViewById( resourceID );
        
        // Set background.
        badge.setBackgroundResource( style.badgeBackgroundImage );
        
        // If the item has a banner text, use that one, else display the category title.
        if ( null != contentItem.banner )
        {
            badge.setText( contentItem.banner );
            badge.setVisibility( View.VISIBLE );
        }
        else if ( null != contentItem.categoryTitle )
        {
            badge.setText( contentItem.categoryTitle );
            badge.setVisibility( View.VISIBLE );
        }
        else
        { badge.setVisibility( View.GONE ); }

        // Play icon.
        resourceID = getResources().getIdentifier( "story" + Integer.toString( position ) + "Play",
                "id", "nl.elletec.rtlnieuws365" );
        ImageView videoIcon = (ImageView)view.findViewById( resourceID );
        videoIcon.setVisibility( contentItem instanceof Video ? View.VISIBLE : View.GONE );

        // Set on click listener on the story.
        resourceID = getResources().getIdentifier( "story" + Integer.toString( position ) + "View",
                "id", "nl.elletec.rtlnieuws365" );
        RelativeLayout storyView = (RelativeLayout)view.findViewById( resourceID );
        storyView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v )
            {
                MultiArticleFragment.this._startContentItemActivity( contentItem );
            }
        });

    }

    /**
     * Starts the content item activity for the specified content item.
     *
     * @param contentItem   The content item.
     */
    private void _startContentItemActivity( ContentItem contentItem )
    {
        // Make sure we are still working with a valid view.
        if ( null != this.getView() )
        {
            // Create a reference to this multi article for the toast.
            MultiArticle multiArticle = (MultiArticle)this.getContentItem();
            ContentItemRef toastReference = new ContentItemRef();
            toastReference.guid = multiArticle.guid;
            toastReference.type = "multiarticle";
            toastReference.title = multiArticle.title;
            toastReference.navigationPhotoFormats = multiArticle.navigationPhotoFormats;

            // Start a new content item activity.
            ContentItemActivity activity = (ContentItemActivity)this.getActivity();
            Intent intent = ContentItemActivity.createIntent( activity, contentItem.guid, this._getContentItemType( contentItem ), activity.getSectionTitle(),
                    activity.getToastTitle(), activity.getStyle().name, activity.getStyle().variant, null, toastReference );
            activity.startActivity( intent );
        }
    }

    /**
     * Returns the string equivalent of the specified content item's type.
     *
     * @param contentItem   The content item.
     *
     * @return The string representing the content item's type.
     */
    private String _getContentItemType( ContentItem contentItem )
    {
        return ( contentItem instanceof Article ? "article" : ( contentItem instanceof Video ? "video" : ( contentItem instanceof Slideshow ? "slideshow" : null ) ) );
    }
}
