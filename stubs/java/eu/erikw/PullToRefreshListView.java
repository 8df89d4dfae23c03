/* Stand-in for PullToRefreshListView (erikwt, not served by any registry): written from the app's calls. A ListView whose refresh is started by setRefreshing (no pull gesture here) and ended by onRefreshComplete. */
package eu.erikw;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullToRefreshListView extends ListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener _onRefreshListener;
    private boolean _refreshing;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        _onRefreshListener = listener;
    }

    public boolean isRefreshing() {
        return _refreshing;
    }

    public void setRefreshing() {
        _refreshing = true;
        if (_onRefreshListener != null) {
            _onRefreshListener.onRefresh();
        }
    }

    public void onRefreshComplete() {
        _refreshing = false;
    }
}
