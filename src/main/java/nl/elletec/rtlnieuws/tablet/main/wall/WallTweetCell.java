/*
 * Wall cell for tweets: it inflates the tweet cell layout, passes the view to the parent class for
 * setup, and leaves all configuration to the parent's configure.
 */
package nl.elletec.rtlnieuws.tablet.main.wall;

import android.view.LayoutInflater;
import android.view.View;

import nl.elletec.rtlnieuws.R;

public class WallTweetCell extends AbstractWallContentItemCell {

    @Override
    protected View _createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.tablet_wall_cell_tweet, null);

        super._setupView(view);

        return view;
    }

    @Override
    public void configure(int position, Object data) {
        super.configure(position, data);
    }

}
