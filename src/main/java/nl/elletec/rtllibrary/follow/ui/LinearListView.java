/*
 * Lays out every adapter row as a child of a vertical LinearLayout and rebuilds them all whenever
 * the adapter reports a change or invalidation. setAdapter swaps the observer from the old adapter
 * to the new one and builds the rows at once. Each row gets a click handler that passes its
 * position, and the id asked from the adapter at click time, to the item click listener.
 */
package nl.elletec.rtllibrary.follow.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A vertical LinearLayout that shows every row of its adapter (for short lists inside a scroll
 * view), rebuilt when the adapter's data changes; a click on a row goes to the item click
 * listener.
 */
public class LinearListView extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(LinearListView parent, View view, int position, long id);
    }

    private ListAdapter _adapter;
    private OnItemClickListener _onItemClickListener;

    /**
     * Both events rebuild all rows from scratch; no row view is reused.
     */
    private final DataSetObserver _observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            _setupChildren();
        }

        @Override
        public void onInvalidated() {
            _setupChildren();
        }
    };

    public LinearListView(Context context) {
        this(context, null);
    }

    public LinearListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public ListAdapter getAdapter() {
        return _adapter;
    }

    public void setAdapter(ListAdapter adapter) {
        if (_adapter != null) {
            // Unregistering first stops the old adapter from rebuilding this view.
            _adapter.unregisterDataSetObserver(_observer);
        }
        _adapter = adapter;
        if (_adapter != null) {
            _adapter.registerDataSetObserver(_observer);
        }
        _setupChildren();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        _onItemClickListener = listener;
    }

    private void _setupChildren() {
        // All rows are removed first, so a null adapter leaves the view empty.
        removeAllViews();
        if (_adapter == null) {
            return;
        }
        for (int i = 0; i < _adapter.getCount(); i++) {
            final int position = i;
            // A null convertView is passed, so the adapter builds a new view for each row.
            final View child = _adapter.getView(i, null, this);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (_onItemClickListener != null) {
                        // The position is captured per row. The listener is read at click time, so
                        // one set after the rows were built still gets the clicks.
                        _onItemClickListener.onItemClick(LinearListView.this, child, position, _adapter.getItemId(position));
                    }
                }
            });
            addView(child);
        }
    }
}
