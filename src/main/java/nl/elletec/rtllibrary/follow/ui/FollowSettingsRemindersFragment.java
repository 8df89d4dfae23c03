/*
 * Reminders screen that lists the subscriptions matching the alert tags and the endpoints, with a
 * toggle for each endpoint. Each resume, and each user-changed broadcast while resumed, empties
 * both adapters and then refills them from two independent fetches. Toggling an endpoint changes
 * the endpoint object locally and sends the new flag to FollowModel, while tapping a reminder
 * toggles that row in its adapter. _reminders keeps the last successful reminder fetch since
 * resume as the fallback on error and is cleared on pause.
 */
package nl.elletec.rtllibrary.follow.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;

import nl.elletec.rtllibrary.R;
import nl.elletec.rtllibrary.follow.data.entity.FollowEndpoint;
import nl.elletec.rtllibrary.follow.data.entity.FollowSubscription;
import nl.elletec.rtllibrary.follow.data.models.FollowModel;

/**
 * Follow settings reminders fragment, shows the reminders and the devices that receive
 * announcements for the reminders.
 */

public class FollowSettingsRemindersFragment extends Fragment {

    private static final String TAG = FollowSettingsRemindersFragment.class.getName();

    /**
     * Passed to ReminderListAdapter in onCreateView and read by the reminder fetch, so it must be
     * set before the view is created.
     */
    private IFollowSettings _followSettingsInterface;

    private EndpointAdapter _remindersEndpointAdapter;

    private ReminderListAdapter _reminderAdapter;
    /**
     * Holds the last successful reminder list; read only by the error path of _fetchReminders.
     */
    private ArrayList<FollowSubscription> _reminders = new ArrayList<>();

    public static FollowSettingsRemindersFragment getInstance(IFollowSettings followSettingsInterface) {
        FollowSettingsRemindersFragment fragment = new FollowSettingsRemindersFragment();
        fragment._followSettingsInterface = followSettingsInterface;
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A fragment that the framework restores is not made by getInstance; its host is the interface.
        if (_followSettingsInterface == null && context instanceof IFollowSettings) {
            _followSettingsInterface = (IFollowSettings) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.follow_settings_reminders_fragment, container, false);

        LinearListView listEndpoints = (LinearListView) view.findViewById(R.id.announcementDeviceList);
        _remindersEndpointAdapter = new EndpointAdapter(EndpointAdapter.Mode.REMINDERS);
        listEndpoints.setAdapter(_remindersEndpointAdapter);
        _remindersEndpointAdapter.setOnCheckedChangedListener(new EndpointAdapter.OnCheckedChangedListener() {
            @Override
            public void onCheckedChanged(FollowEndpoint endpoint, boolean newState) {
                // The endpoint object is updated first so the list shows the new state at once;
                // the request passes a null listener, so its outcome is not observed here.
                endpoint.setReceivesUpdates(newState);
                FollowModel.INSTANCE.updateEndpointReceivesUpdates(endpoint.getToken(), newState, null);
            }
        });

        LinearListView listReminders = (LinearListView) view.findViewById(R.id.remindersList);
        _reminderAdapter = new ReminderListAdapter(getActivity(), _followSettingsInterface);
        listReminders.setAdapter(_reminderAdapter);
        listReminders.setOnItemClickListener(new LinearListView.OnItemClickListener() {
            @Override
            public void onItemClick(LinearListView parent, View view, int position, long id) {
                // Delegates to the adapter by row position.
                _reminderAdapter.toggle(position);
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(_userChangedListener, new IntentFilter(FollowModel.ACTION_USER_CHANGED));

            _updateForUserState();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Clearing _reminders here means that after a resume the error fallback holds only data
        // fetched since that resume; an error on the first fetch shows an empty list.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(_userChangedListener);

        // flush subscriptions
        _reminders.clear();
    }

    private final BroadcastReceiver _userChangedListener = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            _updateForUserState();
        }
    };

    /**
     * Both lists are emptied first, so data from a previous user is not shown while the new
     * requests run.
     */
    private void _updateForUserState() {

        // Clear the old items until fresh data arrives
        _reminderAdapter.setItems(new FollowSubscription[0]);
        _remindersEndpointAdapter.setItems(new FollowEndpoint[0]);

        // Fetch data
        _fetchReminders();
        _fetchEndpoints();
    }

    private void _fetchReminders() {
        FollowModel.INSTANCE.fetchSubscriptionsWithTags(_followSettingsInterface.getAlertTags(), null, null, new FollowModel.OnFetchListListener<FollowSubscription>() {
            @Override
            public void onFetchComplete(FollowSubscription[] items, boolean hasMore) {
                // Cleared here, so only this response fills the list.
                _reminders.clear();
                _reminders.addAll(Arrays.asList(items));

                // The adapter receives the response array itself; _reminders keeps a separate copy
                // of its contents.
                _reminderAdapter.setItems(items);
            }

            @Override
            public void onFetchError(String message) {
                // Restores the last successful list since resume. Example: a fetch succeeds with 3
                // reminders, a broadcast empties the list and refetches, and that fetch fails, so
                // the same 3 are shown again.
                _reminderAdapter.setItems(_reminders.toArray(new FollowSubscription[0]));
                Log.w(TAG, "Fetch error: " + message);
            }
        });
    }

    private void _fetchEndpoints() {
        FollowModel.INSTANCE.fetchEndpoints(new FollowModel.OnFetchListListener<FollowEndpoint>() {
            @Override
            public void onFetchComplete(FollowEndpoint[] items, boolean hasMore) {
                _remindersEndpointAdapter.setItems(items);
            }

            @Override
            public void onFetchError(String message) {
                // On error the endpoint list stays empty, since endpoints keep no fallback copy.
                _remindersEndpointAdapter.setItems(new FollowEndpoint[0]);
                Log.w(TAG, "Fetch error: " + message);
            }
        });
    }

    private void _openContentItemForSubscription(final FollowSubscription subscription) {
    }
}
