/*
 * Base for magazine-style components that handle their own scrolling, so isScrollViewEnabled
 * returns false for them. On each resume it wires an optional hamburger button: a click opens the
 * header menu and shows a full-size invisible touch catcher, and the next touch on the catcher
 * closes the menu again. The WebView helper wraps an HTML body in a page whose CSS sets the
 * bundled fonts, an optional text colour and an optional font size, and it routes pop-up windows
 * into a BrowserFragment. The share helper shows or hides a share button based on the shareUrl and
 * shareText params.
 */
package nl.elletec.rtlnieuws.tablet.main.component;

import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ShareCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.util.regex.Pattern;

import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.contentitem.BrowserFragment;
import nl.elletec.rtlnieuws.data.model.entity.Component;
import nl.elletec.rtlnieuws.misc.HeaderHelper;
import nl.elletec.rtlnieuws.tablet.main.page.PageFragment;

public abstract class BaseMagazineComponent extends AbstractComponent
{
	private static final String TAG = AbstractComponent.class.getName();
	private static final boolean DEBUG = false;

	/**
	 * Holds the catcher added by the previous resume, so the next resume can take it out of its
	 * parent first; without that, every stop, restart and resume cycle would stack another
	 * full-size overlay.
	 */
	private View touchCatcherView;

	public BaseMagazineComponent(final Component component, final PageFragment fragment)
	{
		super(component, fragment);
	}

	@Override
	protected void _onResume()
	{
		super._onResume();

		// findViewById returns null when there is no view yet or the layout has no hamburger
		// button, and in that case nothing is wired.
		final View hamburgerButton = this.findViewById(R.id.hamburgerButton);

		if (hamburgerButton != null)
		{
			// The catcher covers innerContainer when the layout has one; otherwise the root view
			// is used, and the cast expects it to be a ViewGroup.
			ViewGroup mainView = (ViewGroup) this.getView().findViewById(R.id.innerContainer);

			if (mainView == null)
				mainView = (ViewGroup) this.getView();

			if (this.touchCatcherView != null && this.touchCatcherView.getParent() instanceof ViewGroup)
				((ViewGroup) this.touchCatcherView.getParent()).removeView(this.touchCatcherView);

			final View touchCatcher = new View(mainView.getContext());
			this.touchCatcherView = touchCatcher;
			// The catcher starts hidden, so it only intercepts touches while the menu is open.
			touchCatcher.setVisibility(View.GONE);

			mainView.addView(touchCatcher, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			touchCatcher.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(final View v, final MotionEvent event)
				{
					HeaderHelper.hideOrShowMenu(BaseMagazineComponent.this.getActivity(), false, false);
					touchCatcher.setVisibility(View.GONE);

					// Returning false leaves the touch unconsumed, so it can still reach the views
					// below once the menu has been closed.
					return false;
				}
			});

			hamburgerButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(final View v)
				{
					HeaderHelper.hideOrShowMenu(BaseMagazineComponent.this.getActivity(), true, true);
					// Showing the catcher after opening the menu means the next touch anywhere in
					// the container closes the menu.
					touchCatcher.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	protected void _loadIntoWebView(final String body, final WebView bodyView)
	{
		// A null colour and a text size of 0 leave out the body colour, the font-size and
		// line-height rules and the img rule.
		this._loadIntoWebViewWithColorAndSize(body, bodyView, null, 0);
	}

	protected void _loadIntoWebViewWithColorAndSize(final String body, final WebView bodyView, final String cssColorStr, final int textSizePx)
	{
		bodyView.getSettings().setJavaScriptEnabled(true);
		// Multiple-window support is what makes the WebView call onCreateWindow below for links
		// and scripts that open a new window.
		bodyView.getSettings().setSupportMultipleWindows(true);
		bodyView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		bodyView.setVerticalScrollBarEnabled(false);

		bodyView.setWebChromeClient(new WebChromeClient()
		{
			@Override
			public void onConsoleMessage(String message, int lineNumber, String sourceID)
			{
			}

			// Returns true in both branches. When the fragment is attached and the component still
			// has a view, the window message goes to a new BrowserFragment that slides in over
			// android.R.id.content and is put on the back stack, so Back removes it.
			@Override
			public boolean onCreateWindow(final WebView view, final boolean isDialog, final boolean isUserGesture, final Message resultMsg)
			{
				// Only open a BrowserFragment while the fragment is still attached and has a view.
				if (BaseMagazineComponent.this.getFragment().isAdded() && !BaseMagazineComponent.this.getFragment().isDetached() && BaseMagazineComponent.this.getView() != null)
				{
					final BrowserFragment browserFragment = new BrowserFragment();
					browserFragment.setMessage(resultMsg);

					final FragmentTransaction transaction = BaseMagazineComponent.this.getFragment().getFragmentManager().beginTransaction();
					transaction.setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
					transaction.add(android.R.id.content, browserFragment);
					transaction.addToBackStack(null);
					transaction.commit();
				}

				return true;
			}

			@Override
			public View getVideoLoadingProgressView()
			{
				// An empty full-size FrameLayout is used as the progress view while a video loads.
				final FrameLayout frameLayout = new FrameLayout(BaseMagazineComponent.this.getActivity());
				frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				return frameLayout;
			}

		});

		String css = "<style type=\"text/css\">";
		css += " a {color:black; text-decoration:underline}";
		css += " iframe {max-width: 100%; }";

		// Images are only limited to the page width when a text size is given.
		if (textSizePx != 0)
			css += " img {max-width: 100%; width:auto; height: auto;}";

		css
				+= " @font-face { font-family: Graphik-TT-Regular; src: url(\"file:///android_asset/shared/fonts/egrtl_graphik_tt_regular.ttf\") }";

		css
				+= " @font-face { font-family: Graphik-TT-Medium; src: url(\"file:///android_asset/shared/fonts/egrtl_graphik_tt_medium.ttf\") }";

		css
				+= " @font-face { font-family: PlayfairDisplay-Black; src: url(\"file:///android_asset/shared/fonts/playfair_display_black.ttf\") }";

		css += " body { font-family: Graphik-TT-Regular;";

		if (cssColorStr != null && cssColorStr.length() > 0)
			css += "color: " + cssColorStr + ";";

		if (textSizePx != 0)
		{
			css += " font-size: " + textSizePx + "px;";
			// Line height is 1.6 times the size, truncated to an int: 15px gives 24px, and 17px
			// gives 27px (from 27.2).
			css += " line-height: " + (int) (textSizePx * 1.6f) + "px;";
		}

		css += " }";

		css += " strong { font-family: Graphik-TT-Medium; }";
		css += " em { font-family: Graphik-TT-Regular; font-style: italic; font-weight: bold; }";

		css += " h3 { font-family: PlayfairDisplay-Black; }";

		css += "</style>";

		String html = body;

		// The tag checks are plain substring tests. For example, "<p>Hi</p>" has none of the tags
		// and ends up as "<html><head><style>…</style></head><body><p>Hi</p></body></html>".
		if (!html.contains("<body>"))
			html = "<body>" + html + "</body>";

		// Pattern.quote makes the tag match literally, and replaceFirst inserts the CSS after the
		// first occurrence only.
		if (html.contains("<head>"))
		{
			// Add css to existing header
			html = html.replaceFirst(Pattern.quote("<head>"), "<head>" + css);
		}
		else
		{
			// Generate new header
			css = "<head>" + css + "</head>";

			if (html.contains("<html>"))
			{
				html = html.replaceFirst(Pattern.quote("<html>"), "<html>" + css);
			}
			else
			{
				html = "<html>" + css + html + "</html>";
			}

		}

		bodyView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
	}

	@Override
	public boolean isScrollViewEnabled()
	{
		// magazine type components do their own scrolling
		return false;
	}

	protected void _setupShareButton(final View rootView)
	{
		// Missing params become empty strings, so a component without them gets a hidden share
		// button instead of a cast of null.
		final String embedUrl = this.getComponent().params.get("shareUrl") == null
			? "" : (String) this.getComponent().params.get("shareUrl");
		final String title = this.getComponent().params.get("shareText") == null
			? "" : (String) this.getComponent().params.get("shareText");
		final View shareButton = rootView.findViewById(R.id.shareButton);

		if (shareButton != null)
		{
			// Both values must be non-empty; the shared text is the title, a space, a newline and
			// then the URL.
			if ((TextUtils.isEmpty(embedUrl) == false) && (TextUtils.isEmpty(title) == false))
			{
				shareButton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(final View v)
					{
						ShareCompat.IntentBuilder.from(BaseMagazineComponent.this.getFragment().getActivity())
								.setChooserTitle(R.string.article_share)
								.setType("text/plain")
								.setText(title + " \n" + embedUrl)
								.startChooser();
					}
				});
			}
			else
				shareButton.setVisibility(View.GONE);
		}
	}
}
