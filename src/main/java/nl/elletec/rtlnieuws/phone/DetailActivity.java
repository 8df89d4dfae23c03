/*
 * Serves as the base for phone detail screens. It holds a section type that is sent with
 * back-button tracking. Screens slide in from the bottom when started and slide out to the bottom
 * when finished, and the home button acts as back. In landscape it hides the action bar and goes
 * fullscreen. Every configuration change is broadcast locally so that listeners can react to the
 * new Configuration.
 */
package nl.elletec.rtlnieuws.phone;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MenuItem;
import android.view.WindowManager;

import nl.elletec.rtlnieuws.BaseActivity;
import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.ServiceContainer;

public abstract class DetailActivity extends BaseActivity {

    private static final String TAG = DetailActivity.class.getName();

    /**
     * Both the action and the extra key are prefixed with the class name to keep them apart from
     * other broadcasts.
     */
    public static final String CONFIGURATION_CHANGED_ACTION = TAG + ".CONFIGURATION_CHANGED";

    public static final String NEW_CONFIG_KEY = TAG + ".CONFIG";

    /**
     * Stays "default" until a subclass sets it; it is sent with the back-button tracking event.
     */
    private String _sectionType = "default";

    protected void _setSectionType(String sectionType) {
        _sectionType = sectionType;
    }

    @Override
    public String _getSectionType() {
        return _sectionType;
    }

    /**
     * Does nothing here; the theme colour only takes effect where a subclass overrides this.
     */
    protected void _setThemeColor(String themeColor) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        // Only the home item is handled; every other item returns false and is left to other
        // handlers.
        boolean result = false;

        switch (menuItem.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
        }

        return result;
    }

    @Override
    public void onBackPressed() {
        // A back press first pops the fragment back stack. It does so only while state is not
        // saved, because the support FragmentManager throws if a pop is attempted after
        // onSaveInstanceState.
        if (!_isStateSaved && getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            // Tracking happens only when back actually leaves the activity, not when it just pops
            // a fragment.
            ServiceContainer.getInstance().getTrackerService().trackDetailButtonBackEvent(_sectionType);
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Must come right after finish so the slide-out-to-bottom animation replaces the default
        // exit transition.
        overridePendingTransition(R.anim.hold, R.anim.slide_out_bottom);
    }

    @Override
    public void startActivity(Intent intent) {
        // FLAG_ACTIVITY_FORWARD_RESULT makes the started activity's result go to whoever started
        // this one, so results pass through detail screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        super.startActivity(intent);
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.hold);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Once state is saved, back presses skip the back stack and leave the activity instead.
        _isStateSaved = true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the action bar and sets fullscreen; every other orientation restores
        // both.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getSupportActionBar().hide();
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getSupportActionBar().show();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Sent after the window is updated, so listeners see the final fullscreen state along with
        // the new Configuration.
        Intent intent = new Intent(CONFIGURATION_CHANGED_ACTION);
        intent.putExtra(NEW_CONFIG_KEY, newConfig);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
