/*
 * Base activity for detail screens that share a header with a section title, a label and a back
 * button. Subclasses set their layout first and then call the protected setters, which look up the
 * header views by id and restyle them. There are three ways to close the screen: the back button,
 * a click on the section title (which also returns a back-to-cover result), or a two-finger
 * downward fling. Each of them reports to the tracker with the stored category name. The class
 * also manages a full-screen mode that dims the system UI and shifts the header up.
 */
package nl.elletec.rtlnieuws365.detail;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import nl.elletec.rtlnieuws365.R;
import nl.elletec.rtlnieuws365.ServiceContainer;
import nl.elletec.rtlnieuws365.base.BaseActivity;
import nl.elletec.rtlnieuws365.main.MainActivity;
import nl.elletec.rtlnieuws365.misc.Style;

/**
 * A common activity for detail content.
 * 
 */
public abstract class DetailActivity extends BaseActivity {
	
	/**
	 * DEFAULT shows the section title and label with the style's colors; TRANSPARENT hides both
	 * and draws the header and back button half-transparent.
	 */
	public static enum HeaderStyle {DEFAULT, TRANSPARENT};
	
	/**
	 * Shared with dispatchTouchEvent, which stores the pointer count on it before each event
	 * reaches the detector.
	 */
	private final BackSwipeListener _backSwipeListener = new BackSwipeListener();
	private final GestureDetector _backSwipeDetector = new GestureDetector(_backSwipeListener);
	
	/**
	 * Returned by getStyle until a subclass calls _setStyle.
	 */
	private Style _style = Style.get("default");
	private HeaderStyle _headerStyle = HeaderStyle.DEFAULT;
	private String _categoryName = null;
	/**
	 * Lets setFullScreen act only on a real change, and tells finish whether the system UI flag
	 * must be cleared.
	 */
	private boolean _fullScreen = false;
	
	/**
	 * Sets the category name, which is sent along with tracker events.
	 * @param categoryName
	 */
	protected void _setCategoryName(String categoryName) {
		_categoryName = categoryName;
	}
	
	/**
	 * Sets the style of this detail activity
	 * @param style The style to set
	 */
	protected void _setStyle(Style style) {
		_style = style;
		
		// Must be called after setContentView, because each header view is looked up by id and a
		// missing view would be null here and throw on the first setter.
		TextView textView = (TextView)findViewById(R.id.headerSection);
		textView.setBackgroundColor(style.detailHeaderColor);
		textView.setTypeface(style.detailHeaderTextFont);
		textView.setTextSize(style.detailHeaderTextFontSize);
		textView.setTextColor(style.detailHeaderTextColor);
		
		textView = (TextView)findViewById(R.id.headerLabel);
		textView.setBackgroundColor(style.detailHeaderLabelColor);
		textView.setGravity(Gravity.CENTER);
		// The header label ignores the style and uses this condensed asset font at size 20 in
		// black.
		AssetManager assetManager = ServiceContainer.getInstance().getContext().getAssets();
		Typeface typeface = Typeface.createFromAsset(assetManager, "fonts/Interstate-RegularCondensed.otf");
		textView.setTypeface(typeface);
		textView.setTextSize(20.0f);
		textView.setTextColor(Color.BLACK);
		
		Button button = ((Button)findViewById(R.id.headerBack));
		button.setTypeface(style.detailBackButtonTextFont);
		button.setTextSize(style.detailBackButtonTextFontSize);
		button.setBackgroundColor(style.detailBackButtonColor);
		button.setTextColor(style.detailBackButtonTextColor);
		button.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable((style.detailBackButtonImage)), null);
		
		// Reapplied last so that a TRANSPARENT header keeps its half-transparent colors and light
		// close icon instead of the style's back-button colors set just above.
		_setHeaderStyle(_headerStyle);
	}
	
	/**
	 * Returns the style of this detail activity
	 */
	public Style getStyle() {
		return _style;
	}
	
	/**
	 * Sets the style of the header
	 * @param headerStyle the header style to use
	 */
	protected void _setHeaderStyle(HeaderStyle headerStyle) {
		_headerStyle = headerStyle;
		if (headerStyle == HeaderStyle.TRANSPARENT) {
			findViewById(R.id.header).setBackgroundColor(getResources().getColor(R.color.halfTransparent));
			
			findViewById(R.id.headerSection).setVisibility(View.GONE);
			findViewById(R.id.headerLabel).setVisibility(View.GONE);
			Button button = ((Button)findViewById(R.id.headerBack));
			button.setBackgroundColor(getResources().getColor(R.color.halfTransparent));
			button.setTextColor(Style.COLOR_VERY_LIGHT_GRAY);
			button.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable((R.drawable.close_button_light)), null);
		} else {
			// Reverses each change made in the TRANSPARENT branch, taking the button colors and
			// icon from the current style.
			findViewById(R.id.header).setBackgroundDrawable(null);
			
			findViewById(R.id.headerSection).setVisibility(View.VISIBLE);
			findViewById(R.id.headerLabel).setVisibility(View.VISIBLE);
			Button button = ((Button)findViewById(R.id.headerBack));
			button.setBackgroundColor(getStyle().detailBackButtonColor);
			button.setTextColor(getStyle().detailBackButtonTextColor);
			button.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable((getStyle().detailBackButtonImage)), null);
		}
	}
	
	/**
	 * Sets the title in the header
	 * @param title
	 */
	protected void _setHeaderSectionTitle(CharSequence title) {
		TextView textView = (TextView)findViewById(R.id.headerSection);
		textView.setText(title);
	}
	
	/**
	 * Sets the label in the header
	 * @param label
	 */
	protected void _setHeaderLabel(CharSequence label) {
		TextView textView = (TextView)findViewById(R.id.headerLabel);
		textView.setText(label);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// Listeners are attached with null checks, so layouts without a section title or back
		// button simply skip them.
		View textView = findViewById(R.id.headerSection);
		if (textView != null) {
			textView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					_onHeaderSectionClick();
				}
			});
		}
		
		View button = findViewById(R.id.headerBack);
		if (button != null) {
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					_onBackClick();
				}
			});
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// A new gesture starts at ACTION_DOWN, so the count is reset there. Later events keep the
		// highest count seen, so a two-finger swipe still counts as two if one finger lifts before
		// the fling is recognised.
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			_backSwipeListener.setPointerCount(event.getPointerCount());
		} else {
			_backSwipeListener.setPointerCount(Math.max(event.getPointerCount(), _backSwipeListener.getPointerCount()));
		}
		// When the detector consumes the event (a back swipe), child views never receive it.
		if (_backSwipeDetector.onTouchEvent(event)) {
			return true;
		} else return super.dispatchTouchEvent(event);
	}
	
	/**
	 * Handle a click on the section title in the header.
	 */
	private void _onHeaderSectionClick() {
		Intent result = new Intent();
		// Sends RESULT_OK with the back-to-cover extra set to true to whichever activity receives
		// this activity's result, then closes.
		result.putExtra(MainActivity.BACK_TO_COVER_EXTRA, true);
		setResult(RESULT_OK, result);
		finish();
		ServiceContainer.getInstance().getTrackerService().trackDetailButtonBackEvent(_categoryName);
	}
	
	/**
	 * Handle a click on the top-left back button.
	 */
	private void _onBackClick() {
		finish();
		ServiceContainer.getInstance().getTrackerService().trackDetailButtonBackEvent(_categoryName);
	}
	
	/**
	 * Handle a swipe down for going back.
	 */
	private void _onBackSwipe() {
		finish();
		ServiceContainer.getInstance().getTrackerService().trackDetailSwipeBackEvent(_categoryName);
	}
	
	@Override
	public void finish() {
		super.finish();
		// Set right after super.finish so this screen slides out downward while the one beneath
		// holds still.
		overridePendingTransition(R.anim.hold, R.anim.slide_out_bottom);
		// Clears the low-profile flag set by setFullScreen so it does not remain after this screen
		// closes.
		if (_fullScreen) {
			findViewById(android.R.id.content).getRootView().setSystemUiVisibility(0);
		}
	}
	
	@Override
	public void startActivity(Intent intent) {
		// With the result forwarded, an activity started from here hands its result straight to
		// this activity's caller, so a back-to-cover result from a nested detail screen still
		// arrives there.
		intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		super.startActivity(intent);
		overridePendingTransition(R.anim.hold, R.anim.hold);
	}
	
	public boolean isFullScreen() {
		return _fullScreen;
	}
	
	public void setFullScreen(boolean fullScreen, boolean animated) {
		// Calls that repeat the current value do nothing, so no animation is restarted.
		if (fullScreen != _fullScreen) {
			_fullScreen = fullScreen;
			View view = findViewById(android.R.id.content).getRootView();
			view.setSystemUiVisibility(fullScreen ? View.SYSTEM_UI_FLAG_LOW_PROFILE : 0);
			
			View headerView = findViewById(R.id.header);
			if (headerView != null) {
				// Shifts the header up by 54 pixels, or back to 0. With animated false the
				// duration is 0 and it jumps at once.
				ObjectAnimator oa = ObjectAnimator.ofFloat(headerView, "y", fullScreen ? -54.0f : 0.0f);
				oa.setDuration(animated ? 300 : 0).start();
			}
		}
	}
	
	public void toggleFullScreen(boolean animated) {
		setFullScreen(!_fullScreen, animated);
	}
	
	private class BackSwipeListener extends GestureDetector.SimpleOnGestureListener {
		
		private int _pointerCount;
		
		public int getPointerCount() {
			return _pointerCount;
		}
		
		public void setPointerCount(int pointerCount) {
			_pointerCount = pointerCount;
		}
		
		@Override public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
			// Needs exactly two fingers and a downward speed above 1000 pixels per second. For
			// example, a two-finger flick down at 1500 goes back, while a one-finger fling or an
			// upward fling (negative velocityY) does not.
			if (getPointerCount() == 2 && velocityY > 1000) {
				_onBackSwipe();
				return true;
			} else return false;
		}
	};
	
}
