package nl.elletec.rtlnieuws.phone.follow;

import android.net.Uri;
import android.webkit.WebView;

import nl.elletec.rtllibrary.follow.data.models.FollowModel;
import nl.elletec.rtlnieuws.phone.main.BrowserActivity;

public class FollowBrowserActivity extends BrowserActivity {

    /**
     * Set in onResume and cleared in onPause, so it is true only while the activity is in the
     * foreground.
     */
    private boolean _isRunning;

    @Override
    protected void onResume() {
        super.onResume();
        _isRunning = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        _isRunning = false;
    }

    @Override
    protected boolean _shouldOverrideUrlLoading(WebView view, String url) {
        String start = "rtlnieuws://login";
        if (url.startsWith(start)) {
            Uri uri = Uri.parse(url.substring(start.length()));
            String token = uri.getQueryParameter("token");
            String email = uri.getQueryParameter("email");

            FollowModel.INSTANCE.linkRTLidUser(token, email, new FollowModel.OnActionListener() {

                @Override
                public void onActionComplete() {
                    // Success and error are handled alike. The screen goes back only if it is
                    // still in the foreground when the reply arrives.
                    if (_isRunning) {
                        FollowBrowserActivity.this.onBackPressed();
                    }
                }

                @Override
                public void onActionError(String errorMessage) {
                    if (_isRunning) {
                        FollowBrowserActivity.this.onBackPressed();
                    }
                }
            });

            // Returning true keeps the WebView from trying to load the custom-scheme URL. Any
            // other URL returns false.
            return true;
        }
        return false;
    }
}
