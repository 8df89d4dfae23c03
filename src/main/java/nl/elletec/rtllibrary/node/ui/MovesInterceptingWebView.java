package nl.elletec.rtllibrary.node.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * Custom {@link WebView} that re-dispatches a down touch event if the squared distance between it and a move event
 * is bigger than {@value #MOVE_THRESHOLD}.
 */
public class MovesInterceptingWebView extends WebView {

    /**
     * Compared against the squared distance, so 100 means a move of more than 10 px from the down
     * point (e.g. dx 8, dy 7 gives 113).
     */
    private static final int MOVE_THRESHOLD = 100;
    private float _downX;
    private float _downY;

    // state for blocking scrolling below a given offset
    private int _blockedAreaStart = Integer.MAX_VALUE;
    private float _lastTouchBeforeBlockY = 0;
    private float _prevY = 0;

    public MovesInterceptingWebView(Context context) {
        super(context);
    }

    public MovesInterceptingWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MovesInterceptingWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean handled;

        // Once the finger is far enough from the down point, a synthetic down is fed to this
        // view's own onTouchEvent so the WebView starts its gesture from here. Returning true
        // takes the rest of the gesture away from children.
        if (ev.getAction() == MotionEvent.ACTION_MOVE && _isFarFromDown(ev)) {
            MotionEvent emulatedDown = MotionEvent.obtain(ev);
            emulatedDown.setAction(MotionEvent.ACTION_DOWN);
            onTouchEvent(emulatedDown);
            emulatedDown.recycle();
            handled = true;
        } else {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                _downX = ev.getX();
                _downY = ev.getY();
            }
            handled = super.onInterceptTouchEvent(ev);
        }

        return handled;
    }

    @Override
    public void computeScroll() {
        // Stops fling and scroll animation once the offset reaches the blocked start. The default
        // Integer.MAX_VALUE never blocks.
        if (getScrollY() < _blockedAreaStart) {
            super.computeScroll();
        }
    }

    /*
    Hack that allows us to block parent from scrolling below
    blocked area.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isMovingUp = event.getY() < _prevY;

        // Don't allow scrolling into the blocked area.
        // Instead set Y to the value where they entered the blocked area.
        if (getScrollY() > _blockedAreaStart && isMovingUp) {
            // Reusing the last Y from before the block gives the WebView no upward delta, so it
            // cannot scroll further in.
            event.setLocation(event.getX(), _lastTouchBeforeBlockY);
        } else {
            // Save the most recent Y that did not have the parent scrolling down the blocked area.
            _lastTouchBeforeBlockY = event.getY();
        }

        // Recorded after any clamping, so the next direction check compares against the value the
        // WebView actually saw.
        _prevY = event.getY();

        return super.onTouchEvent(event);
    }

    private boolean _isFarFromDown(MotionEvent ev) {
        return Math.pow(ev.getX() - _downX, 2) + Math.pow(ev.getY() - _downY, 2) > MOVE_THRESHOLD;
    }

    /*
    Sets the scroll offset from which scrolling is blocked.
     */
    public void setBlockedAreaStart(int blockedAreaStart) {
        _blockedAreaStart = blockedAreaStart;
    }
}
