/*
 * Lays native child views over elements of a web page, sizing and placing each child on the
 * element whose DOM id its layout params carry. setWebView registers a JavaScript bridge and
 * defines a page function that reads an element's bounding box and sends it back. measure then
 * asks that function about each child by index. Results arrive through the bridge, are posted to
 * the UI thread and become the child's margins and size. setWebView must come first, and measure
 * has to be called again whenever the page layout or the children change.
 */
package nl.elletec.rtlnieuws365.contentitem.article;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.RelativeLayout;

public class WebOverlayView extends RelativeLayout
{
	/**
	 * Bridge object exposed to the page as measureInterface; its setResult is the only path by
	 * which results come back.
	 */
	private MeasureInterface _measureInterface = new MeasureInterface();
	private WebView _webView = null;

	public WebOverlayView(Context context)
	{
		super(context);
	}

	public WebOverlayView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public WebOverlayView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public void setWebView(WebView webView)
	{
		webView.addJavascriptInterface(_measureInterface, "measureInterface");
		_webView = webView;
		// Defines measure in the page through a javascript: URL; for a missing element it still
		// calls back, reading fields of an empty object.
		_webView.loadUrl("javascript:function measure(index, id) { var el = document.getElementById(id); var r = el == null ? {} : el.getBoundingClientRect(); measureInterface.setResult(index, id, r.top, r.left, r.width, r.height); } ");
	}

	private void _measureElement(int index, String elementId)
	{
		// The child index travels with the request so the reply can be matched to its child.
		_webView.loadUrl("javascript:measure(" + index + ", '" + elementId + "');");
	}

	public void measure()
	{
		if (_webView != null)
		{
			// Every child is measured, including ones whose params have no DOM id; the cast holds
			// because checkLayoutParams forces this class's LayoutParams.
			for (int i = 0; i < getChildCount(); i++)
			{
				View child = getChildAt(i);
				LayoutParams params = (LayoutParams) child.getLayoutParams();
				_measureElement(i, params.getDOMElementId());
			}
		}
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams()
	{
		// Children added without params get a zero-size box and no DOM id.
		return new LayoutParams((String)null);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs)
	{
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams layoutParams)
	{
		// Rejecting other params types makes ViewGroup convert them through the copy overload
		// below, so every child carries this LayoutParams.
		return layoutParams instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams layoutParams)
	{
		return new LayoutParams(layoutParams);
	}

	private class MeasureInterface
	{
		@JavascriptInterface
		public void setResult(final int index, final String elementId, final int top, final int left, final int width, final int height)
		{
			// The whole update is posted so that it runs on the UI thread.
			post(new Runnable()
			{
				@Override
				public void run()
				{
					// The child list may have changed since the request, so the index is checked
					// and the id compared before anything is applied.
					if (index < getChildCount())
					{
						final View childView = getChildAt(index);
						final LayoutParams params = (LayoutParams) childView.getLayoutParams();
						if (TextUtils.equals(params.getDOMElementId(), elementId))
						{
							// Values from getBoundingClientRect are converted from CSS pixels
							// to device pixels using the screen density.
							final float density = getResources().getDisplayMetrics().density;
							// Without alignment rules a RelativeLayout child sits at the top left,
							// so these margins act as the element's position; for example, top 50
							// at density 2 gives 100 px.
							params.topMargin = Math.round(top * density);
							params.leftMargin = Math.round(left * density);
							params.width = Math.round(width * density);
							params.height = Math.round(height * density);

							childView.setLayoutParams(params);
						}
					}
				}
			});
		}
	}

	public static class LayoutParams extends RelativeLayout.LayoutParams
	{
		private String _domElementId = null;

		public LayoutParams(Context context, AttributeSet attrs)
		{
			super(context, attrs);
		}

		/**
		 * Copies size and margins from the source; the DOM id starts null.
		 */
		public LayoutParams(ViewGroup.LayoutParams source)
		{
			super(source);
		}

		public LayoutParams(String domElementId)
		{
			super(0, 0);
			setDOMElementId(domElementId);
		}

		public void setDOMElementId(String domElementId)
		{
			_domElementId = domElementId;
		}

		public String getDOMElementId()
		{
			return _domElementId;
		}
	}
}
