/*
 * Shows the stock market detail screen as a local HTML page in a JavaScript-enabled WebView. The
 * page calls back into Java through an object registered as "bridge", and its setHeaderData method
 * builds the activity's header line with the price change in color. onStart logs a view event.
 */
package nl.elletec.rtlnieuws365.stockmarket;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.webkit.WebView;

import nl.elletec.rtlnieuws365.R;
import nl.elletec.rtlnieuws365.ServiceContainer;
import nl.elletec.rtlnieuws365.detail.DetailActivity;
import nl.elletec.rtlnieuws365.misc.Style;

public class StockMarketActivity extends DetailActivity
{
    /**
     * Five spaces separate the fields in the header line; the span indices in setHeaderData are
     * computed from this length.
     */
    private static final String SPACER = "     ";

    /**
     * Exposed to page scripts under the name "bridge"; the WebView invokes its methods off the UI
     * thread, which is why setHeaderData hands the finished text to runOnUiThread.
     */
    private class Bridge
    {
        @SuppressWarnings("unused")
        public void setHeaderData(final String title, final String value, final String difference, final String differenceRelative, final String time)
        {
            int differenceTextColor = 0xFF000000;
            try
            {
                // The difference uses a comma as the decimal separator, so "1,25" becomes 1.25 and
                // selects the up color. A value of zero, or a string that cannot be parsed, leaves
                // the text black.
                final float diff = Float.parseFloat(difference.replace(",", "."));
                if (diff > 0.0f)
                {
                    differenceTextColor = getResources().getColor(R.color.stockMarketUp);
                }
                else if (diff < 0.0f)
                {
                    differenceTextColor = getResources().getColor(R.color.stockMarketDown);
                }
            }
            catch (Exception ignored) {}
            
            
            final Spannable headerLabelText = new SpannableString(title + SPACER + value + SPACER + difference + SPACER + differenceRelative + SPACER + time);
            // Worked example: with title "AEX" and value "500", the prefix is 3+5+3+5 = 16
            // characters, so the span starts at 15. The end index adds the length of the
            // difference, the spacer and the relative difference, plus 1, so the color covers both
            // change fields.
            final int differenceStartIndex = (title + SPACER + value + SPACER).length() - 1;
            final int differenceEndIndex = (difference + SPACER + differenceRelative).length() + differenceStartIndex + 1;
            headerLabelText.setSpan(new ForegroundColorSpan(differenceTextColor), differenceStartIndex, differenceEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            
            StockMarketActivity.this.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    _setHeaderLabel(headerLabelText);
                }
            });
        }
    }


    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stock_market);
        _setCategoryName("beurs");
        
        final Style style = Style.get("default");
        _setStyle(style);
        
        final String sectionTitle = getResources().getString(R.string.stockmarket);
        _setHeaderSectionTitle(sectionTitle);
        
        final WebView webView = (WebView)findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("file:///android_asset/templates/stockmarket/stockmarket.html");
        webView.addJavascriptInterface(new Bridge(), "bridge");
    }
    
    @Override
    public void onStart()
    {
        super.onStart();
        ServiceContainer.getInstance().getTrackerService().trackStockMarketView();
    }
}
