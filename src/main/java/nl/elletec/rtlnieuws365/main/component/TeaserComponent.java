/*
 * Builds the view for one teaser tile on a page, using a Component's style, size, position and
 * params Bundle. _onCreateView picks one of three layouts by style: image, column or default. The
 * matching builder inflates it, styles it from the page Style and fills text, badge, icons and
 * photo. When the params mark the teaser as clickable, touch listeners highlight the tile on press
 * and restore it on release, and a click opens a puzzle or a content item. The touch handlers
 * re-read the style and last-column state, so their colours match the ones the builders set.
 */
package nl.elletec.rtlnieuws365.main.component;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import nl.elletec.rtlnieuws365.R;
import nl.elletec.rtlnieuws365.contentitem.ContentItemActivity;
import nl.elletec.rtlnieuws365.data.model.entity.Component;
import nl.elletec.rtlnieuws365.main.page.PageFragment;
import nl.elletec.rtlnieuws365.misc.Style;
import nl.elletec.rtlnieuws365.puzzle.PuzzleActivity;

/**
 * One teaser per Component. All layout choices are read from getComponent() each time rather than
 * cached in fields.
 */
public class TeaserComponent extends AbstractComponent {
	public TeaserComponent(Component component, PageFragment pageFragment) {
		super(component, pageFragment);
	}

	
	/**
	 * Sets the overlay icon from params. Type "slideshow" wins outright. Otherwise each entry of
	 * "contains" is checked in order, and a later match overwrites an earlier one:
	 * ["audio","slideshow"] ends on the slideshow icon. "video" is ignored when the type is itself
	 * "video", where the play button is shown instead. With no match, the layout's own image
	 * stays.
	 */
	private void _setContentTypeIcon(View view) {
		Component component = getComponent();
		
		ImageView contentTypeOverlay = (ImageView) view.findViewById(R.id.icon);

		if ("slideshow".equals(component.params.getString("type"))) {
			contentTypeOverlay.setImageResource(R.drawable.icon_slideshow);		
		} else if (component.params.containsKey("contains")) {
			ArrayList<String> contents = component.params.getStringArrayList("contains");
			
			for (String content : contents) {
				if ("audio".equals(content)) {
					contentTypeOverlay.setImageResource(R.drawable.icon_audio);
				
				} else if ("video".equals(content) && !"video".equals(component.params.getString("type"))) {
					contentTypeOverlay.setImageResource(R.drawable.icon_video);
				
				} else if ("slideshow".equals(content)) {
					contentTypeOverlay.setImageResource(R.drawable.icon_slideshow);
				}
			}
		}
	}
	
	
	/**
	 * GONE rather than INVISIBLE, so non-video teasers reserve no space for the button.
	 */
	private void _setPlayIcon(View view) {
		Component component = getComponent();

		ImageView playButton = (ImageView) view.findViewById(R.id.play);
		playButton.setVisibility("video".equals(component.params.getString("type")) ? View.VISIBLE : View.GONE);
	}
	
	
	/**
	 * The last-column background is applied after the normal one, so it replaces it rather than
	 * stacking.
	 */
	private void _setBadgeStyle(View view) {
		Style pageStyle = _getPageStyle();

		TextView badgeTextView = (TextView) view.findViewById(R.id.badge);
		badgeTextView.setBackgroundResource(pageStyle.badgeBackgroundImage);
		badgeTextView.setTypeface(pageStyle.badgeFont);
		badgeTextView.setTextSize(pageStyle.badgeFontSize);
		badgeTextView.setTextColor(pageStyle.badgeTextColor);
		
		if (_inLastColumn()) {
			badgeTextView.setBackgroundResource(pageStyle.lastColumnBadgeBackgroundImage);
		}
	}
	
	
	/**
	 * Press highlight. It does nothing once the view is gone. Column tiles use their own highlight
	 * colour. "image-nomargin" tiles also dim the photo to half opacity, since their padding is
	 * zero and little background shows.
	 */
	private void _onTouchDown() {
		if (getView() != null) {
			Style pageStyle = _getPageStyle();
			String componentStyle = getComponent().style;
			
			if ("column".equals(componentStyle)) {
				getView().setBackgroundColor(pageStyle.columnHighlightedBackgroundColor);

			} else if ("image-nomargin".equals(componentStyle)) {
				getView().setBackgroundColor(pageStyle.highlightedBackgroundColor);
				getView().findViewById(R.id.photo).setAlpha(0.5f);
				
			} else {
				getView().setBackgroundColor(pageStyle.highlightedBackgroundColor);
			}
		}
	}
	
	
	/**
	 * Undoes _onTouchDown on release or cancel. For each style it picks the same resting colour
	 * the builders use: the last-column colour, or the style's normal background. It also restores
	 * full photo opacity.
	 */
	private void _onTouchCancel() {
		if (getView() != null) {
			Style pageStyle = _getPageStyle();
			String componentStyle = getComponent().style;
			
			if ("column".equals(componentStyle)) {
				getView().setBackgroundColor(_inLastColumn() ? pageStyle.lastColumnBackgroundColor : pageStyle.columnBackgroundColor);
				
			} else if ("image-nomargin".equals(componentStyle)) {
				getView().setBackgroundColor(_inLastColumn() ? pageStyle.lastColumnBackgroundColor : pageStyle.backgroundColor);
				getView().findViewById(R.id.photo).setAlpha(1.0f);
				
			} else {
				getView().setBackgroundColor(_inLastColumn() ? pageStyle.lastColumnBackgroundColor : pageStyle.backgroundColor);
			}
		}
	}
	
	
	private View _createDefaultTeaserView(LayoutInflater inflater, ViewGroup container) {
		Component component = getComponent();
		Style pageStyle = _getPageStyle();

		// Missing params become empty strings, so the trims and the later banner length check
		// never see null.
		String title = component.params.getString("title") == null ? "" : component.params.getString("title").trim();
		String chapeau = component.params.getString("chapeau") == null ? "" : component.params.getString("chapeau").trim();
		String intro = component.params.getString("intro") == null ? "" : component.params.getString("intro").trim();
		String banner = component.params.getString("banner") == null ? "" : component.params.getString("banner").trim();

		View view = inflater.inflate(R.layout.component_teaser_default, container, false);
		
		TextView titleTextView = (TextView) view.findViewById(R.id.title);
		TextView chapeauTextView = (TextView) view.findViewById(R.id.chapeau);
		TextView introTextView = (TextView) view.findViewById(R.id.intro);
		TextView badgeTextView = (TextView) view.findViewById(R.id.badge);

		// Styles
		view.setBackgroundColor(pageStyle.backgroundColor);

		titleTextView.setTypeface(pageStyle.mainTextFont);
		// The title always occupies exactly two lines, so teasers in a row line up whatever the
		// text length.
		titleTextView.setMinLines(2);
		titleTextView.setMaxLines(2);
		// Font size depends on the tile's span in grid cells, multiplied by the metrics scale.
		titleTextView.setTextSize(pageStyle.getMainTextFontSizeForComponentSpans(component.width, component.height) * getMetrics().getScale());
		titleTextView.setTextColor(pageStyle.mainTextColor);
		titleTextView.setLineSpacing(0f, pageStyle.titleLineHeightCorrection);
		// This must follow setTextSize and setLineSpacing, because getLineHeight reflects both.
		// The box is two line heights times the style's correction factor.
		titleTextView.getLayoutParams().height = (int) (titleTextView.getLineHeight() * 2.0f * pageStyle.titleLabelHeightCorrection);

		chapeauTextView.setTypeface(pageStyle.chapeauTextFont);
		chapeauTextView.setTextSize(pageStyle.getChapeauTextFontSizeForComponentSpans(component.width, component.height) * getMetrics().getScale());
		chapeauTextView.setTextColor(pageStyle.chapeauTextColor);

		introTextView.setTypeface(pageStyle.secondaryTextFont);
		introTextView.setTextSize(pageStyle.getSecondaryTextFontSizeForComponentSpans(component.width, component.height) * getMetrics().getScale());
		introTextView.setTextColor(pageStyle.secondaryTextColor);
		
		// Must run after the badge TextView exists in the inflated view, because it looks it up by
		// id.
		_setBadgeStyle(view);

		// Last column colours
		if (_inLastColumn()) {
			view.setBackgroundColor(pageStyle.lastColumnBackgroundColor);
			
			titleTextView.setTextColor(pageStyle.lastColumnMainTextColor);
			chapeauTextView.setTextColor(pageStyle.lastColumnChapeauTextColor);
			introTextView.setTextColor(pageStyle.lastColumnSecondaryTextColor);
		}
		
		// Breaking news teaser
		if (_isBreakingNews()) {
			// Comes after the last-column block, so breaking-news chapeau colour wins even in the
			// last column.
			chapeauTextView.setTextColor(pageStyle.breakingNewsTextColor);
		}
		
		// Teaser at top of page
		if (component.y == 0) {
			// Top-row tiles drop only their top padding; left, right and bottom are kept.
			view.setPadding(view.getPaddingLeft(), 0, view.getPaddingRight(), view.getPaddingBottom());
		}

		// Resize photo and title
		LinearLayout.LayoutParams photoBoxLayoutParams = (LinearLayout.LayoutParams) view.findViewById(R.id.photoBox).getLayoutParams();
		LinearLayout.LayoutParams titleBoxLayoutParams = (LinearLayout.LayoutParams) view.findViewById(R.id.titleBox).getLayoutParams();

		// Weights split the height between photo and title box. Branch order matters: 2x2 is
		// tested before any height-2 case, giving 50/50 rather than 70/30. A height-3, width-1
		// tile gets 86.5/13.5. Heights above 3, and height 3 with other widths, fall through to
		// 80/20.
		if (component.height == 1) {
			photoBoxLayoutParams.weight = 60.0f;
			titleBoxLayoutParams.weight = 40.0f;

		} else if (component.height == 2 && component.width == 2) {
			photoBoxLayoutParams.weight = 50.0f;
			titleBoxLayoutParams.weight = 50.0f;

		} else if (component.height == 2) {
			photoBoxLayoutParams.weight = 70.0f;
			titleBoxLayoutParams.weight = 30.0f;

		} else if (component.height == 3 && component.width == 2) {
			photoBoxLayoutParams.weight = 66.0f;
			titleBoxLayoutParams.weight = 34.0f;

		} else if (component.height == 3 && component.width == 1) {
			photoBoxLayoutParams.weight = 86.5f;
			titleBoxLayoutParams.weight = 13.5f;

		} else {
			photoBoxLayoutParams.weight = 80.0f;
			titleBoxLayoutParams.weight = 20.0f;
		}

		// Content
		badgeTextView.setVisibility(banner.length() > 0 ? View.VISIBLE : View.GONE);
		titleTextView.setText(title);
		chapeauTextView.setText(chapeau);
		introTextView.setText(intro);
		badgeTextView.setText(banner);
		_setContentTypeIcon(view);
		_setPlayIcon(view);
		
		// Pass the photo Bundle as read, even when the key is absent.
		_loadImageInView(component.params.getBundle("photo"), (ImageView) view.findViewById(R.id.photo));
		
		return view;
	}
	
	
	/**
	 * Photo-only variant: no title, intro or content-type icon, just badge, play button and photo.
	 */
	private View _createImageTeaserView(LayoutInflater inflater, ViewGroup container) {
		Component component = getComponent();
		Style pageStyle = _getPageStyle();

		String banner = component.params.getString("banner") == null ? "" : component.params.getString("banner").trim();

		View view = inflater.inflate(R.layout.component_teaser_image, container, false);
		
		TextView badgeTextView = (TextView) view.findViewById(R.id.badge);

		// Styles
		view.setBackgroundColor(pageStyle.backgroundColor);
		
		_setBadgeStyle(view);
		
		// Last column colours
		if (_inLastColumn()) {
			view.setBackgroundColor(pageStyle.lastColumnBackgroundColor);
		}

		// Row without margin
		if ("image-nomargin".equals(component.style)) {
			view.setPadding(0, 0, 0, 0);
		
		} else if (component.y == 0) {
			view.setPadding(view.getPaddingLeft(), 0, view.getPaddingRight(), view.getPaddingBottom());
		}

		// Content
		badgeTextView.setVisibility(banner.length() > 0 ? View.VISIBLE : View.GONE);
		badgeTextView.setText(banner);
		_setPlayIcon(view);
		
		_loadImageInView(component.params.getBundle("photo"), (ImageView) view.findViewById(R.id.photo));
		
		return view;
	}
	
	
	/**
	 * Column variant: uses the column fonts and fixed column sizes rather than span-based sizes,
	 * and has no chapeau.
	 */
	private View _createColumnTeaserView(LayoutInflater inflater, ViewGroup container) {
		Component component = getComponent();
		Style pageStyle = _getPageStyle();

		String title = component.params.getString("title") == null ? "" : component.params.getString("title").trim();
		String intro = component.params.getString("intro") == null ? "" : component.params.getString("intro").trim();
		String banner = component.params.getString("banner") == null ? "" : component.params.getString("banner").trim();

		View view = inflater.inflate(R.layout.component_teaser_column, container, false);
		
		TextView titleTextView = (TextView) view.findViewById(R.id.title);
		TextView introTextView = (TextView) view.findViewById(R.id.intro);
		TextView badgeTextView = (TextView) view.findViewById(R.id.badge);
		View titleBarView = view.findViewById(R.id.titleBox);

		// Styles
		view.setBackgroundColor(pageStyle.columnBackgroundColor);
		
		titleTextView.setTypeface(pageStyle.columnTextFont);
		titleTextView.setMinLines(2);
		titleTextView.setMaxLines(2);
		titleTextView.setTextSize(pageStyle.columnTextFontSize * getMetrics().getScale());
		titleTextView.setTextColor(pageStyle.columnTextColor);
		titleTextView.setLineSpacing(0f, pageStyle.titleLineHeightCorrection);
		// Same two-line height rule as the default title, computed after size and spacing are set.
		titleTextView.getLayoutParams().height = (int) (titleTextView.getLineHeight() * 2.0f * pageStyle.titleLabelHeightCorrection);
		
		introTextView.setTypeface(pageStyle.columnSecondaryTextFont);
		introTextView.setTextSize(pageStyle.columnSecondaryTextFontSize * getMetrics().getScale());
		introTextView.setTextColor(pageStyle.columnSecondaryTextColor);

		// The title bar keeps this colour even in the last column; only the outer view and text
		// colours change there.
		titleBarView.setBackgroundColor(pageStyle.columnTextBackgroundColor);
		
		_setBadgeStyle(view);
		
		// Last column colours
		if (_inLastColumn()) {
			// Overrides the column background set above, which _onTouchCancel mirrors when
			// restoring.
			view.setBackgroundColor(pageStyle.lastColumnBackgroundColor);

			titleTextView.setTextColor(pageStyle.lastColumnMainTextColor);
			introTextView.setTextColor(pageStyle.lastColumnSecondaryTextColor);
		}
		
		// Teaser at top of page
		if (component.y == 0) {
			view.setPadding(view.getPaddingLeft(), 0, view.getPaddingRight(), view.getPaddingBottom());
		}
		
		// Content
		badgeTextView.setVisibility(banner.length() > 0 ? View.VISIBLE : View.GONE);
		titleTextView.setText(title);
		introTextView.setText(intro);
		badgeTextView.setText(banner);
		_setContentTypeIcon(view);
		_setPlayIcon(view);
		
		_loadImageInView(component.params.getBundle("photo"), (ImageView) view.findViewById(R.id.photo));
		
		return view;
	}

	
	@Override
	protected View _onCreateView(LayoutInflater inflater, ViewGroup container) {
		Component component = getComponent();
		
		View view;
		
		// "image" and "image-nomargin" share one builder. Any unknown or null style gets the
		// default layout.
		if ("image".equals(component.style) || "image-nomargin".equals(component.style)) {
			view = _createImageTeaserView(inflater, container);

		} else if ("column".equals(component.style)) {
			view = _createColumnTeaserView(inflater, container);
		
		} else {
			view = _createDefaultTeaserView(inflater, container);
		}
		
		// Non-clickable tiles get neither listener, so they also show no press highlight.
		if (_isClickable()) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					_startDetailActivity();
				}
			});
			
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Down highlights. Up and cancel both restore, so a drag off the tile does not
					// leave it highlighted.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						_onTouchDown();

					} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
						_onTouchCancel();
					}

					// Returning false leaves the event unconsumed, so the View still handles it
					// and the click listener still fires.
					return false;
				}
			});
		}
		
		return view;
	}
	
	
	/**
	 * Matches the branches of _startDetailActivity, so every clickable tile has a destination.
	 */
	private boolean _isClickable() {
		return "puzzle".equals(getComponent().params.getString("action")) || getComponent().params.containsKey("id");
	}
	
	
	/**
	 * Ignored once the view is gone. Both branches hand the Intent to the hosting activity's
	 * startDetailActivity.
	 */
	private void _startDetailActivity() {
		if (getView() != null) {
			
			// A puzzle action takes precedence over an id when both are present.
			if ("puzzle".equals(getComponent().params.getString("action"))) {
				// The puzzle screen gets the section title and the page's style and variant, not
				// the component's own fields.
				Intent i = PuzzleActivity.createIntent(getActivity(), getComponent().page.section.title, getComponent().page.style, getComponent().page.styleVariant);
				getActivity().startDetailActivity(i);
			
			} else if (getComponent().params.containsKey("id")) {
				// The id is stored as a string and parsed here; a non-numeric value throws
				// NumberFormatException.
				int id = Integer.parseInt(getComponent().params.getString("id"));
				String type = getComponent().params.getString("type");
				Intent i = ContentItemActivity.createIntent(getActivity(), id, type, getComponent().page);
				getActivity().startDetailActivity(i);
			}
		}
	}
}
