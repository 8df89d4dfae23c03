/*
 * Inflates the wall footer layout without a parent and binds no data, keeping the inherited no-op
 * configure and click.
 */
package nl.elletec.rtlnieuws.tablet.main.wall;

import android.view.LayoutInflater;
import android.view.View;

import nl.elletec.rtlnieuws.R;

/**
 * Footer of the wall
 */
public class WallFooterCell extends AbstractWallCell {

    /**
     * Constructor
     */
    public WallFooterCell() {
    }

    @Override
    protected View _createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.tablet_wall_cell_footer, null);
    }
}
