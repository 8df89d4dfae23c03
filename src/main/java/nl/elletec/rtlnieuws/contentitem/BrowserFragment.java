/*
 * Shows web pages in an in-app browser with a back, forward, stop/reload and share toolbar, using
 * a phone or tablet layout chosen from the platform config. The content comes from fragment
 * arguments that setUrl or setMessage must store before the view is created; onCreateView reads
 * them once and removes them. The WebView callbacks drive shared state: _isLoading is set when a
 * navigation starts and cleared at 100% progress, and it decides whether the stop/reload button
 * stops or reloads. _url holds the last finished page and is what the share button sends.
 * Subclasses can override _shouldOverrideUrlLoading to take URLs away from the WebView.
 */
package nl.elletec.rtlnieuws.contentitem;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import nl.elletec.rtlnieuws.Config;
import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.ServiceContainer;

public class BrowserFragment extends Fragment {
    private static final String TAG = BrowserFragment.class.getName();

    /**
     * Argument keys are prefixed with the class name so they cannot clash with other entries in
     * the same Bundle.
     */
    private static final String MESSAGE_KEY = TAG + ".message";
    private static final String URL_KEY = TAG + ".url";

    /**
     * Null until the first onPageFinished; until then the share button does nothing.
     */
    private String _url;
    /**
     * Starts true because a page load begins as soon as the view is created.
     */
    protected boolean _isLoading = true;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        Config.Platform platform = ServiceContainer.getInstance().getConfig().getPlatform();

        final int resource;
        if (platform == Config.Platform.PHONE) {
            resource = R.layout.phone_browser;
        } else {
            resource = R.layout.tablet_browser;
        }

        final ViewGroup layout = (ViewGroup)inflater.inflate(resource, container, false);

        final WebView webView = (WebView)layout.findViewById(R.id.webView);
        // With multiple windows off, links that ask for a new window load in this same WebView.
        webView.getSettings().setSupportMultipleWindows(false);

        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Once the fragment is no longer attached, getResources would fail, so the WebView
                // is simply left to load the URL itself.
                if (!isAdded()) {
                    return false;
                }
                // When the subclass hook does not take the URL, the WebView loads it. The UI then
                // switches to its loading state: a loading title, a close icon on the stop/reload
                // button, and _isLoading set to true.
                final boolean shouldOverrideUrlLoading = _shouldOverrideUrlLoading(view, url);

                if (!shouldOverrideUrlLoading) {
                    _setTitle(getResources().getString(R.string.browser_loading));

                    final ImageButton stopReloadButton = (ImageButton)layout.findViewById(R.id.navigationStopReload);
                    stopReloadButton.setImageDrawable(getResources().getDrawable(R.drawable.phone_icon_close));
                    _isLoading=true;

                }
                return shouldOverrideUrlLoading;
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(getString(R.string.notification_error_ssl_cert_invalid, error.getPrimaryError()));
                builder.setPositiveButton(getString(R.string.notification_error_ssl_continue), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.proceed();
                    }
                });
                builder.setNegativeButton(getString(R.string.notification_error_ssl_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Records the URL reached after any redirects, so sharing sends the page actually
                // shown.
                _url = url;
            }

        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                _updateProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                _setTitle(title);
            }

            @Override
            public void onCloseWindow(WebView window) {
                // Triggered when the page calls window.close(); removes this fragment.
                _close();
            }
        });

        // Fixes issue where javascript cannot get focus when page is loaded:
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        // Focus is requested only when the view does not already have it.
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                    break;
                }
                // Returning false lets the WebView still handle the touch for scrolling and
                // clicks.
                return false;
            }
        });

        // Only the tablet layout has this extra back button, and it closes the whole fragment
        // rather than going back in page history.
        if (platform == Config.Platform.TABLET) {
            final Button backButton = (Button) layout.findViewById(R.id.back);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    _close();
                }
            });
        }

        final ImageButton backButton = (ImageButton)layout.findViewById(R.id.navigationBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back only within the WebView history; at the first page the tap does
                // nothing.
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });

        final ImageButton forwardButton = (ImageButton)layout.findViewById(R.id.navigationForward);
        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoForward()) {
                    webView.goForward();
                }
            }
        });

        final ImageButton stopReloadButton = (ImageButton)layout.findViewById(R.id.navigationStopReload);
        stopReloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One button does two jobs: while _isLoading is true it stops the load, otherwise
                // it reloads the page.
                if (_isLoading) {
                    webView.stopLoading();
                } else {
                    webView.reload();
                }
            }
        });

        final ImageButton shareButton = (ImageButton)layout.findViewById(R.id.navigationShare);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_url != null) {
                    final Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, _url);
                    startActivity(Intent.createChooser(intent, getResources().getString(R.string.browser_send_url)));
                }
            }
        });

        // Each key is removed right after it is read. A later onCreateView on the same fragment
        // therefore finds neither key and loads nothing.
        if (getArguments() != null) {
            final Message message = getArguments().getParcelable(MESSAGE_KEY);
            getArguments().remove(MESSAGE_KEY);
            final String url = getArguments().getString(URL_KEY);
            getArguments().remove(URL_KEY);

            // A message takes precedence over a URL. Its obj is the WebViewTransport of a
            // new-window request; sendToTarget hands this WebView back to the requester, which
            // then loads the content into it.
            if (message != null && message.obj != null) {
                WebView.WebViewTransport transport = (WebView.WebViewTransport)message.obj;
                transport.setWebView(webView);
                message.sendToTarget();
            } else if (url != null) {
                webView.loadUrl(url);
            }
        }

        return layout;
    }

    /**
     * set header title
     * @param title String
     */
    protected void _setTitle(String title) {
        // Progress and title callbacks can arrive after the fragment is detached or before its
        // view exists, and a layout may lack a header title. In each of those cases the title is
        // skipped.
        if (isAdded() && !isDetached() && (getView() != null && getView().findViewById(R.id.headerTitle) != null)) {
            TextView headerTitleView = (TextView)getView().findViewById(R.id.headerTitle);
            headerTitleView.setText(title);
        }
    }

    /**
     * Must be called before the view is created, since onCreateView is the only reader; creates
     * the argument Bundle if there is none yet.
     */
    public void setMessage(Message message) {
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
        getArguments().putParcelable(MESSAGE_KEY, message);
    }

    /**
     * If both a URL and a message are set, the message wins.
     */
    public void setUrl(String url) {
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
        getArguments().putString(URL_KEY, url);
    }

    /**
     * update the progress bar.
     * @param progress int
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void _updateProgress(int progress) {
        final View view = getView();
        if (view != null) {
            // Only the tablet layout shows a progress bar; on a phone only the loading state below
            // changes.
            if (ServiceContainer.getInstance().getConfig().getPlatform() == Config.Platform.TABLET) {
                final ProgressBar progressBar = (ProgressBar)view.findViewById(R.id.progressBar);

                // For example, progress 40 sets alpha 1 and the bar to 40. Progress 100 fills the
                // bar and then fades it to alpha 0 after a 300 ms delay over 10 ms. The next value
                // below 100 makes it visible again.
                if (progress == 100) {
                    // hide after 100%
                    ObjectAnimator anim = ObjectAnimator.ofFloat(progressBar, "alpha", 0f);
                    anim.setStartDelay(300);
                    anim.setDuration(10);
                    anim.start();
                } else {
                    progressBar.setAlpha(1f);
                }
                progressBar.setProgress(progress);
            }
            // The end of a load clears _isLoading and shows the refresh icon, so the next tap on
            // that button reloads.
            if (progress == 100) {
                _isLoading = false;
                final ImageButton stopReloadButton = (ImageButton) view.findViewById(R.id.navigationStopReload);
                stopReloadButton.setImageDrawable(getResources().getDrawable(R.drawable.phone_refresh));
            }
        }
    }

    /**
     * close the fragment
     */
    protected void _close() {
        // There is no fragment manager when the fragment is not attached; the close is then
        // ignored.
        if (getFragmentManager() != null) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in_bottom,R.anim.slide_out_bottom);
            transaction.remove(this);
            transaction.commit();
        }
    }

    /**
     *
     * @param webView WebView
     * @param url String
     * @return should override url loading?
     */
    protected boolean _shouldOverrideUrlLoading(WebView webView, String url) {
        // Returning false keeps every navigation in the WebView. An override returning true blocks
        // the load and leaves the loading UI unchanged.
        return false;
    }
}
