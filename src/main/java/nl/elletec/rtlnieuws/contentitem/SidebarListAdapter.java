/*
 * Feeds a tablet sidebar list with section headers and content item rows. setSidebar flattens the
 * sections into one list in which String entries are headers and ContentItemRef entries are items.
 * The entry's runtime class picks one of two view types, so recycled rows only get views of their
 * own kind. Item rows load the best-fitting image through a shared Picasso cache, and each row's
 * holder remembers the loaded URL so that rebinding to the same image does not load it again.
 */
package nl.elletec.rtlnieuws.contentitem;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

import nl.elletec.rtllibrary.node.data.model.PicassoBigCache;
import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.api.APIHelper;
import nl.elletec.rtlnieuws.data.model.entity.ContentItemRef;
import nl.elletec.rtlnieuws.data.model.entity.tablet.SidebarSection;

public class SidebarListAdapter extends BaseAdapter {

	private static final SimpleDateFormat _timeFormatter;
	/**
	 * Replaced as a whole by setSidebar, never edited in place.
	 */
	private ArrayList<Object> _items = new ArrayList<Object>();

    static {
		Locale locale = new Locale("nl_NL");
		_timeFormatter = new SimpleDateFormat("HH:mm", locale);
		_timeFormatter.setTimeZone(TimeZone.getTimeZone("Europe/Amsterdam"));
	}

    /**
     * Example: sections A[r1, r2] and B[r3] become ["A", r1, r2, "B", r3], so the count is 5. An
     * empty array gives an empty list.
     */
    public void setSidebar(SidebarSection[] sidebar) {
		ArrayList<Object> items = new ArrayList<Object>();
		for (SidebarSection section : sidebar) {
			items.add(section.header);
			for (ContentItemRef reference : section.items) {
				items.add(reference);
			}
		}
		_items = items;
		notifyDataSetChanged();
	}

    @Override
	public int getCount() {
		return _items.size();
	}

    @Override
	public long getItemId(int position) {
		// The id is just the position, so ids do not stay with an item when the sidebar is
		// replaced.
		return position;
	}

    @Override
	public Object getItem(int position) {
		return _items.get(position);
	}

	private final static int TYPE_HEADER = 0;
	private final static int TYPE_ITEM = 1;

    @Override
	public final int getItemViewType(int position) {
		// Any entry that is not a String, including null, is treated as an item row.
		return (getItem(position) instanceof String) ? TYPE_HEADER : TYPE_ITEM;
	}

    @Override
    public final int getViewTypeCount() {
        // Must equal the number of type constants so that ListView recycles headers and items
        // separately; a header's holder has no image view.
        return 2;
    }

	private static class ViewHolder {
		TextView title;
		ImageView image;
        /**
         * URL the image view last loaded from; it lets a recycled row skip reloading the same
         * picture.
         */
        String imageUrl;
	}

	private View _getHeaderView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tablet_content_item_detail_sidebar_header, null);

			viewHolder = new ViewHolder();
			viewHolder.title = (TextView)convertView.findViewById(R.id.title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}

		final String header = (String)getItem(position);
		viewHolder.title.setText(header);

		return convertView;
	}

	private View _getItemView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tablet_content_item_detail_sidebar_item, null);

			viewHolder = new ViewHolder();
			viewHolder.title = (TextView)convertView.findViewById(R.id.title);
			viewHolder.image = (ImageView)convertView.findViewById(R.id.image);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}

		final ContentItemRef reference = (ContentItemRef)getItem(position);
		if (reference != null) {
			viewHolder.title.setText(reference.title);
			// The pixel size is turned into dp before picking an image; for example, 300 px at
			// density 2.0 becomes 150. Before the first layout, getWidth and getHeight return 0.
			final float density = parent.getResources().getDisplayMetrics().density;
			final APIHelper.ImageResult imageResult = APIHelper.getMostSuitableImage(reference.navigationPhotoFormats,
                    Math.round(viewHolder.image.getWidth() / density),
                    Math.round(viewHolder.image.getHeight() / density),
                    false);

			// A new URL clears the old bitmap first, so a recycled row does not show the previous
			// picture while loading. If the URL is unchanged, the image and its visibility are
			// left as they are.
			if (imageResult != null && !imageResult.url.equals(viewHolder.imageUrl)) {
                viewHolder.image.setImageBitmap(null);
                viewHolder.imageUrl = imageResult.url;
				PicassoBigCache.INSTANCE.getPicassoBigCache(viewHolder.image.getContext().getApplicationContext()).load(imageResult.url).into(viewHolder.image);

				viewHolder.image.setVisibility(View.VISIBLE);
			} else if (imageResult == null) {
                viewHolder.image.setImageBitmap(null);
                viewHolder.imageUrl = null;
                viewHolder.image.setVisibility(View.GONE);
            }
		}
		return convertView;
	}

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItemViewType(position) == TYPE_HEADER ? _getHeaderView(position, convertView, parent) : _getItemView(position, convertView, parent);
	}
}
