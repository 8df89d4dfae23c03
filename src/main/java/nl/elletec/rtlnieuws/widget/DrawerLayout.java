package nl.elletec.rtlnieuws.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's drawer layout: the support library's DrawerLayout, under the app's widget package.
 */
public class DrawerLayout extends android.support.v4.widget.DrawerLayout {

    public DrawerLayout(Context context) {
        super(context);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
