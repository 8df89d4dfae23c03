/*
 * Supplies the cast button with a controller dialog fragment whose dialog is an
 * RTLMediaRouteControllerDialog; the device chooser dialog is left as MediaRouteDialogFactory
 * makes it.
 */
package nl.elletec.dashvideoplayer.chromecast;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.MediaRouteControllerDialog;
import android.support.v7.app.MediaRouteControllerDialogFragment;
import android.support.v7.app.MediaRouteDialogFactory;

/**
 * Makes the cast button open the RTL controller dialog when a device is connected.
 */
public class RTLMediaRouteDialogFactory extends MediaRouteDialogFactory {

    @Override
    public MediaRouteControllerDialogFragment onCreateControllerDialogFragment() {
        return new ControllerDialogFragment();
    }

    /**
     * Public and static, so the fragment framework can recreate it after a configuration change;
     * each recreation builds a new dialog.
     */
    public static class ControllerDialogFragment extends MediaRouteControllerDialogFragment {
        @Override
        public MediaRouteControllerDialog onCreateControllerDialog(Context context, Bundle savedInstanceState) {
            return new RTLMediaRouteControllerDialog(context);
        }
    }
}
