/*
 * Hosts the follow library's settings fragment in one FrameLayout on the tablet and answers the
 * library's IFollowSettings calls. onCreate adds the first fragment. Each onFragmentChanged call
 * swaps in a new fragment and records the swap on the back stack, so back returns to the previous
 * screen. The host also gives the library the follow and alert tags, the config's channel groups
 * as JSON text, and the login screen.
 */
package nl.elletec.rtlnieuws.tablet.follow;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import nl.elletec.gigya.ui.GigyaActivity;
import nl.elletec.rtllibrary.follow.data.entity.FollowSubscription;
import nl.elletec.rtllibrary.follow.ui.FollowSettingsFragment;
import nl.elletec.rtllibrary.follow.ui.IFollowSettings;
import nl.elletec.rtlnieuws.ServiceContainer;
import nl.elletec.rtlnieuws.tablet.DetailActivity;

/**
 * The follow settings ("Mijn RTL Nieuws") of the follow library: its settings screen first, the
 * channel and reminder screens it opens on top (back returns). Channels are followed under the
 * tag "rtlnieuws", reminders under "rtlnieuws_nb"; the channel groups come from the config.
 */
public class FollowSettingsActivity extends DetailActivity implements IFollowSettings {

    /**
     * Each tag set holds one tag, and the same set instance is returned on every call.
     */
    private static final Set<String> FOLLOW_TAGS = new HashSet<>(Arrays.asList("rtlnieuws"));
    private static final Set<String> ALERT_TAGS = new HashSet<>(Arrays.asList("rtlnieuws_nb"));
    private static final String STATE_CONTAINER_ID = "follow_settings_container_id";

    /**
     * The container's view id. It is saved and restored so that fragments brought back after
     * recreation find the container they were added to.
     */
    private int mContainerId = View.NO_ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout container = new FrameLayout(this);
        if (savedInstanceState != null) {
            mContainerId = savedInstanceState.getInt(STATE_CONTAINER_ID, View.NO_ID);
        }
        // An id is generated only on a first start or when none was saved. Reusing the saved id
        // matters because the fragment manager restores fragments into their container by id.
        if (mContainerId == View.NO_ID) {
            mContainerId = View.generateViewId();
        }
        container.setId(mContainerId);
        setContentView(container);

        // After recreation the fragment manager restores the fragments itself, so adding here
        // again would put a second settings fragment on top.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(container.getId(), FollowSettingsFragment.getInstance(this))
                    .commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_CONTAINER_ID, mContainerId);
    }

    @Override
    public void onFragmentChanged(Fragment fragment, boolean iniButtonPlacement, boolean fadeToBackButton) {
        View container = findViewById(android.R.id.content);
        // The first child of the content view is the FrameLayout from onCreate, so this id equals
        // mContainerId.
        int containerId = ((android.view.ViewGroup) container).getChildAt(0).getId();
        getSupportFragmentManager().beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .replace(containerId, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onSubscriptionDeleted(FollowSubscription followSubscription) {
    }

    @Override
    public String getRawFollowChannelGroups() {
        org.json.JSONArray groups = ServiceContainer.getInstance().getConfig().getRawFollowChannelGroups();
        // A config without channel groups gives the library the empty JSON array "[]".
        return groups != null ? groups.toString() : "[]";
    }

    @Override
    public Set<String> getFollowTags() {
        return FOLLOW_TAGS;
    }

    @Override
    public Set<String> getAlertTags() {
        return ALERT_TAGS;
    }

    @Override
    public void showLoginScreen() {
        GigyaActivity.start(this, GigyaActivity.Mode.LOGIN, null);
    }
}
