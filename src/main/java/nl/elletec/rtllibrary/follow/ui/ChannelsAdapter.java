/*
 * Holds endpoints and their channel groups in two parallel lists, so group i's children are
 * _channels.get(i). Rows are built fresh as a TextView per endpoint and a CheckBox per channel
 * group. Toggling a box writes the new state into the ChannelCodeGroup and hands the listener the
 * codes to subscribe and to unsubscribe. The adapter itself sends no request.
 */
package nl.elletec.rtllibrary.follow.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nl.elletec.rtllibrary.follow.data.entity.ChannelCodeGroup;
import nl.elletec.rtllibrary.follow.data.entity.FollowEndpoint;

/**
 * Per endpoint (group), its channel groups (children) with a switch each. Switching a group on
 * subscribes the endpoint to the group's breaking and non-breaking channels; off unsubscribes it
 * from both.
 */
public class ChannelsAdapter extends BaseExpandableListAdapter {

    public interface OnCheckedChangedListener {
        void onCheckedChanged(FollowEndpoint endpoint, List<String> channelsToSubscribe, List<String> channelsToUnsubscribe);
    }

    private final Context _context;
    private final ExpandableListView _listView;
    private final List<FollowEndpoint> _endpoints = new ArrayList<>();
    /**
     * Always kept the same length as _endpoints: addEndpointWithChannels and clear change both
     * lists together.
     */
    private final List<List<ChannelCodeGroup>> _channels = new ArrayList<>();
    private OnCheckedChangedListener _listener;

    public ChannelsAdapter(Context context, ExpandableListView listView) {
        _context = context;
        _listView = listView;
    }

    public void setOnCheckedChangedListener(OnCheckedChangedListener listener) {
        _listener = listener;
    }

    public void addEndpointWithChannels(FollowEndpoint endpoint, List<ChannelCodeGroup> channelGroups) {
        _endpoints.add(endpoint);
        _channels.add(channelGroups);
        notifyDataSetChanged();
        // The new group's index is size - 1. It is expanded after notifyDataSetChanged so the list
        // already knows the group.
        _listView.expandGroup(_endpoints.size() - 1);
    }

    public void clear() {
        _endpoints.clear();
        _channels.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return _endpoints.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return _channels.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return _endpoints.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return _channels.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds answers false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        FollowEndpoint endpoint = _endpoints.get(groupPosition);
        // convertView is ignored, so every call builds a new view.
        TextView title = new TextView(_context);
        title.setText(endpoint.getName() != null ? endpoint.getName() : endpoint.getToken());
        return title;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final FollowEndpoint endpoint = _endpoints.get(groupPosition);
        final ChannelCodeGroup group = _channels.get(groupPosition).get(childPosition);
        CheckBox checkBox = new CheckBox(_context);
        checkBox.setText(group.getTitle());
        // Any state other than null or NONE shows as checked. The state is set before the listener
        // is attached, so filling the row does not fire a callback.
        checkBox.setChecked(group.getState() != null && group.getState() != ChannelCodeGroup.State.NONE);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The state is written back into the group, so a row rebuilt later shows the
                // change.
                group.setState(isChecked ? ChannelCodeGroup.State.ALL : ChannelCodeGroup.State.NONE);
                List<String> codes = new ArrayList<>();
                // Example: switching on gives subscribe [breaking, nonBreaking] and unsubscribe
                // []; switching off swaps the two lists.
                Collections.addAll(codes, group.getChannelCodeBreaking(), group.getChannelCodeNonBreaking());
                List<String> none = new ArrayList<>();
                if (_listener != null) {
                    _listener.onCheckedChanged(endpoint, isChecked ? codes : none, isChecked ? none : codes);
                }
            }
        });
        return checkBox;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
