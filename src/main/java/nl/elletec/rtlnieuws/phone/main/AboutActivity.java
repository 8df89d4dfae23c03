/*
 * Builds the About screen in code. A padded vertical layout shows the app name and version and,
 * when Utils gives one, the privacy text rendered from HTML with links that respond to taps.
 */
package nl.elletec.rtlnieuws.phone.main;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.LinearLayout;
import android.widget.TextView;

import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.ServiceContainer;
import nl.elletec.rtlnieuws.Utils;
import nl.elletec.rtlnieuws.phone.DetailActivity;

/**
 * About the app: its name and version, and the privacy statement text of the terms.
 */
public class AboutActivity extends DetailActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.phone_about);

        Utils utils = ServiceContainer.getInstance().getUtils();

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Converts 16 dp to pixels for the screen density, for example 32 px at density 2.0.
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);

        TextView version = new TextView(this);
        version.setText(utils.getAppName() + " " + utils.getAppVersion());
        layout.addView(version);

        String privacy = Utils.getPrivacyDialogText();
        // With no privacy text there is no second view, and the screen shows only the version
        // line.
        if (privacy != null) {
            TextView privacyView = new TextView(this);
            privacyView.setText(Html.fromHtml(privacy));
            // LinkMovementMethod makes the links in the rendered HTML respond to taps.
            privacyView.setMovementMethod(LinkMovementMethod.getInstance());
            layout.addView(privacyView);
        }

        setContentView(layout);
    }
}
