/*
 * A base activity for tablet detail screens. _setStyle applies a Style to the shared header and
 * lays out the page header over the column grid. The header style switches the header between
 * shown and transparent. There are three ways back: the section logo, which also asks the caller
 * to return to the cover, the back button, and a two-finger downward fling caught in
 * dispatchTouchEvent. Each way finishes the screen and reports a tracking event with the category
 * name. finish and startActivity add slide transitions, and a full-screen mode dims the system
 * bars and slides the header out of view.
 */
package nl.elletec.rtlnieuws.tablet;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import nl.elletec.rtlnieuws.BaseActivity;
import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.ServiceContainer;
import nl.elletec.rtlnieuws.misc.Metrics;
import nl.elletec.rtlnieuws.misc.Style;
import nl.elletec.rtlnieuws.tablet.main.MainActivity;

/**
 * Subclasses must call setContentView with a layout that contains R.id.header before they call
 * _setStyle, because that method dereferences the header and its children without null checks.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public abstract class DetailActivity extends BaseActivity {

    /**
     * TRANSPARENT makes the logo and page header invisible, so they keep their space, and removes
     * the page line from layout; DEFAULT shows all three.
     */
    public static enum TabletHeaderStyle {
        DEFAULT,
        TRANSPARENT
    }

    /**
     * Holds the default style until a subclass calls _setStyle.
     */
    private Style _style = Style.get("default");
    private TabletHeaderStyle _headerStyle = TabletHeaderStyle.DEFAULT;
    /**
     * Sent with every back tracking event; it stays null unless a subclass sets it.
     */
    private String _categoryName = null;

    /**
     * dispatchTouchEvent writes the pointer count into this listener, and onFling reads it back
     * when the detector fires.
     */
    private final BackSwipeListener _backSwipeListener = new BackSwipeListener();
    private GestureDetector _backSwipeDetector;
    private boolean _fullScreen = false;

    protected void _setCategoryName(String categoryName) {
        this._categoryName = categoryName;
    }

    protected void _setStyle(Style style) {
        _style = style;
        Metrics m = ServiceContainer.getInstance().getMetrics();

        View header = findViewById(R.id.header);

        ImageView sectionLogo = (ImageView)header.findViewById(R.id.sectionLogo);
        sectionLogo.setImageResource(style.sectionLogo);

        TextView pageHeader = (TextView)header.findViewById(R.id.pageHeader);
        pageHeader.setBackgroundColor(style.sectionHeaderBackgroundColor);
        pageHeader.setTypeface(style.sectionHeaderTextFont);
        pageHeader.setTextSize(style.sectionHeaderTextFontSize);
        pageHeader.setTextColor(style.sectionHeaderTextColor);
        // The page header starts one column past the navigation and spans all columns but two. For
        // example, navigation 80, column 100 and 8 columns give a left margin of 180 and a width
        // of 600.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pageHeader.getLayoutParams();
        layoutParams.leftMargin = m.getNavigationWidth() + m.getColumnWidth();
        layoutParams.width = m.getColumnWidth() * (m.getColumns() - 2);

        Button headerBack = (Button)header.findViewById(R.id.headerBack);

        View pageLine = header.findViewById(R.id.pageLine);
        pageLine.setBackgroundColor(style.lineColor);

        // Reapplying the stored header style keeps a TRANSPARENT choice made before the restyle.
        _setHeaderStyle(_headerStyle);
    }

    public Style getStyle() {
        return _style;
    }

    protected void _setHeaderStyle(TabletHeaderStyle style) {
        _headerStyle = style;
        if (style == TabletHeaderStyle.TRANSPARENT) {
            findViewById(R.id.sectionLogo).setVisibility(View.INVISIBLE);
            findViewById(R.id.pageHeader).setVisibility(View.INVISIBLE);
            findViewById(R.id.pageLine).setVisibility(View.GONE);
        } else {
            findViewById(R.id.sectionLogo).setVisibility(View.VISIBLE);
            findViewById(R.id.pageHeader).setVisibility(View.VISIBLE);
            findViewById(R.id.pageLine).setVisibility(View.VISIBLE);
        }
    }

    protected void _setPageHeader(CharSequence header) {
        TextView pageHeader = (TextView)findViewById(R.id.pageHeader);
        pageHeader.setText(header);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The detector is created here, so dispatchTouchEvent depends on onCreate having run.
        _backSwipeDetector = new GestureDetector(this, _backSwipeListener);
    }

    protected void onStart() {
        super.onStart();

        View headerSection = findViewById(R.id.sectionLogo);
        // Each listener is attached only when its view exists in the current layout.
        if(headerSection != null) {
            headerSection.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    _onHeaderSectionClick();
                }
            });
        }

        View headerBack = findViewById(R.id.headerBack);
        if(headerBack != null) {
            headerBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _onBackClick();
                }
            });
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // ACTION_DOWN resets the count, and later events keep the maximum, so the listener sees
        // the peak number of fingers in the gesture. For example, one finger down, then a second,
        // then one lifted still leaves 2.
        if(event.getActionMasked() == MotionEvent.ACTION_DOWN)
            _backSwipeListener.setPointerCount(event.getPointerCount());
        else
            _backSwipeListener.setPointerCount(Math.max(event.getPointerCount(), _backSwipeListener.getPointerCount()));

        // When the detector consumes the event, for example on a handled fling, the event is not
        // dispatched to the views.
        return _backSwipeDetector.onTouchEvent(event) || super.dispatchTouchEvent(event);
    }

    private class BackSwipeListener extends GestureDetector.SimpleOnGestureListener {
        private int _pointerCount;

        public int getPointerCount() {
            return _pointerCount;
        }

        public void setPointerCount(int pointerCount) {
            _pointerCount = pointerCount;
        }

        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
            // Only exactly two fingers and a downward speed above 1000 pixels per second count as
            // a back swipe. Three fingers or an upward fling fall through.
            if(getPointerCount() == 2 && velocityY > 1000) {
                _onBackSwipe();
                return true;
            } else {
                return false;
            }
        }
    }

    private void _onHeaderSectionClick() {
        Intent intent = new Intent();
        // Only the logo path sets a result; the back extra tells the caller to return to the
        // cover.
        intent.putExtra(MainActivity.BACK_TO_COVER_EXTRA, true);
        setResult(RESULT_OK, intent);
        finish();
        ServiceContainer.getInstance().getTrackerService().trackDetailButtonBackEvent(_categoryName);
    }

    private void _onBackClick() {
        finish();
        ServiceContainer.getInstance().getTrackerService().trackDetailButtonBackEvent(_categoryName);
    }

    private void _onBackSwipe() {
        finish();
        ServiceContainer.getInstance().getTrackerService().trackDetailSwipeBackEvent(_categoryName);
    }

    public void finish() {
        super.finish();
        // A hold animation on the next screen and a slide-out to the bottom replace the default
        // transition; full screen is then reset without animation.
        overridePendingTransition(R.anim.hold, R.anim.slide_out_bottom);
        setFullScreen(false, false);
    }

    public void startActivity(Intent intent) {
        // Forwarding the result lets a result set by a nested detail screen, such as the
        // back-to-cover extra, reach this activity's own caller.
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        super.startActivity(intent);
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.hold);
    }

    public boolean isFullScreen() {
        return _fullScreen;
    }

    public void setFullScreen(boolean fullScreen, boolean animated) {
        // Calls that don't change the mode return without touching the system bars or the header.
        if(fullScreen != _fullScreen) {
            _fullScreen = fullScreen;
            View decorView = findViewById(android.R.id.content).getRootView();
            decorView.setSystemUiVisibility(fullScreen ? View.SYSTEM_UI_FLAG_LOW_PROFILE : 0);
            View header = findViewById(R.id.header);
            if(header != null) {
                float density = getResources().getDisplayMetrics().density;
                // The header moves up by 48 dp in pixels: at density 2 it goes to y = -96, and it
                // returns to 0 when full screen ends. A duration of 0 applies the move at once.
                ObjectAnimator anim = ObjectAnimator.ofFloat(header, "y", fullScreen ? -48.0f * density : 0.0f);
                anim.setDuration(animated ? 300 : 0).start();
            }
        }
    }

    public void toggleFullScreen(boolean animated) {
        setFullScreen(!_fullScreen, animated);
    }

}
