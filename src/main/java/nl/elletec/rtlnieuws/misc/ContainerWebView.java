/*
 * Places native child views over a WebView so each one follows a DOM element. A measure round
 * queues script calls that size, show or hide each element and ask the page to measure it. The
 * page reads that script through getQueuedJavascript and reports positions through setResult,
 * which are applied as absolute-layout coordinates on the handler's thread. When finished() is
 * called, layout is requested and the next round is scheduled 300 ms later, so measuring repeats
 * for as long as the page keeps reporting.
 */
package nl.elletec.rtlnieuws.misc;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

/*
 * A ContainerWebView is a WebView which overrides LayoutParams. This allows myContainerWebView.addView(myWebView)
 */
public class ContainerWebView extends WebView{

	private static final int MEASURE_MESSAGE = 2;
	private static final int REQUEST_LAYOUT_MESSAGE = 1;
	/**
	 * Delay in milliseconds between a finished round and the next one.
	 */
	private static final int MEASURE_DELAY = 300;

	/**
	 * Null until the first queueJavascript; from then on it begins with the "javascript: " prefix,
	 * also after being drained.
	 */
	private StringBuilder _queuedJavascript = null;
	
	/**
	 * The Handler binds to the Looper of the thread that constructs the view.
	 */
	private final MessageHandler _messageHandler = new MessageHandler(this);
	private final MeasureInterface _measureInterface = new MeasureInterface(this);
	private final JavascriptQueueInterface _javascriptQueueInterface = new JavascriptQueueInterface();
	
	public ContainerWebView(Context context) {
		super(context);
		addJavascriptInterface(_measureInterface, "measureInterface");
		addJavascriptInterface(_javascriptQueueInterface, "queueInterface");
	}

	public ContainerWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		addJavascriptInterface(_measureInterface, "measureInterface");
		addJavascriptInterface(_javascriptQueueInterface, "queueInterface");
	}

	public ContainerWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		addJavascriptInterface(_measureInterface, "measureInterface");
		addJavascriptInterface(_javascriptQueueInterface, "queueInterface");
	}
	
	/**
	 * Goes through the handler so that _measure runs on the handler's thread, even when this is
	 * called from another thread.
	 */
	public void startMeasure() {
		_messageHandler.sendEmptyMessage(MEASURE_MESSAGE);
	}
	
	private void _measure() {
		for (int i = 0; i < getChildCount(); i++) {
			final View child = getChildAt(i);

			if (child.getLayoutParams() instanceof LayoutParams) {
				final LayoutParams lp = (LayoutParams)child.getLayoutParams();
				String callWidth = "";
				String callHeight = "";
				final ArrayList<String> calls = new ArrayList<String>();
				
				// Check if the child is currently visible
				if (child.getVisibility() == View.VISIBLE) {
					// Pass the size of wrap_content children to the element
					final float scale = this.getResources().getDisplayMetrics().density;
					// Sizes are divided by density to turn physical pixels into CSS pixels, e.g. a
					// 300 px wide child at density 2.0 sends "150px". A dimension that is not
					// wrap_content is sent as an empty string.
					if (lp.width == LayoutParams.WRAP_CONTENT) {
						callWidth = Math.round(child.getWidth() / scale) + "px";
					}
					if (lp.height == LayoutParams.WRAP_CONTENT) {
						callHeight = Math.round(child.getHeight() / scale) + "px";
					}
					
					// Build the javascript calls
					calls.add("resizeElement('" + lp.domElementId + "', '" + callWidth + "', '" + callHeight + "')");
					calls.add("showElement('" + lp.domElementId + "')");
					// The child index is sent so that setResult can find the view again.
					calls.add("measureElement(" + i + ", '" + lp.domElementId + "')");
				} else {
					// The element is not visible, so hide the element
					calls.add("hideElement('" + lp.domElementId + "')");
				}
				queueJavascript(StringUtils.join(calls, ";"));
			}
		}
		
		// Queued after every child, so it comes last in the drained script.
		queueJavascript("measureFinished()");
	}
	
	/*
	 * Add javascript to the call list
	 */
	public void queueJavascript(String javascript) {
		// Script-interface calls arrive on a different thread from the UI, so the buffer is shared
		// across threads and locked on this view.
		synchronized (this) {
			if (_queuedJavascript == null) {
				_queuedJavascript = new StringBuilder();
				_queuedJavascript.append("javascript: ");
			}
			_queuedJavascript.append(javascript).append("; ");
		}
	}
	
	private class JavascriptQueueInterface {
		@JavascriptInterface
		public String getQueuedJavascript() {
			synchronized (ContainerWebView.this) {
				String result;
				// Returns an empty string if nothing was ever queued; once the buffer exists,
				// draining an empty queue returns just the prefix.
				if (_queuedJavascript == null) {
					result = "";
				} else {
					result = _queuedJavascript.toString();
					// Clearing the buffer and restoring the prefix keeps each drained batch from
					// being returned again.
					_queuedJavascript.setLength(0);
					_queuedJavascript.append("javascript: ");
				}
				
				return result;
			}
		}
	}
	
	// A handler will be created when this class is constructed, which is done in the UI thread
	private static class MessageHandler extends Handler {
		
		/**
		 * A weak reference keeps pending messages from holding the view alive; messages for a view
		 * that has been collected are dropped.
		 */
		private final WeakReference<ContainerWebView> _view;
		
		public MessageHandler(ContainerWebView view) {
			_view = new WeakReference<ContainerWebView>(view);
		}
		
		@Override
		public void handleMessage(Message msg) {
			final ContainerWebView view = _view.get();
			if (view != null) {
				switch (msg.what) {
				case MEASURE_MESSAGE:
					view._measure();
					break;
				case REQUEST_LAYOUT_MESSAGE:
					view.requestLayout();
					break;
				}
			}
		}
	}

	// A javascript interface can be called from inside the javascript context; e.g. inside your html
	private static class MeasureInterface {
		
		private final WeakReference<ContainerWebView> _view;
		
		public MeasureInterface(ContainerWebView view) {
			_view = new WeakReference<ContainerWebView>(view);
		}
		
		// Never call this method from the UI thread; the result is applied on the UI thread.
		@JavascriptInterface
		public void setResult(final int index, final String domElementId, final int top, final int left, final int width, final int height) {
			final ContainerWebView view = _view.get();
			if (view != null) {
				// Layout params are only changed on the handler's thread, never on the calling
				// thread.
				view._messageHandler.post(new Runnable() {
					@Override
					public void run() {
						// Children may have changed since the measure round, so the index is
						// checked before use.
						if (index < view.getChildCount()) { // Avoid crashes
					
							final View child = view.getChildAt(index);
					
							if (child.getLayoutParams() instanceof LayoutParams) {
								final float scale = view.getResources().getDisplayMetrics().density;
								final LayoutParams lp = (LayoutParams)child.getLayoutParams();
						
								// The id check stops a result from being applied to a different
								// child that now sits at the same index.
								if (lp.domElementId.equals(domElementId)) {
									// Page values in CSS pixels are scaled back to physical
									// pixels, e.g. left 150 at density 2.0 gives x 300.
									lp.x = Math.round(left * scale);
									lp.y = Math.round(top * scale);
							
									// A wrap_content dimension keeps sizing itself; only fixed
									// dimensions take the size reported by the page.
									if (lp.width != LayoutParams.WRAP_CONTENT) {
										lp.width = Math.round(width * scale);
									}
									if (lp.height != LayoutParams.WRAP_CONTENT) {
										lp.height = Math.round(height * scale);
									}
								}
							}
						}
					}
				});
			}
		}
		
		// Never call this method from the UI thread
		@JavascriptInterface
		public void finished() {
			final ContainerWebView view = _view.get();
			if (view != null) {
				// Redo layout...
				view._messageHandler.sendEmptyMessage(REQUEST_LAYOUT_MESSAGE);
				
				// ...and schedule another measure round
				final Message message = view._messageHandler.obtainMessage(MEASURE_MESSAGE);
				// Scheduling the next round only from finished() keeps measure rounds from
				// overlapping.
				view._messageHandler.sendMessageDelayed(message, MEASURE_DELAY);
			}
		}
	}
	
	public static class LayoutParams extends AbsoluteLayout.LayoutParams {

		public final String domElementId;
		
		public LayoutParams(String id) {
			this(id, false, false);
		}

		public LayoutParams(String id, boolean wrapContentWidth, boolean wrapContentHeight) {
			// Fixed dimensions and the position start at 0 until the first matching setResult
			// fills them in.
			super(wrapContentWidth ? WRAP_CONTENT : 0, wrapContentHeight ? WRAP_CONTENT : 0, 0, 0);
			domElementId = id;
		}
	}
}
