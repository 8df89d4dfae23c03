/*
 * Base class for page components: it holds the Component data, the owning PageFragment and the
 * view the component builds, and it drives a fixed lifecycle. Each final lifecycle method asserts
 * the expected earlier state, calls a protected hook that subclasses may override, and then
 * records the new state. The expected order is create, createView, start, resume, then appear and
 * disappear in turn, then pause, stop, and either restart back to STARTED or destroyView followed
 * by destroy. Helpers give subclasses the page style, the metrics, deferred image loading and
 * layout checks.
 */
package nl.elletec.rtlnieuws365.main.component;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.Date;

import nl.elletec.rtlnieuws365.api.APIHelper;
import nl.elletec.rtlnieuws365.data.model.entity.Component;
import nl.elletec.rtlnieuws365.main.MainActivity;
import nl.elletec.rtlnieuws365.main.Metrics;
import nl.elletec.rtlnieuws365.main.page.PageFragment;
import nl.elletec.rtlnieuws365.misc.Style;

public abstract class AbstractComponent {

    public static enum State {
        INITIAL, CREATED, VIEW_CREATED, STARTED, RESUMED, APPEARED, DISAPPEARED, PAUSED, STOPPED, VIEW_DESTROYED, DESTROYED
    }

    private State _state = State.INITIAL;
    private PageFragment _fragment;
    private Component _component;
    private View _view;

    public AbstractComponent(Component component, PageFragment fragment) {
        _component = component;
        _fragment = fragment;
    }

    /**
     * An existing component can take new data only when the hash matches and the page's columns,
     * rows, style and style variant are equal. String.valueOf turns a null style into the text
     * "null", so two null styles count as equal without a separate null check.
     */
    public boolean isReusable(Component newComponent) {
        // Abort on hash mismatch
        if (!newComponent.hash.equals(getComponent().hash))
            return false;
        // Check essential component properties
        return
                newComponent.page.columns == getComponent().page.columns &&
                        newComponent.page.rows == getComponent().page.rows &&
                        String.valueOf(newComponent.page.style).equals(String.valueOf(getComponent().page.style)) &&
                        String.valueOf(newComponent.page.styleVariant).equals(String.valueOf(getComponent().page.styleVariant));
    }

    /**
     * Replaces the data without changing the lifecycle state or the view.
     */
    public void setComponent(Component component) {
        _component = component;
    }

    public State getState() {
        return _state;
    }

    public Component getComponent() {
        return _component;
    }

    protected Style _getPageStyle() {
        return Style.get(getComponent().page.style, getComponent().page.styleVariant);
    }

    public PageFragment getFragment() {
        return _fragment;
    }

    /**
     * Metrics and the activity both come from the owning fragment. getActivity returns null when
     * that fragment has no activity, and the cast assumes the host is a MainActivity.
     */
    public Metrics getMetrics() {
        return getFragment().getMetrics();
    }

    public MainActivity getActivity() {
        return (MainActivity) getFragment().getActivity();
    }

    public View getView() {
        return _view;
    }

    public View findViewById(int id) {
        return getView() == null ? null : getView().findViewById(id);
    }

    // State management: creating
    public final void create() {
        // These assert checks run only when assertions are enabled; otherwise an out-of-order call
        // still runs its hook and overwrites the state.
        assert (_state == State.INITIAL);
        _onCreate();
        this._state = State.CREATED;
    }

    protected void _onCreate() {
    }

    public final View createView(LayoutInflater inflater, ViewGroup parent) {
        assert (_state == State.CREATED);
        _view = _onCreateView(inflater, parent);
        this._state = State.VIEW_CREATED;
        return _view;
    }

    protected abstract View _onCreateView(LayoutInflater inflater, ViewGroup parent);

    // State management: starting
    public final void start() {
        assert (_state == State.VIEW_CREATED);
        _onStart();
        _state = State.STARTED;
    }

    protected void _onStart() {
    }

    // State management: resuming
    public final void resume() {
        assert (_state == State.STARTED);
        _onResume();
        _state = State.RESUMED;
    }

    protected void _onResume() {
    }

    // State management: appearing
    public final void appear() {
        // appear is the only step with two valid earlier states, so a resumed component can switch
        // between APPEARED and DISAPPEARED any number of times.
        assert (_state == State.RESUMED || _state == State.DISAPPEARED);
        _onAppear();
        _state = State.APPEARED;
    }

    protected void _onAppear() {
    }

    // State management: disappearing
    public final void disappear() {
        assert (_state == State.APPEARED);
        _onDisappear();
        _state = State.DISAPPEARED;
    }

    protected void _onDisappear() {
    }

    // State management: pausing
    public final void pause() {
        // pause requires DISAPPEARED, so a visible component must disappear before it pauses.
        assert (_state == State.DISAPPEARED);
        _onPause();
        _state = State.PAUSED;
    }

    protected void _onPause() {
    }

    // State management: stopping
    public final void stop() {
        assert (_state == State.PAUSED);
        _onStop();
        _state = State.STOPPED;
    }

    protected void _onStop() {
    }

    // State management: restarting
    public final void restart() {
        assert (_state == State.STOPPED);
        // restart runs _onRestart and then _onStart and ends in STARTED, so resume can follow.
        _onRestart();
        _onStart();
        _state = State.STARTED;
    }

    protected void _onRestart() {
    }

    // State management: destroying view
    public final void destroyView() {
        assert (_state == State.STOPPED);
        _onDestroyView();
        // The view reference is dropped, so findViewById returns null from this point on.
        _view = null;
        _state = State.VIEW_DESTROYED;
    }

    protected void _onDestroyView() {
    }

    // State management: destroying
    public final void destroy() {
        assert (_state == State.VIEW_DESTROYED);
        _onDestroy();
        _state = State.DESTROYED;
    }

    protected void _onDestroy() {
    }

    //

    // Loads the best fitting image format once the view has been laid out and its size is known
    protected void _loadImageInView(final Bundle imageData, final ImageView imageView) {
        // Without a "formats" entry nothing is loaded and the view keeps its current content.
        if (imageData != null && imageData.containsKey("formats")) {
            imageView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // The listener removes itself, so the image is chosen only once, from the
                    // first layout where the size is known.
                    imageView.removeOnLayoutChangeListener(this);
                    // A null activity means the fragment is no longer attached, so the load is
                    // skipped.
                    if (getActivity() != null) {
                        int width = right - left;
                        int height = bottom - top;
                        ArrayList<?> formats = imageData.getParcelableArrayList("formats");
                        // When getMostSuitableImage returns null, the view is left unbound.
                        APIHelper.ImageResult imageResult = APIHelper.getMostSuitableImage(formats, width, height);
                        if (imageResult != null)
                            ImageLoader.get(getActivity()).bind(imageView, imageResult.url, null);
                    }
                }
            });
        }
    }

    protected boolean _inLastColumn() {
        Component c = getComponent();
        // Example: x 2 and width 2 on a 4-column page give 4 == 4, so the result is true; with x 1
        // the sum is 3 and the result is false.
        return c.x + c.width == c.page.columns;
    }

    protected boolean _isBreakingNews() {
        Component c = getComponent();
        // The component counts as breaking news while breakingNewsUntil lies after the current
        // time; a null date means it never does.
        return c.breakingNewsUntil != null && c.breakingNewsUntil.after(new Date());
    }
}
