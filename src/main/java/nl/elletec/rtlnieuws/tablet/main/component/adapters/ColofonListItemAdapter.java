/*
 * Supplies a list with one row per colofon Bundle: a vertical layout with the "title" text in bold
 * above the "description" text. Each getView call builds a new row, and the passed convertView is
 * not reused.
 */
package nl.elletec.rtlnieuws.tablet.main.component.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import nl.elletec.rtlnieuws.tablet.main.component.MagColofonComponent;

/**
 * Rows of the colofon: per item its "title" (bold) and its "description".
 */
public class ColofonListItemAdapter extends BaseAdapter {
    private Context _context;
    private ArrayList<Bundle> _items;
    private MagColofonComponent _colofonComponent;

    public ColofonListItemAdapter(Context context, ArrayList<Bundle> items, MagColofonComponent colofonComponent) {
        _context = context;
        // A null list becomes empty, so the count is 0 and no row is ever requested.
        _items = items != null ? items : new ArrayList<Bundle>();
        _colofonComponent = colofonComponent;
    }

    @Override
    public int getCount() {
        return _items.size();
    }

    @Override
    public Object getItem(int position) {
        return _items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids stay stable only while the list is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Bundle item = _items.get(position);
        LinearLayout row = new LinearLayout(_context);
        row.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(_context);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        // A missing key shows empty text. A value that is present must be a String, because it is
        // cast to one.
        title.setText(item.get("title") == null ? "" : (String) item.get("title"));
        TextView description = new TextView(_context);
        description.setText(item.get("description") == null ? "" : (String) item.get("description"));
        row.addView(title);
        row.addView(description);
        return row;
    }
}
