/*
 * Shows a live stream next to a grid of recorded videos, using one shared player. onCreate styles
 * the labels, wires the category radio group and grid taps, then fetches the live data
 * asynchronously. Until that data arrives, _liveVideo stays null and _showVideos does nothing.
 * Once it is loaded, the callback fills the grid, shows the live title and introduction, and
 * starts the live stream. Both the live button and grid taps go through _playVideo, which reuses
 * the single player and updates the labels.
 */
package nl.elletec.rtlnieuws365.livevideo;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import nl.elletec.rtlnieuws365.R;
import nl.elletec.rtlnieuws365.ServiceContainer;
import nl.elletec.rtlnieuws365.data.model.LiveVideoModel;
import nl.elletec.rtlnieuws365.data.model.entity.LiveVideo;
import nl.elletec.rtlnieuws365.data.model.entity.Video;
import nl.elletec.rtlnieuws365.detail.DetailActivity;
import nl.elletec.rtlnieuws365.misc.Style;
import nl.elletec.rtlnieuws365.widget.VideoPlayerView;

public class LiveVideoActivity extends DetailActivity {
	private static final int CATEGORY_LATEST = R.id.latestVideosButton;
	private static final int CATEGORY_EPISODES = R.id.episodesButton;

	/**
	 * Formats a publish time as day, full Dutch month name, four-digit year and 24-hour time, with
	 * the quoted colon written out literally. The formatter is static, so every instance of the
	 * activity shares it.
	 */
	private static final SimpleDateFormat _dateFormatter = new SimpleDateFormat("d MMMM yyyy HH':'mm", new Locale("nl"));

	static {
		// The zone is fixed, so publish times show in Amsterdam time whatever zone the device
		// uses.
		_dateFormatter.setTimeZone(TimeZone.getTimeZone("Europe/Amsterdam"));
	}

	/**
	 * Null until the fetch succeeds. _playLive and _playVideo do not check it. They are reached
	 * only after it is set, because the grid stays empty and the live button has no listener until
	 * then.
	 */
	private LiveVideo _liveVideo = null;
	private VideoPlayerView _videoPlayer = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.live_video);

		_setCategoryName("livevideo");
		_setHeaderSectionTitle(getString(R.string.livevideo));
		_setStyle(Style.get("default"));

		// switch video categories

		final RadioGroup categoryRadioGroup = (RadioGroup) findViewById(R.id.videoCategoryGroup);
		categoryRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int category) {
				_showVideos(category);
			}
		});

		// videoplayer initialiseren

		_videoPlayer = (VideoPlayerView) findViewById(R.id.videoPlayerView);
		((ImageButton) _videoPlayer.findViewById(R.id.playButton)).setBackgroundResource(R.drawable.stream_placeholder);

		// overige elementen stylen

		final TextView liveTitle = (TextView) findViewById(R.id.liveTitle);
		liveTitle.setTypeface(getStyle().videoTitleTextFont);
		liveTitle.setTextSize(getStyle().videoTitleTextFontSize);

		final TextView liveDescription = (TextView) findViewById(R.id.liveDescription);
		liveDescription.setTypeface(getStyle().videoDateTextFont);
		liveDescription.setTextSize(getStyle().videoDateTextFontSize);

		final TextView videoTitle = (TextView) findViewById(R.id.videoTitle);
		videoTitle.setTypeface(getStyle().videoTitleTextFont);
		videoTitle.setTextSize(getStyle().videoTitleTextFontSize);

		final TextView videoDate = (TextView) findViewById(R.id.videoDate);
		videoDate.setTypeface(getStyle().videoDateTextFont);
		videoDate.setTextSize(getStyle().videoDateTextFontSize);

		// fetch props and elements for showing live video data

		LiveVideoModel liveVideoModel = ServiceContainer.getInstance().getLiveVideoModel();
		liveVideoModel.fetchLiveVideos(new LiveVideoModel.FetchCompletionHandler() {
			@Override
			public void onComplete(LiveVideo liveVideo) {
				// The callback acts only while the progress bar view can still be found; a null
				// result shows the load error instead.
				if (liveVideo != null && findViewById(R.id.progressBar) != null) {
					_liveVideo = liveVideo;

					// The fetch opens on the category that is checked now, so a category change
					// made before loading finished is applied here.
					_showVideos(categoryRadioGroup.getCheckedRadioButtonId() == CATEGORY_EPISODES ? CATEGORY_EPISODES : CATEGORY_LATEST);

					liveTitle.setText(_liveVideo.liveStream.title);
					liveDescription.setText(_liveVideo.liveStream.introduction);

					ImageButton liveButton = (ImageButton) findViewById(R.id.liveButton);

					liveButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							_playLive();
						}
					});

					// Disabled up front because _playLive does nothing when there is no live URL.
					// When there is one, _playVideo recomputes the state, and playing live keeps
					// it disabled.
					liveButton.setEnabled(false);

					_playLive();

					findViewById(R.id.progressBar).setVisibility(View.GONE);
					// The bar disappears at once, while its wrapper fades to transparent over 600
					// ms.
					ObjectAnimator.ofFloat(findViewById(R.id.progressBarWrapper), "alpha", 0f).setDuration(600).start();
				} else if (liveVideo == null && findViewById(R.id.progressBar) != null) {
					findViewById(R.id.progressBar).setVisibility(View.GONE);
					findViewById(R.id.loadError).setVisibility(View.VISIBLE);
				}
			}
		});

		// register grid view click listener

		final GridView moreVideosGrid = (GridView) findViewById(R.id.moreVideosGridView);
		moreVideosGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Video item = (Video) parent.getAdapter().getItem(position);
				// The preroll is passed only when the video allows ads.
				_playVideo(item.streamURL, (item.allowAds) ? item.prerollURL : null, item.title, _dateFormatter.format(item.publishedAt));
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();

		ServiceContainer.getInstance().getTrackerService().trackLiveVideoView();
	}

	@Override
	public void onStop() {
		if (_videoPlayer != null) {
			_videoPlayer.stopVideo();
		}

		super.onStop();
	}

	private void _showVideos(int category) {
		// videos are not loaded yet
		if (_liveVideo == null) {
			return;
		}

		final GridView moreVideosGrid = (GridView) findViewById(R.id.moreVideosGridView);

		// The category is a radio button id; any other id leaves the current adapter in place.
		switch (category) {
			case CATEGORY_LATEST:
				moreVideosGrid.setAdapter(new ThumbAdapter(LiveVideoActivity.this, getStyle(), _liveVideo.videos));
				break;
			case CATEGORY_EPISODES:
				moreVideosGrid.setAdapter(new ThumbAdapter(LiveVideoActivity.this, getStyle(), _liveVideo.episodes));
				break;
		}
	}

	/**
	 * Start the live stream.
	 */
	private void _playLive() {
		if (_liveVideo.liveStream.streamURL != null) {
			// The live stream never gets a preroll, and its date label reads LIVE.
			_playVideo(_liveVideo.liveStream.streamURL, null, _liveVideo.liveStream.title, "LIVE");
		}
	}

	/**
	 * Start a stream.
	 */
	private void _playVideo(String streamURL, String prerollURL, String title, String dateLabelText) {
		final ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
		scrollView.scrollTo(0, 0);

		final VideoPlayerView videoPlayer = _videoPlayer;
		videoPlayer.prepareVideo(streamURL, prerollURL, new VideoPlayerView.OnPreparedListener() {
			@Override
			public void onPrepared() {
				videoPlayer.playVideo();
			}

			@Override
			public void onFail(Exception e) {
			}
		});

		((TextView) findViewById(R.id.videoTitle)).setText(title);
		((TextView) findViewById(R.id.videoDate)).setText(dateLabelText);

		ImageButton liveButton = (ImageButton) findViewById(R.id.liveButton);
		// The URLs are compared case-insensitively. A grid video with a different URL enables the
		// button so the user can go back to live; the live stream itself, or a missing live URL,
		// disables it.
		if (_liveVideo.liveStream.streamURL != null && !streamURL.equalsIgnoreCase(_liveVideo.liveStream.streamURL)) {
			liveButton.setEnabled(true);
		} else {
			liveButton.setEnabled(false);
		}
	}
}
