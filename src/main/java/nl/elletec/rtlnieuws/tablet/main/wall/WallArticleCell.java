package nl.elletec.rtlnieuws.tablet.main.wall;

import android.view.LayoutInflater;
import android.view.View;

import nl.elletec.rtlnieuws.R;

/**
 * Cell containing an 'article'
 */
public class WallArticleCell extends AbstractWallContentItemCell {
    /**
     * Constructor
     */
    public WallArticleCell() {
    }

    /**
     * View that holds the UI elements
     *
     * @param inflater Inflater used to create the view
     * @return View created on the layout
     */
    @Override
    protected View _createView(LayoutInflater inflater) {
        // The view is inflated without a parent, so the layout_* attributes of the layout's root
        // element are not applied.
        View view = inflater.inflate(R.layout.tablet_wall_cell_article, null);
        // Must run after inflation so configure finds the title, image and other child views.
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
        // Binding is left entirely to the shared content item logic.
        super.configure(position, item);
    }
}
