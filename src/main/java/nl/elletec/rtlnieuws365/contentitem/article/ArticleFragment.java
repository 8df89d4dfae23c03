/*
 * Shows one article in a WebView. onCreateView sets up the WebView with two JavaScript bridges, a
 * client for link and page-finished handling, and a chrome client that opens new windows in a
 * BrowserFragment. onStart fetches the article by GUID. _loadArticleInView then fills an HTML
 * template from the assets with the article's fields, loads it, and configures the ad, related
 * items and most-viewed sidebar. Links the page follows pass through _loadURL, which handles store
 * links and x-rtl commands for sharing or opening another item. _article, set on load, is what
 * sharing and event tracking read.
 */
package nl.elletec.rtlnieuws365.contentitem.article;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ShareCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

import nl.elletec.rtlnieuws365.R;
import nl.elletec.rtlnieuws365.ServiceContainer;
import nl.elletec.rtlnieuws365.ad.AdHelper;
import nl.elletec.rtlnieuws365.ad.AdView;
import nl.elletec.rtlnieuws365.ad.AdViewLoader;
import nl.elletec.rtlnieuws365.api.APIHelper;
import nl.elletec.rtlnieuws365.browser.BrowserFragment;
import nl.elletec.rtlnieuws365.contentitem.ContentItemActivity;
import nl.elletec.rtlnieuws365.contentitem.ContentItemFragment;
import nl.elletec.rtlnieuws365.contentitem.article.tag.TagHelper;
import nl.elletec.rtlnieuws365.data.model.ContentItemModel;
import nl.elletec.rtlnieuws365.data.model.TrackerService;
import nl.elletec.rtlnieuws365.data.model.entity.Article;
import nl.elletec.rtlnieuws365.data.model.entity.ContentItem;
import nl.elletec.rtlnieuws365.data.model.entity.ContentItemRef;
import nl.elletec.rtlnieuws365.data.model.entity.EmbeddedContent;
import nl.elletec.rtlnieuws365.misc.Style;
import nl.elletec.rtlnieuws365.misc.Template;

public class ArticleFragment extends ContentItemFragment {

    private static final String TAG = ArticleFragment.class.getName();
    private static final boolean DEBUG = false;

    /**
     * Formats the day without padding, the full Dutch month name, the year and 24-hour time. One
     * instance is shared by all fragments.
     */
    private static final SimpleDateFormat _dateFormatter = new SimpleDateFormat("d MMMM yyyy HH':'mm", new Locale("nl"));

    /**
     * Static initializer.
     */
    static {
        // Shown times use Amsterdam time whatever the device's time zone is.
        _dateFormatter.setTimeZone(TimeZone.getTimeZone("Europe/Amsterdam"));
    }

    /**
     * The loaded article. NULL if not yet loaded.
     */
    private Article _article = null;

    /**
     * Page scripts reach this object as trackerInterface and the one below as heightInterface;
     * those names must match the template scripts.
     */
    private TrackerInterface _trackerInterface = new TrackerInterface();
    private HeightInterface _heightInterface = new HeightInterface();

    /**
     * Constructor.
     */
    public ArticleFragment() {

    }

    /**
     * Creates a new instance of this ArticleFragment.
     *
     * @param articleGuid The GUID of the article to load.
     */
    public static ArticleFragment newInstance(int articleGuid) {
        // The GUID travels in the fragment arguments, so a fragment recreated by the framework
        // still knows which article to load.
        ArticleFragment fragment = new ArticleFragment();
        fragment.setArguments(_createArguments(articleGuid));
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.content_item_article,container,false);

        // Initialize the web view.
        final WebView webView = (WebView) view.findViewById(R.id.webView);
        // ARGB zero is fully transparent, so the layout behind the web view shows through.
        webView.setBackgroundColor(0x00000000);
        webView.setVerticalScrollbarOverlay(true);
        // JavaScript is needed for postLoad(), for both bridges and for the window.open call that
        // _loadURL uses.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginsEnabled(true);
        webView.getSettings().setSupportMultipleWindows(true);
        // With these two settings, window.open in the page reaches onCreateWindow below instead of
        // being ignored.
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.addJavascriptInterface(_trackerInterface, "trackerInterface");
        webView.addJavascriptInterface(_heightInterface, "heightInterface");

        // Attach the overlay view.
        final WebOverlayView webOverlayView = (WebOverlayView) view.findViewById(R.id.webOverlayView);
        // The overlay is tied to this web view before any page loads; TagHelper later receives the
        // overlay when it processes the article text.
        webOverlayView.setWebView(webView);

        webView.setWebViewClient(new WebViewClient() {

            // onPageFinished can fire more than once for one page; this flag makes the setup below
            // run only for the first one.
            private boolean _isFinished = false;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the web view from loading the URL itself; false lets it
                // navigate.
                return _loadURL(url, view);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Only handle the first finished load of the page.
                if(!_isFinished && ArticleFragment.this.getView() != null) {
                    // The fragment's view can already be gone when the page finishes, which the
                    // getView check above guards against.
                    _isFinished = true;
                    // Calls the template's postLoad() script once the page is ready, before the
                    // overlay is measured.
                    view.loadUrl("javascript:postLoad();");
                    WebOverlayView webOverlayView = (WebOverlayView) ArticleFragment.this.getView().findViewById(R.id.webOverlayView);
                    webOverlayView.measure();
                    ArticleFragment.this.getView().findViewById(R.id.progressBar).setVisibility(View.GONE);
                    // The wrapper is faded to alpha 0 over 200 ms but stays in the layout; only
                    // the progress bar itself is removed.
                    ObjectAnimator.ofFloat(ArticleFragment.this.getView().findViewById(R.id.progressBarWrapper),"alpha", 0f).setDuration(200).start();
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // The BrowserFragment receives resultMsg and is added over the whole activity
                // content with a slide-in animation.
                BrowserFragment fragment = new BrowserFragment();
                fragment.setMessage(resultMsg);

                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
                transaction.add(android.R.id.content, fragment);
                transaction.commit();
                // Returning true tells the web view that a new window was created.
                return true;
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Load the article and all associated data.
        final ArticleFragment thisInstance = this;
        // Runs on each start, so the article is fetched again whenever the fragment becomes
        // started.
        ServiceContainer.getInstance().getArticleModel().fetchItem(_getGuid(), new ContentItemModel.FetchCompletionHandler() {

            @Override
            public void onComplete(ContentItem ci) {
                // The view may have been destroyed before the fetch completes; in that case the
                // result is dropped. The model is expected to return an Article, since the result
                // is cast without a check.
                if(ci != null && thisInstance.getView() != null) {
                    thisInstance._loadArticleInView((Article) ci);
                } else if(thisInstance.getView() != null) {
                    thisInstance.getView().findViewById(R.id.progressBar).setVisibility(View.GONE);
                    thisInstance.getView().findViewById(R.id.loadError).setVisibility(View.VISIBLE);
                }
            }

        });
    }



    /**
     * Loads the given article into the view.
     *
     * @param article The article to show.
     */
    private void _loadArticleInView(Article article) {
        // _article is set before any link or bridge call can read it, because the page that makes
        // those calls is loaded further down.
        _setContentItem(article);
        _article = article;

        // Lookup the style to use.
        Style style = _getStyle();
        // With no style from the base class, the "default" style is used.
        if(style == null) {
            style = Style.get("default");
        }

        // Load the background image.
        View sidebarBackgroundView = getView().findViewById(R.id.sidebarBackground);
        sidebarBackgroundView.setBackgroundResource(style.sideBarBackgroundImage);

        // The %s placeholders take the style name, and then the variant. For style "magazine" with
        // no variant the base sheet is "Article-magazine.css" and the variant tag is left empty.
        String repositoryPath = "templates/Article.html";
        String stylePath = "Article-%s.css";
        String styleVariantPath = "Article-%s-%s.css";
        // categoryType must be non-null here. The value "column" switches the template and both
        // stylesheets to the Column set.
        if(article.categoryType.equals("column")) {
            repositoryPath = "templates/Column.html";
            stylePath = "Column-%s.css";
            styleVariantPath = "Column-%s-%s.css";
        }

        String finalHTML = "";
        try {
            InputStream inputStream = getActivity().getAssets().open(repositoryPath);
            Template template = new Template(inputStream);

            String shareSubject = getString(R.string.article_share_subject, article.title);

            boolean displayTweetButton = false;
            boolean displayLikeButton = false;
            // Comments markup is added to the page only when the article allows comments; the
            // tweet and like flags are never set to true here.
            boolean displayComments = (article.allowComments) ? true : false;

            String date;
            // The later of the two times is shown: if publishedAt is before updatedAt, compareTo
            // is negative and the update time is used.
            if(article.publishedAt.compareTo(article.updatedAt) < 0) {
                date = ArticleFragment._dateFormatter.format(article.updatedAt);
            } else {
                date = ArticleFragment._dateFormatter.format(article.publishedAt);
            }

            String dateline;
            if(article.author == null) {
                // Without an author the dateline is just the date; otherwise it is "author |
                // date".
                dateline = String.format("%s", date);
            } else {
                dateline = String.format("%s | %s", article.author, date);
            }

            String photo = "";
            // The best image for a 560 by 315 slot is chosen. The img tag always declares 560 by
            // 315, whatever the image's own size.
            APIHelper.ImageResult imageResult = APIHelper.getMostSuitableImage(article.photoFormats, 560, 315);
            if(imageResult != null) {
                photo = String.format("<img src=\"%s\" width=\"%d\" height=\"%d\" />", TextUtils.htmlEncode(imageResult.url), 560, 315);
            }

            String navigationSource = "";
            // The host activity must be a ContentItemActivity, because this cast has no check.
            ContentItemRef source = ((ContentItemActivity) getActivity()).getSourceRef();
            if(source != null && source.navigationPhotoFormats != null) {
                imageResult = APIHelper.getMostSuitableImage(source.navigationPhotoFormats, 560, 105);
                if(imageResult != null) {
                    // The back link is shown only when the source ref has navigation photos and
                    // one suits a 560 by 105 banner.
                    InputStream navigationSourceInputStream = getActivity().getAssets().open("templates/NavigationSource.html");
                    Template navigationSourceTemplate = new Template(navigationSourceInputStream);
                    // The link uses the x-rtl show scheme, so tapping it goes through _loadURL and
                    // opens the source item in a new activity.
                    navigationSourceTemplate.setTag("link", "x-rtl://show-" + source.type + "/" + source.guid);
                    navigationSourceTemplate.setTag("photo", TextUtils.htmlEncode(imageResult.url));
                    navigationSourceTemplate.setTag("back", TextUtils.htmlEncode(getString(R.string.back_to_source)));
                    navigationSource = navigationSourceTemplate.toString();
                }
            }

            String appPlatform = "android-tablet";

            String appVersion;
            try {
                // Reading this app's own package info failing is turned into an unchecked
                // exception, which ends the article load.
                appVersion = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            } catch(Exception e) {
                throw new RuntimeException(e);
            }

            // A null embeddedContent becomes an empty list, so TagHelper always receives a list.
            ArrayList<EmbeddedContent> embeddedContents = new ArrayList<EmbeddedContent>();
            if(article.embeddedContent != null) {
                embeddedContents.addAll(article.embeddedContent);
            }

            WebOverlayView webOverlayView = (WebOverlayView) getView().findViewById(R.id.webOverlayView);
            String intro = "";
            if(article.introduction != null) {
                // The introduction is processed before the body, and both calls get the same list,
                // overlay and fragment.
                intro = TagHelper.process(article.introduction, embeddedContents, webOverlayView, this);
            }

            String body = TagHelper.process(article.body, embeddedContents, webOverlayView, this);

            template.setTag("stylesheet.base", String.format(stylePath, style.name));
            // The variant sheet is named only when the variant is non-empty; otherwise the tag is
            // empty.
            template.setTag("stylesheet.variant", (style.variant != null && style.variant.length() > 0) ? String.format(styleVariantPath, style.name, style.variant) : "");
            template.setTag("navigation.source", navigationSource);
            template.setTag("article.guid", Integer.toString(article.guid));
            template.setTag("article.category", article.categoryTitle != null ? TextUtils.htmlEncode(article.categoryTitle) : "");
            template.setTag("article.chapeau", article.chapeau != null ? TextUtils.htmlEncode(article.chapeau) : "");
            template.setTag("article.title", article.title != null ? TextUtils.htmlEncode(article.title) : "");
            // Plain-text fields are HTML-escaped before they go into the template, while intro and
            // body go in as the HTML that TagHelper returns.
            template.setTag("article.date", dateline != null ? TextUtils.htmlEncode(dateline) : "");
            template.setTag("article.author", article.author != null ? TextUtils.htmlEncode(article.author) : "");
            template.setTag("article.source", article.source != null ? "" : "");
            template.setTag("article.photo", photo);
            template.setTag("article.intro", intro);
            template.setTag("article.body", body);
            template.setTag("social.facebookAppId", ServiceContainer.getInstance().getConfig().getFacebookAppId());
            template.setTag("social.tweetButton", displayTweetButton ? "<a href=\"https://twitter.com/share\" class=\"twitter-share-button\" data-url=\"" + _htmlEncode(article.shareURL) + "\" data-text=\"" + _htmlEncode(shareSubject) + "\" data-lang=\"en\"></a>" : "");
            template.setTag("social.likeButton", displayLikeButton ? "<div class=\"fb-like\" data-href=\"" + _htmlEncode(article.shareURL) + "\" data-send=\"false\" data-layout=\"button_count\" data-width=\"130\" data-show-faces=\"false\" data-font=\"helvetica\"></div>" : "");
            // The commentsURL is escaped by _htmlEncode, so a null URL ends up as the text "null"
            // in the attribute.
            template.setTag("social.comments", displayComments ? "<div id=\"ac_comments\" class=\"ac_comments\"><div class=\"fb-comments\" data-href=\"" + _htmlEncode(article.commentsURL) + "\" data-num-posts=\"99\" data-width=\"560\" data-mobile=\"false\"></div></div>" : "");
            template.setTag("config.appVersion", appVersion);
            template.setTag("config.appPlatform", appPlatform);

            // If opening or reading either template throws IOException, this line is skipped and
            // finalHTML stays empty, so an empty document is loaded.
            finalHTML = template.toString();

        } catch(IOException e) {
            // TODO: How to handle it if this is thrown?
        }

        // Inject article data into the web view.
        WebView webView = (WebView) getView().findViewById(R.id.webView);
        // Relative URLs in the generated page resolve against this base.
        webView.loadDataWithBaseURL("http://localhost/", finalHTML, "text/html", "UTF-8", null);

        AdHelper adHelper = ServiceContainer.getInstance().getAdHelper();
        String zoneKey = "headlines";

        // Zone key priority is the category title, then the style name, then "headlines". If the
        // category title is not a valid zone but style "magazine" is, the key is "magazine".
        if (adHelper.isValidZoneKey(article.categoryTitle)) {
            zoneKey = article.categoryTitle;
        } else if (adHelper.isValidZoneKey(style.name)) {
            zoneKey = style.name;
        }

        // Load the ad, if the article allows it.
        if(article.allowAds) {
            // Without allowAds the ad view is left unloaded.
            AdView adView = (AdView) getView().findViewById(R.id.ad);
            AdViewLoader.load(adView, zoneKey, getActivity());
        }

        // Configure the RelatedArticles part of the sidebar
        RelatedContentItemsView relatedView = (RelatedContentItemsView) getView().findViewById(R.id.relatedContentItemsView);
        // The model and style are given before the article, which is passed last.
        relatedView.setRelatedContentItemModel(ServiceContainer.getInstance().getRelatedContentItemModel());
        relatedView.setStyle(style);
        relatedView.setRelatedContentItemsForArticle(article);

        // Configure the Most Viewed view.
        MostViewedView mostViewedView = (MostViewedView) getView().findViewById(R.id.mostViewedView);

        // The "magazine" style hides the most-viewed list entirely.
        if(style.name.equals("magazine")) {
            mostViewedView.setVisibility(View.GONE);
        } else {
            mostViewedView.setStyle(style);
            mostViewedView.setContentItems(article.mostViewedContentItems);
        }
    }

    /**
     * Attempts to load the given URL.
     *
     * @param url The URL.
     * @param webView The underlying WebView.
     *
     * @return Returns true if the URL is handled, false otherwise.
     */
    private boolean _loadURL(String url, WebView webView) {

        boolean result;

        // Handle iTunes-like links first.
        if(url.matches("^itms://.*")) {
            final String urlToLoad = "http://" + url.substring(7);
            // Escape the URL for use inside a single-quoted JavaScript string.
            final String escapedUrl = urlToLoad.replace("\\", "\\\\").replace("'", "\\'");
            // window.open is routed to onCreateWindow, so the link opens in a BrowserFragment
            // rather than in the article's web view.
            webView.loadUrl("javascript:window.open('" + escapedUrl + "');");
            result = true;
        }

        // Handle all forms of android related market links.
        else if(url.matches("^.*://(market|play)\\.google\\.com/.*")) {
            // Store links on market or play google.com hosts, with any scheme, are handed to the
            // system to open.
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            startActivity(i);
            result = true;
        }

        // Other specialized URLs that can be used for communicating with the article.
        else {
            Uri uri = Uri.parse(url);
            // Every x-rtl URL returns true, even one with an unknown host, so the web view never
            // tries to load the custom scheme.
            if(uri != null && uri.getScheme().equals("x-rtl")) {
                if(uri.getHost().equals("share")) {
                    _share();
                } else if(uri.getHost().matches("show-.+")) {
                    final String contentItemType = uri.getHost().replace("show-", "");
                    final ContentItemActivity activity = (ContentItemActivity) getActivity();
                    // A path that is not a plain integer makes parseInt throw
                    // NumberFormatException.
                    final int contentItemGuid = Integer.parseInt(uri.getPath().startsWith("/") ? uri.getPath().substring(1) : uri.getPath());

                    // The new item inherits this activity's section title, toast title and style,
                    // so it looks the same as the current one.
                    Intent intent = ContentItemActivity.createIntent(
                        activity,
                        contentItemGuid,
                        contentItemType,
                        activity.getSectionTitle(),
                        activity.getToastTitle(),
                        activity.getStyle().name,
                        activity.getStyle().variant,
                        null
                    );
                    activity.startActivity(intent);
                }
                result = true;
            } else {
                // Any other URL is left to the web view to load normally.
                result = false;
            }
        }

        return result;
    }

    /**
     * HTML-encodes the given text, keeping null as "null".
     *
     * @param text The text to encode.
     *
     * @return The encoded text.
     */
    private static String _htmlEncode(String text) {
        return TextUtils.htmlEncode(String.valueOf(text));
    }

    /**
     * Shares the article.
     */
    private void _share() {
        // If we don't have a share URL we fall back to an ID-based URL.
        String shareURL = _article.shareURL;
        // Share links come from the loaded page, so _article is already set; only the URL may be
        // missing, and then an id-based URL is built from the GUID.
        if(shareURL == null) {
            shareURL = String.format("http://www.news-app.example/?rtlnws365-id=%d", _article.guid);
        }

        // Track the event.
        ServiceContainer.getInstance().getTrackerService().trackArticleShareEvent(_article);

        // Start a chooser intent.
        ShareCompat.IntentBuilder intentBuilder = ShareCompat.IntentBuilder.from(getActivity());
        // The share event is tracked before the chooser opens, so it counts even if the user
        // cancels.
        intentBuilder.setChooserTitle(R.string.article_share);
        intentBuilder.setType("text/plain");
        intentBuilder.setSubject(getResources().getString(R.string.article_share_subject, _article.title));
        intentBuilder.setText(getResources().getString(R.string.article_share_text, _article.title, shareURL));
        intentBuilder.startChooser();
    }

    /**
     * The interface between JavaScript and Android for tracking events.
     */
    private class TrackerInterface {

        /**
         * Tracks an event.
         * @param name The name of the event.
         */
        @SuppressWarnings("unused")
        @JavascriptInterface
        public void trackEvent(String name) {
            // Events that arrive before the article is loaded, or that have unknown names, are
            // ignored.
            if(ArticleFragment.this._article != null) {
                TrackerService trackerService = ServiceContainer.getInstance().getTrackerService();
                if(name.equals("facebook.like")) {
                    trackerService.trackArticleFacebookLikeEvent(ArticleFragment.this._article);
                } else if(name.equals("facebook.unlike")) {
                    trackerService.trackArticleFacebookUnlikeEvent(ArticleFragment.this._article);
                } else if(name.equals("facebook.comment")) {
                    trackerService.trackArticleFacebookCommentEvent(ArticleFragment.this._article);
                } else if(name.equals("twitter.start")) {
                    trackerService.trackArticleTwitterStartEvent(ArticleFragment.this._article);
                } else if(name.equals("twitter.complete")) {
                    trackerService.trackArticleTwitterCompleteEvent(ArticleFragment.this._article);
                }
            }
        }

    }

    /**
     * Lets page script report its content height so the native layout can grow the web view and
     * the sidebar background to fit.
     */
    private class HeightInterface {

        /**
         * Updates the height of the web view, but also of the background of the sidebar.
         * (This function is threaded to the UI.)
         *
         * @param height The height to use.
         */
        @SuppressWarnings("unused")
        @JavascriptInterface
        public void updateHeight(final int height) {
            final View articleView = ArticleFragment.this.getView();
            if(articleView != null) {
                final View webView = articleView.findViewById(R.id.webView);
                final View sidebarView = articleView.findViewById(R.id.sidebar);
                // The background is at least as tall as the sidebar with its padding. With a
                // sidebar of 800 plus 10 and 10 padding, a height of 1200 gives 1200 and a height
                // of 500 gives 820.
                final int maxHeight = Math.max(sidebarView.getHeight() + sidebarView.getPaddingTop() + sidebarView.getPaddingBottom(), height);
                final View sidebarBackgroundView = articleView.findViewById(R.id.sidebarBackground);

                // Bridge calls arrive off the UI thread, so the layout changes are posted to the
                // view's thread.
                articleView.post(new Runnable() {

                    @Override
                    public void run() {
                        // Update the height of the web view and of the background of the sidebar.
                        webView.getLayoutParams().height = height;
                        webView.requestLayout();
                        sidebarBackgroundView.getLayoutParams().height = maxHeight;
                        sidebarBackgroundView.requestLayout();
                    }
                });
            }

        }

    }

}
