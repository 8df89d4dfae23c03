package nl.elletec.rtlnieuws.tablet.main.wall;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

import nl.elletec.rtllibrary.node.data.model.PicassoBigCache;
import nl.elletec.rtlnieuws.api.APIHelper;
import nl.elletec.rtlnieuws.tablet.main.MainActivity;

/**
 * Cells being shown in the wall
 */
public abstract class AbstractWallCell {
    /**
     * Must be set through setListAdapter before getView or any _get* helper runs, since they all
     * go through the adapter.
     */
    private WallListAdapter _listAdapter;
    private View _view;

    // --- PUBLIC METHODS ------------------------------------------------------------------------------------------------

    /**
     * List adapter to set
     *
     * @param listAdapter List adapter reference
     */
    public void setListAdapter(WallListAdapter listAdapter) {
        _listAdapter = listAdapter;
    }

    protected WallListAdapter _getListAdapter() {
        return _listAdapter;
    }

    protected Fragment _getFragment() {
        return _listAdapter.getFragment();
    }

    protected MainActivity _getActivity() {
        return ((MainActivity) _listAdapter.getFragment().getActivity());
    }

    /**
     * View container
     *
     * @return The actual cell view
     */
    public final View getView() {
        // The view is built once per cell and reused, so each cell owns exactly one view for its
        // whole life.
        if (_view == null) {
            LayoutInflater inflater = LayoutInflater.from(_getActivity());
            _view = _createView(inflater);
            // The listener is attached only when the view is created, so subclasses react to
            // clicks by overriding _onClick.
            _view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    _onClick();
                }
            });
        }

        return _view;
    }

    /**
     * Item has to be bound to whatever UI elements have been defined in the view.
     *
     * @param position Position of the item
     * @param item     Item to be presented
     */
    public void configure(int position, Object item) {
    }

    /**
     * What do we want to do when this cell has been clicked?
     */
    protected void _onClick() {
    }

    /**
     * Called once per cell, from getView; subclasses inflate their layout and look up their child
     * views here.
     */
    protected abstract View _createView(LayoutInflater inflater);

    /**
     * Load image of provided URL into the ImageView.
     * Uses a holder target, since otherwise this might be garbage collected
     *
     * @param url       URL of the image
     * @param imageView ImageView to load it into
     */
    protected void _loadImage(String url, final ImageView imageView) {
        imageView.setAdjustViewBounds(true);
        imageView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        imageView.requestLayout();
        // Clears the previous bitmap so a recycled cell does not show the old image while the new
        // one loads.
        imageView.setImageBitmap(null);

        // Keeps the view collapsed to zero height until a bitmap arrives and its real height is
        // known.
        imageView.getLayoutParams().height = 0;
        imageView.requestLayout();
        imageView.setVisibility(View.VISIBLE);

        Picasso picasso = PicassoBigCache.INSTANCE.getPicassoBigCache(imageView.getContext());
        Object previousTarget = imageView.getTag();
        if (previousTarget instanceof Target) {
            picasso.cancelRequest((Target) previousTarget);
        }

        // Picasso keeps only a weak reference to a Target, so the view tag holds the strong one
        // until loading ends.
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // calculate the height keeping the image ratio
                int height =  Math.round((imageView.getWidth() / (float)bitmap.getWidth() * bitmap.getHeight()));
                // Example: a 600 px wide view and a 1200x800 bitmap give 600 / 1200 * 800 = 400. A
                // height of 0, for instance while the view is still unmeasured, leaves the view
                // collapsed without the image.
                if(height != 0) {
                    imageView.getLayoutParams().height = height;
                    imageView.requestLayout();
                    imageView.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onBitmapFailed(Drawable drawable) { }

            @Override
            public void onPrepareLoad(Drawable drawable) { }
        };

        imageView.setTag(target);
        picasso.load(url).into(target);
    }

    /**
     * Load image of provided swift photo format URLs into the ImageView.
     * Uses a holder target, since otherwise this might be garbage collected
     *
     * @param photoFormats     Array of swift photo formats
     * @param currentURL       URL currently set
     * @param imageView        ImageView to load it into
     * @return The URL set
     */
    protected String _loadImage(ArrayList<Bundle> photoFormats, String currentURL, ImageView imageView) {
        // The width is converted to dp before a format is picked. For example, 600 px at density
        // 2.0 becomes 300.
        float density = _getActivity().getResources().getDisplayMetrics().density;
        final APIHelper.ImageResult imageResult = APIHelper.getMostSuitableImage(photoFormats, Math.round(imageView.getWidth() / density), 0, false);

        // There are three outcomes. A new URL loads and is returned. No suitable image hides the
        // view and returns null. An unchanged URL reloads nothing and returns it as is.
        if (imageResult != null && !imageResult.url.equals(currentURL)) {
            _loadImage(imageResult.url, imageView);
            return imageResult.url;
        } else if (imageResult == null) {
            imageView.setImageBitmap(null);
            imageView.setVisibility(View.GONE);
            return null;
        }
        return currentURL;
    }

}
