/*
 * Builds a magazine page on a sliding-up panel layout. It fills in the page title, chapeau, a
 * large title, an HTML body with tappable links, a photo and the page counter. The popup title and
 * chapeau go into a button's big and small text views, and the popup body into a WebView. Before
 * any content is set, the panel's drag threshold is raised by reflection. A runnable posted to the
 * layout then sizes the inner container to 4:3 of its height and the drag view to 37.5 percent of
 * that width. _popupBodyView is a field so that _onDestroyView can destroy it. Missing text
 * parameters fall back to empty strings.
 */
package nl.elletec.rtlnieuws.tablet.main.component;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.ViewDragHelper;

import java.lang.reflect.Field;

import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.data.model.entity.Component;
import nl.elletec.rtlnieuws.tablet.main.page.PageFragment;

public class MagFloorpopupComponent extends BaseMagazineComponent {

	private static final String TAG = MagFloorpopupComponent.class.getName();
	private static final boolean DEBUG = false;

	private WebView _popupBodyView;

	//region Lifecyle

	public MagFloorpopupComponent(Component component, PageFragment fragment) {
		super(component, fragment);
	}

	@Override
	protected View _onCreateView(LayoutInflater inflater, ViewGroup container) {
		// inflate the component's XML layout
		final SlidingUpPanelLayout slidingUpPanelLayout = (SlidingUpPanelLayout) inflater.inflate(
				R.layout.component_magazine_floor_popup,
				container,
				false
		);

		// In overlay mode, the sliding panel is drawn over the main content instead of resizing
		// it.
		slidingUpPanelLayout.setOverlayed(true);

		// Runs before content is bound, so the raised touch threshold applies from the first
		// touch.
		_setSensitivity(slidingUpPanelLayout);

		// Retrieve innerContainer used for resizing in order to retain 3:4 ratio
		final View innerContainer = slidingUpPanelLayout.findViewById(R.id.innerContainer);

		final View dragView = slidingUpPanelLayout.findViewById(R.id.dragView);

		slidingUpPanelLayout.findViewById(R.id.scrollView);

		slidingUpPanelLayout.post(new Runnable() {
			@Override
			public void run() {
				// Update size innercontainer to always retain 3:4 ratio
				ViewGroup.LayoutParams params = innerContainer.getLayoutParams();
				params.width = (int) (innerContainer.getHeight() * 4f / 3f);

				ViewGroup.LayoutParams dragViewParams = dragView.getLayoutParams();
				// The drag view width is 37.5 percent of the new inner width; for example, 1024
				// gives 384.
				dragViewParams.width = (int) (params.width * 0.375);
				innerContainer.requestLayout();
			}
		});

		final String pageTitle = getComponent().params.get("pageTitle") == null ? "" : (String) getComponent().params.get("pageTitle");
		final String chapeau = getComponent().params.get("chapeau") == null ? "" : (String) getComponent().params.get("chapeau");

		final TextView pageTitleView = (TextView) slidingUpPanelLayout.findViewById(R.id.pageTitle);
		pageTitleView.setText(pageTitle);
		final TextView chapeauView = (TextView) slidingUpPanelLayout.findViewById(R.id.chapeau);
		chapeauView.setText(chapeau);

		// The share button is looked up inside innerContainer rather than in the whole panel
		// layout.
		_setupShareButton(innerContainer);

		// get the parameters of the component.
		final String title = getComponent().params.get("title") == null ? "" : (String)getComponent().params.get("title");
		final String body = getComponent().params.get("body") == null ? "" : (String)getComponent().params.get("body");
		final String popupChapeau = getComponent().params.get("popupChapeau") == null ? "" : (String)getComponent().params.get("popupChapeau");
		final String popupTitle = getComponent().params.get("popupTitle") == null ? "" : (String)getComponent().params.get("popupTitle");
		final String popupBody = getComponent().params.get("popupBody") == null ? "" : (String)getComponent().params.get("popupBody");

		final TextView titleView = (TextView)slidingUpPanelLayout.findViewById(R.id.title);
		titleView.setText(title);
		titleView.setTextSize(54 * _getMetrics().getScale());

		final TextView bodyView = (TextView)slidingUpPanelLayout.findViewById(R.id.body);
		// The HTML body is shown as styled text in a TextView, and LinkMovementMethod makes its
		// links respond to taps.
		Spanned bodyText = Html.fromHtml(body);
		bodyView.setText(bodyText);
		bodyView.setMovementMethod(LinkMovementMethod.getInstance());
		bodyView.setTextSize(15 * _getMetrics().getScale());

		final TextView popupButtonBigText = (TextView) slidingUpPanelLayout.findViewById(R.id.popupButtonBigText);
		final TextView popupButtonSmallText = (TextView) slidingUpPanelLayout.findViewById(R.id.popupButtonSmallText);
		_popupBodyView = (WebView)slidingUpPanelLayout.findViewById(R.id.popupBody);

		popupButtonBigText.setText(popupTitle);
		popupButtonBigText.setTextSize(25 * _getMetrics().getScale());

		popupButtonSmallText.setText(popupChapeau);
		popupButtonSmallText.setTextSize(11 * _getMetrics().getScale());

		_popupBodyView.setBackgroundColor(0);
		_popupBodyView.setBackgroundResource(R.color.white);
		_popupBodyView.setFocusable(false);
		_popupBodyView.setFocusableInTouchMode(false);
		// Consumes move events so the popup WebView does not scroll itself, while other touch
		// actions still reach it.
		_popupBodyView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return event.getAction() == MotionEvent.ACTION_MOVE;
			}
		});

		// The popup body size is 15 units times the metrics scale, truncated; a scale of 1.5 gives
		// 22.
		int textSize = (int)(15 * _getMetrics().getScale());

		// Before KitKat, the popup body is fitted to the view width; unlike the colophon, no layer
		// type or layout algorithm is changed here.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			_popupBodyView.getSettings().setUseWideViewPort(false);
			_popupBodyView.getSettings().setLoadWithOverviewMode(true);
		}
		// Alpha 1 of 255 gives the WebView an almost fully transparent black base colour.
		_popupBodyView.setBackgroundColor(Color.argb(1, 0, 0, 0));
		_loadIntoWebViewWithColorAndSize(popupBody, _popupBodyView, "#000000", textSize);

		final ImageView photoView = (ImageView) slidingUpPanelLayout.findViewById(R.id.photo);

		//load the correct version of image into the photoView
		Bundle image = (Bundle)getComponent().params.get("photo");
		loadImageInView(image, photoView);

		final TextView pageNumberView = (TextView)slidingUpPanelLayout.findViewById(R.id.pageNumber);
		String pageNumberText = getComponent().page.section.pages.indexOf(getComponent().page) + 1 + "/" + getComponent().page.section.pages.size();
		// The counter is made visible explicitly, then filled in one-based form such as "3/5".
		pageNumberView.setVisibility(View.VISIBLE);
		pageNumberView.setText(pageNumberText);

		// return the view
		return slidingUpPanelLayout;
	}

	//endregion

	@Override
	protected void _onDestroyView() {
		// Destroys the popup WebView before the base teardown; the field stays null if
		// _onCreateView never ran.
		if (_popupBodyView != null) {
			_popupBodyView.destroy();
		}
		super._onDestroyView();
	}

	//region Methods

	private void _setSensitivity(SlidingUpPanelLayout slidingUpPanelLayout) {
		// raise the drag helper's touch slop via reflection
		try {
			// Reads the private mDragHelper field of the panel layout, then the private mTouchSlop
			// field of that helper.
			Field f = slidingUpPanelLayout.getClass().getDeclaredField("mDragHelper");
			f.setAccessible(true);
			ViewDragHelper draggerObj = (ViewDragHelper) f.get(slidingUpPanelLayout);

			Field d = draggerObj.getClass().getDeclaredField("mTouchSlop");
			d.setAccessible(true);

			// Sets the touch slop to 100 pixels, so a finger must travel further before the panel
			// starts dragging.
			d.setInt(draggerObj, 100);
		} catch (NoSuchFieldException | IllegalAccessException e) {
			// keep the default sensitivity
		}
	}

	//endregion
}
