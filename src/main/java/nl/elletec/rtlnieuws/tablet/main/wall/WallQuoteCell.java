package nl.elletec.rtlnieuws.tablet.main.wall;

import android.view.LayoutInflater;
import android.view.View;

import nl.elletec.rtlnieuws.R;

/**
 * Cell containing a 'quote'
 */
public class WallQuoteCell extends AbstractWallContentItemCell {
    /**
     * Constructor
     */
    public WallQuoteCell() {
    }

    /**
     * View that holds the UI elements
     *
     * @param inflater Inflater used to create the view
     * @return View created on the layout
     */
    @Override
    protected View _createView(LayoutInflater inflater) {
        // The view is inflated without a parent, so the layout_* attributes of the quote layout's
        // root are not applied.
        View view = inflater.inflate(R.layout.tablet_wall_cell_quote, null);
        // A quote layout may omit views such as the image; those stay null and are skipped in
        // configure.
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
        // Quotes bind through the shared logic, which also fills the quote and author views.
        super.configure(position, item);
    }
}
