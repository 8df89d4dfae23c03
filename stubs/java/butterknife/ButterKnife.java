/* Stand-in for Butter Knife (com.jakewharton:butterknife, not served by the registry): called members only. */
package butterknife;

import android.view.View;

public final class ButterKnife {
    private ButterKnife() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findById(View view, int id) {
        return (T) view.findViewById(id);
    }
}
