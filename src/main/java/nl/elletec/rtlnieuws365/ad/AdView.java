/*
 * A TextView that shows the ad title centred horizontally and later receives the ad image from
 * AdViewLoader.
 */
package nl.elletec.rtlnieuws365.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import nl.elletec.rtlnieuws365.R;

public class AdView extends TextView {
    
    public AdView(Context context) {
        super(context);
        this._init();
    }
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this._init();
    }
    public AdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this._init();
    }
    
    /**
     * All three constructors end here; the 5-pixel padding separates the title from the compound
     * drawable set below it.
     */
    private void _init() {
        this.setText(R.string.ad_title);
        this.setGravity(Gravity.CENTER_HORIZONTAL);
        this.setCompoundDrawablePadding(5);
    }
    
}
