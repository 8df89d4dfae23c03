/* Stand-in for the support library mediarouter-v7 25.3.1 (not served by the registry): called members only. No route (cast device) is ever found. */
package android.support.v7.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class MediaRouteControllerDialogFragment extends DialogFragment {
    public MediaRouteControllerDialog onCreateControllerDialog(Context context, Bundle savedInstanceState) {
        return new MediaRouteControllerDialog(context);
    }
}
