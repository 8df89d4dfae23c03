/*
 * Extends ScrollView to pass each scroll position change to one optional listener, after the base
 * class has handled it. It passes itself along, so one listener can serve several views.
 */
package nl.elletec.rtlnieuws.misc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells a listener when it scrolls.
 */
public class ObservableScrollView extends ScrollView {

    public interface OnScrollListener {
        void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    /**
     * Holds only one listener: setting a new one replaces the old, and null stops notifications.
     */
    private OnScrollListener _onScrollListener;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        _onScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // The base class handles the change before the listener is told.
        super.onScrollChanged(x, y, oldx, oldy);
        if (_onScrollListener != null) {
            _onScrollListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
