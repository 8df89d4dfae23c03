package nl.elletec.rtllibrary.follow.ui;

import android.support.v4.app.Fragment;

import java.util.Set;

import nl.elletec.rtllibrary.follow.data.entity.FollowSubscription;

/**
 * Follow settings interface with methods that the library and app need to implement to use the Follow settings screens
 * (FollowSettingsFragment, FollowSettingsRemindersFragment and FollowSettingsChannelsFragment)
 */
public interface IFollowSettings {

    /**
     * Called when a specific button is pressed in order to display the correct fragment.
     * @param fragment additional fragment that should be added depending on the action.
     */
    void onFragmentChanged(Fragment fragment, boolean iniButtonPlacement, boolean fadeToBackButton);

    /**
     * Called when the subscription has been deleted
     * @param followSubscription subscription that has been deleted
     */
    void onSubscriptionDeleted(FollowSubscription followSubscription);

    /**
     * Get raw String with JSON data to fill out the Channel groups in the settings screen
     * @return String with followChannelGroups
     */
    String getRawFollowChannelGroups();

    /**
     * Get the tags that have the subscriptions
     * @return Set<String> with subscriptions tags
     */
    Set<String> getFollowTags();

    /**
     * Get the tags for the alerts
     * @return Set<String> with alert tags
     */
    Set<String> getAlertTags();

    /**
     * Called when the user needs to be shown the login screen
     */
    void showLoginScreen();
}
