/*
 * Shows one news article, column or story in a ContainerWebView, using a page built from HTML
 * templates in the app assets. onStart chooses the story or article model from the reference type
 * and fetches the item once. The callback fills a template with text, photo, share actions, follow
 * button and comments, runs it through the TagHelper and loads it. Videos and slideshows are
 * native views added to the web view under a tag string that is also the id of a placeholder div
 * in the HTML. Page JavaScript calls back through two bridge objects for sharing and following,
 * and both sides read one shared follow-state field.
 */
package nl.elletec.rtlnieuws.contentitem;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import nl.elletec.gigya.ui.GigyaActivity;
import nl.elletec.rtllibrary.follow.data.models.FollowModel;
import nl.elletec.rtllibrary.node.data.model.PicassoBigCache;
import nl.elletec.rtlnieuws.BaseActivity;
import nl.elletec.rtlnieuws.Config;
import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.ServiceContainer;
import nl.elletec.rtlnieuws.Settings;
import nl.elletec.rtlnieuws.ShareHelper;
import nl.elletec.rtlnieuws.api.APIHelper;
import nl.elletec.rtlnieuws.contentitem.article.tag.TagHelper;
import nl.elletec.rtlnieuws.contentitem.slideshow.SlidePagerAdapter;
import nl.elletec.rtlnieuws.data.model.ContentItemModel;
import nl.elletec.rtlnieuws.data.model.entity.Article;
import nl.elletec.rtlnieuws.data.model.entity.ArticleStoryItem;
import nl.elletec.rtlnieuws.data.model.entity.ContentItem;
import nl.elletec.rtlnieuws.data.model.entity.ContentItemRef;
import nl.elletec.rtlnieuws.data.model.entity.QuoteStoryItem;
import nl.elletec.rtlnieuws.data.model.entity.RelatedContentItem;
import nl.elletec.rtlnieuws.data.model.entity.Slide;
import nl.elletec.rtlnieuws.data.model.entity.Slideshow;
import nl.elletec.rtlnieuws.data.model.entity.SlideshowStoryItem;
import nl.elletec.rtlnieuws.data.model.entity.Story;
import nl.elletec.rtlnieuws.data.model.entity.StoryItem;
import nl.elletec.rtlnieuws.data.model.entity.TweetStoryItem;
import nl.elletec.rtlnieuws.data.model.entity.VideoStoryItem;
import nl.elletec.rtlnieuws.data.model.entity.tablet.Section;
import nl.elletec.rtlnieuws.misc.ContainerWebView;
import nl.elletec.rtlnieuws.misc.Style;
import nl.elletec.rtlnieuws.misc.Template;
import nl.elletec.rtlnieuws.phone.contentitem.RelatedContentItemsView;
import nl.elletec.rtlnieuws.phone.contentitem.SectionThemeHelper;
import nl.elletec.rtlnieuws.tablet.contentitem.ContentItemActivity;
import nl.elletec.rtlnieuws.tablet.main.MainActivity;
import nl.elletec.rtlnieuws.tablet.video.VideoActivity;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Content Item fragment for a phone or tablet device, used for articles and stories
 */
public class DetailFragment extends ContentItemFragment
{
    private static final boolean DEBUG = false;
    private static final String TAG = DetailFragment.class.getName();

    /**
     * Argument key for the section type. The second constant is the fallback section used when the
     * argument is missing or empty; phone intents also use it to look up their section.
     */
    private static final String SECTION_TYPE = "SECTION_TYPE";
    private static final String SECTION_HEADLINES = "headlines";

    /**
     * Uses the Dutch locale: the day, the full month name, a four-digit year, then 24-hour time
     * with a literal colon. Being static, one instance is shared by every fragment of this class.
     */
    private static final SimpleDateFormat _dateFormatter = new SimpleDateFormat("d MMMM yyyy HH':'mm", new Locale("nl"));

    /**
     * Which kind of item is shown. ARTICLE covers both 'article' and 'column' references, and only
     * ARTICLE shares are reported to the tracker service.
     */
    private enum Type
    {
        ARTICLE,
        STORY
    }

    static
    {
        // Pins the shared formatter to the Amsterdam time zone, so formatted times do not depend
        // on the device's zone setting.
        _dateFormatter.setTimeZone(TimeZone.getTimeZone("Europe/Amsterdam"));
    }

    /**
     * Set in _setupWebView during onCreateView. It stays null when inflation failed, which is why
     * onDestroy and _updateFollowButtons check it before use.
     */
    private ContainerWebView _webView = null;
    /**
     * Set in onStart from the reference type. The share bridge reads it to decide whether to
     * report an article share.
     */
    private Type _type;
    /**
     * The story on screen. It is null until the fetch completes; once set, onStart skips
     * refetching and _loadStoryInView ignores a second delivery of the same guid.
     */
    private Story _story = null;
    /**
     * The article or column on screen, with the same null and repeat-delivery rules as _story.
     * isLigatusAllowed falls back to it when no story is loaded.
     */
    private Article _article = null;
    /**
     * Tri-state follow status. null means unknown: not fetched yet, reset on resume, or the fetch
     * failed. true means following and false means not following. _toggleFollow does nothing while
     * it is null, and the label shows 'follow' for both null and false.
     */
    private Boolean _isFollowing = null;
    /**
     * Only created on tablets, where it feeds the sidebar list with the current section's sidebar
     * data.
     */
    private SidebarListAdapter _sidebarAdapter;
    /**
     * Replaced on every onStart. Used to post-process the generated page HTML just before it is
     * loaded.
     */
    private TagHelper _tagHelper;
    /**
     * Exposed to page JavaScript as 'trackerInterface'. The name must match what the templates
     * call.
     */
    private TrackerInterface _trackerInterface = new TrackerInterface();
    /**
     * Exposed to page JavaScript as 'actionInterface'. The follow button's onclick and the share
     * actions call it by that name.
     */
    private ActionInterface _actionInterface = new ActionInterface();

    /**
     * Builds the fragment from the base arguments returned by _createArguments plus the section
     * type. A null or empty sectionType later falls back to 'headlines' in getSectionType.
     */
    public static DetailFragment newInstance( ContentItemRef contentItemRef, String sectionType, boolean forceLoad )
    {
        DetailFragment fragment = new DetailFragment();

        Bundle arguments = _createArguments( contentItemRef, forceLoad );
        arguments.putString( SECTION_TYPE, sectionType );
        fragment.setArguments( arguments );

        return fragment;
    }


    /**
     * Inflates the tablet or phone layout and shows the progress overlay until the first page load
     * finishes, then configures the web view. If any RuntimeException occurs here, it is logged to
     * Crashlytics and a non-cancelable dialog offers a way back to the main screen. The method
     * then returns null, so no view is attached.
     */
    @SuppressLint ("SetJavaScriptEnabled")
    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        Config.Platform platform = ServiceContainer.getInstance()
                .getConfig()
                .getPlatform();
        View rootView = null;
        try
        {
            // Tablet and phone use different layouts. Later lookups of storyHeader, webView,
            // progressBar, loadError and sidebar expect these ids in whichever layout was
            // inflated.
            rootView = inflater.inflate( platform == Config.Platform.TABLET ? R.layout.tablet_content_item_detail : R.layout.phone_content_item_detail, container, false );
            rootView.findViewById( R.id.progressBarWrapper )
                    .setVisibility( View.VISIBLE );
            // On tablets the story header stays hidden until _loadStoryInView fills it.
            // _loadArticleInView keeps it hidden for articles.
            if ( platform == Config.Platform.TABLET )
            {
                rootView.findViewById( R.id.storyHeader )
                        .setVisibility( View.GONE );
            }

            // Must come after inflation, because it looks up the web view and, on tablets, the
            // sidebar list inside rootView.
            _setupWebView( rootView );
        }
        catch ( RuntimeException exception )
        {
            Crashlytics.logException( exception );
            AlertDialog.Builder builder = new AlertDialog.Builder( getActivity() );
            builder.setMessage( R.string.error_cant_open_article )
                    .setCancelable( false )
                    .setPositiveButton( R.string.back_to_main, new DialogInterface.OnClickListener()
                    {
                        // The only way out of the dialog, since it is not cancelable. It starts
                        // the main activity that matches the device platform.
                        @Override
                        public void onClick( DialogInterface dialog, int id )
                        {
                            if ( ServiceContainer.getInstance()
                                    .getConfig()
                                    .isTablet() )
                            {
                                //Tablet mode
                                Intent intent = nl.elletec.rtlnieuws.tablet.main.MainActivity.createIntent( getActivity() );
                                getActivity().startActivity( intent );
                            }
                            else
                            {
                                //Phone mode
                                Intent intent = nl.elletec.rtlnieuws.phone.main.MainActivity.createIntent( getActivity() );
                                getActivity().startActivity( intent );
                            }

                        }
                    } );
            AlertDialog alert = builder.create();
            alert.show();
            // Returning null leaves the fragment without a view. The getView() checks in the
            // callbacks then keep them away from views.
            rootView = null;
        }
        return rootView;
    }


    /**
     * Prepares the web view for the templated pages: transparent background, JavaScript with popup
     * windows, both bridge objects, link interception and popup handling. On tablets it also fills
     * and wires the sidebar list for this fragment's section.
     */
    private void _setupWebView( View view )
    {
        Config.Platform platform = ServiceContainer.getInstance()
                .getConfig()
                .getPlatform();

        _webView = (ContainerWebView) view.findViewById( R.id.webView );
        // Fully transparent, so the layout behind the web view shows through while the page draws.
        _webView.setBackgroundColor( 0x00000000 );
        _webView.setVerticalScrollbarOverlay( true );
        // JavaScript is required. The page must run postLoad(), jQuery rewrites the follow labels,
        // and onclick handlers call the bridge objects.
        _webView.getSettings()
                .setJavaScriptEnabled( true );
        // Together with onCreateWindow below, this lets window.open() in the page open a
        // BrowserFragment. The rewritten itms links in _loadURL rely on this.
        _webView.getSettings()
                .setSupportMultipleWindows( true );
        _webView.getSettings()
                .setJavaScriptCanOpenWindowsAutomatically( true );
        _webView.getSettings()
                .setRenderPriority( WebSettings.RenderPriority.HIGH );
        _webView.addJavascriptInterface( _trackerInterface, "trackerInterface" );
        _webView.addJavascriptInterface( _actionInterface, "actionInterface" );
        _webView.setWebViewClient( new WebViewClient()
        {
            // Per-client flag, so the post-load work runs only once even if onPageFinished is
            // reported more than once.
            private boolean _isFinished = false;

            @Override
            public boolean shouldOverrideUrlLoading( WebView view, String url )
            {
                // Returning true stops the web view from navigating itself. _loadURL makes that
                // choice from the scheme and host.
                return _loadURL( url, view );
            }


            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onPageFinished( WebView view, String url )
            {
                // Only handle the first finished page load.
                if ( !_isFinished && getView() != null )
                {
                    // Set first, so any later call skips this block.
                    _isFinished = true;

                    //Set follow button labels
                    _updateFollowButtons();

                    // Calls the page's postLoad() after the follow labels are set. Every template
                    // loaded here must define that function.
                    view.loadUrl( "javascript:postLoad();" );

                    _webView.startMeasure();

                    // The spinner is hidden at once. Its wrapper then fades to transparent over
                    // 200 ms, or on older API levels it is hidden outright.
                    getView().findViewById( R.id.progressBar )
                            .setVisibility( View.GONE );

                    // ObjectAnimator is used only on API levels above Honeycomb.
                    if ( Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB )
                    {
                        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat( getView().findViewById( R.id.progressBarWrapper ), "alpha", 0 ).setDuration( 200 );
                        alphaAnimator.start();
                    }
                    else
                    {
                        getView().findViewById( R.id.progressBarWrapper )
                                .setVisibility( View.GONE );
                    }
                }
            }


        } );

        _webView.setWebChromeClient( new WebChromeClient()
        {
            // Console output from the page is dropped.
            @Override
            public void onConsoleMessage( String message, int lineNumber, String sourceID )
            {
            }


            // Opens a BrowserFragment over the whole activity content and hands it resultMsg.
            // Under the WebView contract, that message has to carry the new popup WebView back.
            // True is returned even when the fragment is not attached; in that case no browser
            // appears.
            @Override
            public boolean onCreateWindow( WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg )
            {
                // The attach checks stop a popup requested during teardown from committing a
                // transaction on a detached fragment.
                if ( isAdded() && !isDetached() && getView() != null )
                {
                    BrowserFragment fragment = new BrowserFragment();

                    fragment.setMessage( resultMsg );

                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.setCustomAnimations( R.anim.slide_in_bottom, R.anim.slide_out_bottom );
                    transaction.add( android.R.id.content, fragment );
                    // On the back stack, so Back removes the browser and returns to this page.
                    transaction.addToBackStack( null );
                    transaction.commit();
                }

                return true;
            }

        } );

        // The sidebar exists only on tablets. The section is found by this fragment's section
        // type; if none matches, the list gets no adapter and no click listener.
        if ( platform == Config.Platform.TABLET )
        {
            ListView sidebar = (ListView) view.findViewById( R.id.sidebar );
            _sidebarAdapter = new SidebarListAdapter();

            Section sectionItem = ServiceContainer.getInstance()
                    .getTabletSectionModel()
                    .getSectionByType( getSectionType() );

            if ( sectionItem != null )
            {
                _sidebarAdapter.setSidebar( sectionItem.sidebar );
                sidebar.setAdapter( _sidebarAdapter );
                sidebar.setOnItemClickListener( new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick( AdapterView<?> adapterView, View view, int position, long id )
                    {
                        Object item = _sidebarAdapter.getItem( position );
                        // Only rows that are ContentItemRef objects open anything. Other adapter
                        // items are ignored.
                        if ( item instanceof ContentItemRef )
                        {
                            ContentItemRef contentItemRef = (ContentItemRef) item;

                            // The cast requires the tablet host to be ContentItemActivity. Its
                            // section type, titles and style name and variant are passed to the
                            // new activity, so the opened item keeps the same section and look.
                            ContentItemActivity tabletContentItemActivity = (ContentItemActivity) getActivity();
                            Intent intent = ContentItemActivity.createIntent( getActivity(), contentItemRef.guid, contentItemRef.type, contentItemRef.itemGuid, tabletContentItemActivity.getSectionType(), tabletContentItemActivity.getSectionTitle(), tabletContentItemActivity.getToastTitle(), tabletContentItemActivity.getStyle().name, tabletContentItemActivity.getStyle().variant,
                                                                          null, false
                            );
                            getActivity().startActivity( intent );
                        }
                    }
                } );
            }

        }
    }


    /**
     * Chooses story or article from the reference type and starts the fetch only if nothing is
     * loaded yet. Types other than 'story', 'article' and 'column' leave _type unset and load
     * nothing. The fetch honours getForceLoad(), and a null result shows the load error view
     * instead of content.
     */
    @Override
    public void onStart()
    {
        super.onStart();

        // Recreate tag helper
        _tagHelper = new TagHelper();

        ContentItemRef ref = getContentItemRef();
        // Final, so the asynchronous callbacks below can use it.
        final String sectionType = getSectionType();

        // The reference type string decides the model: 'story' goes to the story model, and
        // 'article' and 'column' both go to the article model.
        if ( ref.type.equals( "story" ) )
        {
            _type = Type.STORY;

            // Load the story if necessary.
            if ( _story == null )
            {
                // Asynchronous. The view may be gone when onComplete runs, so every branch of the
                // callback checks getView() first.
                ServiceContainer.getInstance()
                        .getStoryModel()
                        .fetchItem( _getGuid(), getForceLoad(), new ContentItemModel.FetchCompletionHandler()
                        {
                            @Override
                            public void onComplete( ContentItem item )
                            {
                                // A null item means the fetch failed. The spinner is then swapped
                                // for the error view, but only while the view still exists.
                                if ( item != null && getView() != null )
                                {
                                    _loadStoryInView( (Story) item, ref.itemGuid, sectionType );
                                }
                                else
                                {
                                    if ( getView() != null )
                                    {
                                        getView().findViewById( R.id.progressBar )
                                                .setVisibility( View.GONE );
                                        getView().findViewById( R.id.loadError )
                                                .setVisibility( View.VISIBLE );
                                    }
                                }
                            }
                        } );
            }
        }
        else if ( ref.type.equals( "article" ) || ref.type.equals( "column" ) )
        {
            _type = Type.ARTICLE;

            // Load the article if necessary.
            if ( _article == null )
            {
                // Columns are fetched through the article model too. The result is cast to
                // Article, and _loadArticleInView picks column or article templates from its
                // isColumn flag.
                ServiceContainer.getInstance()
                        .getArticleModel()
                        .fetchItem( _getGuid(), getForceLoad(), new ContentItemModel.FetchCompletionHandler()
                        {
                            @Override
                            public void onComplete( ContentItem item )
                            {
                                if ( item != null && getView() != null )
                                {
                                    _loadArticleInView( (Article) item, sectionType );
                                }
                                else
                                {
                                    if ( getView() != null )
                                    {
                                        getView().findViewById( R.id.progressBar )
                                                .setVisibility( View.GONE );
                                        getView().findViewById( R.id.loadError )
                                                .setVisibility( View.VISIBLE );
                                    }
                                }
                            }
                        } );
            }
        }
    }


    /**
     * Each resume drops the cached follow status and fetches it again, so a change made while the
     * fragment was paused is picked up. Until the answer arrives, the label reads 'follow' and
     * taps on it do nothing.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        // Skipped before the first item is loaded, because _loadFollowStatus needs a content item.
        if ( getContentItem() != null )
        {
            // Reset before the fetch, so the label updated just below shows the not-following text
            // while the status is unknown.
            _isFollowing = null;
            _loadFollowStatus();
            _updateFollowButtons();
        }
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // The web view is destroyed only when the fragment itself is destroyed, not when its view
        // is.
        if ( _webView != null )
        {
            _webView.destroy();
        }
    }


    @Override
    public void onDestroyView()
    {
        // Detaches the web view and the other children from the root before the view is torn down.
        // The web view object stays referenced until onDestroy.
        if ( getView() != null )
        {
            ((ViewGroup) getView()).removeAllViews();
        }

        super.onDestroyView();
    }


    /* Accessors */

    public String getSectionType()
    {
        String sectionType = getArguments().getString( SECTION_TYPE );
        // A missing or empty argument falls back to 'headlines'.
        if ( TextUtils.isEmpty( sectionType ) )
        {
            sectionType = SECTION_HEADLINES;
        }

        return sectionType;
    }


    /**
     * Builds and loads the full story page. It records the story as the content item, starts the
     * follow-status fetch and fills the tablet header. It then renders every story item into HTML,
     * fills the platform's story template, post-processes the result and loads it. A positive
     * itemGuid becomes the item.hash value.
     */
    private void _loadStoryInView( Story story, int itemGuid, String sectionType )
    {
        // Do nothing if the story is already loaded.
        if ( _story != null && story.guid == _story.guid )
        {
            return;
        }

        final Config.Platform platform = ServiceContainer.getInstance()
                .getConfig()
                .getPlatform();

        // Order matters. The content item and _story must be set before any template work:
        // _getHtmlForFollowButton reads getContentItem(), and the quote and tweet renderers read
        // _story.title.
        _setContentItem( story );
        _story = story;
        // Asynchronous. Its result only relabels follow buttons already in the page, through
        // _updateFollowButtons.
        _loadFollowStatus();

        // The tablet header shows the story title in the highlight colour of the current section.
        if ( platform == Config.Platform.TABLET )
        {
            View storyHeader = getView().findViewById( R.id.storyHeader );
            storyHeader.setVisibility( View.VISIBLE );
            TextView titleView = (TextView) getView().findViewById( R.id.storyHeaderTitle );
            titleView.setTextColor( getView().getResources()
                                            .getColor( SectionThemeHelper.getTextHighlightColor( sectionType ) ) );
            titleView.setText( _story.storyTitle );
        }

        String templatePath = "";
        // The template file name contains the lower-cased platform name, so each platform needs
        // its own Story template in the assets.
        templatePath = "shared/templates/Story-" + platform.toString()
                .toLowerCase( Locale.US ) + ".html";

        // If the template asset cannot be opened or read, html stays empty; the empty string is
        // still processed and loaded.
        String html = "";
        try
        {
            InputStream is = getActivity().getAssets()
                    .open( templatePath );
            Template template = new Template( is );

            //Photo
            String photo = _getHtmlForPhoto( platform, _story.photoFormats, _story.photoCopyright, null );

            String appVersion = ServiceContainer.getInstance()
                    .getUtils()
                    .getAppVersion();

            // 'android-' followed by the lower-cased platform name; the page receives it as
            // config.appPlatform.
            String appPlatform = "android-" + ServiceContainer.getInstance()
                    .getConfig()
                    .getPlatform()
                    .toString()
                    .toLowerCase( Locale.ENGLISH );

            // Process the summary
            String introductionHtml = (story.introduction == null) ? "" : String.format( "<p class=\"ac_intro\">%s</p>", story.introduction );
            // The introduction comes first, wrapped in an ac_intro paragraph, then the raw summary
            // HTML. Either part may be missing and then adds nothing.
            String bodyHtml = introductionHtml + ((story.summary == null) ? "" : story.summary);

            // Process the story items.
            String storyHtml = "";

            if ( story.storyItems != null && !story.storyItems.isEmpty() )
            {
                // Each item's HTML is appended in list order. Building video and slideshow items
                // also adds native views to the web view at this point.
                for ( StoryItem storyItem : story.storyItems )
                {
                    storyHtml += _getHtmlForStoryItem( storyItem );
                }
            }

            template.setTag( "stylesheet.platformClass", ServiceContainer.getInstance()
                    .getConfig()
                    .getPlatform()
                    .toString()
                    .toLowerCase( Locale.ENGLISH ) );

            // Set text size class attribute
            boolean isBigFontSize = ServiceContainer.getInstance()
                    .getSettings()
                    .getFontSize( Settings.FontSize.NORMAL ) == Settings.FontSize.NORMAL;
            String textSizeClassAttr = isBigFontSize ? "text-size-big" : "";
            template.setTag( "stylesheet.textSizeClass", textSizeClassAttr );

            // Set the application version and platform.
            template.setTag( "config.appVersion", appVersion );
            template.setTag( "config.appPlatform", appPlatform );
            template.setTag( "facebookAppId", getString( R.string.facebook_app_id ) );

            // Insert tags
            template.setTag( "story.followHTML", _getHtmlForFollowButton() );
            template.setTag( "story.photo", photo );
            // The share title and URL are escaped for a single-quoted JavaScript string inside
            // HTML. The display title and URL below are inserted as they are.
            template.setTag( "story.shareTitle", _escapeJs( _story.title ) );
            template.setTag( "story.shareURL", _escapeJs( _story.URL ) );
            template.setTag( "story.title", _story.title );
            template.setTag( "story.storyTitle", _story.storyTitle );
            template.setTag( "story.body", bodyHtml );
            template.setTag( "story.url", _story.URL );
            // The comments heading is added only when the story allows comments.
            template.setTag( "comments", _story.allowComments ? _getHtmlForComments( _story.URL ) : "" );
            template.setTag( "story.items", storyHtml );
            // For example, itemGuid 42 gives '#item42', which matches the item.hash value 'item42'
            // given to the story item templates. A value of 0 or -1 gives '#'.
            String hashURL = itemGuid > 0 ? "#item" + itemGuid : "#";
            template.setTag( "item.hash", hashURL );
            template.setTag( "section.type", sectionType );

            html = template.toString();
        }
        catch ( IOException exception )
        {
            // Ignore errors.
        }

        // Process tags
        html = _tagHelper.process( html, _webView, this );

        // The page is loaded as data with a fixed base URL, so relative paths resolve against it.
        // Navigation from the page still goes through _loadURL.
        _webView.loadDataWithBaseURL( "http://localhost/", html, "text/html", "UTF-8", null );
    }


    /**
     * Builds and loads the article or column page. Along the way it sets up related items on
     * phones, picks templates and stylesheets from isColumn and the tablet style, and fills the
     * header slot with a video, a slideshow or the photo. Inline slideshows in the body are
     * replaced at the end.
     */
    private void _loadArticleInView( Article article, String sectionType )
    {
        // Do nothing if the article is already loaded.
        if ( _article != null && article.guid == _article.guid )
        {
            return;
        }

        final Config.Platform platform = ServiceContainer.getInstance()
                .getConfig()
                .getPlatform();

        // As for stories, the content item and _article must be set before the follow button and
        // actions HTML are built.
        _setContentItem( article );
        _article = article;
        _loadFollowStatus();

        // Tablets hide the story header for articles. Phones fill the related-items view, and a
        // click on a related item opens it as a new content item activity.
        if ( platform == Config.Platform.TABLET )
        {
            View storyHeader = getView().findViewById( R.id.storyHeader );
            storyHeader.setVisibility( View.GONE );
        }
        else
        {
            RelatedContentItemsView relatedView = (RelatedContentItemsView) getView().findViewById( R.id.relatedContentItemsView );
            relatedView.setOnClickListener( new RelatedContentItemsView.OnClickListener()
            {
                @Override
                public void onRelatedContentItemClick( RelatedContentItem relatedContentItem )
                {
                    _startContentItemActivity( relatedContentItem.contentItemGuid, relatedContentItem.type );
                }
            } );
            relatedView.setRelatedContentItemsForArticle( article );
        }

        String templatePath = "";
        String stylesheetBasePath = "";
        String stylesheetVariantPath = "";
        // The style comes from the tablet host. Phones, and tablets without a style, use the
        // 'default' style.
        Style style = _getTabletStyle();
        if ( ServiceContainer.getInstance()
                .getConfig()
                .getPlatform() == Config.Platform.PHONE || style == null )
        {
            style = Style.get( "default" );
        }

        // Columns and articles use separate templates and stylesheet name patterns. For example,
        // style name 'default' with variant 'v' gives 'Article-default.css' and
        // 'Article-default-v.css'.
        if ( article.isColumn )
        {
            templatePath = "shared/templates/Column-" + platform.toString()
                    .toLowerCase( Locale.US ) + ".html";
            stylesheetBasePath = "Column-%s.css";
            stylesheetVariantPath = "Column-%s-%s.css";
        }
        else
        {
            templatePath = "shared/templates/Article-" + platform.toString()
                    .toLowerCase( Locale.US ) + ".html";
            stylesheetBasePath = "Article-%s.css";
            stylesheetVariantPath = "Article-%s-%s.css";
        }

        String html = "";
        try
        {
            InputStream is = getActivity().getAssets()
                    .open( templatePath );
            Template template = new Template( is );

            //Photo
            String photo = _getHtmlForPhoto( platform, _article.photoFormats, _article.photoCopyright, _article.photoTitle );

            // Set publication date
            Date publishedAt = _article.publishedAt;
            // A missing publication date is passed to getTimeSince as 0.
            long timeSinceEpoch = (publishedAt == null) ? 0 : publishedAt.getTime();
            String timeSince = ServiceContainer.getInstance()
                    .getUtils()
                    .getTimeSince( timeSinceEpoch );
            template.setTag( "article.date", timeSince );

            // Insert the title and body
            template.setTag( "article.title", _article.title );
            template.setTag( "article.url", _article.shareURL );
            template.setTag( "article.author", _article.author );
            template.setTag( "article.fact", _article.fact );
            // The actions block goes under 'article.tablet_actions' or 'article.phone_actions',
            // depending on the platform.
            template.setTag( _getTagForActions( "article" ), _getHtmlForActions( _article.title, _article.shareURL ) );
            template.setTag( "comments", _article.allowComments ? _getHtmlForComments( _article.shareURL ) : "" );
            // Columns keep introduction, body and author bio in separate template slots. Articles
            // merge the introduction, as an ac_intro div, and the body into one slot.
            if ( article.isColumn )
            {
                template.setTag( "article.introduction", _article.introduction == null ? "" : _article.introduction );
                template.setTag( "article.body", _article.body == null ? "" : _article.body );
                template.setTag( "article.authorBio", _article.authorBio == null ? "" : _article.authorBio );
            }
            else
            {
                String bodyHtml = (_article.introduction == null) ? "" : String.format( "<div class=\"ac_intro\">%s</div>", _article.introduction );
                bodyHtml += (_article.body == null) ? "" : _article.body;
                template.setTag( "article.body", bodyHtml );
            }
            // The header slot prefers a video, then a slideshow, then the photo. The first two
            // also add native views to the web view.
            if ( article.videoUuid != null )
            {
                template.setTag( "article.photo", _getHtmlForArticleVideo( article ) );
            }
            else if ( article.slideshow != null )
            {
                // Built before the body is scanned, so the header uses the article's own slideshow
                // id before _replaceSlideshowElementsInBody overwrites article.slideshow.
                template.setTag( "article.photo", _getHtmlForArticleSlideshow( article, true ) );
            }
            else
            {
                template.setTag( "article.photo", photo );
            }

            String appVersion = ServiceContainer.getInstance()
                    .getUtils()
                    .getAppVersion();

            String appPlatform = "android-" + ServiceContainer.getInstance()
                    .getConfig()
                    .getPlatform()
                    .toString()
                    .toLowerCase( Locale.ENGLISH );

            template.setTag( "stylesheet.base", String.format( stylesheetBasePath, style.name ) );
            // The variant stylesheet is set only when the style has a non-empty variant; otherwise
            // the tag is empty.
            template.setTag( "stylesheet.variant", (style.variant != null && style.variant.length() > 0) ? String.format( stylesheetVariantPath, style.name, style.variant ) : "" );

            template.setTag( "stylesheet.platformClass", ServiceContainer.getInstance()
                    .getConfig()
                    .getPlatform()
                    .toString()
                    .toLowerCase( Locale.ENGLISH ) );

            // Set text size class attribute
            boolean isBigFontSize = ServiceContainer.getInstance()
                    .getSettings()
                    .getFontSize( Settings.FontSize.NORMAL ) == Settings.FontSize.NORMAL;
            String textSizeClassAttr = isBigFontSize ? "text-size-big" : "";
            template.setTag( "stylesheet.textSizeClass", textSizeClassAttr );

            // Set the Facebook app id and application version.
            template.setTag( "social.facebookAppId", getString( R.string.facebook_app_id ) );
            template.setTag( "config.appVersion", appVersion );
            template.setTag( "config.appPlatform", appPlatform );
            template.setTag( "facebookAppId", getString( R.string.facebook_app_id ) );
            template.setTag( "section.type", sectionType );

            html = template.toString();
        }
        catch ( IOException exception )
        {
            // Ignore errors.
        }

        // Process tags
        html = _tagHelper.process( html, _webView, this );

        // Process slideshow elements in body
        html = _replaceSlideshowElementsInBody( html, article );

        // By this point the body's wysiwyg slideshows have been swapped for native-slideshow
        // placeholders, with their views already added.
        _webView.loadDataWithBaseURL( "http://localhost/", html, "text/html", "UTF-8", null );
    }


    /**
     * Parses the page with Jsoup only to find elements of class wysiwyg_slideshow. The swap itself
     * is a plain string replace of each element's serialised HTML in the original text. Before
     * each placeholder is built, that element's nid attribute is written into article.slideshow,
     * so afterwards the field holds the last element's nid. With no such elements, html comes back
     * unchanged.
     */
    private String _replaceSlideshowElementsInBody( String html, Article article )
    {
        Document document = Jsoup.parse( html );
        // Find all slideshows
        Elements elements = document.getElementsByClass( "wysiwyg_slideshow" );
        // Go through them and replace them with HTML
        for ( Element element : elements )
        {
            String stringElement = element.toString();
            article.slideshow = element.attr( "nid" );

            html = html.replace( stringElement, _getHtmlForArticleSlideshow( article, false ) );
        }

        return html;
    }


    /**
     * Dispatches on the item's type string to a renderer. Articles and columns that carry a video
     * uuid are rendered as video items. Any other type returns null.
     */
    protected String _getHtmlForStoryItem( StoryItem storyItem )
    {
        String retval = null;

        if ( storyItem.type.equals( "article" ) || storyItem.type.equals( "column" ) )
        {
            ArticleStoryItem articleStoryItem = (ArticleStoryItem) storyItem;

            if ( TextUtils.isEmpty( articleStoryItem.videoUuid ) )
            {
                retval = _processArticleStoryItem( articleStoryItem );
            }
            else
            {
                // Converted so that _processVideoStoryItem's 'video' type check passes and a tap
                // plays the article's video uuid.
                VideoStoryItem videoStoryItem = _buildArticleStoryItemWithVideo( articleStoryItem );

                retval = _processVideoStoryItem( videoStoryItem );
            }
        }
        else if ( storyItem.type.equals( "video" ) )
        {
            retval = _processVideoStoryItem( (VideoStoryItem) storyItem );
        }
        else if ( storyItem.type.equals( "quote" ) )
        {
            retval = _processQuoteStoryItem( (QuoteStoryItem) storyItem );
        }
        else if ( storyItem.type.equals( "slideshow" ) )
        {
            retval = _processSlideshowStoryItem( (SlideshowStoryItem) storyItem );
        }
        else if ( storyItem.type.equals( "tweet" ) )
        {
            retval = _processTweetStoryItem( (TweetStoryItem) storyItem );
        }

        return retval;
    }


    /**
     * Copies the shared fields, maps videoUuid to uuid and sets the type to 'video'. Article-only
     * fields such as fact and photoCopyright are not copied.
     */
    private VideoStoryItem _buildArticleStoryItemWithVideo( ArticleStoryItem articleStoryItem )
    {
        VideoStoryItem videoStoryItem = new VideoStoryItem();

        videoStoryItem.guid = articleStoryItem.guid;
        videoStoryItem.type = "video";
        videoStoryItem.title = articleStoryItem.title;
        videoStoryItem.publishedAt = articleStoryItem.publishedAt;
        videoStoryItem.URL = articleStoryItem.URL;
        videoStoryItem.allowComments = articleStoryItem.allowComments;
        videoStoryItem.uuid = articleStoryItem.videoUuid;
        videoStoryItem.introduction = articleStoryItem.introduction;
        videoStoryItem.body = articleStoryItem.body;
        videoStoryItem.photoFormats = articleStoryItem.photoFormats;
        videoStoryItem.videoThumb = articleStoryItem.videoThumb;

        return videoStoryItem;
    }


    /**
     * Decides what happens when the page navigates. itms links are rewritten to http and reopened
     * through window.open, which reaches onCreateWindow. Google Play links go out as an
     * ACTION_VIEW intent, and x-rtl scheme links open content items. Any other URL returns false
     * and loads in this web view.
     */
    private boolean _loadURL( String url, WebView view )
    {
        boolean retval = false;

        if ( url.matches( "^itms://.*" ) )
        {
            // iTunes links -> open in browser
            String browserURL = "http://" + url.substring( 7 );
            String javascript = "javascript:window.open('" + browserURL + "');";
            view.loadUrl( javascript );
            retval = true;
        }
        else if ( url.matches( "^.*://(market|play)\\.google\\.com/.*" ) )
        {
            // Google Play links -> open in store
            Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse( url ) );
            // Marks the store activity to be cleared from this task when the task is reset from
            // the launcher.
            intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET );
            startActivity( intent );
            retval = true;
        }
        else
        {
            Uri uri = Uri.parse( url );
            // Every x-rtl scheme link is consumed, even when its host does not start with 'show-'
            // and nothing opens.
            if ( uri != null && uri.getScheme().startsWith( "x-rtl" ) )
            {
                if ( uri.getHost().matches( "show-.+" ) )
                {
                    // Start a new content item fragment in the appropriate activity.
                    String type = uri.getHost().replace( "show-", "" );
                    String guid;
                    if ( uri.getPath().startsWith( "/" ) )
                    {
                        guid = uri.getPath().substring( 1 );
                    }
                    else
                    {
                        guid = uri.getPath();
                    }

                    // Tablets build the intent from the host ContentItemActivity's section and
                    // style. Phones use the guid of the 'headlines' phone section. Both pass -1 as
                    // the item guid.
                    if ( ServiceContainer.getInstance().getConfig().getPlatform() == Config.Platform.TABLET )
                    {
                        //Tablet mode
                        ContentItemActivity tabletContentItemActivity = (ContentItemActivity) getActivity();
                        Intent intent = ContentItemActivity.createIntent( tabletContentItemActivity, Integer.parseInt( guid ), type, -1, tabletContentItemActivity.getSectionType(), tabletContentItemActivity.getSectionTitle(), tabletContentItemActivity.getToastTitle(), tabletContentItemActivity.getStyle().name, tabletContentItemActivity.getStyle().variant, null, false );
                        tabletContentItemActivity.startActivity( intent );
                    }
                    else
                    {
                        //Phone
                        nl.elletec.rtlnieuws.phone.contentitem.ContentItemActivity phoneContentItemActivity = (nl.elletec.rtlnieuws.phone.contentitem.ContentItemActivity) getActivity();
                        nl.elletec.rtlnieuws.data.model.entity.phone.Section sectionPhoneContentViewModel = ServiceContainer.getInstance().getPhoneSectionModel().getSectionByType( SECTION_HEADLINES );
                        Intent intent = nl.elletec.rtlnieuws.phone.contentitem.ContentItemActivity.createIntent( phoneContentItemActivity, Integer.parseInt( guid ), type, -1, sectionPhoneContentViewModel.guid, false );
                        phoneContentItemActivity.startActivity( intent );
                    }
                }

                retval = true;
            }
        }

        return retval;
    }


    /**
     * Called from the page with the follow button's viewport position. Users who are not linked
     * get the login popup, placed 233 dp left of and 20 dp below that point, with intro text for a
     * column or a story. Linked users flip the state; while the status is still unknown, nothing
     * happens.
     */
    private void _toggleFollow( int elementX, int elementY )
    {
        // Show follow popup for anonymous users.
        if ( !FollowModel.INSTANCE.isUserLinked() )
        {
            int popupX = elementX - ServiceContainer.getInstance()
                    .getUtils()
                    .getIntPxFromDp( 233 );
            int popupY = elementY + ServiceContainer.getInstance()
                    .getUtils()
                    .getIntPxFromDp( 20 );
            // A reference counts as a column either by its type or by its isColumn flag.
            boolean isColumn = getContentItemRef().type.equals( "column" ) || getContentItemRef().isColumn;
            String welcomeText = getString( isColumn ? R.string.follow_popup_intro_column : R.string.follow_popup_intro_story );
            GigyaActivity.showLoginPopup( getView(), welcomeText, popupX, popupY );

            return;
        }

        // Check follow status
        if ( _isFollowing != null && _isFollowing )
        {
            // Unfollow
            _unfollow();
        }
        else if ( _isFollowing != null )
        {
            // Follow
            _follow();
        }
    }


    /**
     * The label changes before the request is sent, and null is passed as the listener. A failed
     * request is therefore not shown until the status is fetched again on resume.
     */
    private void _follow()
    {
        // Optimistically set _isFollowing to true
        _isFollowing = true;
        _updateFollowButtons();

        // Fire
        FollowModel.INSTANCE.followForCurrentUser( getContentItem().followChannel, null );
    }


    /**
     * Mirror of _follow: the label switches to 'follow' at once, and the unfollow request is fired
     * without a listener.
     */
    private void _unfollow()
    {
        // Optimistically set _isFollowing to false
        _isFollowing = false;
        _updateFollowButtons();

        // Fire
        FollowModel.INSTANCE.unfollowForCurrentUser( getContentItem().followChannel, null );
    }


    /**
     * Opens the item without a specific story item, using -1 as the item guid.
     */
    private void _startContentItemActivity( int guid, String type )
    {
        _startContentItemActivity( guid, type, -1 );
    }


    /**
     * Tablets use the short tablet createIntent. Phones also pass the guid of the 'headlines'
     * phone section, so the opened item always belongs to that section.
     */
    private void _startContentItemActivity( int guid, String type, int itemGuid )
    {
        Intent intent = null;
        if ( ServiceContainer.getInstance().getConfig().getPlatform() == Config.Platform.TABLET )
        {
            intent = nl.elletec.rtlnieuws.tablet.contentitem.ContentItemActivity.createIntent( getActivity(), guid, type, itemGuid, false );
        }
        else
        {
            nl.elletec.rtlnieuws.data.model.entity.phone.Section sectionPhoneContentViewModel = ServiceContainer.getInstance().getPhoneSectionModel().getSectionByType( SECTION_HEADLINES );
            intent = nl.elletec.rtlnieuws.phone.contentitem.ContentItemActivity.createIntent( getActivity(), guid, type, itemGuid, sectionPhoneContentViewModel.guid, false );
        }
        getActivity().startActivity( intent );
    }


    /**
     * Renders a slideshow story item. It inflates a native pager, adds it to the web view under
     * 'slideshow-<guid>' and starts fetching the slideshow. It returns template HTML with a sized
     * placeholder div that carries the same id. Null or non-slideshow items, or an unreadable
     * template, give an empty string.
     */
    private String _processSlideshowStoryItem( SlideshowStoryItem storyItem )
    {
        String retval = "";
        if ( storyItem != null && storyItem.type.equals( "slideshow" ) )
        {
            // Create tag and class.
            String tag = "slideshow-" + storyItem.guid;
            String tagClass = "normal";

            final Config.Platform platform = ServiceContainer.getInstance()
                    .getConfig()
                    .getPlatform();
            Display display = getActivity().getWindowManager()
                    .getDefaultDisplay();
            float dp = getResources().getDisplayMetrics().density;
            // The width in dp comes from the display width. For example, 1080 px at density 3.0
            // gives 360 dp, and height 360*9/16 = 202 after integer division. Tablets override
            // both with a fixed 556 x 313.
            int width = (int) (display.getWidth() / dp);
            int height = (width * 9 / 16);

            width = (platform == Config.Platform.TABLET) ? 556 : width;
            height = (platform == Config.Platform.TABLET) ? 313 : height;

            LayoutInflater mInflater = getActivity().getLayoutInflater();
            // Inflated with the web view as the layout parent but not attached; addView below
            // attaches it.
            final View parentView = mInflater.inflate( R.layout.tag_slideshow, _webView, false );

            final ViewPager pager = (ViewPager) parentView.findViewById( R.id.slideshowPager );

            // A confirmed single tap opens the slideshow as its own content item. Because the
            // listener returns the detector's result, touches the detector does not consume still
            // reach the pager, so swiping keeps working.
            pager.setOnTouchListener( new View.OnTouchListener()
            {
                private GestureDetector _detector = new GestureDetector( pager.getContext(), new GestureDetector.SimpleOnGestureListener()
                {
                    @Override
                    public boolean onSingleTapConfirmed( MotionEvent e )
                    {
                        _startContentItemActivity( storyItem.guid, storyItem.type );
                        return true; //consume the event
                    }
                } );


                @Override
                public boolean onTouch( View view, MotionEvent motionEvent )
                {
                    return _detector.onTouchEvent( motionEvent );
                }
            } );

            // The same tag string is the id of the placeholder div in the returned HTML, which
            // pairs the native view with its slot in the page.
            _webView.addView( parentView, new ContainerWebView.LayoutParams( tag ) );

            // Fetch the slideshow
            ServiceContainer.getInstance()
                    .getSlideshowModel()
                    .fetchItem( storyItem.guid, false, new ContentItemModel.FetchCompletionHandler()
                    {
                        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                        @Override
                        public void onComplete( ContentItem item )
                        {
                            // On success the pager gets its adapter and page indicator, and the
                            // progress wrapper fades out. On failure the error view replaces the
                            // spinner.
                            if ( item != null )
                            {
                                SlidePagerAdapter adapter = new SlidePagerAdapter( parentView.getContext(), (Slideshow) item );
                                pager.setAdapter( adapter );
                                CirclePageIndicator indicator = (CirclePageIndicator) parentView.findViewById( R.id.slideshowPageIndicator );
                                indicator.setViewPager( pager, 0 );


                                parentView.findViewById( R.id.slideshowProgressBar )
                                        .setVisibility( View.GONE );

                                if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB )
                                {

                                    ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat( parentView.findViewById( R.id.slideshowProgressBarWrapper ), "alpha", 0 ).setDuration( 200 );
                                    alphaAnimator.start();
                                }
                                else
                                {
                                    parentView.findViewById( R.id.slideshowProgressBarWrapper )
                                            .setVisibility( View.GONE );
                                }
                            }
                            else if ( item == null )
                            {
                                parentView.findViewById( R.id.slideshowProgressBar )
                                        .setVisibility( View.GONE );
                                parentView.findViewById( R.id.slideshowLoadError )
                                        .setVisibility( View.VISIBLE );
                            }
                        }
                    } );


            String templatePath = "";
            templatePath = "shared/templates/StoryItem-Slideshow.html";

            try
            {
                InputStream is = getActivity().getAssets()
                        .open( templatePath );
                Template template = new Template( is );

                // Set publication date
                Date publishedAt = storyItem.publishedAt;
                long timeSinceEpoch = (publishedAt == null) ? 0 : publishedAt.getTime();
                String timeSince = ServiceContainer.getInstance()
                        .getUtils()
                        .getTimeSince( timeSinceEpoch );

                // Insert the title and body
                template.setTag( "item.hash", "item" + storyItem.guid );
                template.setTag( "storyitem.date", timeSince );
                template.setTag( "storyitem.title", storyItem.title );
                // Min and max sizes are equal, so the placeholder takes exactly width by height
                // CSS pixels. %3$d and %4$d reuse the width and height arguments.
                template.setTag( "storyitem.body",
                                 String.format( "<div class=\"ac_slideshow\"><div class=\"ac_%s\" id=\"%s\" style=\"max-width: %3$dpx; max-height: %4$dpx; min-width: %3$dpx; min-height: %4$dpx;\"></div></div>",
                                                tagClass, tag, width, height
                                 )
                );

                template.setTag( "storyitem.url", storyItem.URL );
                template.setTag( _getTagForActions( "storyitem" ), _getHtmlForActions( storyItem.title, storyItem.URL ) );
                template.setTag( "comments", storyItem.allowComments ? _getHtmlForComments( storyItem.URL ) : "" );

                retval = template.toString();
            }
            catch ( IOException exception )
            {
                // Ignore errors.
            }
        }

        return retval;
    }


    /**
     * Renders only items whose type is exactly 'article'; others come back as an empty string. The
     * template and the body layout depend on isColumn.
     */
    private String _processArticleStoryItem( ArticleStoryItem storyItem )
    {
        String retval = "";
        if ( storyItem != null && storyItem.type.equals( "article" ) )
        {
            //Photo
            final Config.Platform platform = ServiceContainer.getInstance()
                    .getConfig()
                    .getPlatform();
            String photo = _getHtmlForPhoto( platform, storyItem.photoFormats, storyItem.photoCopyright, null );

            // Check if there is a video thumb instead.
            if ( photo == null || photo.equals( "" ) )
            {
                // Falls back to the video thumbnail formats when the photo formats give no image.
                photo = _getHtmlForPhoto( platform, storyItem.videoThumb, storyItem.photoCopyright, null );
            }

            String templatePath = "";

            if ( storyItem.type.equals( "article" ) && !storyItem.isColumn )
            {
                templatePath = "shared/templates/StoryItem-Article.html";
            }
            else if ( storyItem.type.equals( "article" ) && storyItem.isColumn )
            {
                templatePath = "shared/templates/StoryItem-Column.html";
            }

            try
            {
                InputStream is = getActivity().getAssets()
                        .open( templatePath );
                Template template = new Template( is );

                // Set publication date
                Date publishedAt = storyItem.publishedAt;
                long timeSinceEpoch = (publishedAt == null) ? 0 : publishedAt.getTime();
                String timeSince = ServiceContainer.getInstance()
                        .getUtils()
                        .getTimeSince( timeSinceEpoch );

                // Insert the title and body
                template.setTag( "item.hash", "item" + storyItem.guid );
                template.setTag( "storyitem.date", timeSince );
                template.setTag( "storyitem.photo", photo );
                template.setTag( "storyitem.title", storyItem.title );
                template.setTag( "storyitem.url", storyItem.URL );
                template.setTag( "storyitem.fact", storyItem.fact );
                template.setTag( "storyitem.followHTML", _getHtmlForFollowButton() );
                template.setTag( "comments", storyItem.allowComments ? _getHtmlForComments( storyItem.URL ) : "" );
                template.setTag( _getTagForActions( "storyitem" ), _getHtmlForActions( storyItem.title, storyItem.URL ) );

                if ( storyItem.isColumn )
                {
                    template.setTag( "storyitem.introduction", storyItem.introduction == null ? "" : storyItem.introduction );
                    template.setTag( "storyitem.body", storyItem.body == null ? "" : storyItem.body );
                }
                else
                {
                    String bodyHtml = (storyItem.introduction == null) ? "" : String.format( "<div class=\"ac_intro\">%s</div>", storyItem.introduction );
                    bodyHtml += (storyItem.body == null) ? "" : storyItem.body;

                    // Only non-column bodies have their images stretched to the container.
                    bodyHtml = _adjustImageWidth( bodyHtml );

                    template.setTag( "storyitem.body", bodyHtml );
                }

                retval = template.toString();
            }
            catch ( IOException exception )
            {
                // Ignore errors.
            }
        }

        return retval;
    }


    /**
     * Walks each '<img' tag up to its next '>' and rewrites numeric height and width attributes to
     * 100%. For example, width="640" height="480" becomes width="100%" height="100%".
     * String.replace rewrites every identical tag at once, and the search resumes after the
     * current tag's end.
     */
    private String _adjustImageWidth( String body )
    {
        // Set the width and height of every image to 100%
        int position = body.indexOf( "<img", 0 );
        while ( position != -1 )
        {
            int imgNext = body.indexOf( ">", position );
            String imgFirst = body.substring( position, imgNext );
            String imgSecond = imgFirst.replaceAll( "height=\"\\d*\"", "height=\"100%\"" );
            imgSecond = imgSecond.replaceAll( "width=\"\\d*\"", "width=\"100%\"" );
            body = body.replace( imgFirst, imgSecond );
            position = body.indexOf( "<img", imgNext );
        }

        return body;
    }


    /**
     * Fills the platform's quote template. The title comes from _story, so the story must be set
     * before its items are rendered. The item's photo is a 44 x 44 avatar, shown with display
     * 'block' when a suitable image exists and 'none' otherwise.
     */
    private String _processQuoteStoryItem( QuoteStoryItem storyItem )
    {
        String templatePath = "shared/templates/StoryItem-Quote-" + ServiceContainer.getInstance()
                .getConfig()
                .getPlatform()
                .toString()
                .toLowerCase( Locale.US ) + ".html";

        String retval = "";
        if ( storyItem != null && storyItem.type.equals( "quote" ) )
        {
            try
            {
                InputStream is = getActivity().getAssets()
                        .open( templatePath );
                Template template = new Template( is );

                // Set publication date
                Date quoteDate = storyItem.publishedAt;
                long timeSinceEpoch = (quoteDate == null) ? 0 : quoteDate.getTime();
                String timeSince = ServiceContainer.getInstance()
                        .getUtils()
                        .getTimeSince( timeSinceEpoch );

                // Insert the title and body
                template.setTag( "item.hash", "item" + storyItem.guid );
                template.setTag( "quote.publishedAt", timeSince );
                template.setTag( "quote.title", _story.title );
                template.setTag( "quote.quote", storyItem.quote );
                template.setTag( "quote.author", storyItem.author );
                template.setTag( "storyitem.url", storyItem.URL );
                template.setTag( "storyitem.followHTML", _getHtmlForFollowButton() );
                template.setTag( "comments", storyItem.allowComments ? _getHtmlForComments( storyItem.URL ) : "" );


                // Stays false when there are no photo formats or none suits 44 x 44; the photo is
                // hidden in both cases.
                boolean isPhotoSet = false;
                if ( storyItem.photoFormats != null )
                {
                    // Calculate image size
                    APIHelper.ImageResult photo = APIHelper.getMostSuitableImage( storyItem.photoFormats, 44, 44 );
                    // Use image
                    if ( photo != null )
                    {
                        isPhotoSet = true;
                        template.setTag( "quote.photoURL", photo.url );
                        template.setTag( "quote.photoWidth", "44" );
                        template.setTag( "quote.photoHeight", "44" );
                        template.setTag( "quote.photoVisibility", "block" );
                    }
                }
                if ( !isPhotoSet )
                {
                    // Hide photo
                    template.setTag( "quote.photoVisibility", "none" );
                }

                retval = template.toString();
            }
            catch ( IOException exception )
            {
                // Ignore errors.
            }
        }

        return retval;
    }


    /**
     * Tweets reuse the shared quote template and its tag names, with the story's title.
     * quote.photoVisibility is set, to 'none', only when no 44 x 44 image is found.
     */
    private String _processTweetStoryItem( TweetStoryItem storyItem )
    {
        String templatePath = "shared/templates/StoryItem-Quote.html";

        String retval = "";
        if ( storyItem != null && storyItem.type.equals( "tweet" ) )
        {
            try
            {
                InputStream is = getActivity().getAssets()
                        .open( templatePath );
                Template template = new Template( is );

                // Set publication date
                Date quoteDate = storyItem.publishedAt;
                long timeSinceEpoch = (quoteDate == null) ? 0 : quoteDate.getTime();
                String timeSince = ServiceContainer.getInstance()
                        .getUtils()
                        .getTimeSince( timeSinceEpoch );

                // Insert the title and body
                template.setTag( "item.hash", "item" + storyItem.guid );
                template.setTag( "quote.publishedAt", timeSince );
                template.setTag( "quote.title", _story.title );
                template.setTag( "quote.quote", storyItem.quote );
                template.setTag( "quote.author", storyItem.author );
                template.setTag( "storyitem.url", storyItem.URL );
                template.setTag( "storyitem.followHTML", _getHtmlForFollowButton() );
                template.setTag( "comments", storyItem.allowComments ? _getHtmlForComments( storyItem.URL ) : "" );


                boolean isPhotoSet = false;
                if ( storyItem.photoFormats != null )
                {
                    // Calculate image size
                    APIHelper.ImageResult photo = APIHelper.getMostSuitableImage( storyItem.photoFormats, 44, 44 );
                    // Use image
                    if ( photo != null )
                    {
                        isPhotoSet = true;
                        template.setTag( "quote.photoURL", photo.url );
                        template.setTag( "quote.photoWidth", "44" );
                        template.setTag( "quote.photoHeight", "44" );
                    }
                }
                if ( !isPhotoSet )
                {
                    // Hide photo
                    template.setTag( "quote.photoVisibility", "none" );
                }

                retval = template.toString();
            }
            catch ( IOException exception )
            {
                // Ignore errors.
            }
        }

        return retval;
    }


    /**
     * Adds a native tile to the web view under 'video-<guid>': a background image when one is
     * found, plus a play icon. It returns template HTML with a placeholder of the same id. Tapping
     * the image calls setSkipAd(true) on the host and starts the platform's video activity for the
     * item's uuid. Without an image, only the icon shows and nothing reacts to taps.
     */
    private String _processVideoStoryItem( VideoStoryItem storyItem )
    {
        String retval = "";
        if ( storyItem != null && storyItem.type.equals( "video" ) )
        {
            // Create tag and class.
            String tag = "video-" + storyItem.guid;
            String tagClass = "normal";

            final Config.Platform platform = ServiceContainer.getInstance()
                    .getConfig()
                    .getPlatform();
            Display display = getActivity().getWindowManager()
                    .getDefaultDisplay();
            float dp = getResources().getDisplayMetrics().density;
            int width = (int) (display.getWidth() / dp);
            int height = (width * 9 / 16);

            width = (platform == Config.Platform.TABLET) ? 556 : width;
            height = (platform == Config.Platform.TABLET) ? 313 : height;

            //Photo
            APIHelper.ImageResult photo = null;
            if ( storyItem.photoFormats != null )
            {
                photo = APIHelper.getMostSuitableImage( storyItem.photoFormats, width, height );
            }
            // A video thumbnail, when present, takes precedence over the photo formats.
            if ( storyItem.videoThumb != null )
            {
                photo = APIHelper.getMostSuitableImage( storyItem.videoThumb, width, height );
            }

            ImageView backgroundView = null;

            if ( photo != null )
            {
                backgroundView = new ImageView( _webView.getContext() );
                backgroundView.setBackgroundColor( Color.BLACK );
                backgroundView.setScaleType( ScaleType.FIT_CENTER );
                backgroundView.setLayoutParams( new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT ) );
                // Loaded asynchronously into the view through the shared Picasso cache.
                PicassoBigCache.INSTANCE.getPicassoBigCache( getActivity().getApplicationContext() )
                        .load( photo.url )
                        .into( backgroundView );
            }

            // Use PLAY icon instead of Player
            ImageView buttonView = new ImageView( _webView.getContext() );
            // Create the layout
            RelativeLayout layout = new RelativeLayout( _webView.getContext() );

            if ( backgroundView != null )
            {
                layout.addView( backgroundView, new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT ) );
                backgroundView.setOnClickListener( new OnClickListener()
                {
                    @Override
                    public void onClick( View v )
                    {
                        ((BaseActivity) getActivity()).setSkipAd( true );

                        Intent intent = null;
                        if ( platform == Config.Platform.TABLET )
                        {
                            // Tablet
                            intent = VideoActivity.createIntent( getActivity(), storyItem.uuid, null, true );
                        }
                        else
                        {
                            // Phone
                            intent = nl.elletec.rtlnieuws.phone.main.VideoActivity.createIntent( getActivity(), storyItem.uuid, null, true );
                        }

                        getActivity().startActivity( intent );
                    }
                } );
            }

            // Added to the layout after the background, so the centred, unscaled play icon is
            // drawn on top of it.
            buttonView.setImageResource( R.drawable.icon_contenttype_video_overlay );
            buttonView.setBackgroundColor( Color.TRANSPARENT );
            buttonView.setScaleType( ScaleType.CENTER );
            layout.addView( buttonView, new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT ) );

            _webView.addView( layout, new ContainerWebView.LayoutParams( tag ) );

            String templatePath = "";

            templatePath = "shared/templates/StoryItem-Video.html";


            try
            {
                InputStream is = getActivity().getAssets()
                        .open( templatePath );
                Template template = new Template( is );

                // Set publication date
                Date publishedAt = storyItem.publishedAt;
                long timeSinceEpoch = (publishedAt == null) ? 0 : publishedAt.getTime();
                String timeSince = ServiceContainer.getInstance()
                        .getUtils()
                        .getTimeSince( timeSinceEpoch );

                // Insert the title and body
                template.setTag( "item.hash", "item" + storyItem.guid );
                template.setTag( "storyitem.date", timeSince );
                template.setTag( "storyitem.title", storyItem.title );
                template.setTag( "storyitem.url", storyItem.URL );
                template.setTag( _getTagForActions( "storyitem" ), _getHtmlForActions( storyItem.title, storyItem.URL ) );
                template.setTag( "storyitem.followHTML", _getHtmlForFollowButton() );
                template.setTag( "comments", storyItem.allowComments ? _getHtmlForComments( storyItem.URL ) : "" );
                String html = String.format( "<div class=\"ac_video\"><div class=\"ac_%s\" id=\"%s\" style=\"max-width: %3$dpx; max-height: %4$dpx; min-width: %3$dpx; min-height: %4$dpx;\"></div></div>",
                                             tagClass, tag, width, height
                );
                // The introduction and the body are each wrapped in an ac_intro div after the
                // placeholder; a missing one adds nothing.
                html += (storyItem.introduction == null) ? "" : String.format( "<div class=\"ac_intro\">%s</div>", storyItem.introduction );
                html += (storyItem.body == null) ? "" : String.format( "<div class=\"ac_intro\">%s</div>", storyItem.body );
                template.setTag( "storyitem.body", html );

                retval = template.toString();
            }
            catch ( IOException exception )
            {
                // Ignore errors.
            }
        }

        return retval;
    }


    /**
     * Picks the image closest to the display-derived size and returns an ac_photo div followed by
     * a caption block, or an empty string when no image fits. The height keeps the photo's aspect
     * ratio: a 1200 x 800 photo at width 360 gives round(800/1200*360) = 240. With a title the
     * block uses class ac_photo_caption and shows the encoded title; otherwise it uses
     * ac_photo_copyright.
     */
    private String _getHtmlForPhoto( Config.Platform platform, ArrayList<Bundle> photoFormats, String photoCopyright, String photoTitle )
    {
        Display display = getActivity().getWindowManager()
                .getDefaultDisplay();
        float dp = getResources().getDisplayMetrics().density;
        int width = (int) (display.getWidth() / dp);
        int height = (width * 9 / 16);

        width = (platform == Config.Platform.TABLET) ? 556 : width;
        height = (platform == Config.Platform.TABLET) ? 313 : height;


        // Calculate image sizes
        APIHelper.ImageResult photo = APIHelper.getMostSuitableImage( photoFormats, width, height, false );

        // Use image
        if ( photo != null )
        {
            // Create photo HTML
            int photoWidth = width;
            int photoHeight = Math.round( (float) photo.height / (float) photo.width * width );
            String copyrightClass = (photoTitle != null) ? "ac_photo_caption" : "ac_photo_copyright";
            String copyrightText = (photoTitle != null) ? TextUtils.htmlEncode( photoTitle ) : "";
            copyrightText += (photoCopyright != null) ? String.format( "<span>&copy; %s<span>", TextUtils.htmlEncode( photoCopyright ) ) : "";
            String copyrightHTML = String.format( "<div class=\"%s\"><p class=\"%s\">%s</p></div>", copyrightClass, copyrightClass, copyrightText );
            return String.format( "<div class=\"ac_photo\" style=\"max-width: %dpx; max-height: %dpx;\"><img src=\"%s\" width=\"%d\" height=\"%d\" /></div>%s",
                                  photoWidth, photoHeight, TextUtils.htmlEncode( photo.url ), photoWidth, photoHeight, copyrightHTML
            );
        }

        return "";
    }


    /**
     * Builds the same native video tile as for story items, keyed 'video-<article guid>'. On
     * phones the size is worked out in device pixels for image selection, then divided by density
     * again for the HTML. For example, at 1080 px and density 3.0 the width is 1080 px and the
     * height (int)(360*9/16*3) = 607 px, and the HTML gets 360 and 202. Tablets use 556 x 313
     * throughout.
     */
    private String _getHtmlForArticleVideo( final Article article )
    {
        // Create tag and class.
        String tag = "video-" + article.guid;
        String tagClass = "normal";

        final Config.Platform platform = ServiceContainer.getInstance()
                .getConfig()
                .getPlatform();
        Display display = getActivity().getWindowManager()
                .getDefaultDisplay();
        float dp = getResources().getDisplayMetrics().density;
        int width = (int) (display.getWidth() / dp);
        int height = (platform == Config.Platform.TABLET) ? 313 : (int) (width * 9.0 / 16.0 * dp);

        width = (platform == Config.Platform.TABLET) ? 556 : (int) (width * dp);

        // The video thumbnail formats are preferred; the photo formats are used only when there is
        // no thumbnail.
        APIHelper.ImageResult photo = APIHelper.getMostSuitableImage( article.videoThumb != null ? article.videoThumb : article.photoFormats, width, height );
        ImageView backgroundView = null;

        if ( photo != null )
        {
            backgroundView = new ImageView( _webView.getContext() );
            backgroundView.setBackgroundColor( Color.BLACK );
            backgroundView.setScaleType( ScaleType.FIT_CENTER );
            backgroundView.setLayoutParams( new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT ) );
            PicassoBigCache.INSTANCE.getPicassoBigCache( getActivity().getApplicationContext() )
                    .load( photo.url )
                    .into( backgroundView );
        }

        // Use PLAY icon instead of Player
        ImageView buttonView = new ImageView( _webView.getContext() );
        // Create the layout
        RelativeLayout layout = new RelativeLayout( _webView.getContext() );

        if ( backgroundView != null )
        {
            layout.addView( backgroundView, new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT ) );
            backgroundView.setOnClickListener( new OnClickListener()
            {
                @Override
                public void onClick( View v )
                {
                    ((BaseActivity) getActivity()).setSkipAd( true );

                    Intent intent = null;
                    if ( platform == Config.Platform.TABLET )
                    {
                        // Tablet
                        intent = VideoActivity.createIntent( getActivity(), article.videoUuid, null, true );
                    }
                    else
                    {
                        // Phone
                        intent = nl.elletec.rtlnieuws.phone.main.VideoActivity.createIntent( getActivity(), article.videoUuid, null, true );
                    }

                    getActivity().startActivity( intent );
                }
            } );
        }

        buttonView.setImageResource( R.drawable.icon_contenttype_video_overlay );
        buttonView.setBackgroundColor( Color.TRANSPARENT );
        buttonView.setScaleType( ScaleType.CENTER );
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT );
        layout.addView( buttonView, params );

        _webView.addView( layout, new ContainerWebView.LayoutParams( tag ) );

        if ( platform == Config.Platform.PHONE )
        {
            // Converts the phone sizes back to dp for the placeholder, so they match the other CSS
            // sizes in the page.
            height = ((int) (height / dp));
            width = ((int) (width / dp));
        }

        return String.format( "<div class=\"ac_video\"><div class=\"ac_%s\" id=\"%s\" style=\"max-width: %3$dpx; max-height: %4$dpx; min-width: %3$dpx; min-height: %4$dpx;\"></div></div>", tagClass, tag, width, height );
    }


    /**
     * Builds a native slideshow with a page counter, a caption and previous/next buttons. Its tag
     * is 'slideshow-<guid>-header' for the header, or 'slideshow-<guid>-<slideshow id>' for an
     * inline element. article.slideshow is copied into a final local, so the tap handler keeps
     * this slideshow's id after the field is overwritten for the next inline element.
     */
    private String _getHtmlForArticleSlideshow( final Article article, boolean isHeader )
    {
        // Create tag and class.
        String tag = "slideshow-" + article.guid;
        if ( isHeader )
        {
            tag += "-header";
        }
        else
        {
            tag += "-" + article.slideshow;
        }
        final String slideshowGuid = article.slideshow;

        String tagClass = "normal";

        final Config.Platform platform = ServiceContainer.getInstance()
                .getConfig()
                .getPlatform();
        Display display = getActivity().getWindowManager()
                .getDefaultDisplay();
        float dp = getResources().getDisplayMetrics().density;
        int width = (int) (display.getWidth() / dp);
        int height = (width * 9 / 16);

        width = (platform == Config.Platform.TABLET) ? 556 : width;
        height = (platform == Config.Platform.TABLET) ? 313 : height;

        int pagerHeight = height;

        // The caption height is converted from pixels to dp and added to the pager height. For
        // example, a height of 202 and a 48 dp caption give 250; the compound assignment truncates
        // the float sum back to an int.
        float dimension = getResources().getDimension( R.dimen.slideshow_caption_height ) / getResources().getDisplayMetrics().density;
        pagerHeight += dimension;

        LayoutInflater mInflater = getActivity().getLayoutInflater();
        final View parentView = mInflater.inflate( R.layout.tag_slideshow_bullets, _webView, false );

        final ViewPager pager = (ViewPager) parentView.findViewById( R.id.slideshowPager );
        final TextView slideshowNumber = ((TextView)parentView.findViewById( R.id.slideshowNumber ) );
        final TextView slideshowTitleSummary = ((TextView)parentView.findViewById( R.id.slideshowTitleSummary ) );

        pager.setOnTouchListener( new View.OnTouchListener()
        {
            private GestureDetector _detector = new GestureDetector( pager.getContext(), new GestureDetector.SimpleOnGestureListener()
            {
                @Override
                public boolean onSingleTapConfirmed( MotionEvent e )
                {
                    // Parsed at tap time, so article.slideshow must have held a decimal id when
                    // this slideshow was built.
                    _startContentItemActivity( Integer.parseInt(slideshowGuid), "slideshow" );
                    return true; //consume the event
                }
            } );


            @Override
            public boolean onTouch( View view, MotionEvent motionEvent )
            {
                return _detector.onTouchEvent( motionEvent );
            }
        } );

        _webView.addView( parentView, new ContainerWebView.LayoutParams( tag ) );

        // Fetch the slideshow
        ServiceContainer.getInstance()
                .getSlideshowModel()
                .fetchItem( Integer.parseInt( article.slideshow ), false, new ContentItemModel.FetchCompletionHandler()
                {
                    @Override
                    public void onComplete( final ContentItem item )
                    {
                        // The callback may fire after the view has been removed from the web view.
                        if ( parentView.getContext() != null )
                        {
                            if ( item != null )
                            {
                                SlidePagerAdapter adapter = new SlidePagerAdapter( parentView.getContext(), (Slideshow) item );
                                pager.setAdapter( adapter );

                                parentView.findViewById( R.id.slideshowProgressBar )
                                        .setVisibility( View.GONE );

                                if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB )
                                {

                                    ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat( parentView.findViewById( R.id.slideshowProgressBarWrapper ), "alpha", 0 ).setDuration( 200 );
                                    alphaAnimator.start();
                                }
                                else
                                {
                                    parentView.findViewById( R.id.slideshowProgressBarWrapper )
                                            .setVisibility( View.GONE );
                                }

                                // The caption starts with the first slide's title and summary, and
                                // the counter reads '1 van N'.
                                Slide slide = ((Slideshow)item).slides.get( 0 );
                                slideshowNumber.setText( "1 van " + ((Slideshow)item).slides.size() );
                                String summaryText = slide.title + "\n" + slide.summary;
                                slideshowTitleSummary.setText( summaryText );

                                pager.setOnPageChangeListener( new ViewPager.OnPageChangeListener()
                                {

                                    @Override
                                    public void onPageScrolled( int i, float v, int i2 )
                                    {

                                    }


                                    @Override
                                    public void onPageSelected( int selected )
                                    {
                                        Slide slide = ((Slideshow)item).slides.get( selected );
                                        // The counter is 1-based: index 2 of 10 slides shows '3
                                        // van 10'.
                                        slideshowNumber.setText( (selected + 1) + " van " + ((Slideshow)item).slides.size() );
                                        String summaryText = slide.title + "\n" + slide.summary;
                                        slideshowTitleSummary.setText( summaryText );
                                    }


                                    @Override
                                    public void onPageScrollStateChanged( int i )
                                    {

                                    }
                                });
                                
                            }
                            else if ( item == null )
                            {
                                parentView.findViewById( R.id.slideshowProgressBar )
                                        .setVisibility( View.GONE );
                                parentView.findViewById( R.id.slideshowLoadError )
                                        .setVisibility( View.VISIBLE );
                            }
                        }
                    }
                } );

        // Previous wraps around from the first slide to the last, without animation. It is ignored
        // until the fetch has set the adapter.
        parentView.findViewById( R.id.pagerPrev ).setOnClickListener( new OnClickListener() {
            @Override
            public void onClick( View v ) {
                if(pager.getAdapter() != null) {
                    if(pager.getCurrentItem() == 0) {
                        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
                    } else {
                        pager.setCurrentItem(pager.getCurrentItem() - 1, false);
                    }
                }
            }
        } );

        // Next wraps around from the last slide to the first, without animation, and is likewise
        // ignored before the adapter exists.
        parentView.findViewById( R.id.pagerNext ).setOnClickListener( new OnClickListener() {
            @Override
            public void onClick( View v ) {
                if(pager.getAdapter() != null) {
                    if(pager.getCurrentItem() == pager.getAdapter().getCount() - 1) {
                        pager.setCurrentItem(0, false);
                    } else {
                        pager.setCurrentItem(pager.getCurrentItem() + 1, false);
                    }
                }
            }
        } );

        // Uses pagerHeight, so the placeholder also leaves room for the caption under the pager.
        return String.format( "<div class=\"ac_slideshow\"><div class=\"ac_%s\" id=\"%s\" style=\"max-width: %3$dpx; max-height: %4$dpx; min-width: %3$dpx; min-height: %4$dpx;\"></div></div>", tagClass, tag, width, pagerHeight );
    }


    /**
     * The URL goes into the heading's data-url attribute. The story and article loaders and the
     * item renderers add this heading only when the item allows comments.
     */
    private String _getHtmlForComments( String url )
    {
        return String.format( "<h2 class=\"ac_comments\" data-url=\"%s\">&nbsp;Reacties</h2>", url );
    }


    /**
     * Asks FollowModel whether the current user follows the item's followChannel. A null answer
     * counts as not following, and an error makes the status unknown. Items without a channel
     * leave _isFollowing untouched. getContentItem() must be non-null.
     */
    private void _loadFollowStatus()
    {
        ContentItem item = getContentItem();
        String code = item.followChannel;

        if ( code != null )
        {
            FollowModel.INSTANCE.fetchStatusForSubscription( code, new FollowModel.OnFetchListener<Boolean>()
            {
                @Override
                public void onFetchComplete( Boolean value )
                {
                    _isFollowing = (value == null) ? false : value;
                    _updateFollowButtons();
                }


                @Override
                public void onFetchError( String message )
                {
                    _isFollowing = null;
                    _updateFollowButtons();
                }
            } );
        }
    }


    private String _getLabelForFollowButton()
    {
        boolean isFollowing = _isFollowing != null && _isFollowing;
        // Shows 'unfollow' only when following is known to be true; both unknown and false show
        // 'follow'.
        return getString( isFollowing ? R.string.unfollow : R.string.follow );
    }


    /**
     * Rewrites the text of every follow-button link in the page through jQuery. It runs only while
     * the fragment is attached and has a view and a web view. onPageFinished calls it again, so
     * the label is right once the page exists.
     */
    private void _updateFollowButtons()
    {
        if ( isAdded() && !isDetached() && getView() != null && _webView != null )
        {
            // Get label
            String label = _getLabelForFollowButton();

            // Update in web view
            String javascript = String.format( "javascript:jQuery('.native_follow_button a').html('%s');", label );
            _webView.loadUrl( javascript );
        }
    }


    private String _getHtmlForFollowButton()
    {
        // Check if the item can be followed.
        ContentItem item = getContentItem();
        String followChannel = item.followChannel;
        // Items without a follow channel get no button, and _loadFollowStatus skips them as well.
        if ( followChannel == null || followChannel.length() == 0 )
        {
            return "";
        }

        String label = _getLabelForFollowButton();
        // The onclick passes the link's left and top viewport coordinates to
        // actionInterface.toggleFollow. It returns false so the javascript:void(0) href is not
        // followed.
        return String.format( "<div class=\"native_follow_button\"><a class=\"ac_button\" href=\"javascript:void(0)\" onclick=\"actionInterface.toggleFollow(this.getBoundingClientRect().left, this.getBoundingClientRect().top); return false;\">%s</a></div>", label );
    }


    /**
     * Fills the shared actions template with escaped share data and the follow button. If the
     * asset cannot be read, the result is an empty string.
     */
    private String _getHtmlForActions( String title, String url )
    {
        // Create template
        String html = "";
        try
        {
            Template template = new Template( getActivity().getAssets()
                                                      .open( "shared/templates/Actions.html" ) );
            template.setTag( "item.shareTitle", _escapeJs( title ) );
            template.setTag( "item.shareURL", _escapeJs( url ) );
            template.setTag( "item.followHTML", _getHtmlForFollowButton() );
            html = template.toString();
        }
        catch ( IOException exception )
        {
            // Ignore errors.
        }

        return html;
    }


    /**
     * For example, 'storyitem' on a phone gives 'storyitem.phone_actions'. A null prefix gives
     * just the platform tag.
     */
    private String _getTagForActions( String prefix )
    {
        String tag;
        Config.Platform platform = ServiceContainer.getInstance()
                .getConfig()
                .getPlatform();
        if ( platform == Config.Platform.TABLET )
        {
            tag = "tablet_actions";
        }
        else
        {
            tag = "phone_actions";
        }

        if ( prefix != null )
        {
            return String.format( "%s.%s", prefix, tag );
        }
        else
        {
            return tag;
        }
    }


    /**
     * Backslash-escapes single quotes, then HTML-encodes the result so it can sit inside a quoted
     * HTML attribute. For example, it's becomes it\&#39;s, which the browser decodes back to it\'s
     * inside the JavaScript string.
     */
    private String _escapeJs( String string )
    {
        return TextUtils.htmlEncode( string.replace( "'", "\\'" ) );
    }


    /**
     * Reads the allowLigatus flag of the loaded story, or of the article when no story is loaded.
     */
    public boolean isLigatusAllowed()
    {
        return (_story != null) ? _story.allowLigatus : _article.allowLigatus;
    }


    /**
     * Receives event names from page JavaScript through 'trackerInterface' and looks at them only
     * while a story is loaded.
     */
    private class TrackerInterface
    {
        @JavascriptInterface
        public void trackEvent( String name )
        {
            // Social events are not tracked.
            if ( _story != null )
            {
                ServiceContainer.getInstance()
                        .getTrackerService();

                if ( name.equals( "facebook.like" ) )
                {
                }
                else if ( name.equals( "facebook.unlike" ) )
                {
                }
                else if ( name.equals( "facebook.comment" ) )
                {
                }
                else if ( name.equals( "twitter.start" ) )
                {
                }
                else if ( name.equals( "twitter.complete" ) )
                {
                }
            }
        }
    }


    /**
     * The page calls these methods on a WebView background thread, so each one moves to the UI
     * thread. Attachment is checked before posting and again when the runnable runs, because the
     * fragment can detach in between.
     */
    private class ActionInterface
    {
        @JavascriptInterface
        public void share( final String title, final String url, final String shareType )
        {
            if ( isAdded() && !isDetached() && getView() != null )
            {
                getActivity().runOnUiThread( new Runnable()
                {
                    public void run()
                    {
                        if ( isAdded() && !isDetached() && getView() != null )
                        {
                            // shareType must name a ShareType constant, in any letter case; any
                            // other string makes valueOf throw.
                            SectionThemeHelper.ShareType type = SectionThemeHelper.ShareType.valueOf( shareType.toUpperCase() );

                            // Only article and column shares are reported to the tracker; story
                            // shares are not.
                            if ( _type == Type.ARTICLE )
                            {
                                ServiceContainer.getInstance()
                                        .getTrackerService()
                                        .trackArticleShareEvent( _article );
                            }

                            // Start sharing
                            ShareHelper.share( getActivity(), title, url, type );
                        }
                    }
                } );
            }
        }


        @JavascriptInterface
        public void toggleFollow( final int elementX, final int elementY )
        {
            if ( isAdded() && !isDetached() && getView() != null )
            {
                getActivity().runOnUiThread( new Runnable()
                {
                    public void run()
                    {
                        if ( isAdded() && !isDetached() && getView() != null )
                        {
                            _toggleFollow( elementX, elementY );
                        }
                    }
                } );
            }
        }
    }
}
