/* Stand-in for the support library mediarouter-v7 25.3.1 (not served by the registry): called members only. No route (cast device) is ever found. */
package android.support.v7.app;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class MediaRouteButton extends View {
    private MediaRouteDialogFactory mDialogFactory = MediaRouteDialogFactory.getDefault();
    private Drawable mRemoteIndicator;

    public MediaRouteButton(Context context) {
        super(context);
    }

    public MediaRouteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaRouteButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDialogFactory(MediaRouteDialogFactory factory) {
        mDialogFactory = factory;
    }

    public void setRemoteIndicatorDrawable(Drawable drawable) {
        mRemoteIndicator = drawable;
    }
}
