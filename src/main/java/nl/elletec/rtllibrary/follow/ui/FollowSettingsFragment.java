/*
 * Settings screen that shows either a login intro or a logged-in box, depending on whether
 * FollowModel has a linked user, and lists each endpoint with its channel groups in an expandable
 * list. Each resume runs _updateContents, and so does each user-changed local broadcast received
 * while resumed. That refresh re-fetches the two subscription counts shown on the buttons and the
 * endpoints. Each endpoint then gets its own paged subscription fetch, whose codes set every
 * channel group's state before the groups are added to the adapter. A generation counter shared by
 * these callbacks drops results of superseded refreshes. Check-box changes in the adapter become
 * follow and unfollow calls, one per channel code.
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
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.elletec.rtllibrary.R;
import nl.elletec.rtllibrary.follow.data.entity.ChannelCodeGroup;
import nl.elletec.rtllibrary.follow.data.entity.FollowEndpoint;
import nl.elletec.rtllibrary.follow.data.entity.FollowSubscription;
import nl.elletec.rtllibrary.follow.data.models.FollowModel;

/**
 * Follow settings fragment, shows channels, your followed channels, your reminders, and login/logout.
 */
public class FollowSettingsFragment extends Fragment {

    private static final String TAG = FollowSettingsFragment.class.getName();

    /**
     * Needed by the fetches and click handlers below; it stays null only when the fragment was
     * neither made by getInstance nor attached to a host implementing IFollowSettings.
     */
    protected IFollowSettings _followSettingsInterface;

    /**
     * Child 0 is shown for a linked user and child 1 for the login intro, as chosen in
     * _updateContents.
     */
    private ViewSwitcher _loginSwitcher;
    private View _loggedInBox;

    private ChannelsAdapter _channelsAdapter;

    /**
     * One Gson instance is reused for every per-endpoint parse of the raw channel group JSON.
     */
    private Gson _gson = new Gson();

    /**
     * Raised by each _fetchEndpoints; callbacks capture it and only touch the adapter if it still
     * matches. Example: refresh one sets it to 1 and refresh two sets it to 2 and clears the
     * adapter, so refresh one's late endpoint response carries 1, which differs from 2, and is
     * dropped.
     */
    private int _endpointsGeneration;

    /**
     * Use this factory rather than the constructor. The settings interface is set here (or from the
     * host in onAttach after a restore), and every click handler and fetch below dereferences it.
     */
    public static FollowSettingsFragment getInstance(IFollowSettings followSettingsInterface) {
        FollowSettingsFragment followSettingsFragment = new FollowSettingsFragment();
        followSettingsFragment._followSettingsInterface = followSettingsInterface;
        return followSettingsFragment;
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.follow_settings_fragment, container, false);

        _loginSwitcher = (ViewSwitcher) view.findViewById(R.id.loginSwitcher);
        _loggedInBox = view.findViewById(R.id.boxLoggedIn);
        View loginWithGigya = view.findViewById(R.id.loginWithGigya);
        // Only asks the host to show login; this screen changes when a user-changed broadcast
        // arrives or on the next resume.
        loginWithGigya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _followSettingsInterface.showLoginScreen();
            }
        });

        // Set up the channels/endpoints list
        ExpandableListView listEndpointWithChannels = (ExpandableListView) view.findViewById(R.id.listEndpointWithChannels);
        _channelsAdapter = new ChannelsAdapter(getActivity(), listEndpointWithChannels);
        // The adapter reports, per endpoint, which channel codes were newly checked or unchecked;
        // they go straight to the server calls and no local state changes here.
        _channelsAdapter.setOnCheckedChangedListener(new ChannelsAdapter.OnCheckedChangedListener() {
            @Override
            public void onCheckedChanged(FollowEndpoint endpoint, List<String> channelsToSubscribe, List<String> channelsToUnsubscribe) {
                _updateEndpointSubscriptions(endpoint, channelsToSubscribe, channelsToUnsubscribe);
            }
        });
        listEndpointWithChannels.setAdapter(_channelsAdapter);

        Button youFollowButton = (Button) view.findViewById(R.id.youFollowButton);
        youFollowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new fragment is made on every click and shares this fragment's interface; both
                // flags passed to the host are false.
                Fragment followSettingsChannelsFragment = FollowSettingsChannelsFragment.getInstance(_followSettingsInterface);
                _followSettingsInterface.onFragmentChanged(followSettingsChannelsFragment, false, false);
            }
        });

        Button yourRemindersButton = (Button) view.findViewById(R.id.yourRemindersButton);
        yourRemindersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _followSettingsInterface.onFragmentChanged(FollowSettingsRemindersFragment.getInstance(_followSettingsInterface), false, false);
            }
        });

        View logoutButton = view.findViewById(R.id.logoutButton);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _logout();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The receiver is registered before the refresh, so a user change while the fetches run
        // also triggers a refresh.
        if (getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(_userChangedListener, new IntentFilter(FollowModel.ACTION_USER_CHANGED));

            _updateContents();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pairs with the registration in onResume, so broadcasts only cause refreshes while the
        // fragment is resumed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(_userChangedListener);
    }

    /**
     * Any user-changed broadcast reruns the whole refresh: view state, both counts and the
     * endpoint list.
     */
    private final BroadcastReceiver _userChangedListener = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            _updateContents();
        }
    };

    /**
     * The view part is skipped when no view exists, but the fetches still run; their callbacks
     * check getView for the buttons, while the endpoint path writes to the adapter directly.
     */
    private void _updateContents() {
        if (getView() != null) {
            if (FollowModel.INSTANCE.isUserLinked()) {
                // Show logged in box (and userName)
                _loginSwitcher.setDisplayedChild(0);
                _loggedInBox.setVisibility(View.VISIBLE);

                ((TextView) getView().findViewById(R.id.title)).setText(getString(R.string.follow_settings_loggedin_title_text, FollowModel.INSTANCE.getUserEmail()));
                ((TextView) getView().findViewById(R.id.userName)).setText(FollowModel.INSTANCE.getUserEmail());
            } else {
                // Show login intro screen
                _loginSwitcher.setDisplayedChild(1);
                _loggedInBox.setVisibility(View.GONE);

                ((TextView) getView().findViewById(R.id.title)).setText(getString(R.string.follow_settings_login_title_text));
            }
        }

        // Fetch data
        _fetchSubscriptions();

        // Clears the adapter first, so the endpoint list is rebuilt from scratch on every refresh.
        _fetchEndpoints();
    }

    /**
     * Expires every cookie for the domain before unlinking. The refresh at the end then shows the
     * logged-out state and re-fetches with the user unlinked.
     */
    private void _logout() {
        //REMOVE cookies
        CookieManager cookieManager = CookieManager.getInstance();
        String cookie = cookieManager.getCookie(".media.example");
        if (cookie != null) {
            // Splitting on ";" then "=" gives the names; for example "a=1; b=2" yields the keys
            // "a" and "b", and an entry without "=" is taken whole as its name.
            String[] cookies = cookie.split(";");
            for (int i = 0; i < cookies.length; i++) {
                String[] cookieParts = cookies[i].split("=");
                String cookieKey = cookieParts[0].trim();
                // An empty value with an expiry date in the past makes the cookie manager drop the
                // cookie of that name.
                cookieManager.setCookie(".media.example", cookieKey + "=; Expires=Wed, 31 Dec 1970 23:59:59 GMT");
            }
            // Flushes the cookie changes to storage; it only runs when a cookie string was found.
            CookieSyncManager.getInstance().sync();
        }

        //Unlink the user
        FollowModel.INSTANCE.unlinkUser();

        _updateContents();
    }

    /**
     * Two independent requests, one per tag set, each setting only its own button's count. The
     * count is items.length of the single response, and hasMore is ignored.
     */
    private void _fetchSubscriptions() {

        FollowModel.INSTANCE.fetchSubscriptionsWithTags(_followSettingsInterface.getFollowTags(), null, null, new FollowModel.OnFetchListListener<FollowSubscription>() {
            @Override
            public void onFetchComplete(FollowSubscription[] items, boolean hasMore) {
                if (getView() != null) {
                    Button youFollow = (Button) getView().findViewById(R.id.youFollowButton);
                    youFollow.setText(getString(R.string.follow_settings_loggedin_following_button_text, items.length));
                }
            }

            @Override
            public void onFetchError(String message) {
                Log.w(TAG, "Fetch error: " + message);
            }
        });

        FollowModel.INSTANCE.fetchSubscriptionsWithTags(_followSettingsInterface.getAlertTags(), null, null, new FollowModel.OnFetchListListener<FollowSubscription>() {
            @Override
            public void onFetchComplete(FollowSubscription[] items, boolean hasMore) {
                if (getView() != null) {
                    Button yourReminders = (Button) getView().findViewById(R.id.yourRemindersButton);
                    yourReminders.setText(getString(R.string.follow_settings_loggedin_reminders_button_text, items.length));
                }
            }

            @Override
            public void onFetchError(String message) {
                Log.w(TAG, "Fetch error: " + message);
            }
        });
    }

    /**
     * The generation is captured without being raised, so these callbacks belong to the refresh
     * that fetched the endpoints. Endpoints are added in completion order, not array order, and an
     * endpoint whose fetch or parse fails is left out.
     */
    private void _fetchChannelGroups(FollowEndpoint[] endpoints){
        final int generation = _endpointsGeneration;

        // for each endpoint, fetch its subscriptions to mark which channel groups are already subscribed
        for(final FollowEndpoint endpoint : endpoints){
            _fetchAllSubscriptionsForEndpoint(endpoint, 0, new ArrayList<FollowSubscription>(), new FollowModel.OnFetchListListener<FollowSubscription>() {
                @Override
                public void onFetchComplete(FollowSubscription[] items, boolean hasMore) {
                    try {
                        // Strings need to be parsed now
                        String rawFollowChannelGroups = _followSettingsInterface.getRawFollowChannelGroups();
                        // Parsed anew for each endpoint, so every endpoint gets its own
                        // ChannelCodeGroup objects whose states can differ.
                        List<ChannelCodeGroup> followChannelGroups = _gson.fromJson(rawFollowChannelGroups, new TypeToken<List<ChannelCodeGroup>>() {
                        }.getType());

                        _updateFollowChannelState(followChannelGroups, items);
                        // Parsing and state marking run even for a stale generation; only adding
                        // to the adapter is gated.
                        if (generation == _endpointsGeneration) {
                            _channelsAdapter.addEndpointWithChannels(endpoint, followChannelGroups);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Error while parsing followChannelGroups", e);
                    }
                }

                @Override
                public void onFetchError(String message) {
                    Log.e(TAG, "Error while fetching subscriptions for endpoint, message: " + message);
                }
            });
        }
    }

    /**
     * Pages through an endpoint's subscriptions ten at a time, appending into one shared list. For
     * example, 23 subscriptions are fetched at offsets 0, 10 and 20 with pages of 10, 10 and 3,
     * and the listener then gets all 23 with hasMore false.
     */
    private void _fetchAllSubscriptionsForEndpoint(final FollowEndpoint endpoint, final int offset, final List<FollowSubscription> collected, final FollowModel.OnFetchListListener<FollowSubscription> listener) {
        FollowModel.INSTANCE.fetchSubscriptionsForEndpoint(endpoint.getToken(), 10, offset, new FollowModel.OnFetchListListener<FollowSubscription>() {
            @Override
            public void onFetchComplete(FollowSubscription[] items, boolean hasMore) {
                collected.addAll(Arrays.asList(items));
                // An empty page stops the paging even when hasMore is true, since the offset would
                // not advance.
                if (hasMore && items.length > 0) {
                    _fetchAllSubscriptionsForEndpoint(endpoint, offset + items.length, collected, listener);
                } else {
                    listener.onFetchComplete(collected.toArray(new FollowSubscription[collected.size()]), false);
                }
            }

            @Override
            public void onFetchError(String message) {
                // An error on any page goes to the listener, and the pages collected so far are
                // not delivered.
                listener.onFetchError(message);
            }
        });
    }

    /**
     * Sets each group's state in place from the subscribed codes: breaking and non-breaking gives
     * ALL, breaking alone gives BREAKING, and anything else gives NONE. So a subscription to only
     * the non-breaking code still yields NONE.
     */
    private void _updateFollowChannelState(List<ChannelCodeGroup> followChannelGroups, FollowSubscription[] subscriptionItems) {
        List<String> subscriptionCodes = new ArrayList<>();
        for (FollowSubscription item: subscriptionItems){
            subscriptionCodes.add(item.getCode());
        }

        for (ChannelCodeGroup followChannelGroup: followChannelGroups){
            if(subscriptionCodes.contains(followChannelGroup.getChannelCodeBreaking())){
                if(subscriptionCodes.contains(followChannelGroup.getChannelCodeNonBreaking())){
                    followChannelGroup.setState(ChannelCodeGroup.State.ALL);
                } else {
                    followChannelGroup.setState(ChannelCodeGroup.State.BREAKING);
                }
            } else {
                followChannelGroup.setState(ChannelCodeGroup.State.NONE);
            }
        }
    }

    /**
     * Sends one request per code, with no order between them; failures are only logged and the
     * adapter's check state is not reverted.
     */
    private void _updateEndpointSubscriptions(final FollowEndpoint endpoint, List<String> channelsToSubscribe, List<String> channelsToUnsubscribe) {
        for (final String channelCode : channelsToSubscribe) {
            FollowModel.INSTANCE.followForEndpoint(channelCode, endpoint.getToken(), new FollowModel.OnActionListener() {
                @Override
                public void onActionComplete() {
                    // all good, no need to notify the UI
                }

                @Override
                public void onActionError(String message) {
                    Log.e(TAG, "Error while subscribing for channel : " + channelCode + " for endpoint: " + endpoint.getToken() + " message: " + message);
                }
            });
        }

        for (final String channelCode : channelsToUnsubscribe) {
            FollowModel.INSTANCE.unfollowForEndpoint(channelCode, endpoint.getToken(), new FollowModel.OnActionListener() {
                @Override
                public void onActionComplete() {
                    // all good, no need to notify the UI
                }

                @Override
                public void onActionError(String message) {
                    Log.e(TAG, "Error while unsubscribing from channel : " + channelCode + " for endpoint: " + endpoint.getToken() + " message: " + message);
                }
            });
        }
    }



    private void _fetchEndpoints() {
        // flush old items if present
        _channelsAdapter.clear();
        // Raised after the clear, so callbacks from earlier refreshes see a mismatch and leave the
        // emptied list alone.
        final int generation = ++_endpointsGeneration;

        FollowModel.INSTANCE.fetchEndpoints(new FollowModel.OnFetchListListener<FollowEndpoint>() {
            @Override
            public void onFetchComplete(FollowEndpoint[] items, boolean hasMore) {
                if (generation == _endpointsGeneration) {
                    _fetchChannelGroups(items);
                }
            }

            @Override
            public void onFetchError(String message) {
                Log.w(TAG, "Fetch error: " + message);
            }
        });
    }
}
