/*
 * Fills a list widget with one thumbnail row per related content item. Each row shows the item's
 * title, its publication time formatted in Dutch for the Amsterdam time zone, and a remotely
 * loaded image. getView reuses a recycled row when it is given one and fills it from the item at
 * that position. It then reapplies the colours, typefaces and sizes from the Style passed to the
 * constructor.
 */
package nl.elletec.rtlnieuws.contentitem.video;

import android.content.Context;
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
import nl.elletec.rtlnieuws.data.model.entity.RelatedContentItem;
import nl.elletec.rtlnieuws.misc.Style;

public class ThumbAdapter extends BaseAdapter
{

	private static final SimpleDateFormat _dateFormatter;

	private ArrayList<RelatedContentItem> _relatedContentItems;

	static
	{
		// The pattern gives the day number, the full Dutch month name, a four-digit year and
		// 24-hour time, with the colon quoted as a literal.
		_dateFormatter = new SimpleDateFormat("d MMMM yyyy HH':'mm", new Locale("nl"));
		_dateFormatter.setTimeZone(TimeZone.getTimeZone("Europe/Amsterdam"));
	}

	private Context _context;
	private Style _style;

	public ThumbAdapter(Context context, Style style, ArrayList<RelatedContentItem> relatedContentItems)
	{
		super();
		_context = context;
		_style = style;
		_relatedContentItems = relatedContentItems;
		// A null list is replaced by an empty one, so getCount returns 0 instead of failing.
		if (_relatedContentItems == null)
		{
			_relatedContentItems = new ArrayList<RelatedContentItem>();
		}
	}

	@Override
	public int getCount()
	{
		return _relatedContentItems.size();
	}

	@Override
	public Object getItem(int i)
	{
		return _relatedContentItems.get(i);
	}

	@Override
	public long getItemId(int i)
	{
		return _relatedContentItems.get(i).contentItemGuid;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup)
	{
		if (view == null)
		{
			LayoutInflater inflater = (LayoutInflater) _context.getSystemService
					(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.tablet_content_item_video_thumb, null);
		}

		RelatedContentItem relatedContentItem = (RelatedContentItem) getItem(i);

		TextView titleLabel = (TextView) view.findViewById(R.id.videoTitleLabel);
		TextView dateLabel = (TextView) view.findViewById(R.id.videoDateLabel);
		ImageView thumbView = (ImageView) view.findViewById(R.id.videoThumbView);
		titleLabel.setText(relatedContentItem.title);

		dateLabel.setText(_dateFormatter.format(relatedContentItem.publishedAt));

		// A recycled row may still have a load pending for its old item. Cancelling that load and
		// clearing the image keeps the previous thumbnail from appearing on this row.
		PicassoBigCache.INSTANCE.getPicassoBigCache(thumbView.getContext().getApplicationContext())
				.cancelRequest(thumbView);
		thumbView.setImageDrawable(null);
		if (relatedContentItem.photoFormats != null)
		{
			// Asks for the format matching a 280 by 155 target. With no photo formats or no match,
			// the row keeps the cleared image.
			APIHelper.ImageResult image = APIHelper.getMostSuitableImage(relatedContentItem.photoFormats, 280, 155);
			if (image != null)
			{
				PicassoBigCache.INSTANCE.getPicassoBigCache(thumbView.getContext().getApplicationContext())
						.load(image.url)
						.into(thumbView);
			}
		}

		titleLabel.setTextColor(_style.videoThumbTitleTextColor);
		titleLabel.setTypeface(_style.videoThumbTitleTextFont);
		titleLabel.setTextSize(_style.videoThumbTitleTextFontSize);
		dateLabel.setTextColor(_style.videoThumbDateTextColor);
		dateLabel.setTypeface(_style.videoThumbDateTextFont);
		dateLabel.setTextSize(_style.videoThumbDateTextFontSize);

		return view;
	}


}
