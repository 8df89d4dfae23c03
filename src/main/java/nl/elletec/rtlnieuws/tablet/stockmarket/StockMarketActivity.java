/*
 * Stock market screen that loads a local HTML template into a WebView with JavaScript enabled. The
 * template's script calls back into the Java object registered as "bridge" to report index data.
 * Bridge.setHeaderData builds one spaced header line from that data. It colours the change fields
 * by the sign of the absolute change and posts the result to the UI thread as the page header.
 */
package nl.elletec.rtlnieuws.tablet.stockmarket;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.ServiceContainer;
import nl.elletec.rtlnieuws.misc.Style;
import nl.elletec.rtlnieuws.tablet.DetailActivity;

@SuppressLint("SetJavaScriptEnabled")
public class StockMarketActivity extends DetailActivity {

    private static final String SPACER = "     ";


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stock_market);

        _setCategoryName("beurs");

        Style style = Style.get("economie");
        _setStyle(style);

        WebView webView = (WebView)findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Enables the possibility to do ajax on another domain within the webview
            webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        }

        webView.loadUrl("file:///android_asset/shared/templates/stockmarket/stockmarket.html");
        // Script in the page reaches the Bridge methods under the name "bridge"; only methods
        // marked with @JavascriptInterface can be called.
        webView.addJavascriptInterface(new Bridge(), "bridge");
    }

    @Override
    public void onStart() {
        super.onStart();
        ServiceContainer.getInstance().getTrackerService().trackStockMarketView();
    }


    private class Bridge {
        @JavascriptInterface
        public void setHeaderData(String name, String price, String changeAbs, String changePerc, String updatedAt) {
            int color = Color.BLACK;

            try {
                // Swapping the comma for a dot lets Dutch-style numbers parse: "-1,25" becomes
                // -1.25 and picks the down colour. A zero value, an unparsable value or a null
                // value (whose exception the empty catch swallows) leaves the colour black.
                float change = Float.parseFloat(changeAbs.replace(",", "."));

                if (change > 0) {
                    color = getResources().getColor(R.color.stockMarketUp);
                } else if (change < 0) {
                    color = getResources().getColor(R.color.stockMarketDown);
                }
            } catch (Exception e) {}

            final Spannable spannable = new SpannableString(name + SPACER + price + SPACER + changeAbs + SPACER + changePerc + SPACER + updatedAt);

            // For example, name "AEX" and price "500" give 3 + 5 + 3 + 5 = 16, so start is 15, the
            // last spacer character. With changeAbs "+2,5" and changePerc "0,5%", end is 13 + 15 +
            // 1 = 29. That end falls exactly after changePerc, so the colour covers both change
            // fields plus one leading space.
            int start = (name + SPACER + price + SPACER).length() - 1;
            int end = (changeAbs + SPACER + changePerc).length() + start + 1;

            spannable.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Must be called on the UI thread as it may trigger modifications to the views hierarchies
            // the webview runs on a helper thread, so modifying the UI must be done using runOnUiThread
            StockMarketActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    StockMarketActivity.this._setPageHeader(spannable);
                }
            });
        }
    }

}
