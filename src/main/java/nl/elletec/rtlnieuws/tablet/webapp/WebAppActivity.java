package nl.elletec.rtlnieuws.tablet.webapp;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import nl.elletec.rtlnieuws.BaseActivity;

/**
 * Shows a web app full screen: the "url" extra in a WebView with JavaScript and DOM storage, links
 * staying inside it. The "category" extra, when given, is the title. Back goes back in the web
 * app's history first.
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebAppActivity extends BaseActivity {

    private WebView _webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        String url = extras != null ? extras.getString("url") : null;
        String category = extras != null ? extras.getString("category") : null;
        if (category != null) {
            setTitle(category);
        }

        _webView = new WebView(this);
        WebSettings settings = _webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        _webView.setWebViewClient(new WebViewClient());
        setContentView(_webView);

        if (url != null) {
            _webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (_webView != null && _webView.canGoBack()) {
            _webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
