/*
 * Shows a web page in an embedded WebView, with optional back, forward, stop/reload and share
 * controls. onCreate reads the "url" and "navigation" extras, wires the buttons, configures the
 * WebView and then starts the first load. The _isLoading flag is shared by the stop/reload button,
 * the WebViewClient (which sets it when a link is loaded in place) and the WebChromeClient (which
 * clears it at full progress). Subclasses can take over link handling by overriding
 * _shouldOverrideUrlLoading.
 */
package nl.elletec.rtlnieuws.phone.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.phone.DetailActivity;

@SuppressLint("SetJavaScriptEnabled")
public class BrowserActivity extends DetailActivity {
    /* properties */
    private boolean _navigationEnabled;
    /**
     * True from the start of a load until progress reaches 100; it picks whether the combined
     * button stops or reloads.
     */
    private boolean _isLoading;
    private WebView _webView;

    /* inherited methods */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /* extract navigation data */
        Bundle extras = getIntent().getExtras();
        // The launching intent must carry extras with a "url" string, because getExtras() is
        // dereferenced without a check.
        final String url = extras.getString("url");
        _navigationEnabled = extras.getBoolean("navigation", false);

        // The layout must be set before any findViewById call below, or those calls find nothing.
        setContentView(R.layout.phone_browser);

        /* hide navigation */
        if (!_navigationEnabled) {
            findViewById(R.id.navigation).setVisibility(View.GONE);
        }

        setTitle(R.string.browser_loading);

        _webView = (WebView) findViewById(R.id.webView);

        /* back */
        ImageButton backButton = (ImageButton) findViewById(R.id.navigationBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_webView.canGoBack()) {
                    _webView.goBack();
                }
            }
        });

        /* forward */
        ImageButton forwardButton = (ImageButton) findViewById(R.id.navigationForward);
        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_webView.canGoForward()) {
                    _webView.goForward();
                }
            }
        });

        /* stop / reload */
        final ImageButton reloadButton = (ImageButton) findViewById(R.id.navigationStopReload);
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One button does both jobs. _isLoading, set by the first load and the two clients
                // below, decides whether a tap stops or reloads.
                if (_isLoading) {
                    _webView.stopLoading();
                }
                else {
                    _webView.reload();
                }
            }
        });

        /* share */
        ImageButton shareButton = (ImageButton) findViewById(R.id.navigationShare);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // Shares the url the activity was opened with, not the page currently shown after
                // later navigation.
                intent.putExtra(Intent.EXTRA_TEXT, url);
                startActivity(Intent.createChooser(intent, getResources().getString(R.string.browser_send_url)));
            }
        });

        /* set preferences */
        _webView.getSettings().setSupportMultipleWindows(false);
        // With new windows turned off, scripts cannot spawn separate windows and pages stay in
        // this single view.
        _webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        _webView.getSettings().setJavaScriptEnabled(true);
        _webView.getSettings().setUserAgentString("RTLNieuws/3.16.1");

        /* This client defines in-window behavior */
        _webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // False means the WebView loads the link itself, so only then is the loading state
                // reset; a subclass returning true leaves the title, icon and flag untouched.
                boolean result = _shouldOverrideUrlLoading(view, url);
                if (!result) {
                    /* reset title and show the stop icon */
                    setTitle(R.string.browser_loading);
                    reloadButton.setImageDrawable(getResources().getDrawable(R.drawable.phone_icon_close));
                    _isLoading = true;
                }
                return result;
            }
        });

        /* This client manages the outer window, when embedded in an Activity for example */
        _webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // With navigation disabled the flag stays true after loading, which has no effect
                // because the controls are hidden.
                if (newProgress == 100  && _navigationEnabled) {
                    _isLoading = false;
                    reloadButton.setImageDrawable(getResources().getDrawable(R.drawable.phone_refresh));
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page title replaces the "loading" text set when each load began.
                setTitle(title);
            }
        });

        /* now open url */
        reloadButton.setImageDrawable(getResources().getDrawable(R.drawable.phone_icon_close));
        _isLoading = true;
        _webView.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Guards against onCreate having failed before the view was assigned.
        if (_webView != null) {
            _webView.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;

        // For example, after following two links, Back steps through the page history twice and
        // only the third press reaches the activity's default handling.
        if (_navigationEnabled && keyCode == KeyEvent.KEYCODE_BACK && _webView.canGoBack()) {
            _webView.goBack();
            result = true;
        }
        else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    /* protected methods */
    protected boolean _shouldOverrideUrlLoading(WebView view, String url) {
        // By default every link opens inside this WebView.
        return false;
    }
}
