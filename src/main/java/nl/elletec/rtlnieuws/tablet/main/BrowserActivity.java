/*
 * Shows a single web page, passed in the "url" extra, inside a WebView under a DetailActivity
 * frame. An optional navigation bar (back, forward, stop/reload, share) appears only when the
 * "navigation" extra is true; that flag also decides whether the hardware back key walks the page
 * history. The _isLoading flag is shared between the link handler, the progress callback and the
 * stop/reload button. It is set when a load starts and cleared at 100% progress, and the button's
 * icon switches along with it. Subclasses can intercept link clicks through
 * _shouldOverrideUrlLoading.
 */
package nl.elletec.rtlnieuws.tablet.main;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.misc.Style;
import nl.elletec.rtlnieuws.tablet.DetailActivity;

@SuppressLint("SetJavaScriptEnabled")
public class BrowserActivity extends DetailActivity {

    // ********** FIELDS **********

	private boolean _isLoading;

	/**
	 * Read once from the launching intent; defaults to false, which hides the navigation bar and
	 * leaves the back key to the activity.
	 */
	private boolean _navigationEnabled;

	private WebView _webView;

    // ********** INHERITED **********

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        final Bundle extras = getIntent().getExtras();
		final String url = extras.getString("url");

        _navigationEnabled = extras.getBoolean("navigation", false);

        setContentView(R.layout.tablet_browser);

        _setCategoryName("browser");
        _setStyle(Style.get("default"));

		Button backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				onBackPressed();
			}
		});

        // Only the bar is hidden; the listeners below are still attached to its buttons.
        if (!_navigationEnabled) {
            findViewById(R.id.navigation).setVisibility(View.GONE);
        }

		// Stays as the title until the WebChromeClient receives the page's own title.
		setTitle(R.string.browser_loading);

		_webView = (WebView) findViewById(R.id.webView);

		ImageButton prevButton = (ImageButton) findViewById(R.id.navigationBack);
		prevButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (_webView.canGoBack()) {
					_webView.goBack();
				}
			}
		});

		ImageButton nextButton = (ImageButton) findViewById(R.id.navigationForward);
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (_webView.canGoForward()) {
					_webView.goForward();
				}
			}
		});

		final ImageButton stopReloadButton = (ImageButton) findViewById(R.id.navigationStopReload);
		stopReloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While loading, the button shows the close icon and stops the load; otherwise it
				// shows the refresh icon and reloads.
				if (_isLoading) {
					_webView.stopLoading();
				}
				else {
					_webView.reload();
				}
			}
		});

		ImageButton shareButton = (ImageButton) findViewById(R.id.navigationShare);
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				// Shares the URL the activity was started with, not the address of the page
				// currently shown.
				sharingIntent.putExtra(Intent.EXTRA_TEXT, url);
				startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.browser_send_url)));
			}
		});

		_webView.getSettings().setSupportMultipleWindows(false);
		_webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
		_webView.getSettings().setJavaScriptEnabled(true);
		_webView.getSettings().setUserAgentString("NewsApp/3.16.1");

		_webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
			    // A true result from the hook means the subclass handled the URL: the WebView does
			    // not load it, and the loading state is left as it is. Otherwise the title, icon
			    // and flag are reset for the new load.
			    boolean result = _shouldOverrideUrlLoading(view, url);
				if (!result) {
					BrowserActivity.this.setTitle(R.string.browser_loading);
					stopReloadButton.setImageDrawable(getResources().getDrawable(R.drawable.phone_icon_close));
					BrowserActivity.this._isLoading = true;
				}
				return result;
			}
	    });

		_webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                BrowserActivity.this._updateProgress(newProgress);
            }

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				BrowserActivity.this.setTitle(title);
			}
		});

		// Puts the button into its loading state before the first load, matching _isLoading.
		stopReloadButton.setImageDrawable(getResources().getDrawable(R.drawable.phone_icon_close));
		_isLoading = true;
		_webView.loadUrl(url);
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (_webView != null) {
            // Releases the WebView's resources once the activity is gone; the null check covers an
            // onCreate that failed before the view was found.
            _webView.destroy();
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void _updateProgress(int progress) {
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
        if (progress == 100) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(progressBar, "alpha", 0.f);
            anim.setStartDelay(300);
            anim.setDuration(10);
            anim.start();

            _isLoading = false;

            ImageButton stopReloadButton = (ImageButton) findViewById(R.id.navigationStopReload);
            stopReloadButton.setImageDrawable(getResources().getDrawable(R.drawable.phone_refresh));
        }
        else {
            progressBar.setAlpha(1.f);
        }
        progressBar.setProgress(progress);
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With navigation disabled, or with no history left, the back key falls through to the
		// default handling.
		if (_navigationEnabled) {
			if ((keyCode == KeyEvent.KEYCODE_BACK) && _webView.canGoBack()) {
				_webView.goBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

    /**
     * Default hook: returns false, letting the WebView load every URL itself. Subclasses return
     * true for URLs they handle.
     */
    protected boolean _shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

}
