package nl.elletec.rtlnieuws.tablet.main.wall;

import android.view.LayoutInflater;
import android.view.View;

import nl.elletec.rtlnieuws.R;

/**
 * Cell containing a 'slideshow'
 */
public class WallSlideshowCell extends AbstractWallContentItemCell {
    /**
     * Constructor
     */
    public WallSlideshowCell() {
    }

    /**
     * View that holds the UI elements
     *
     * @param inflater Inflater used to create the view
     * @return View created on the layout
     */
    @Override
    protected View _createView(LayoutInflater inflater) {
        // The view is inflated without a parent, so the layout_* attributes of the slideshow
        // layout's root are not applied.
        View view = inflater.inflate(R.layout.tablet_wall_cell_slideshow, null);
        // Looks up the child views; the image is sized to the chosen photo format when the item is
        // bound.
        super._setupView(view);
        return view;
    }

    /**
     * Item has to be bound to whatever UI elements have been defined in the view.
     *
     * @param position Position of the item
     * @param item     Item to be presented
     */
    @Override
    public void configure(int position, Object item) {
        // Slideshows bind exactly like other content items.
        super.configure(position, item);
    }
}
