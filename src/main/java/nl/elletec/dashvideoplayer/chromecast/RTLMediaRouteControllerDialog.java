/*
 * Route controller dialog that builds its media control view on the shared base dialog with volume
 * control turned off.
 */
package nl.elletec.dashvideoplayer.chromecast;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.valraro.tfchromecast.dialog.TripleMediaRouteControllerDialog;

public class RTLMediaRouteControllerDialog extends TripleMediaRouteControllerDialog implements View.OnClickListener {

    public RTLMediaRouteControllerDialog(Context context) {
        super(context);
    }

    public RTLMediaRouteControllerDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public View onCreateMediaControlView(Bundle savedInstanceState) {
        View view = inflateView();
        setupListeners();
        getViews(view);
        setupClickListeners();
        handleUpdate();
        setVolumeControlEnabled(false);
        return view;
    }
}
