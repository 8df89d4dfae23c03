/*
 * Builds a settings screen in code with one radio group for the text size of articles. The group
 * starts on the stored size and writes each new choice straight to Settings, with no separate save
 * step.
 */
package nl.elletec.rtlnieuws.phone.main;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.ServiceContainer;
import nl.elletec.rtlnieuws.Settings;
import nl.elletec.rtlnieuws.phone.DetailActivity;

/**
 * Settings of the phone app: the text size of articles (normal or small), kept in Settings.
 */
public class SettingsActivity extends DetailActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.phone_settings);

        final Settings settings = ServiceContainer.getInstance().getSettings();

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);

        TextView label = new TextView(this);
        label.setText("Tekstgrootte");
        layout.addView(label);

        RadioGroup fontSizeGroup = new RadioGroup(this);
        final RadioButton normal = new RadioButton(this);
        normal.setText("Normaal");
        // Framework ids give the two buttons fixed ids, used both to check one at start and to
        // tell them apart in the listener.
        normal.setId(android.R.id.button1);
        final RadioButton small = new RadioButton(this);
        small.setText("Klein");
        small.setId(android.R.id.button2);
        fontSizeGroup.addView(normal);
        fontSizeGroup.addView(small);
        // Any stored size other than SMALL checks the Normal button.
        fontSizeGroup.check(settings.getFontSize(Settings.FontSize.NORMAL) == Settings.FontSize.SMALL ? small.getId() : normal.getId());
        // The listener is attached after the initial check, so setting the starting state does not
        // write back to Settings.
        fontSizeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than the Small button's is stored as NORMAL.
                settings.setFontSize(checkedId == small.getId() ? Settings.FontSize.SMALL : Settings.FontSize.NORMAL);
            }
        });
        layout.addView(fontSizeGroup);

        setContentView(layout);
    }
}
