package nl.elletec.rtlnieuws.tablet.main.component;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

import nl.elletec.rtllibrary.node.data.model.PicassoBigCache;
import nl.elletec.rtlnieuws.ServiceContainer;
import nl.elletec.rtlnieuws.api.APIHelper;
import nl.elletec.rtlnieuws.data.model.entity.Component;
import nl.elletec.rtlnieuws.misc.Metrics;
import nl.elletec.rtlnieuws.misc.Style;
import nl.elletec.rtlnieuws.tablet.main.MainActivity;
import nl.elletec.rtlnieuws.tablet.main.page.PageFragment;

import org.apache.commons.lang3.StringUtils;

/**
 * Base for page components, with a lifecycle like a fragment's. Subclasses override the _on*
 * hooks, and the final public methods move _state along. For example, create, createView, start
 * and resume lead to RESUMED, then appear and disappear may alternate.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public abstract class AbstractComponent
{
	public final static int IMAGE_LOADING_TIMEOUT = 10000;

	public static enum State
	{
		INITIAL, CREATED, VIEW_CREATED, STARTED, RESUMED, APPEARED, DISAPPEARED, PAUSED, STOPPED, VIEW_DESTROYED, DESTROYED,
	}

	/**
	 * Only the final lifecycle methods change this value.
	 */
	private State _state = State.INITIAL;
	private Component _component;
	private PageFragment _fragment;
	private View _view;

	/**
	 * Parses text such as yyyy-MM-ddTHH:mm:ssZ. The Z is a quoted literal, so the pattern carries
	 * no zone and the static block below sets UTC. A SimpleDateFormat instance is not thread-safe,
	 * and this one is shared by all components.
	 */
	protected final static SimpleDateFormat _dateParser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);

	static
	{
		// Without this, parsed times would be read in the device's default time zone.
		_dateParser.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	/**
	 * @param component The component that will be shown.
	 */
	public AbstractComponent(final Component component, final PageFragment fragment)
	{
		this._component = component;
		this._fragment = fragment;
	}

	/**
	 * Determines if this component can be used as new component.
	 * 
	 * @param newComponent The component that will be shown.
	 */
	public boolean isReusable(final Component newComponent)
	{
		// hash, column count and row count must be the same;
		// styles are ok if they are both null or they are equal
		final boolean isTheSame = newComponent.hash.equals(this.getComponent().hash)
				&& newComponent.page.columns == this.getComponent().page.columns
				&& newComponent.page.rows == this.getComponent().page.rows
				&& String.valueOf(newComponent.page.style).equals(String.valueOf(this.getComponent().page.style))
				&& String.valueOf(newComponent.page.styleVariant).equals(String.valueOf(this.getComponent().page.styleVariant));

		// String.valueOf turns null into "null", so two null styles compare equal without a null
		// check. newComponent.hash must not be null.
		return isTheSame;
	}

	/**
	 * Allows updating the component.
	 * 
	 * @param component The component that will be shown.
	 */
	public void setComponent(final Component component)
	{
		// Only the data is replaced; the state and any existing view are left as they are.
		this._component = component;
	}

	/**
	 * @return The state this component is at.
	 */
	public State getState()
	{
		return this._state;
	}

	public Component getComponent()
	{
		return this._component;
	}

	protected Style _getPageStyle()
	{
		return Style.get(this.getComponent().page.style, this.getComponent().page.styleVariant);
	}

	public PageFragment getFragment()
	{
		return this._fragment;
	}

	protected Metrics _getMetrics()
	{
		return ServiceContainer.getInstance().getMetrics();
	}

	public MainActivity getActivity()
	{
		// Fragment.getActivity() returns null while the fragment is not attached, so callers check
		// for null.
		return (MainActivity) this.getFragment().getActivity();
	}

	public View getView()
	{
		return this._view;
	}

	public View findViewById(final int viewId)
	{
		// Returns null before createView() and after destroyView().
		return this.getView() == null ? null : this.getView().findViewById(viewId);
	}

	/**
	 * Should be called once, but after the constructor.
	 * 
	 * After this call the state will become CREATED
	 */
	public final void create()
	{
		// Assertions run only when they are enabled, so an out-of-order call is otherwise not
		// rejected.
		assert this._state == State.INITIAL;
		this._onCreate();
		this._state = State.CREATED;
	}

	protected void _onCreate()
	{
	}

	/**
	 * Call after {@link AbstractComponent#create()}.
	 * 
	 * After this call, the state will become VIEW_CREATED
	 * 
	 * @return The view that will be shown.
	 */
	public final View createView(final LayoutInflater inflater, final ViewGroup container)
	{
		assert this._state == State.CREATED;
		// _onCreateView runs while the state is still CREATED and getView() is still null.
		this._view = this._onCreateView(inflater, container);
		this._state = State.VIEW_CREATED;
		return this._view;
	}

	/**
	 * Should be called right after {@link AbstractComponent#createView(LayoutInflater, ViewGroup)}.
	 * 
	 * After this call the state will become STARTED.
	 */
	public final void start()
	{
		assert this._state == State.VIEW_CREATED;
		this._onStart();
		this._state = State.STARTED;
	}

	protected void _onStart()
	{
	}

	/**
	 * Should be called right after {@link AbstractComponent#start()}.
	 * 
	 * After this call the state will become RESUMED.
	 */
	public final void resume()
	{
		assert this._state == State.STARTED;
		this._onResume();
		this._state = State.RESUMED;
	}

	protected void _onResume()
	{
	}

	/**
	 * Should be called when the view will be visible.
	 * 
	 * After this call the state will become APPEARED.
	 */
	public final void appear()
	{
		// DISAPPEARED is accepted so a component can appear and disappear repeatedly without
		// pausing.
		assert this._state == State.RESUMED || this._state == State.DISAPPEARED;
		this._onAppear();
		this._state = State.APPEARED;
	}

	protected void _onAppear()
	{
	}

	/**
	 * Should be called when the view will be made invisible.
	 * 
	 * After this call the state will become DISAPPEARED.
	 */
	public final void disappear()
	{
		assert this._state == State.APPEARED;
		this._onDisappear();
		this._state = State.DISAPPEARED;
	}

	protected void _onDisappear()
	{
	}

	/**
	 * Should be called right after {@link AbstractComponent#disappear()}.
	 * 
	 * After this call the state will become PAUSED.
	 */
	public final void pause()
	{
		// An appeared component must disappear before it can pause.
		assert this._state == State.DISAPPEARED;
		this._onPause();
		this._state = State.PAUSED;
	}

	protected void _onPause()
	{
	}

	/**
	 * Should be called right after {@link AbstractComponent#pause()}.
	 * 
	 * After this call the state will become STOPPED.
	 */
	public final void stop()
	{
		assert this._state == State.PAUSED;
		this._onStop();
		this._state = State.STOPPED;
	}

	protected void _onStop()
	{
	}

	/**
	 * Should be called right after {@link AbstractComponent#stop()}.
	 * 
	 * After this call the state will become STARTED.
	 */
	public final void restart()
	{
		assert this._state == State.STOPPED;
		// Calls _onRestart and then _onStart, as an Activity does. The state ends at STARTED, so
		// resume() must follow.
		this._onRestart();
		this._onStart();
		this._state = State.STARTED;
	}

	protected void _onRestart()
	{
	}

	/**
	 * Should be called right after {@link AbstractComponent#stop()}.
	 * 
	 * After this call the state will become VIEW_DESTROYED.
	 */
	public final void destroyView()
	{
		assert this._state == State.STOPPED;
		this._onDestroyView();
		// The view is cleared only after _onDestroyView, so that hook can still reach its views.
		this._view = null;
		this._state = State.VIEW_DESTROYED;
	}

	protected void _onDestroyView()
	{
	}

	/**
	 * Should be called right after {@link AbstractComponent#destroyView()}.
	 * 
	 * After this call the state will become DESTROYED.
	 */
	public final void destroy()
	{
		assert this._state == State.VIEW_DESTROYED;
		this._onDestroy();
		this._state = State.DESTROYED;
	}

	protected void _onDestroy()
	{
	}

	/**
	 * The state of the component can be saved in case it needs to be recreated.
	 * 
	 * @param outState The bundle the data can be stored in.
	 */
	@SuppressWarnings("unused")
	public void onSaveInstanceState(final Bundle outState)
	{
	}

	/**
	 * Returns a title containing the storyTitle
	 *
	 * @param characterCount The number of characters to abbreviate to
	 */
	protected SpannableString _getSpannedStoryLine(final int publishedColor, final int characterCount)
	{
		final Component component = this.getComponent();
		// A null storyTitle gives an empty string. The added leading space is trimmed off again
		// below.
		String storyTitle = (component.params.getString("storyTitle") == null ? "" : " " + component.params.getString("storyTitle").trim());

		final SpannableString spannedText;

		// The max width includes room for "...". With characterCount 10 the max width is 13, so a
		// 20-character title becomes 10 characters plus "...". A characterCount of 0 or less
		// leaves the title whole.
		if (characterCount > 0)
			spannedText = new SpannableString(StringUtils.abbreviate(storyTitle.trim(), characterCount + 3));
		else
			spannedText = new SpannableString(storyTitle.trim());

		return spannedText;
	}

	/**
	 * Loads an image into an image view, supplying its size is necessary for taking the most suitable image format.
	 *
	 * @param image The image data.
	 * @param view  The view in which the image will be shown.
	 */
	public void loadImageInView(final Bundle image, final ImageView view)
	{
		this._loadImageInView(image, view, false, false, null);
	}

	protected void _loadImageInView(final Bundle image, final ImageView view, final boolean is16X9, final boolean hasOverlay, final View overlay)
	{
		// Without a "formats" entry nothing is loaded and the view keeps its current content.
		if (image != null && image.containsKey("formats"))
		{
			// The size is unknown until layout, and it is needed to pick an image format.
			view.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
			{
				@Override
				public void onLayoutChange(final View changedView, final int left, final int top, final int right, final int bottom, final int oldLeft, final int oldTop, final int oldRight, final int oldBottom)
				{
					// Zero-width layouts and a detached fragment are skipped, and the listener
					// stays registered until both conditions hold.
					if (right - left > 0 && AbstractComponent.this.getActivity() != null)
					{
						// Removed here so the image is requested only once.
						view.removeOnLayoutChangeListener(this);

						int requestedWidth = right - left;
						int requestedHeight = bottom - top;

						if (is16X9)
						{
							// For example, a width of 640 px gives a height of 360 px. The layout
							// params are updated so the view takes that height.
							requestedHeight = Math.round((float) requestedWidth / 16F * 9F);

							final ViewGroup.LayoutParams params = view.getLayoutParams();
							params.height = requestedHeight;
							view.setLayoutParams(params);
						}

						@SuppressWarnings("unchecked")
						final ArrayList<? extends Parcelable> formats = image.getParcelableArrayList("formats");
						final float scale = AbstractComponent.this.getActivity().getResources().getDisplayMetrics().density;
						// Converts pixels to dp. For example, 640 px at density 2 becomes 320.
						final APIHelper.ImageResult mostSuitable = APIHelper.getMostSuitableImage(formats, Math.round(requestedWidth / scale), Math.round(requestedHeight / scale), false);

						if (mostSuitable != null)
						{
							final Picasso picasso = PicassoBigCache.INSTANCE.getPicassoBigCache(view.getContext());

							if (!hasOverlay)
							{
								picasso.load(mostSuitable.url).into(view);
							}
							else
							{
								final Target t = new Target()
								{
									@Override
									public void onPrepareLoad(final Drawable placeHolderDrawable)
									{
									}

									@Override
									public void onBitmapLoaded(final Bitmap bitmap, final Picasso.LoadedFrom from)
									{
										view.setImageBitmap(bitmap);
										overlay.setVisibility(View.VISIBLE);
									}

									@Override
									public void onBitmapFailed(final Drawable errorDrawable)
									{
										overlay.setVisibility(View.GONE);
									}
								};

								picasso.load(mostSuitable.url).into(t);
								// keeps a strong reference to the target while loading
								overlay.setTag(t);
							}
						}
					}
				}
			});
		}
	}

	protected boolean _isBreakingNews()
	{
		return this.getComponent().breakingNews;
	}

	/**
	 * @return {@code true} if the container is allowed to handle scrolling of this component, {@code false} otherwise.
	 */
	public boolean isScrollViewEnabled()
	{
		return true;
	}

	/**
	 * Called from createView() while the state is CREATED; the returned view becomes getView().
	 */
	protected abstract View _onCreateView(final LayoutInflater inflater, final ViewGroup container);
}
