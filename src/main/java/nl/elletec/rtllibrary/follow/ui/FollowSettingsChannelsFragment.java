/*
 * Builds a ScrollView around a LinearListView backed by a SubscriptionListAdapter. On each resume
 * it fetches the user's subscriptions for the tags from IFollowSettings and passes them to the
 * adapter. A row click calls toggle on the adapter at that position. The settings interface comes
 * from getInstance, or from the host context after a restore.
 */
package nl.elletec.rtllibrary.follow.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import nl.elletec.rtllibrary.follow.data.entity.FollowSubscription;
import nl.elletec.rtllibrary.follow.data.models.FollowModel;

/**
 * The channels the user follows, in blocks by type (see SubscriptionListAdapter); a click on a
 * block folds it open or closed.
 */
public class FollowSettingsChannelsFragment extends Fragment {

    private static final String TAG = FollowSettingsChannelsFragment.class.getName();

    private IFollowSettings _followSettingsInterface;
    private SubscriptionListAdapter _adapter;

    public static FollowSettingsChannelsFragment getInstance(IFollowSettings followSettingsInterface) {
        FollowSettingsChannelsFragment fragment = new FollowSettingsChannelsFragment();
        // The interface is kept in a field, not in the arguments Bundle.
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
        ScrollView scrollView = new ScrollView(inflater.getContext());
        LinearListView list = new LinearListView(inflater.getContext());
        // The adapter is made here, and onCreateView runs before onResume, so _adapter is set by
        // the time the fetch result arrives.
        _adapter = new SubscriptionListAdapter(getActivity(), _followSettingsInterface);
        list.setAdapter(_adapter);
        list.setOnItemClickListener(new LinearListView.OnItemClickListener() {
            @Override
            public void onItemClick(LinearListView parent, View view, int position, long id) {
                _adapter.toggle(position);
            }
        });
        scrollView.addView(list);
        return scrollView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // It refetches on every resume. Null limit and offset ask for all subscriptions, so
        // hasMore is false; a fetch error is only logged and the list keeps its items.
        FollowModel.INSTANCE.fetchSubscriptionsWithTags(_followSettingsInterface.getFollowTags(), null, null, new FollowModel.OnFetchListListener<FollowSubscription>() {
            @Override
            public void onFetchComplete(FollowSubscription[] items, boolean hasMore) {
                _adapter.setItems(items);
            }

            @Override
            public void onFetchError(String message) {
                Log.w(TAG, "Fetch error: " + message);
            }
        });
    }
}
