/*
 * Contract between slides and their host: click callback plus application context.
 */
package nl.elletec.rtllibrary.node.ui;

import android.content.Context;

public interface OnSlideClickedListener {
    void onSlideClicked(String nodeId);

    Context getAppContext();
}
