/*
 * Binds a list of videos to grid cells. Each cell shows a title, a Dutch-formatted publish date in
 * Amsterdam time, and a thumbnail loaded asynchronously. LiveVideoActivity builds a new instance
 * on each category switch and reads items back through getItem when a cell is tapped.
 */
package nl.elletec.rtlnieuws365.livevideo;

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
import nl.elletec.rtlnieuws365.data.model.entity.Video;
import nl.elletec.rtlnieuws365.misc.Style;

/**
 * An adapter for showing the video thumbnails from a {@linkplain java.util.ArrayList} in a {@linkplain android.widget.GridView}.
 */
public class ThumbAdapter extends BaseAdapter {
	private static final SimpleDateFormat _dateFormatter = new SimpleDateFormat("d MMMM yyyy HH':'mm", new Locale("nl"));

	static {
		_dateFormatter.setTimeZone(TimeZone.getTimeZone("Europe/Amsterdam"));
	}

	private Context _context;
	private Style _style;
	private ArrayList<Video> _videos;

	public ThumbAdapter(Context context, Style style, ArrayList<Video> videos) {
		_context = context;
		_style = style;
		_videos = videos;

		// A null list becomes an empty one, so getCount returns 0 and the grid shows nothing.
		if (_videos == null) {
			_videos = new ArrayList<Video>();
		}
	}

	@Override
	public int getCount() {
		return _videos.size();
	}

	@Override
	public Object getItem(int position) {
		return _videos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The video's guid serves as the row id.
		return _videos.get(position).guid;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused as is and only a fresh one is inflated, so every field below
		// is reset on each call.
		if (convertView == null) {
			convertView = ((LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.live_video_thumb, null);
		}

		Video item = (Video) getItem(position);

		TextView titleLabel = (TextView) convertView.findViewById(R.id.videoTitleLabel);
		TextView dateLabel = (TextView) convertView.findViewById(R.id.videoDateLabel);
		ImageView thumbView = (ImageView) convertView.findViewById(R.id.videoThumbView);

		titleLabel.setText(item.title);
		dateLabel.setText(_dateFormatter.format(item.publishedAt));
		// Cleared first so a recycled cell never keeps the previous video's thumbnail while the
		// new one loads or when none is found.
		thumbView.setImageDrawable(null);

		if (item.photoFormats != null) {
			// Chooses among the video's formats for a 280 by 155 target; if there are no formats
			// or no match, the thumbnail stays empty.
			APIHelper.ImageResult imageResult = APIHelper.getMostSuitableImage(item.photoFormats, 280, 155);

			if (imageResult != null) {
				ImageLoader.get(_context).bind(thumbView, imageResult.url, null);
			}
		}

		titleLabel.setTextColor(_style.videoThumbTitleTextColor);
		titleLabel.setTypeface(_style.videoThumbTitleTextFont);
		titleLabel.setTextSize(_style.videoThumbTitleTextFontSize);

		dateLabel.setTextColor(_style.videoThumbDateTextColor);
		dateLabel.setTypeface(_style.videoThumbDateTextFont);
		dateLabel.setTextSize(_style.videoThumbDateTextFontSize);

		return convertView;
	}
}
