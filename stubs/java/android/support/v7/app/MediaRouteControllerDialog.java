/* Stand-in for the support library mediarouter-v7 25.3.1 (not served by the registry): called members only. No route (cast device) is ever found. */
package android.support.v7.app;

import android.content.Context;

public class MediaRouteControllerDialog extends AppCompatDialog {
    public MediaRouteControllerDialog(Context context) {
        super(context);
    }

    public MediaRouteControllerDialog(Context context, int theme) {
        super(context, theme);
    }

    public android.view.View onCreateMediaControlView(android.os.Bundle savedInstanceState) {
        return null;
    }

    public void setVolumeControlEnabled(boolean enable) {
    }
}
