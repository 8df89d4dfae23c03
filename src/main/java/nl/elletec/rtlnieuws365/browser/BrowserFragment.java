/*
 * Hosts a WebView in a panel that has a back button and a progress bar. The caller passes a
 * Message through setMessage before the view is created. onCreateView then attaches the new
 * WebView to that message's transport and sends the message, so the window that asked for it loads
 * its content here. Both the back button and a script closing the window remove the fragment with
 * a slide-out animation. The chrome client reports progress to the bar, which fades out shortly
 * after it reaches 100.
 */
package nl.elletec.rtlnieuws365.browser;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import nl.elletec.rtlnieuws365.R;
import nl.elletec.rtlnieuws365.misc.Style;

/**
 * Shows a web view.
 */
public class BrowserFragment extends Fragment
{

    // **************************************************************************
    // Private members
    // **************************************************************************

    private Message _message;

    // **************************************************************************
    // Fragment
    // **************************************************************************

    /**
     * @see Fragment#onCreateView(LayoutInflater, ViewGroup, Bundle)
     */
    @SuppressLint("SetJavaScriptEnabled")
    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.browser, container, false);
        // The panel always uses the default style, whatever page it shows.
        Style style = Style.get("default");

        // Close button
        Button backButton = (Button) layout.findViewById(R.id.back);
        backButton.setTypeface(style.detailBackButtonTextFont);
        backButton.setTextSize(style.detailBackButtonTextFontSize);
        // The text color comes from a fixed Style constant, not from the style's back-button
        // settings.
        backButton.setTextColor(Style.COLOR_VERY_LIGHT_GRAY);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                _close();
            }
        });

        // Web view
        WebView webView = (WebView) layout.findViewById(R.id.webView);
        // Multiple-window support and automatic window opening are both turned off, so this view
        // does not open more windows of its own.
        webView.getSettings().setSupportMultipleWindows(false);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginsEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Returning false for every URL makes the WebView load each navigation itself
                // instead of handing it to another app.
                return false;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                // Each progress report, from 0 to 100, drives the progress bar.
                _updateProgress(newProgress);
            }

            @Override
            public void onCloseWindow(WebView window)
            {
                // A page that closes its own window removes this fragment the same way the back
                // button does.
                _close();
            }
        });
        // setMessage is called before the view is first created, with a message whose obj is a
        // WebViewTransport; a recreated fragment has none. Sending the message hands this WebView
        // to the window that asked for it.
        if (_message != null)
        {
            WebView.WebViewTransport transport = (WebView.WebViewTransport) _message.obj;
            transport.setWebView(webView);
            _message.sendToTarget();
        }

        return layout;
    }

    // **************************************************************************
    // Private api
    // **************************************************************************

    /**
     * Sets the message carrying the web view transport.
     * 
     * @param message The message.
     */
    public void setMessage(Message message)
    {
        // Must be called before onCreateView runs, because the stored message is read and sent
        // there.
        _message = message;
    }

    private void _updateProgress(int progress)
    {
        // Progress can still arrive after the view is gone. getView() is then null and the update
        // is skipped.
        if (getView() != null)
        {
            ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progressBar);
            if (progress == 100)
            {
                // At 100 the bar waits 300 ms and then fades out over 10 ms, so it hides almost at
                // once after a short pause.
                ObjectAnimator anim = ObjectAnimator.ofFloat(progressBar, "alpha", new float[] {
                        0
                });
                anim.setStartDelay(300);
                anim.setDuration(10);
                anim.start();
            }
            else
            {
                // Any value below 100 makes the bar opaque again, for example when a new page
                // starts loading after an earlier one finished.
                progressBar.setAlpha(1);
            }
            // The progress is set in both branches, so the bar shows as full while it fades out at
            // 100.
            progressBar.setProgress(progress);
        }
    }

    private void _close()
    {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // The remove below uses the exit animation, so the panel slides out toward the bottom.
        transaction.setCustomAnimations(
                R.anim.slide_in_bottom,
                R.anim.slide_out_bottom);
        transaction.remove(this);
        transaction.commit();
    }

}
