/*
 * Binds a list of Video entries to thumbnail rows for an AdapterView. getView inflates a row or
 * reuses a recycled one and caches its four child views in a ViewHolder kept as the view's tag. It
 * then fills the thumbnail, relative date, title and summary, and styles the texts from the Style
 * given at construction. Thumbnails load through the shared PicassoBigCache instance. Once the
 * title has been laid out, the summary's line count is matched to it.
 */
package nl.elletec.rtlnieuws.tablet.livevideo;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import nl.elletec.rtllibrary.node.data.model.PicassoBigCache;
import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.ServiceContainer;
import nl.elletec.rtlnieuws.api.APIHelper;
import nl.elletec.rtlnieuws.data.model.entity.Video;
import nl.elletec.rtlnieuws.misc.Style;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class VideoThumbAdapter extends BaseAdapter {

    // ********** FIELDS **********

	private ArrayList<Video> _videos = new ArrayList<Video>();

	/**
	 * Supplies the colours, typefaces and sizes applied to every bound row in getView.
	 */
	private Style _style;

	// ********** CONSTRUCTOR/FINALIZER **********

	public VideoThumbAdapter(Style style, ArrayList<Video> videos) {
		this._style = style;
		this._videos = videos;
	}

    // ********** PUBLIC METHODS **********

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
		// Uses the video's guid as the stable row id.
		return _videos.get(position).guid;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;

		ViewHolder viewHolder;

		// A null convertView means no recycled row is available, so a new one is inflated and its
		// views are looked up once. Later rebinds read them back from the tag.
		if (view == null) {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_video_thumb, null);
			viewHolder = new ViewHolder();

			viewHolder.videoThumbView = (ImageView) view.findViewById(R.id.videoThumb);
			viewHolder.videoDateView = (TextView) view.findViewById(R.id.videoDate);
			viewHolder.videoTitleView = (TextView) view.findViewById(R.id.videoTitle);
			viewHolder.videoSummaryView = (TextView) view.findViewById(R.id.videoSummary);

			view.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder) view.getTag();
		}

		Video video = (Video) getItem(position);

		// Cancels any load still pending for this ImageView from an earlier position; otherwise a
		// recycled row could later show another video's picture.
		PicassoBigCache.INSTANCE.getPicassoBigCache(viewHolder.videoThumbView.getContext().getApplicationContext()).cancelRequest(viewHolder.videoThumbView);
		// Clears the old thumbnail, so the row stays blank when the video has no photo formats or
		// no suitable image is found.
		viewHolder.videoThumbView.setImageDrawable(null);
		if (video.photoFormats != null) {
			// Asks APIHelper for the format best matching 208 by 117. A null result leaves the
			// image empty.
			APIHelper.ImageResult photoResult = APIHelper.getMostSuitableImage(video.photoFormats, 208, 117);
			if (photoResult != null)
				PicassoBigCache.INSTANCE.getPicassoBigCache(viewHolder.videoThumbView.getContext().getApplicationContext()).load(photoResult.url).into(viewHolder.videoThumbView);
		}

        // A missing publish date is passed to getTimeSince as timestamp 0.
        long timestamp = video.publishedAt == null ? 0 : video.publishedAt.getTime();
        viewHolder.videoDateView.setText(ServiceContainer.getInstance().getUtils().getTimeSince(timestamp));
        viewHolder.videoTitleView.setText(video.title);
        viewHolder.videoSummaryView.setText(video.summary);

		viewHolder.videoTitleView.setTextColor(_style.videoThumbTitleTextColor);
		viewHolder.videoTitleView.setTypeface(_style.videoThumbTitleTextFont);
		viewHolder.videoTitleView.setTextSize(_style.videoThumbTitleTextFontSize);

		viewHolder.videoDateView.setTextColor(_style.videoThumbDateTextColor);
		viewHolder.videoDateView.setTypeface(_style.videoThumbDateTextFont);
		viewHolder.videoDateView.setTextSize(_style.videoThumbDateTextFontSize);

		viewHolder.videoSummaryView.setTextColor(_style.videoThumbSummaryTextColor);
		viewHolder.videoSummaryView.setTypeface(_style.videoThumbSummaryTextFont);
		viewHolder.videoSummaryView.setTextSize(_style.videoThumbSummaryTextFontSize);

        final ViewHolder holder = viewHolder;
        // The title's line count is only known after layout, so the check runs just before
        // drawing. The listener removes itself on first use, so each bind triggers the adjustment
        // once.
        holder.videoTitleView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                holder.videoTitleView.getViewTreeObserver().removeOnPreDrawListener(this);
                // A two-line title leaves three summary lines; any other count, such as one or
                // three, gives four. Returning true lets the pending draw go ahead.
                if (holder.videoTitleView.getLineCount() == 2) {
                    holder.videoSummaryView.setLines(3);
                }
                else {
                    holder.videoSummaryView.setLines(4);
                }
                return true;
            }
        });

		return view;

	}

    // ********** INNER/NESTED DECLARATIONS **********

	public class ViewHolder {
		/**
		 * Cached child views of one row, filled once at inflation and reused on every rebind.
		 */
		ImageView videoThumbView;
		TextView videoDateView;
		TextView videoTitleView;
		TextView videoSummaryView;
	}

}
