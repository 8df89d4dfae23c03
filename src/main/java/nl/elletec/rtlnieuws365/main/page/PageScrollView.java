package nl.elletec.rtlnieuws365.main.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * Scroll View voor de pagina's van een sectie. De pagina's worden beter gemeten
 * en de scrollbars worden verborgen.
 * 
 */
public class PageScrollView extends HorizontalScrollView {
	/**
	 * De minimale afstand die een swipe moet afleggen.
	 */
	private static final int SWIPE_MIN_DISTANCE = 40;
	
	/**
	 * Geeft aan tot waar er gescrold moet worden, in het geval dat het scrollen
	 * wordt gestart vanuit onLayout.
	 */
	private ScrollPosition _scrollPosition = ScrollPosition.CURRENT;
	
	/**
	 * Het begin X positie waar een swipe actie werd gestart.
	 */
	float _startX = 0;
	
	public PageScrollView(Context context) {
		super(context);
		_init();
	}
	
	public PageScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		_init();
	}

	public PageScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		_init();
	}
	
	/**
	 * Initialisatie
	 */
	private void _init() {
		setHorizontalScrollBarEnabled(false);
		setHorizontalFadingEdgeEnabled(false);
	}

	/**
	 * Overridden methode om de kind view te kunnen meten
	 */
	@Override
	protected void measureChild(View child,
			int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
		// Haal de layout parameters van deze view op
		ViewGroup.LayoutParams lp = child.getLayoutParams();
	
		// Genereer tijdelijke padding variabelen op basis van het padding van de parent view
		// en die van de child view.
		int childHeightMeasureSpec =
				getChildMeasureSpec(parentHeightMeasureSpec,
				getPaddingTop() + getPaddingBottom(),
				lp.height);
		// Unlike the stock HorizontalScrollView, which measures its child with an unbounded width,
		// this derives the width from the parent spec, so a MATCH_PARENT child gets this view's
		// width minus padding.
		int childWidthMeasureSpec =
				getChildMeasureSpec(parentWidthMeasureSpec,
				getPaddingLeft() + getPaddingRight(),
				lp.width);

		// Roep measure aan op de child view
		child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
	}

	/**
	 * Overridden methode om de kind view te kunnen meten
	 */
	@Override
	protected void measureChildWithMargins(View child,
			int parentWidthMeasureSpec, int widthUsed,
			int parentHeightMeasureSpec, int heightUsed) {
		// Haal de layout parameters van deze view op
		final MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
		// Genereer tijdelijke padding variabelen op basis van het padding van de parent view
		// en die van de child view, met marges
		final int childHeightMeasureSpec =
				getChildMeasureSpec(parentHeightMeasureSpec,
				getPaddingTop() + getPaddingBottom() +
				lp.topMargin + lp.bottomMargin + heightUsed, lp.height);
		// Only padding and margins reduce the width here; widthUsed is not subtracted, unlike
		// heightUsed for the height.
		final int childWidthMeasureSpec =
				getChildMeasureSpec(parentWidthMeasureSpec,
				getPaddingLeft() + getPaddingRight() +
				lp.leftMargin + lp.rightMargin, lp.width);
		// Roep measure aan op de child view
		child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
	}
	
	/**
	 * Bij het begin van een touch wordt het parent gevraagd om de TouchEvents niet te intercepten.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Every swipe distance in onTouchEvent is measured from the X recorded here, so a gesture
		// must start with ACTION_DOWN.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
            _startX = ev.getX();
		}
		return super.onInterceptTouchEvent(ev);
	}
	
	/**
	 * Snap de scrollview dicht naar 0 of naar het einde aan het einde van de touchevent.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean result = false;
		switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				// A positive distance means the finger moved left. Super handles the move only
				// while there is still room to scroll that way; at an edge the parent may take
				// over again.
				int distance = (int)(_startX - ev.getX());
				int scroll = getScrollX();
				// Requires at least one child. If the child is narrower than this view, maxScroll
				// is negative.
				int maxScroll = getChildAt(0).getWidth() - getWidth();
				if (distance == 0 ||
					((distance < 0 && scroll > 0) || (distance > 0 && scroll < maxScroll))) {
					result = super.onTouchEvent(ev);
					break;
				} else {
					// Aan de rand: laat het parent de beweging overnemen
					getParent().requestDisallowInterceptTouchEvent(false);
				}
				break;
			case MotionEvent.ACTION_UP:
				// Snap rules with a minimum of 40: -50 snaps to 0, -20 to the right end, +50 to
				// the right end, +20 to 0.
				int swipeDistance = (int)(_startX - ev.getX());
				int childWidth = getChildAt(0).getWidth();
				int allowedRightScroll = childWidth - getWidth();
				// A tap without horizontal movement returns false and does not snap.
				if (swipeDistance == 0)
					break;

				if (swipeDistance < -SWIPE_MIN_DISTANCE) {
					// Swipe naar 0
					smoothScrollTo(0, 0);
					result = true;
				}  else if(swipeDistance < 0) {
					// Swipe naar allowed pos.
					smoothScrollTo(allowedRightScroll, 0);
					result = true;					
				} else if (swipeDistance > SWIPE_MIN_DISTANCE) {
					// Swipe naar allowed pos.
					smoothScrollTo(allowedRightScroll, 0);
					result = true;
				} else {
					// Swipe naar 0
					smoothScrollTo(0, 0);
					result = true;
				}
				break;
			default:
				result = super.onTouchEvent(ev);
				break;
		}
		return result;
	}
	
	/**
	 * Override onLayout en scroll de scrollview naar de gevraagde positie,
	 * als deze was opgevraagd voor het layouten.
	 */
	@Override
	public void onLayout (boolean changed, int l, int t, int r, int b) {
		// Layout runs first, so the child width is known before the right end is computed.
		super.onLayout(changed, l, t, r, b);
		if (_scrollPosition == ScrollPosition.LEFT) {
			scrollTo(0, 0);
		} else if (_scrollPosition == ScrollPosition.RIGHT) {
			int childWidth = getChildAt(0).getWidth();
			int allowedRightScroll = childWidth - getWidth();
			scrollTo(allowedRightScroll, 0);
		}
		// A requested position is applied once, then cleared.
		_scrollPosition = ScrollPosition.CURRENT;
	}
	
	/**
	 * Scrolt de view naar links
	 */
	public void scrollToLeft() {
		// Het scrollen zelf gebeurt bij de volgende onLayout
		_scrollPosition = ScrollPosition.LEFT;
		requestLayout();
	}
	
	/**
	 * Scrolt de view naar rechts
	 */
	public void scrollToRight() {
		// Het scrollen zelf gebeurt bij de volgende onLayout
		_scrollPosition = ScrollPosition.RIGHT;
		requestLayout();
	}
	
	/**
	 * Scroll positie voor deze view, die gebruikt wordt als view
	 * hergemeten is.
	 */
	private enum ScrollPosition {
		CURRENT,
		LEFT,
		RIGHT,
	}
}
