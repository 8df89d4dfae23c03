/*
 * Supplies one TextView row per intro Bundle. A row shows the page number, two spaces and the
 * title, or only the title when there is no page. The text size is a fixed base times the scale
 * given at construction, set in pixels.
 */
package nl.elletec.rtlnieuws.tablet.main.component.adapters;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The table of contents of a magazine intro: per item its "page" number and "title", in a text
 * size that follows the grid scale.
 */
public class IntroListItemAdapter extends BaseAdapter {
    /**
     * The base size in pixels at scale 1; at scale 1.5 the text is 24 px.
     */
    private static final float TEXT_SIZE = 16;

    private Context _context;
    private ArrayList<Bundle> _items;
    private float _scale;

    public IntroListItemAdapter(Context context, ArrayList<Bundle> items, float scale) {
        _context = context;
        _items = items != null ? items : new ArrayList<Bundle>();
        _scale = scale;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Bundle item = _items.get(position);
        // convertView is reused when it is a TextView. Its size and text are both set again, so
        // nothing of the old row remains.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(_context);
        row.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE * _scale);
        String title = item.get("title") == null ? "" : (String) item.get("title");
        // For example, page 3 and title Sport give "3  Sport".
        row.setText(item.containsKey("page") ? item.getInt("page") + "  " + title : title);
        return row;
    }
}
