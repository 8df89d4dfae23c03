/*
 * Lists FollowEndpoint items from the array given to setItems, one new CheckBox per row labelled
 * with the name, or the token when the name is null. A toggle only reports the endpoint and its
 * new state to the listener; the adapter changes nothing itself.
 */
package nl.elletec.rtllibrary.follow.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import nl.elletec.rtllibrary.follow.data.entity.FollowEndpoint;

/**
 * The user's devices (endpoints), each with a switch; in REMINDERS mode the switch is whether the
 * device receives updates.
 */
public class EndpointAdapter extends BaseAdapter {

    public enum Mode {
        REMINDERS
    }

    public interface OnCheckedChangedListener {
        void onCheckedChanged(FollowEndpoint endpoint, boolean newState);
    }

    private final Mode _mode;
    /**
     * It starts as an empty array, so getCount is 0 before setItems is called.
     */
    private FollowEndpoint[] _items = new FollowEndpoint[0];
    private OnCheckedChangedListener _listener;

    public EndpointAdapter(Mode mode) {
        _mode = mode;
    }

    public void setOnCheckedChangedListener(OnCheckedChangedListener listener) {
        _listener = listener;
    }

    public void setItems(FollowEndpoint[] items) {
        _items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return _items.length;
    }

    @Override
    public Object getItem(int position) {
        return _items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final FollowEndpoint endpoint = _items[position];
        CheckBox checkBox = new CheckBox(parent.getContext());
        checkBox.setText(endpoint.getName() != null ? endpoint.getName() : endpoint.getToken());
        // Checked only in REMINDERS mode, the enum's one value, and then it mirrors
        // isReceivesUpdates. It is set before the listener is attached, so building the row fires
        // no callback.
        checkBox.setChecked(_mode == Mode.REMINDERS && endpoint.isReceivesUpdates());
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (_listener != null) {
                    _listener.onCheckedChanged(endpoint, isChecked);
                }
            }
        });
        return checkBox;
    }
}
