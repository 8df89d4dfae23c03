/*
 * Shows one content node inside a WebView and lets the loaded page drive native behaviour. setNode
 * stores the node in the fragment arguments, so it must run before onCreate. updateContent then
 * builds the node URL, loads it with request headers and installs the web clients and touch
 * handling. Methods that take a JSON object and a callback name reply to the page by running
 * Bridge.invokeOnComplete. Native views are added as children of the WebView in two steps:
 * initNativeElement creates a hidden view tagged with a random guid and reports its size, and
 * positionNativeElement later finds that view by its tag and moves it. The premium state, follow
 * status and guid bookkeeping live in fields shared by these steps.
 */
package nl.elletec.rtllibrary.node.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.ShareCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import nl.elletec.rtllibrary.R;
import nl.elletec.rtllibrary.follow.Utils;
import nl.elletec.rtllibrary.follow.data.models.FollowModel;
import nl.elletec.rtllibrary.node.SpecialKeyHelper;
import nl.elletec.rtllibrary.node.TestDeviceHelper;
import nl.elletec.rtllibrary.node.data.entity.Analytics;
import nl.elletec.rtllibrary.node.data.entity.Node;
import nl.elletec.rtllibrary.node.data.entity.PremiumState;
import nl.elletec.rtllibrary.node.data.entity.SlideImage;
import nl.elletec.rtllibrary.node.data.model.ContentModel;
import nl.elletec.rtllibrary.node.data.model.TrackerService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class fetches a web UI from the website and interacts with it.
 * Each node has its own Fragment object and related WebView.
 */
public abstract class NodeFragment extends Fragment implements OnSlideClickedListener {

    private static final String TAG = NodeFragment.class.getName();
    /**
     * Created by onCreateView and used by almost every method here; most bridge-facing methods
     * check it for null before touching it.
     */
    protected MovesInterceptingWebView _webView;
    /**
     * Spins from onCreateView until the first onPageFinished, which only runs its fade-in while
     * this wheel is still VISIBLE.
     */
    protected ProgressWheel _progressWheel;

    /**
     * Values the subclass supplies. Domain and version form the user agent, and together with the
     * platform and consumer key they make up the request headers. The base URL is the prefix used
     * by getNodeUrl, and the advertising id is handed to SpecialKeyHelper when ad parameters are
     * prepared.
     */
    protected abstract String _getRtlDomain();
    protected abstract String _getRtlVersion();
    protected abstract String _getRtlPlatform();
    protected abstract String _getConsumerKey();
    protected abstract String _getAdvertisingId();
    protected abstract String _getBaseURL();

    private static final String NODE_BASE_PATH = "/nodes/";
    private static final String HTML_PATH_SEGMENT = "/html";

    private static final float VIDEO_ASPECT_RATIO = 16f / 9f;
    private static final float SLIDESHOW_ASPECT_RATIO = 4f / 3f;

    /**
     * Registered on the WebView in onViewCreated under the JavaScript name "bridgeInterface".
     */
    private NodeBridgeInterface _bridgeInterface = new NodeBridgeInterface(this);

    private Node _node;
    /**
     * Filled by initAnalytics from the page's JSON; it is only written, never read back here.
     */
    private Analytics _analytics;
    /**
     * The gift, share and channel fields stay null until registerMetadata or a follow call fills
     * them, and share() treats a null URL as missing.
     */
    private String _giftUrl;
    private String _shareTitle;
    private String _shareURL;
    private String _channelCode;
    /**
     * Last known follow state for _channelCode, reported to the page by
     * _triggerIsFollowingCallback.
     */
    private boolean _isFollowing = false;
    private String _isFollowingCallback;
    /**
     * Mirrors the last setMenuVisibility value. It starts false, so initAnalytics ignores
     * analytics until the fragment has been marked visible.
     */
    private boolean _visible = false;
    private boolean _isPush = false;
    /**
     * Guids of embedded ads and slideshows. positionNativeElement hides these views whenever the
     * premium wall applies.
     */
    private Set<String> _guidsOfAdsAndSlideshows = new HashSet<>();
    /**
     * HAS_CREDITS makes updateContent add the premium notification bar. REACHED_LIMIT makes
     * logged-out users get the premium wall and the premium video layer instead.
     */
    private PremiumState _premiumState = PremiumState.HAS_CREDITS;
    protected abstract Node _createNodeById(String nodeGuid);
    protected abstract boolean isLoggedIn();

    /**
     * Writes to the fragment arguments rather than to fields, because onCreate reads them there
     * and the framework keeps arguments across re-creation; it must be called before the fragment
     * is created.
     */
    public void setNode(Node node, boolean isPush) {
        final Bundle bundle = new Bundle();
        bundle.putParcelable("node", node);
        bundle.putBoolean("isPush", isPush);
        setArguments(bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The argument node is the default; a node saved by onSaveInstanceState replaces it, so a
        // restored fragment keeps the node it last held.
        _node = getArguments().getParcelable("node");
        if (savedInstanceState != null) {
            _node = savedInstanceState.getParcelable("node");
        }
        // isPush is read only from the arguments, because onSaveInstanceState does not save it.
        _isPush = getArguments().getBoolean("isPush");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("node", _node);
    }

    private Typeface _rtlSemiboldTypeface;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_node, container, false/*attach to root*/);
        // Reads the container's context, so this expects a non-null container; the semibold
        // typeface is later used for the clickable part of the premium notification.
        _rtlSemiboldTypeface = container.getContext().getResources().getFont(R.font.rtl_graphik_tt_semibold);
        _webView = rootView.findViewById(R.id.webView);
        _progressWheel = rootView.findViewById(R.id.loading);

        _progressWheel.setBarWidth(getResources().getDimensionPixelSize(R.dimen.progress_wheel_bar_width));
        // The wheel spins until the page finishes loading, when onPageFinished fades it out.
        _progressWheel.spin();
        _progressWheel.setBarColor(getResources().getColor(R.color.main_color));

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        _webView.setVerticalScrollBarEnabled(false);
        _webView.setHorizontalScrollBarEnabled(false);
        _webView.getSettings().setDefaultTextEncodingName("utf-8");
        _webView.getSettings().setSupportMultipleWindows(false);
        _webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);

        // JavaScript must be on for the page to reach the registered bridge object and to run the
        // javascript: URLs used by _invokeOnComplete.
        _webView.getSettings().setJavaScriptEnabled(true);

        // setMediaPlaybackRequiresUserGesture only exists from API 17. Setting it to false lets
        // page media start without a tap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            _webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }

        // The object is exposed to page scripts under the global name "bridgeInterface".
        _webView.addJavascriptInterface(_bridgeInterface, "bridgeInterface");

        // overriding user agent to ours
        _webView.getSettings().setUserAgentString(_getRtlDomain() + "/" + _getRtlVersion());
    }

    @Override
    public void onResume() {
        super.onResume();
        _webView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        _webView.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // cancel all webview activities (audio and video)
        _webView.loadData("", "text/html", "UTF-8");
    }

    /**
     * Builds the load URL from the base URL. A single trailing slash is dropped first, so that the
     * appended path does not create a double slash. If the node carries its own URL path, that
     * path is appended as-is. Otherwise the URL becomes /nodes/<id>, plus /html for HTML-rendered
     * nodes. For example, base "B/" with id 42 and render type HTML gives "B/nodes/42/html".
     */
    public String getNodeUrl() {
        String nodeUrl = _getBaseURL();

        if (nodeUrl.endsWith("/")) {
            nodeUrl = nodeUrl.substring(0, nodeUrl.length() - 1);
        }

        // nodeUrl might be provided in the node, if so then this should override
        if (getNode().getUrl() != null) {
            nodeUrl += getNode().getUrl();
        } else {
            nodeUrl += NODE_BASE_PATH + _node.getId();
            if (_node.getRenderType() == Node.RenderType.HTML) {
                nodeUrl += HTML_PATH_SEGMENT;
            }
        }
        return nodeUrl;
    }

    /**
     * Resets native children and the blocked area before every load, so that views and limits from
     * a previous page do not carry over. It then loads the node URL with the custom headers and
     * installs the page, console and touch handlers.
     */
    public void updateContent() {
        _webView.removeAllViews();
        // Integer.MAX_VALUE is the starting value; positionNativeElement lowers it only once a
        // premium wall has been placed.
        _webView.setBlockedAreaStart(Integer.MAX_VALUE);

        Map<String, String> extraHeaders = new HashMap<>();

        // request headers
        extraHeaders.put("x-rtl-rtlz-consumer-key", _getConsumerKey());
        extraHeaders.put("X-RTL-Domain", _getRtlDomain());
        extraHeaders.put("X-RTL-Platform", _getRtlPlatform());
        extraHeaders.put("X-RTL-Version", _getRtlVersion());
        // url
        String nodeUrl = getNodeUrl();

        // The notification bar only appears for premium content while credits remain, and never
        // for COLUMN nodes. Its pixel height is converted to dp and passed as a query parameter so
        // that the page can leave room for it. For example, 120 px at density 3 gives
        // "?topPadding=40".
        if ((_node.isPremium() || _node.hasPremiumVideo()) && PremiumState.HAS_CREDITS.equals(_premiumState) && Node.Type.COLUMN != _node.getType()) {
            _addPremiumNotification();
            int topPaddingInDp = (int) (getResources().getDimensionPixelSize(R.dimen.premium_notification_height) / _webView.getResources().getDisplayMetrics().density);
            nodeUrl += "?topPadding=" + topPaddingInDp;
        }

        _webView.loadUrl(nodeUrl, extraHeaders);

        // Set the web clients
        _webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i(TAG, "Loading URL finished: " + url);
                // The fade only runs while the wheel is still visible. After the first finished
                // load the wheel is GONE, so later loads skip this block.
                if (view != null) {
                    if (_progressWheel != null && _progressWheel.getVisibility() == View.VISIBLE) {
                        // The WebView starts fully transparent and fades in over 500 ms while the
                        // wheel fades out over the same 500 ms.
                        _webView.setAlpha(0.0f);
                        _webView.setVisibility(View.VISIBLE);
                        _webView.animate()
                                .alpha(1.0f)
                                .setDuration(500)
                                .start();

                        _progressWheel.animate()
                                .alpha(0.0f)
                                .setDuration(500)
                                .start();

                        // hide the progress wheel once the fade-out has finished
                        _progressWheel.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (_progressWheel != null){
                                    _progressWheel.setVisibility(View.GONE);
                                }
                            }
                        }, 500);
                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return _shouldOverrideUrlLoading(view, url);
            }
        });

        _webView.setWebChromeClient(new WebChromeClient() {
            // Forwards page console output to logcat. Returning true marks the message as handled.
            public boolean onConsoleMessage(ConsoleMessage cm) {
                Log.d(TAG, "console: " + cm.message() + " -- From line "
                        + cm.lineNumber() + " of "
                        + cm.sourceId());
                return true;
            }
        });

        // One listener instance is made per updateContent call, and _downX holds the x of the last
        // ACTION_DOWN between events of one gesture.
        _webView.setOnTouchListener(new View.OnTouchListener() {
            private float _downX;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean consumed = false;

                // Returning true swallows the event, so the WebView never sees touches with more
                // than one pointer.
                if (event.getPointerCount() > 1) {
                    // don't let intercepting occur when multiple fingers are touching
                    consumed = true;
                } else {

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            _downX = event.getX();
                            break;
                        }
                        case MotionEvent.ACTION_MOVE:
                        case MotionEvent.ACTION_UP:
                        // Moving the x back to the down position leaves only vertical motion for
                        // the WebView. Because consumed stays false, the WebView still handles the
                        // event.
                        case MotionEvent.ACTION_CANCEL: {
                            // force original moment of touch
                            event.setLocation(_downX, event.getY());
                            break;
                        }
                    }
                }

                return consumed;
            }
        });
    }

    private void _checkStatusCode() {
        OkHttpClient client = new OkHttpClient();

        final String nodeUrl = getNodeUrl();

        try {
            Request request = new Request.Builder()
                    .url(nodeUrl)
                    .addHeader("x-rtl-rtlz-consumer-key", _getConsumerKey())
                    .addHeader("X-RTL-Domain", _getRtlDomain())
                    .addHeader("X-RTL-Platform", _getRtlPlatform())
                    .addHeader("X-RTL-Version", _getRtlVersion())
                    .build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    Log.e(TAG, "Call to URL = " + nodeUrl + " failed.", e);
                    String htmlForError = Utils.getHtmlForError("", e.getMessage());
                    _showError(htmlForError);
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    int code = response.code();
                    if (code >= 400) {
                        Log.e(TAG, "Call to URL = " + nodeUrl + " failed." + response.toString());
                        String htmlForError;
                        if (code == 404) {
                            htmlForError = Utils.getHtmlForError(String.valueOf(code), "Node not found");
                        } else if (code == 503) {
                            htmlForError = Utils.getHtmlForError(String.valueOf(code), "Service unavailable");
                        } else {
                            htmlForError = Utils.getHtmlForError(String.valueOf(code), response.message());
                        }

                        _showError(htmlForError);
                    }
                }

                private void _showError(final String htmlForError) {
                    if (_webView != null) {
                        _webView.post(new Runnable() {
                            @Override
                            public void run() {
                                _webView.loadData(htmlForError, "text/html", "UTF-8");
                            }
                        });
                    }
                }
            });
        } catch (Exception ex) {
            Log.e(TAG, "Call to URL = " + nodeUrl + " failed.");
        }
    }

    private void _extractBodyFromNode(Node node) {
        String body = node.getBody();
        if (_webView != null) {
            // just load the contents
            _webView.loadData(body, "text/html", "UTF-8");
        }
    }

    /**
     * Decides how each navigation is handled. Returning true stops the WebView from loading the
     * URL itself; only bridge: URLs return false and load in place.
     */
    protected boolean _shouldOverrideUrlLoading(WebView view, String url) {
        // intercept embedded video player url (or any change to rtlz://videoplayer/<videouuid>
        if (url.startsWith("rtlz://videoplayer")) {
            _startPlayer(url.replace("rtlz://videoplayer/", ""), _node.getId());
        } else if (url.startsWith("rtlz://")) {
            // open the linked node as an HTML article
            Node.Type type = Node.Type.ARTICLE;
            String id = url.replace("rtlz://nodes/", "");
            Node node = _createNodeById(id);
            node.setType(type);
            node.setRenderType(Node.RenderType.HTML);
            _startNodeActivity(node);
        } else if (url.startsWith("bridge:")) {
            // bridge: urls are left to the WebView itself
            return false;
        } else {
            // Any other scheme, such as http or https, is tracked as a web app view and opened
            // through _openBrowserActivity instead of inside this WebView.
            TrackerService.INSTANCE.trackWebAppView();
            _openBrowserActivity(url);
        }

        return true;
    }

    public Node getNode() {
        return _node;
    }

    protected abstract void _startNodeActivity(Node node);

    protected abstract void _showLoginScreen(String nodeUrl);

    protected abstract void _showRegistrationScreen(String nodeUrl);

    protected abstract void _startSlideshow(String nodeId);

    /**
     * Base functionality for the Bridge
     */

    public void _triggerIsFollowingCallback(String callback) {
        // Reports {"channel": _channelCode, "following": _isFollowing} to the page callback. Both
        // values come from fields, so the latest follow or fetch result set before this call is
        // what gets sent.
        JSONObject data = new JSONObject();

        try {
            data.put("channel", _channelCode);
            data.put("following", _isFollowing);
            _invokeOnComplete(callback, data);
        } catch (JSONException e) {
            Log.e(TAG, "Error while building JSON", e);
        }
    }

    /**
     * This one-argument form always reports success; the failure paths call the two-argument
     * overload with false.
     */
    public void _triggerFollowCallback(String callback) {
        _triggerFollowCallback(callback, true);
    }

    private void _triggerFollowCallback(String callback, boolean success) {
        JSONObject data = new JSONObject();

        try {
            data.put("channel", _channelCode);
            data.put("success", success);
            _invokeOnComplete(callback, data);
        } catch (JSONException e) {
            Log.e(TAG, "Error while building JSON", e);
        }
    }

    /**
     * Runs on the UI thread through post. A String value must already be valid JavaScript and is
     * inserted raw. A JSONObject or JSONArray is serialised. Anything else, including null,
     * becomes the literal null. The callback name is quoted with JSONObject.quote, so callback cb
     * and data {"a":1} run javascript:Bridge.invokeOnComplete("cb", {"a":1}).
     */
    public void _invokeOnComplete(final String callback, final Object data) {
        if (_webView != null) {
            _webView.post(new Runnable() {
                @Override
                public void run() {
                    String dataJSON = "null";

                    if (data instanceof String) {
                        dataJSON = (String) data;
                    } else if (data instanceof JSONObject || data instanceof JSONArray) {
                        dataJSON = data.toString();
                    }

                    final String script = String.format("javascript:Bridge.invokeOnComplete(%s, %s)", JSONObject.quote(callback), dataJSON);
                    if (_webView != null) {
                        _webView.loadUrl(script);
                    }
                }
            });
        }
    }

    /**
     * Uses the gift URL only for logged-in users on premium content, and the share URL otherwise.
     * Both come from registerMetadata, so before that call the URL is null and the user sees the
     * "problem" toast instead of a chooser.
     */
    public void share() {

        TrackerService.INSTANCE.trackNodeShareEvent(_node);
        boolean isGift = (_node.isPremium() || _node.hasPremiumVideo()) && isLoggedIn();
        String url = isGift ? _giftUrl : _shareURL;

        if (TextUtils.isEmpty(url)) {
            Toast.makeText(getActivity(), getString(R.string.problem), Toast.LENGTH_SHORT).show();
            Log.e(TAG, (isGift ? "Gift" : "Share") + " URL not found for Node " + _node);
        } else {
            ShareCompat.IntentBuilder.from(getActivity())
                    .setChooserTitle(R.string.article_share)
                    .setType("text/plain")
                    .setSubject(getResources().getString(R.string.article_share_subject, _shareTitle))
                    .setText(url)
                    .startChooser();
        }
    }

    /**
     * guid and url are required: a missing one throws JSONException, which is only logged, and no
     * node is started. type defaults to "article". renderType defaults to "html" and also accepts
     * the "render-type" spelling. Both are upper-cased before lookup, so "video" is looked up as
     * "VIDEO". The callback is never called.
     */
    public void showNode(JSONObject params, String callback) {
        String guid;
        String url;
        String type = "article";
        String renderType = "html";

        try {
            // start a new node
            guid = params.getString("guid");
            url = params.getString("url");

            if (params.has("type")) {
                type = params.getString("type");
            }

            if (params.has("renderType")) {
                renderType = params.getString("renderType");
            } else if (params.has("render-type")) {
                // alternative spelling of the render type key
                renderType = params.getString("render-type");
            }

            Node node = _createNodeById(guid);
            // Any exception from the lookups is caught below, so an unknown type or render type
            // also just logs and starts nothing.
            node.setRenderType(Node.RenderType.lookup(renderType.toUpperCase()));

            node.setType(Node.Type.lookup(type.toUpperCase()));
            node.setUrl(url);

            _startNodeActivity(node);

        } catch (Exception ex) {
            Log.e(TAG, "Guid of node not found", ex);
        }
    }

    /**
     * If the channel key is missing, the method logs and returns without calling the callback, so
     * the page gets no answer. Otherwise it always answers once: with the fetched status (null
     * counts as false), with false on a fetch error, or immediately with false when no user is
     * linked.
     */
    public void isFollowingChannel(JSONObject params, String callback) {
        _isFollowingCallback = callback;
        String channelCode = null;

        try {
            channelCode = params.getString("channel");
        } catch (JSONException e) {
            Log.e(TAG, "Follow channel code not found", e);
        }

        if (channelCode == null) {
            Log.d(TAG, "No channel code given.");
        } else {
            // Stored before the fetch so that _triggerIsFollowingCallback reports this channel.
            _channelCode = channelCode;

            if (FollowModel.INSTANCE.isUserLinked()) {
                FollowModel.INSTANCE.fetchStatusForSubscription(channelCode, new FollowModel.OnFetchListener<Boolean>() {
                    @Override
                    public void onFetchComplete(Boolean status) {
                        Log.d(TAG, "Status isFollowing: " + status);
                        _isFollowing = status == null ? false : status;
                        _triggerIsFollowingCallback(callback);
                    }

                    @Override
                    public void onFetchError(String message) {
                        Log.w(TAG, "Fetch error: " + message);
                        _isFollowing = Boolean.FALSE;
                        _triggerIsFollowingCallback(callback);
                    }
                });
            } else {
                _isFollowing = Boolean.FALSE;
                _triggerIsFollowingCallback(callback);
            }
        }
    }

    /**
     * Converts dp to whole pixels by truncation. For example, 16 dp at density 2.5 gives 40, and
     * 10.5 dp at density 1.5 gives 15 (15.75 truncated).
     */
    public int getIntPxFromDp(float dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return (int) (dp * displayMetrics.density);
    }

    public abstract void _showFollowPopup();

    /**
     * Without a linked user, the follow popup is shown and the page callback is never called. With
     * a linked user and a channel, success sets _isFollowing and reports success true. An error
     * leaves _isFollowing unchanged and reports success false. A missing channel key does nothing
     * beyond logging.
     */
    public void followChannel(JSONObject params, String callback) {
        if (!FollowModel.INSTANCE.isUserLinked()) {
            _showFollowPopup();
        } else {
            String channelCode = null;

            try {
                channelCode = params.getString("channel");
            } catch (JSONException e) {
                Log.e(TAG, "Follow channel code not found", e);
            }

            if (channelCode != null) {
                _channelCode = channelCode;
                FollowModel.INSTANCE.followForCurrentUser(channelCode, new FollowModel.OnActionListener() {
                    @Override
                    public void onActionComplete() {
                        _isFollowing = true;
                        Log.d(TAG, "Completed following " + _channelCode);
                        _triggerFollowCallback(callback);
                    }

                    @Override
                    public void onActionError(String message) {
                        Log.w(TAG, "Action error: " + message);
                        _triggerFollowCallback(callback, false);
                    }
                });
            }
        }
    }

    /**
     * Unlike followChannel, this clears _isFollowing before any request and does not check for a
     * linked user, so the local state is already false even when the unfollow action then fails.
     */
    public void unfollowChannel(JSONObject params, String callback) {
        _isFollowing = false;
        String channelCode = null;

        try {
            channelCode = params.getString("channel");
        } catch (JSONException e) {
            Log.e(TAG, "Follow channel code not found", e);
        }

        if (channelCode != null) {
            _channelCode = channelCode;
            FollowModel.INSTANCE.unfollowForCurrentUser(channelCode, new FollowModel.OnActionListener() {
                @Override
                public void onActionComplete() {
                    _isFollowing = false;
                    Log.d(TAG, "Completed unfollowing " + _channelCode);
                    _triggerFollowCallback(callback);
                }

                @Override
                public void onActionError(String message) {
                    Log.w(TAG, "Action error: " + message);
                    _triggerFollowCallback(callback, false);
                }
            });
        }
    }

    /**
     * M.O.V.E. action to initialize a native element.
     * Currently implemented to support:
     * - embedded videos
     * - AdMob ads
     * - slideshows
     * - the premium wall
     *
     * For embedded videos, use a JSON object plus callback just like this:
     * <code>
     * bridge.initNativeElement({videoUuid: 'blaat'}, function (data) {
     * console.log('Got data: ' + JSON.stringify(data));
     * });
     * </code>
     * (where bridge is just like: new Bridge('move', window))
     *
     * And for ads, use something like this:
     * <code>
     * bridge.initNativeElement({
     * adUnitID: '<ad-unit-id>',
     * validSizes: ['300x250'],
     * contentURL: '<content-url>',
     * additionalParameters: {
     * key1: 'value1',
     * key2: 'value2'
     * }
     * }, function(data) {
     * debug(JSON.stringify(data));
     * });
     * </code>
     * (test devices are added to the ad request: see TestDeviceHelper class)
     */
    public void initNativeElement(final JSONObject json, final String callback) {

        // All work is posted to the UI thread and skipped once the fragment has no activity. The
        // checks run in order, so a JSON object with videoUuid is treated as a video even if it
        // also has a type or adUnitID. When no key matches, nothing is created and no callback is
        // sent.
        if (_webView != null) {
            _webView.post(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        try {
                            View nativeView = null;
                            // A fresh random guid per element becomes the view tag, and the page
                            // receives it in the init callback so it can pass it back to
                            // positionNativeElement.
                            String guid = UUID.randomUUID().toString();

                            if (json.has("videoUuid")) {
                                nativeView = _initEmbeddedVideoView(guid, json, callback);

                            } else if (json.has("type") && "slideshow".equals(json.getString("type"))) {
                                nativeView = _initEmbeddedSlideshow(guid, json, callback);

                            } else if (json.has("type") && "body".equals(json.getString("type"))) {
                                nativeView = _initEmbeddedPremiumWall(guid, json, callback);

                            } else if (json.has("adUnitID")) {
                                nativeView = _initEmbeddedAdView(guid, json, callback);

                            }

                            if (nativeView != null) {
                                // Kept invisible until positionNativeElement has moved it into
                                // place and made it visible or gone.
                                nativeView.setVisibility(View.INVISIBLE);
                                // not there yet
                                nativeView.setTag(guid);
                            }

                        } catch (JSONException e) {
                            Log.e(TAG, "Error while parsing data from initNativeElement().", e);
                        }
                    }
                }
            });
        }
    }

    public void setPremiumState(PremiumState premiumState) {
        this._premiumState = premiumState;
    }

    /**
     * Adds a white text bar above the web content with one clickable, semibold phrase that opens
     * registration. The clickable phrase must occur in the notification text, because its start
     * index comes from indexOf and would be -1 otherwise. The bar is brought to the front so that
     * the page content and other native views do not cover it.
     */
    public void _addPremiumNotification() {
        LayoutInflater inflater =
                (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.premium_wall_notification, _webView, false);
        TextView premiumNotificationTextView = rootView.findViewById(R.id.premium_notification);
        String notificationText = getString(_node.hasPremiumVideo() ? R.string.premium_notification_text_video : R.string.premium_notification_text_article);
        String notificationClickableText = getString(R.string.premium_notification_clickable_text);

        premiumNotificationTextView.setTextColor(Color.WHITE);
        Spannable spanText = new SpannableString(notificationText);
        int start = notificationText.indexOf(notificationClickableText);
        int end = start + notificationClickableText.length();
        // The span covers exactly the clickable phrase. For example, phrase "Register" inside "...
        // Register now" spans from the index of "R" to that index plus 8.
        spanText.setSpan(new ClickableColorSpan(notificationText), start, end, 0);

        spanText.setSpan(new CustomTypefaceSpan(this._rtlSemiboldTypeface), start, end, 0);

        premiumNotificationTextView.setText(spanText);
        // LinkMovementMethod is required for ClickableSpan taps to reach onClick.
        premiumNotificationTextView.setMovementMethod(LinkMovementMethod.getInstance());

        int premiumNotificationWidth = _webView.getWidth();
        int premiumNotificationHeight = getResources().getDimensionPixelSize(R.dimen.premium_notification_height);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(premiumNotificationWidth, premiumNotificationHeight);
        rootView.setLayoutParams(layoutParams);

        _webView.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rootView.setVisibility(View.VISIBLE);
        rootView.bringToFront();
    }

    /**
     * Span used on the premium notification: a tap opens registration for the current node, and
     * the text is drawn in the premium colour without an underline.
     */
    class ClickableColorSpan extends ClickableSpan {

        public ClickableColorSpan(String text) {
            super();
        }

        @Override
        public void onClick(View tv) {
            _showRegistrationScreen(getNodeUrl().replace("https","rtlz").replace("http","rtlz"));
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.premiumClickableText));
            ds.setUnderlineText(false); //set to false to remove underline
        }
    }

    /**
     * Shared by the two premium video buttons and the two premium wall buttons. The two login
     * button ids open login; any other view, meaning the register buttons, opens registration.
     * Both receive the node URL with its scheme turned into rtlz.
     */
    View.OnClickListener _onPremiumButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String nodeUrl = getNodeUrl().replace("https","rtlz").replace("http","rtlz");

            if (view.getId() == R.id.premium_video_login_button || view.getId() == R.id.premium_wall_login_button) {
                _showLoginScreen(nodeUrl);
            } else {
                _showRegistrationScreen(nodeUrl);
            }
        }
    };

    @NonNull
    private RelativeLayout _initEmbeddedVideoView(String guid, JSONObject json, String callback) throws JSONException {
        boolean isPremium = false;
        if (json.has("isPremium")) {
            isPremium = json.getInt("isPremium") == 1;
        }

        LayoutInflater inflater =
                (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        boolean showPremiumLayer = !isLoggedIn() && isPremium && PremiumState.REACHED_LIMIT.equals(_premiumState);
        RelativeLayout nativeView = (RelativeLayout) inflater.inflate(showPremiumLayer ? R.layout.premium_wall_video : R.layout.embedded_video, _webView, false);

        if (showPremiumLayer) {
            nativeView.findViewById(R.id.premium_video_login_button).setOnClickListener(_onPremiumButtonClickListener);
            nativeView.findViewById(R.id.premium_video_register_button).setOnClickListener(_onPremiumButtonClickListener);
        }

        final int width = this._webView.getWidth();
        final String videoUuid = json.getString("videoUuid");

        final boolean premiumLayer = showPremiumLayer;

        nativeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!premiumLayer) {
                    _startPlayer(videoUuid, _node.getId());
                }
            }
        });

        int height = (int) (width / VIDEO_ASPECT_RATIO);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        nativeView.setLayoutParams(layoutParams);

        _webView.addView(nativeView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        _triggerInitNativeElementCallback(guid, width, height, callback);

        return nativeView;
    }

    @NonNull
    private RelativeLayout _initEmbeddedAdView(String guid, JSONObject json, String callback) throws JSONException {
        // Requires adUnitID, contentURL, additionalParameters and validSizes; a missing key throws
        // JSONException back to initNativeElement, and no view is added. Each validSizes entry
        // must have the form WIDTHxHEIGHT, so "300x250" becomes an ad size of 300 by 250.
        Context context = _webView.getContext();
        RelativeLayout nativeView = new RelativeLayout(context);
        PublisherAdView adView = new PublisherAdView(context);

        nativeView.setGravity(Gravity.CENTER_HORIZONTAL);
        nativeView.addView(adView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        String adUnitID = json.getString("adUnitID");
        String contentURL = json.getString("contentURL");
        JSONObject additionalParameters = json.getJSONObject("additionalParameters");
        // Gson turns the parameter object into a String-to-String map, which SpecialKeyHelper
        // receives together with the advertising id before the map becomes ad request extras in
        // load.
        Map<String, String> additionalParametersMap = new Gson().fromJson(additionalParameters.toString(), new TypeToken<HashMap<String, String>>() {
        }.getType());
        SpecialKeyHelper.replaceSpecialKeys(context, _getAdvertisingId(), null, additionalParametersMap);

        JSONArray validSizes = json.getJSONArray("validSizes");
        AdSize[] adSizes = new AdSize[validSizes.length()];

        for (int i = 0; i < validSizes.length(); i++) {
            String[] dimensions = validSizes.getString(i).split("x");
            adSizes[i] = new AdSize(Integer.parseInt(dimensions[0]), Integer.parseInt(dimensions[1]));
        }

        adView.setAdSizes(adSizes);
        adView.setAdUnitId(adUnitID);

        _webView.addView(nativeView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        final RelativeLayout nativeViewCopy = nativeView;
        final String guidCopy = guid;
        final int adsPadding = context.getResources().getDimensionPixelSize(R.dimen.ads_padding);
        // keep track of ads, so they can be hidden under the premium wall
        _guidsOfAdsAndSlideshows.add(guid);

        // Unlike videos, ads report their size only after loading has succeeded or failed, because
        // only then does the container have a real measured size.
        adView.setAdListener(new AdListener() {
            // on failing or success, report the size of the ad view back to the page
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.w(TAG, "Error while loading ad. Code=" + errorCode);
                _triggerCallback();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                _triggerCallback();
            }

            private void _triggerCallback() {
                if (_webView != null) {
                    // The 100 ms delay gives the container time to lay out. The reported width
                    // removes the padding on both sides: a 1080 px container with 24 px padding
                    // reports 1032 px, which is then converted to page units.
                    _webView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // because of the delay, _webView might not be available anymore on the UI thread
                            if (_webView != null) {
                                _triggerInitNativeElementCallback(guidCopy, nativeViewCopy.getWidth() - adsPadding * 2, nativeViewCopy.getHeight(), callback);
                            }
                        }
                    }, 100);
                }
            }
        });

        // Manual impressions are turned off for embedded ads.
        load(adView, additionalParametersMap, contentURL, false);

        return nativeView;
    }

    @NonNull
    private RelativeLayout _initEmbeddedSlideshow(String guid, JSONObject json, String callback) throws JSONException {
        RelativeLayout nativeView;

        if (!json.has("url")) {
            nativeView = new RelativeLayout(getActivity());
        } else {
            String url = json.getString("url");
            final String nodeId = url.replace("/nodes/", "");

            LayoutInflater inflater =
                    (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            nativeView = (RelativeLayout) inflater.inflate(R.layout.embedded_slideshow, _webView, false);

            // The default ratio is 4:3; when both width and height are given, their ratio wins, so
            // 400 and 300 give 1.333.
            float aspectRatio = SLIDESHOW_ASPECT_RATIO;

            if (json.has("width") && json.has("height")) {
                aspectRatio = json.getInt("width") / (float) json.getInt("height");
            }

            final ViewPager pager = nativeView.findViewById(R.id.pager);
            final TextView numberView = nativeView.findViewById(R.id.number);
            final TextView titleAndSummaryView = nativeView.findViewById(R.id.titleAndSummary);

            // The arrows wrap around without animation: next on the last slide jumps to the first,
            // and previous on the first jumps to the last. Taps are ignored while the pager has no
            // adapter.
            View.OnClickListener arrowsClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (pager.getAdapter() != null) {
                        if (view.getId() == R.id.pagerNext) {
                            if (pager.getCurrentItem() == pager.getAdapter().getCount() - 1) {
                                pager.setCurrentItem(0, false);
                            } else {
                                pager.setCurrentItem(pager.getCurrentItem() + 1, false);
                            }
                        } else {
                            if (pager.getCurrentItem() == 0) {
                                pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
                            } else {
                                pager.setCurrentItem(pager.getCurrentItem() - 1, false);
                            }
                        }
                    }
                }
            };

            View pagerPrev = nativeView.findViewById(R.id.pagerPrev);
            pagerPrev.setVisibility(View.VISIBLE);
            pagerPrev.setOnClickListener(arrowsClickListener);

            View pagerNext = nativeView.findViewById(R.id.pagerNext);
            pagerNext.setVisibility(View.VISIBLE);
            pagerNext.setOnClickListener(arrowsClickListener);

            final View progressBarWrapper = nativeView.findViewById(R.id.progressBarWrapper);

            int width = this._webView.getWidth();

            if (json.has("width")) {
                // A page-given width is in page units and is scaled by density; for example, 320
                // at density 3 gives 960 px.
                width = (int) (json.getInt("width") * this._webView.getResources().getDisplayMetrics().density);
            }

            final SlidesPagerAdapter adapter = new SlidesPagerAdapter(this);
            adapter.setNodeId(nodeId);

            pager.setAdapter(adapter);
            ContentModel.INSTANCE.getNode("nodes", String.valueOf(nodeId), new ContentModel.FetchNodeCallback() {
                @Override
                public void onCompleted(Node node) {
                    // The slides are applied only if the fragment is still attached and the
                    // fetched node really has slideshow images; otherwise the spinner stays and
                    // the pager stays empty.
                    if (getActivity() != null && node != null && node.getSlideshow() != null && node.getSlideshow().getImages() != null) {
                        progressBarWrapper.setVisibility(View.GONE);

                        List<SlideImage> slideImages = node.getSlideshow().getImages();

                        adapter.setSlideImages(slideImages);
                        adapter.notifyDataSetChanged();

                        _updateSlideCaption(0, adapter, numberView, titleAndSummaryView); // "1 van ..." when the slideshow has just loaded
                    }
                }
            });

            pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                public void onPageSelected(int position) {
                    _updateSlideCaption(position, adapter, numberView, titleAndSummaryView);
                }
            });

            // With width 960 and ratio 4/3, the pager is 720 px high. The size reported to the
            // page adds the caption height below the pager.
            int height = Math.round(width / aspectRatio);
            pager.getLayoutParams().height = height;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
            nativeView.setLayoutParams(layoutParams);

            this._webView.addView(nativeView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            _guidsOfAdsAndSlideshows.add(guid);

            int slideshowCaptionHeight = getResources().getDimensionPixelSize(R.dimen.embedded_slideshow_caption_height);

            _triggerInitNativeElementCallback(guid, width, height + slideshowCaptionHeight, callback);
        }
        return nativeView;
    }

    /**
     * The wall layout is always inflated but only added, wired and remembered as the premium wall
     * when _shouldShowPremiumWall holds. The page always gets a callback with height 0, so it
     * reserves no space, and the real height is applied in positionNativeElement.
     */
    private LinearLayout _initEmbeddedPremiumWall(String guid, JSONObject json, String callback) {
        LayoutInflater inflater =
                (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        boolean showPremiumWall = _shouldShowPremiumWall();

        Log.d(TAG, "_node.isPremium() = " + _node.isPremium() + " , showPremiumWall =  " + showPremiumWall);

        LinearLayout nativeView = (LinearLayout) inflater.inflate(R.layout.premium_wall_article, _webView, false);

        int width = this._webView.getWidth();
        int height = this._webView.getResources().getDimensionPixelSize(R.dimen.premium_wall_with_gradient_height);

        if (showPremiumWall) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
            nativeView.setLayoutParams(layoutParams);
            this._webView.addView(nativeView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

            // both buttons share the premium button listener
            nativeView.findViewById(R.id.premium_wall_login_button).setOnClickListener(_onPremiumButtonClickListener);
            nativeView.findViewById(R.id.premium_wall_register_button).setOnClickListener(_onPremiumButtonClickListener);
        }

        // this is only set if the page is a premium page.
        // this way the positionNativeElement can later find out whether this is the premium wall,
        // and which id it has
        if (showPremiumWall) {
            _guidOfThePremiumWall = guid;
        }

        _triggerInitNativeElementCallback(guid, width, 0, callback);

        return nativeView;
    }

    /**
     * Guid of the premium wall view for the current page; it stays null when no wall was shown.
     */
    private String _guidOfThePremiumWall;

    /**
     * The premium wall is shown to users who are not logged in, on premium nodes, once the limit has been reached.
     */
    private boolean _shouldShowPremiumWall() {
        return !isLoggedIn() && _node.isPremium() && PremiumState.REACHED_LIMIT.equals(_premiumState);
    }

    /**
     * Sets the counter and caption for a slide; nothing changes while the list is null or empty.
     * Position 0 of 12 shows "1 van 12". A missing title or caption becomes an empty string on its
     * side of the newline.
     */
    private void _updateSlideCaption(int position, SlidesPagerAdapter adapter, TextView numberView, TextView titleAndSummaryView) {
        List<SlideImage> slideImages = adapter.getSlideImages();

        if (slideImages != null && slideImages.size() > 0) {
            SlideImage slideImage = slideImages.get(position);
            numberView.setText((position + 1) + " van " + slideImages.size());

            String title = (slideImage.getTitle() != null) ? slideImage.getTitle() : "";
            titleAndSummaryView.setText(title + "\n" + (slideImage.getCaption() != null ? slideImage.getCaption() : ""));
        }
    }

    /**
     * Builds the ad request: the content URL is set only when it is non-null, the request is not
     * tagged as child-directed, every device from TestDeviceHelper is added, and the extra
     * parameters become AdMob network extras. Any exception from loadAd is logged and not thrown
     * further.
     */
    public void load(PublisherAdView adView, Map<String, String> additionalParameters, String contentURL, boolean manualImpressionsEnabled) {
        PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder()
                .setManualImpressionsEnabled(manualImpressionsEnabled);

        if (contentURL != null) {
            builder.setContentUrl(contentURL);
        }

        builder.tagForChildDirectedTreatment(false);

        for (String device : TestDeviceHelper.getTestDevices()) {
            builder.addTestDevice(device);
        }

        Bundle bundle = new Bundle();
        // put any app specific targeting information into a bundle and set it on the extras
        // that will be added to the ad request
        if (additionalParameters != null) {
            for (Map.Entry<String, String> entry : additionalParameters.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }

        AdMobExtras adMobExtras = new AdMobExtras(bundle);
        builder.addNetworkExtras(adMobExtras);

        PublisherAdRequest request = builder.build();
        try {
            adView.loadAd(request);
        } catch (Exception ex) {
            Log.w(TAG, "Error while loading ad.", ex);
        }
    }

    /**
     * Converts pixel sizes into page units by dividing by the screen density and truncating, then
     * sends {"width", "height", "guid"} to the callback. For example, 1080 by 607 px at density 3
     * gives 360 by 202.
     */
    public void _triggerInitNativeElementCallback(String guid, float width, float height, String callback) {
        if (_webView != null) {
            JSONObject data = new JSONObject();
            float density = this._webView.getResources().getDisplayMetrics().density;

            try {
                data.put("width", (int) (width / density));
                data.put("height", (int) (height / density));
                data.put("guid", guid);
                _invokeOnComplete(callback, data);
            } catch (JSONException e) {
                Log.e(TAG, "Error while building JSON", e);
            }
        }
    }

    /**
     * M.O.V.E. action to let a native element position itself.
     * Can be used for embedded videos, ads, slideshows and the premium wall.
     *
     * Method signature:
     * <code>
     * <pre>
     * {
     * x: int // in Javascript Pixels
     * y: int // in Javascript Pixels
     * width: int // in Javascript Pixels
     * height: int // in Javascript Pixels
     * guid: "someguid" // the guid passed through the M.O.V.E. call 'initNativeElement', on callback of that call
     * }
     * </pre>
     * </code>
     * <p>
     * Example of the method signature and use of the method:
     * <code>
     * <pre>
     * bridge.initNativeElement({videoUuid: 'bbf8be8e-b5f2-47eb-abb0-9cc44b7b5b6c'}, function (data) {
     * var top = $("#placeholder").offset().top - $(window).scrollTop();
     * bridge.positionNativeElement({x:0,y:top,width:$("#placeholder").width(),height:$("#placeholder").width(), guid:data.guid});
     * });
     * </pre>
     * </code>
     */
    public void positionNativeElement(final JSONObject json, final String callback) {
        // All five keys must be present; a missing one throws JSONException, which is logged, and
        // nothing moves. Page units are scaled by density, so x 10, y 200, width 360 and height
        // 203 at density 3 become 30, 600, 1080 and 609 px.
        if (_webView != null) {
            try {
                int jsX = json.getInt("x");
                int jsY = json.getInt("y");
                int jsWidth = json.getInt("width");
                int jsHeight = json.getInt("height");
                final String guid = json.getString("guid");
                float density = this._webView.getResources().getDisplayMetrics().density;
                final int width = (int) (jsWidth * density);
                final int height = (int) (jsHeight * density);
                final int x = (int) (jsX * density);
                final int y = (int) (jsY * density);

                Log.d(TAG, "x: " + x + ", y: " + y + ", width: " + width + ", height: " + height);

                // View changes must happen on the UI thread. The element is found through the guid
                // tag that initNativeElement set.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!(getView() == null)) {
                            View nativeElementView = getView().findViewWithTag(guid);

                            if (nativeElementView != null) {

                                boolean isAdOrSlideshow = _guidsOfAdsAndSlideshows.contains(guid);

                                ViewGroup.LayoutParams layoutParams = nativeElementView.getLayoutParams();

                                layoutParams.width = width;
                                layoutParams.height = height;

                                // Ads and slideshows are set to GONE under the premium wall; every
                                // other element becomes visible at the requested position.
                                boolean hideAd = isAdOrSlideshow && _shouldShowPremiumWall();

                                nativeElementView.setVisibility(hideAd ? View.GONE : View.VISIBLE);
                                nativeElementView.bringToFront();
                                nativeElementView.setTranslationY(y);

                                nativeElementView.setTranslationX(x);

                                // this is only set if the page is a premium page.
                                // this way we can find out whether this is the premium wall, and which id it has
                                boolean isPremiumWall = guid != null && guid.equals(_guidOfThePremiumWall);

                                // the premium wall forces all elements down
                                if (isPremiumWall) {
                                    nativeElementView.setTranslationX(0);

                                    int premiumWallHeight = _webView.getResources().getDimensionPixelSize(R.dimen.premium_wall_with_gradient_height);
                                    // Small safe padding to make sure the gradient fully covers any text that might stick out below the wall
                                    int premiumWallSafePadding = _webView.getResources().getDimensionPixelSize(R.dimen.premium_wall_safe_padding);

                                    layoutParams.width = _webView.getWidth(); //remove margin
                                    layoutParams.height = premiumWallHeight;

                                    int premiumWallStartY = y;

                                    // If the wall would end above the bottom of the WebView, it is
                                    // pinned to the bottom instead. With a 1600 px WebView and a
                                    // 600 px wall, y 800 becomes 1000, while y 1200 stays 1200.
                                    if (premiumWallStartY + premiumWallHeight < _webView.getHeight()) {
                                        // fallback. There's no content underneath the premium wall
                                        premiumWallStartY = _webView.getHeight() - premiumWallHeight;
                                    }

                                    nativeElementView.setTranslationY(premiumWallStartY);

                                    // With y 1200, wall height 600, padding 20 and WebView height
                                    // 1600, the value is 1200 + 600 - 20 - 1600 = 180. With the
                                    // pinned start of 1000 it is -20.
                                    _webView.setBlockedAreaStart(premiumWallStartY + premiumWallHeight - premiumWallSafePadding - _webView.getHeight());
                                }
                            }
                        }
                    }
                });

            } catch (JSONException e) {
                Log.e(TAG, "PositionNativeElement paremeter not found", e);
            }
        }
    }

    /**
     * The keys are read in order, so a missing giftURL still leaves the share title and URL set,
     * while a missing shareTitle sets nothing. The callback is not used.
     */
    public void registerMetadata(JSONObject params, String callback) {
        try {
            _shareTitle = params.getString("shareTitle");
            _shareURL = params.getString("shareURL");
            _giftUrl = params.getString("giftURL");
        } catch (JSONException e) {
            Log.e(TAG, "Share text or URL not found", e);
        }
    }

    /**
     * Analytics from the page are tracked only while the fragment is visible, together with
     * whether it was opened from a push.
     */
    public void initAnalytics(JSONObject json, String callback) {
        if (_visible) {
            _analytics = new Gson().fromJson(json.toString(), Analytics.class);
            TrackerService.INSTANCE.trackAnalytics(_analytics, _isPush);
        }
    }

    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        _visible = visible;
    }

    @Override
    public void onSlideClicked(String nodeId) {
        if (nodeId != null) {
            _startSlideshow(nodeId);
        }
    }

    /**
     * Requires an attached activity; getActivity() is not checked for null.
     */
    @Override
    public Context getAppContext() {
        return getActivity().getApplicationContext();
    }

    protected abstract void _openBrowserActivity(String urlToOpen);

    protected abstract void _startPlayer(String videoUuid, String nodeId);

    protected abstract void onPremiumVideoOpened();
}
