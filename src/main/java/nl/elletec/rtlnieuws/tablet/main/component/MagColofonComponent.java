/*
 * Builds the colophon page of a magazine section: a rich-text body in a WebView beside a list
 * filled from the component's "items" parameter, with a title header above the list and a page
 * counter. _onCreateView sets everything up. The list adapter and the 4:3 width of the inner
 * container are applied in a runnable posted to the list, so they run after this method has
 * returned the inflated view. Missing title or body parameters fall back to empty strings.
 */
package nl.elletec.rtlnieuws.tablet.main.component;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.data.model.entity.Component;
import nl.elletec.rtlnieuws.tablet.main.component.adapters.ColofonListItemAdapter;
import nl.elletec.rtlnieuws.tablet.main.page.PageFragment;

public class MagColofonComponent extends BaseMagazineComponent {

	//region Lifecyle

	public MagColofonComponent(Component component, PageFragment fragment) {
		super(component, fragment);
	}

	@Override
	protected View _onCreateView(final LayoutInflater inflater, final ViewGroup container) {
		// inflate the component's XML layout
		final View view = inflater.inflate(R.layout.component_magazine_colofon, container, false);

		// get a reference to the scrollView
		final View scrollView = view.findViewById(R.id.scrollView);

		// get the parameters of the component.
		final String title = getComponent().params.get("title") == null ? "" : (String)getComponent().params.get("title");
		final String body = getComponent().params.get("body") == null ? "" : (String)getComponent().params.get("body");

		final WebView bodyView = (WebView) view.findViewById(R.id.bodyRight);
		bodyView.setBackgroundColor(0);
		bodyView.setBackgroundResource(R.color.cyan);
		// Consumes only move events, so drags never scroll the WebView's content, while taps and
		// other actions still reach it.
		bodyView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return event.getAction() == MotionEvent.ACTION_MOVE;
			}
		});
		bodyView.setFocusable(false);
		bodyView.setFocusableInTouchMode(false);

		// Before KitKat, the body is fitted to the view width, the scroll view and the WebView
		// render in software, and the text is laid out as a single column. On KitKat and later,
		// the body only starts at 90 percent scale.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			bodyView.getSettings().setUseWideViewPort(false);
			bodyView.getSettings().setLoadWithOverviewMode(true);

			// Disable HW-acceleration
			scrollView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			bodyView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			bodyView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		} else {
			bodyView.setInitialScale(90);
		}

		// The body text is black, at 18 units times the metrics scale, truncated to an int; a
		// scale of 1.5 gives 27.
		_loadIntoWebViewWithColorAndSize(body, bodyView, "#000000", (int)(18*_getMetrics().getScale()));

		// Necessary to convert to use it in Runnable
		final ListView listView = (ListView) view.findViewById(R.id.leftList);

		// Retrieve innerContainer used for resizing in order to retain 3:4 ratio
		final View innerContainer = view.findViewById(R.id.innerContainer);
		listView.post(new Runnable() {
			@Override
			public void run() {
				// Update size innercontainer to always retain 3:4 ratio
				final ViewGroup.LayoutParams params = innerContainer.getLayoutParams();
				// Width follows height at 4:3; for example, a height of 768 px gives a width of
				// 1024 px.
				params.width = (int)(innerContainer.getHeight()*4f/3f);
				innerContainer.requestLayout();

				// (Re)populate list
				final ArrayList<Bundle> items = getComponent().params.getParcelableArrayList("items");
				listView.setAdapter(new ColofonListItemAdapter(inflater.getContext(), items, MagColofonComponent.this));
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener () {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					}
				});
			}
		});

		TextView headerView = new TextView(inflater.getContext());
		headerView.setText(title);
		headerView.setTextSize(30 * _getMetrics().getScale());
		// Converts 20 dp to pixels for the top and bottom padding; at a density of 2 this is 40
		// px.
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getActivity().getResources().getDisplayMetrics());
		headerView.setPadding(0, px, 0, px);
		Typeface type = inflater.getContext().getResources().getFont(R.font.playfair_display_bold);
		headerView.setTypeface(type);
		headerView.setGravity(Gravity.LEFT);
		// The header is added here, synchronously, before the posted runnable sets the adapter;
		// older ListView versions reject headers added after an adapter.
		listView.addHeaderView(headerView);

		final TextView pageNumberView = (TextView)view.findViewById(R.id.pageNumber);
		// The position is one-based, so the third page of a five-page section reads "3/5"; the int
		// sum is computed before the slash is appended.
		String pageNumberText = getComponent().page.section.pages.indexOf(getComponent().page) + 1 + "/" + getComponent().page.section.pages.size();
		pageNumberView.setText(pageNumberText);

		// return the view
		return view;
	}

	//endregion

}
