/*
 * Adapts the shared NodeFragment to this app. It supplies request values from ServiceContainer's
 * config and APIClient: version, domain, platform, consumer key, base URL and advertising id. It
 * sends navigation requests for another node, a browser page, a video or a slideshow to the tablet
 * activity when the configured platform is TABLET, and to the phone activity otherwise. Login
 * state comes from FollowModel. The premium-video, registration and login hooks do nothing here.
 */
package nl.elletec.rtlnieuws.node;

import android.content.Intent;

import nl.elletec.gigya.ui.GigyaActivity;
import nl.elletec.rtllibrary.follow.data.models.FollowModel;
import nl.elletec.rtllibrary.node.data.entity.Node;
import nl.elletec.rtllibrary.node.ui.NodeFragment;
import nl.elletec.rtllibrary.node.ui.SlideshowActivity;
import nl.elletec.rtlnieuws.Config;
import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.ServiceContainer;
import nl.elletec.rtlnieuws.api.APIClient;
import nl.elletec.rtlnieuws.tablet.contentitem.NodeActivity;
import nl.elletec.rtlnieuws.tablet.main.BrowserActivity;
import nl.elletec.rtlnieuws.tablet.video.VideoActivity;

public class RtlNieuwsNodeFragment extends NodeFragment {

    public RtlNieuwsNodeFragment() {
        super();
    }

    @Override
    protected String _getRtlVersion() {
        // The version is a fixed literal; NodeActivity.openNode sends the same literal when it
        // opens a native slideshow.
        return "3.16.1";
    }

    @Override
    protected String _getRtlDomain() {
        return ServiceContainer.getInstance().getConfig().getRtlzDomain();
    }

    @Override
    protected String _getRtlPlatform() {
        return APIClient.getAppPlatform();
    }

    @Override
    protected void onPremiumVideoOpened() {

    }

    @Override
    protected void _startNodeActivity(Node node) {
        // The platform is read on each call. TABLET opens the tablet NodeActivity and any other
        // value opens the phone one; both are always started with isPush false.
        Config.Platform platform = ServiceContainer.getInstance().getConfig().getPlatform();
        if (platform == Config.Platform.TABLET) {
            NodeActivity.startNodeActivity(getActivity(), node, false);
        } else {
            nl.elletec.rtlnieuws.phone.contentitem.NodeActivity.startNodeActivity(getActivity(), node, false);
        }
    }

    @Override
    protected String _getAdvertisingId() {
        return ServiceContainer.getInstance().getAdvertisingId();
    }

    @Override
    protected String _getBaseURL() {
        return ServiceContainer.getInstance().getConfig().getRtlzBaseURL();
    }

    @Override
    protected String _getConsumerKey() {
        return ServiceContainer.getInstance().getConfig().getRtlzConsumerKey();
    }

    @Override
    protected void _openBrowserActivity(String url) {
        Config.Platform platform = ServiceContainer.getInstance().getConfig().getPlatform();

        // The same platform rule applies here. The page address goes under "url" and the
        // "navigation" extra is always true.
        Intent browserActivityIntent;
        if (platform == Config.Platform.TABLET) {
            browserActivityIntent = new Intent(getActivity(), BrowserActivity.class);
        } else{
            browserActivityIntent = new Intent(getActivity(), nl.elletec.rtlnieuws.phone.main.BrowserActivity.class);
        }
        browserActivityIntent.putExtra("url", url);
        browserActivityIntent.putExtra("navigation", true);
        startActivity(browserActivityIntent);
    }

    @Override
    protected Node _createNodeById(String nodeId) {
        // A node referenced only by id is built from the id alone, with no other fields filled in.
        return new Node(nodeId);
    }

    @Override
    public void _showFollowPopup() {
        String messageText = getString(R.string.follow_popup_intro_story);
        // Centres the popup in the web view. For example, a 1080 px wide view and a 600 px popup
        // give (1080 - 600) / 2 = 240 px. A popup larger than the view, or a view not yet laid out
        // (width 0), gives a negative margin.
        int leftMargin = (_webView.getWidth() - getResources().getDimensionPixelSize(R.dimen.follow_popup_width)) / 2;
        int topMargin = (_webView.getHeight() - getResources().getDimensionPixelSize(R.dimen.follow_popup_height)) / 2;
        GigyaActivity.showLoginPopup(_webView, messageText, leftMargin, topMargin);
    }

    @Override
    protected void _showRegistrationScreen(String callBackName) {
    }

    @Override
    protected void _showLoginScreen(String callBackName) {
    }

    @Override
    protected boolean isLoggedIn() {
        // The user counts as logged in exactly when FollowModel reports the user as linked.
        return FollowModel.INSTANCE.isUserLinked();
    }

    @Override
    protected void _startPlayer(String videoId, String articleId) {
        // TABLET uses the tablet VideoActivity and any other platform uses the phone one. The
        // activity is started from the host activity, not from the fragment.
        Config.Platform platform = ServiceContainer.getInstance().getConfig().getPlatform();
        Intent intent;
        if (platform==Config.Platform.TABLET)
            intent = VideoActivity.createIntent(getActivity(), videoId, null, true);
        else
        intent = nl.elletec.rtlnieuws.phone.main.VideoActivity.createIntent(getActivity(), videoId, null, true);
        getActivity().startActivity(intent);
    }

    @Override
    protected void _startSlideshow(String nodeId) {
        // The slideshow gets its base URL, consumer key, version and platform from the same
        // sources as the request getters above. The domain extra, however, is the fixed string
        // "RTLNieuws".
        Intent slideshowActivityIntent = new Intent(getActivity(), SlideshowActivity.class);
        slideshowActivityIntent.putExtra("baseUrl", ServiceContainer.getInstance().getConfig().getRtlzBaseURL());
        slideshowActivityIntent.putExtra("x-rtl-rtlz-consumer-key", _getConsumerKey());
        slideshowActivityIntent.putExtra("X-RTL-Version", _getRtlVersion());
        slideshowActivityIntent.putExtra("X-RTL-Domain", "RTLNieuws");
        slideshowActivityIntent.putExtra("X-RTL-Platform", _getRtlPlatform());
        slideshowActivityIntent.putExtra("nodeId", nodeId);
        getActivity().startActivity(slideshowActivityIntent);
    }
}
