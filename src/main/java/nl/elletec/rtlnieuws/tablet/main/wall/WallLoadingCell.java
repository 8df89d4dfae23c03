package nl.elletec.rtlnieuws.tablet.main.wall;

import android.view.LayoutInflater;
import android.view.View;

import nl.elletec.rtlnieuws.R;

/**
 * Cell shown while loading the next page
 */
public class WallLoadingCell extends AbstractWallCell {

    /**
     * Constructor
     */
    public WallLoadingCell() {
    }

    /**
     * View that holds the UI elements
     *
     * @param inflater Inflater used to create the view
     * @return View created on the layout
     */
    @Override
    protected View _createView(LayoutInflater inflater) {
        // There are no child views to bind; this cell is the last row while the next page loads,
        // and configure receives a null item.
        return inflater.inflate(R.layout.tablet_wall_cell_loading, null);
    }
}
