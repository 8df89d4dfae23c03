/*
 * Lays out a single-column magazine article: page title, chapeau, a large title, a WebView body
 * and a photo, inside an inner container whose width is set to 4:3 of its height. The scroll view,
 * the inner container and the body WebView are kept in fields because the posted sizing runnable,
 * _onDisappear and _onDestroyView use them after _onCreateView returns. Tapping the photo hides
 * the body. _onDisappear scrolls to a lower offset and gives the photo focus.
 */
package nl.elletec.rtlnieuws.tablet.main.component;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.data.model.entity.Component;
import nl.elletec.rtlnieuws.tablet.main.page.PageFragment;

public class MagColumnComponent extends BaseMagazineComponent {

	private View _scrollView;
	private View _innerContainer;
	private WebView _bodyView;

	//region Lifecyle

	public MagColumnComponent(Component component, PageFragment fragment) {
		super(component, fragment);
	}

	@Override
	protected View _onCreateView(LayoutInflater inflater, ViewGroup container) {
		// inflate the component's XML layout
		final View view = inflater.inflate(R.layout.component_magazine_one_column, container, false);

		_scrollView = view.findViewById(R.id.scrollView);
		_innerContainer = view.findViewById(R.id.innerContainer);

		_setupShareButton(view);

		final String pageTitle = getComponent().params.get("pageTitle") == null ? "" : (String) getComponent().params.get("pageTitle");
		final String chapeau = getComponent().params.get("chapeau") == null ? "" : (String) getComponent().params.get("chapeau");

		final TextView pageTitleView = (TextView) view.findViewById(R.id.pageTitle);
		pageTitleView.setText(pageTitle);
		final TextView chapeauView = (TextView) view.findViewById(R.id.chapeau);
		chapeauView.setText(chapeau);

		// get the parameters of the component.
		final String title = getComponent().params.get("title") == null ? "" : (String)getComponent().params.get("title");
		final String body = getComponent().params.get("body") == null ? "" : (String)getComponent().params.get("body");

		final TextView titleView = (TextView)view.findViewById(R.id.title);
		titleView.setText(title);
		titleView.setTextSize(38*_getMetrics().getScale());

		_bodyView = (WebView)view.findViewById(R.id.body);
		_bodyView.setBackgroundColor(0);
		_bodyView.setBackgroundResource(R.color.white);
		_bodyView.setFocusable(false);

		// The body is rendered black, at 21 units times the metrics scale; a scale of 1.5 gives
		// 31.
		_loadIntoWebViewWithColorAndSize(body, _bodyView, "#000000", (int)(21*_getMetrics().getScale()));

		final ImageView photoView = (ImageView) view.findViewById(R.id.photo);

		//load the preferred version of image into the photoView
		Bundle image = (Bundle)getComponent().params.get("photo");
		loadImageInView(image, photoView);

		photoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// GONE rather than INVISIBLE, so the body also gives up its layout space.
				_bodyView.setVisibility(View.GONE);
			}
		});

		final TextView pageNumberView = (TextView)view.findViewById(R.id.pageNumber);
		String pageNumberText = getComponent().page.section.pages.indexOf(getComponent().page) + 1 + "/" + getComponent().page.section.pages.size();
		pageNumberView.setText(pageNumberText);

		_innerContainer.post(new Runnable() {
			@Override
			public void run() {
				if ((_scrollView!=null) && (_innerContainer!=null)) {
					// Update size innercontainer to always retain 3:4 ratio
					ViewGroup.LayoutParams params = _innerContainer.getLayoutParams();
					final int height = _innerContainer.getHeight();
					// Uses the same 4:3 width rule as the other magazine components; a height of
					// 900 gives 1200.
					params.width = (int) (height * 4f / 3f);
					_innerContainer.requestLayout();

					// This is skipped while getActivity() returns null, because the dimension is
					// read through the activity's resources.
					if (getActivity() != null) {
						int position = getActivity().getResources().getDimensionPixelSize(R.dimen.invisible_layout_height);
						// Scrolls to the invisible_layout_height dimension minus three quarters of
						// the container height; for example, 2000 - 800 * 0.75 = 1400.
						_scrollView.scrollTo(0, (int) (position - height * 0.75));
					}
				}
			}
		});

		// return the view
		return view;
	}

	@Override
	protected void _onDestroyView() {
		if (_bodyView != null) {
			// The WebView is destroyed before the base class tears down the rest of the view; the
			// field is null if _onCreateView never ran.
			_bodyView.destroy();
		}
		super._onDestroyView();
	}

	@Override
	protected void _onDisappear() {
		super._onDisappear();
		final int height = _innerContainer.getHeight();
		int position = getActivity().getResources().getDimensionPixelSize(R.dimen.invisible_layout_height);
		// Uses half the height instead of three quarters, so with the numbers above the scroll
		// lands at 2000 - 400 = 1600, lower than the initial offset.
		_scrollView.scrollTo(0, (int) (position - height * 0.5));
		// give the photo focus
		View photoView = _innerContainer.findViewById(R.id.photo);
		photoView.requestFocus();
	}

	//endregion

}
