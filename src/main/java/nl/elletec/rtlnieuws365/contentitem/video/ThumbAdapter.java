/*
 * Feeds a grid with one thumbnail cell per related content item, each showing a title, a
 * publication date and an image, styled from the given Style. The constructor replaces a null list
 * with an empty one, so getCount, getItem and getItemId need no null checks. Cells are recycled
 * through convertView, so getView sets or clears every field it uses on each call.
 */
package nl.elletec.rtlnieuws365.contentitem.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.imageloader.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

import nl.elletec.rtlnieuws365.R;
import nl.elletec.rtlnieuws365.api.APIHelper;
import nl.elletec.rtlnieuws365.data.model.entity.RelatedContentItem;
import nl.elletec.rtlnieuws365.misc.Style;

public class ThumbAdapter extends BaseAdapter {

    /**
     * One formatter shared by every instance. It prints the day without a leading zero, the full
     * Dutch month name, a four-digit year, then hours and minutes in 24-hour form with a literal
     * colon.
     */
    private static final SimpleDateFormat _dateFormatter = new SimpleDateFormat("d MMMM yyyy HH':'mm", new Locale("nl"));

    static {
        // A fixed time zone makes the shown time independent of the device's own zone.
        _dateFormatter.setTimeZone(TimeZone.getTimeZone("Europe/Amsterdam"));
    }

    private Context _context;
    private Style _style;
    private ArrayList<RelatedContentItem> _relatedContentItems;

    public ThumbAdapter(Context context, Style style, ArrayList<RelatedContentItem> relatedContentItems) {
        _context = context;
        _style = style;
        _relatedContentItems = relatedContentItems;

        if (_relatedContentItems == null) {
            _relatedContentItems = new ArrayList<RelatedContentItem>();
        }
    }

    public int getCount() {
        return _relatedContentItems.size();
    }

    public Object getItem(int position) {
        return _relatedContentItems.get(position);
    }

    public long getItemId(int position) {
        // The content item's guid doubles as the row id.
        return _relatedContentItems.get(position).contentItemGuid;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflator = (LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a null parent, the root's layout attributes from the XML are not turned into
            // layout params.
            convertView = inflator.inflate(R.layout.content_item_video_thumb, null);
        }

        RelatedContentItem relatedContentItem = (RelatedContentItem)getItem(position);

        TextView titleLabel = (TextView)convertView.findViewById(R.id.videoTitleLabel);
        TextView dateLabel = (TextView)convertView.findViewById(R.id.videoDateLabel);
        ImageView thumbView = (ImageView)convertView.findViewById(R.id.videoThumbView);

        titleLabel.setText(relatedContentItem.title);
        dateLabel.setText(_dateFormatter.format(relatedContentItem.publishedAt));

        // Clearing first stops a recycled cell from showing the previous item's image while
        // loading, or when no format matches.
        thumbView.setImageDrawable(null);
        if (relatedContentItem.photoFormats != null) {
            // Asks for the format that best fits a fixed 280 by 155 target.
            APIHelper.ImageResult imageFormat = APIHelper.getMostSuitableImage(relatedContentItem.photoFormats, 280, 155);
            if (imageFormat != null) {
                ImageLoader.get(_context).bind(thumbView, imageFormat.url, null);
            }
        }

        // Styling runs on every call, so recycled and new cells look the same.
        titleLabel.setTextColor(_style.videoThumbTitleTextColor);
        titleLabel.setTypeface(_style.videoThumbTitleTextFont);
        titleLabel.setTextSize(_style.videoThumbTitleTextFontSize);

        dateLabel.setTextColor(_style.videoThumbDateTextColor);
        dateLabel.setTypeface(_style.videoThumbDateTextFont);
        dateLabel.setTextSize(_style.videoThumbDateTextFontSize);

        return convertView;
    }
}
