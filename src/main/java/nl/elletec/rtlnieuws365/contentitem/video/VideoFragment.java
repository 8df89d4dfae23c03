/*
 * Shows a video content item: a player, title, category, introduction, publication date, and a
 * grid of related videos that each open in a new ContentItemActivity. The item is fetched when the
 * view is created, and _loadVideoInView fills the layout and prepares the player. Autoplay depends
 * on two asynchronous events, the player finishing preparation and the fragment becoming visible.
 * When the item allows autoplay, whichever event comes second starts playback, with
 * _checkAutoPlayOnLoad and _shouldAutoPlay passing the state between them. Playback stops when the
 * fragment is hidden or paused.
 */
package nl.elletec.rtlnieuws365.contentitem.video;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

import nl.elletec.rtlnieuws365.R;
import nl.elletec.rtlnieuws365.ServiceContainer;
import nl.elletec.rtlnieuws365.contentitem.ContentItemActivity;
import nl.elletec.rtlnieuws365.contentitem.ContentItemFragment;
import nl.elletec.rtlnieuws365.data.model.ContentItemModel;
import nl.elletec.rtlnieuws365.data.model.RelatedContentItemModel;
import nl.elletec.rtlnieuws365.data.model.entity.ContentItem;
import nl.elletec.rtlnieuws365.data.model.entity.RelatedContentItem;
import nl.elletec.rtlnieuws365.data.model.entity.Video;
import nl.elletec.rtlnieuws365.misc.Style;
import nl.elletec.rtlnieuws365.widget.VideoPlayerView;

public class VideoFragment extends ContentItemFragment {

    private VideoPlayerView _videoPlayer = null;
    /**
     * Becomes true only when an autoplay video finished preparing before the fragment was visible.
     * It is reset to false after playing, so autoplay happens once.
     */
    private Boolean _shouldAutoPlay = null; // null means unknown, false means no, true means yes
    /**
     * Set only while the fragment is visible and no preparation result has been seen. It tells
     * onPrepared to play at once.
     */
    private Boolean _checkAutoPlayOnLoad = false;

    private static final SimpleDateFormat _dateFormatter = new SimpleDateFormat("d MMMM yyyy HH':'mm", new Locale("nl"));

    static {
        _dateFormatter.setTimeZone(TimeZone.getTimeZone("Europe/Amsterdam"));
    }

    public static VideoFragment newInstance(int guid) {
        VideoFragment fragment = new VideoFragment();
        fragment.setArguments(_createArguments(guid));
        return fragment;
    }

    @Override public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {

        View view = inflator.inflate(R.layout.content_item_video, container, false);

        final VideoFragment videoFragment = this;

        // The fetch starts before the view is returned. The handler checks getView() because the
        // view is absent until onCreateView returns, and again after it is destroyed. On success
        // the overlay fades out over 200 ms; on failure the error view appears.
        ServiceContainer.getInstance().getVideoModel().fetchItem(_getGuid(), new ContentItemModel.FetchCompletionHandler() {
            @Override
            public void onComplete(ContentItem contentItem) {
                if (contentItem != null && videoFragment.getView() != null) {
                    videoFragment._loadVideoInView((Video)contentItem);
                    videoFragment.getView().findViewById(R.id.progressBar).setVisibility(View.GONE);
                    ObjectAnimator.ofFloat(videoFragment.getView().findViewById(R.id.progressBarWrapper), "alpha", 0f).setDuration(200).start();
                } else if (contentItem == null && videoFragment.getView() != null) {
                    videoFragment.getView().findViewById(R.id.progressBar).setVisibility(View.GONE);
                    videoFragment.getView().findViewById(R.id.loadError).setVisibility(View.VISIBLE);
                }
            }
        });

        return view;
    }

    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Going off screen cancels any pending wait, so a video that finishes preparing later does
        // not start unseen.
        if (!isVisibleToUser) {
            _checkAutoPlayOnLoad = false;
        }

        // Three cases follow. If preparation has not reported yet, the fragment waits for
        // onPrepared. If autoplay is already due, it plays and consumes the flag. If the fragment
        // is being hidden, playback stops.
        if (_shouldAutoPlay == null && isVisibleToUser) {
            // Delay autoplay until the video has been prepared
            _checkAutoPlayOnLoad = true;

        } else if (isVisibleToUser && _shouldAutoPlay && _videoPlayer != null) {
            _videoPlayer.playVideo();
            _shouldAutoPlay = false;

        } else if (!isVisibleToUser && _videoPlayer != null) {
            // Hiding stops the player even if the video never started.
            _videoPlayer.stopVideo();
        }
    }

    @Override public void onPause() {
        if (_videoPlayer != null) {
            _videoPlayer.stopVideo();
        }
        // The player is stopped before the base class pauses.
        super.onPause();
    }

    private void _loadVideoInView (final Video video) {
        _setContentItem(video);

        final Style style = _getStyle();
        View view = getView();

        // The player view is looked up once and reused; a repeat load stops the current video
        // before preparing the new stream.
        if (_videoPlayer == null) {
            _videoPlayer = (VideoPlayerView)view.findViewById(R.id.videoPlayerView);
        } else {
            _videoPlayer.stopVideo();
        }

        // The preroll URL is passed only when the item allows ads. Otherwise null is passed.
        _videoPlayer.prepareVideo(video.streamURL, (video.allowAds ? video.prerollURL : null), new VideoPlayerView.OnPreparedListener() {
            @Override
            public void onPrepared() {
                // Autoplay items either play at once, when setUserVisibleHint is already waiting,
                // or leave _shouldAutoPlay set for when the fragment becomes visible.
                if (video.autoplay) {
                    if (_checkAutoPlayOnLoad) {
                        _videoPlayer.playVideo();
                    } else {
                        _shouldAutoPlay = true;
                    }
                }
            }

            @Override
            public void onFail(Exception e) {
            }
        });

        TextView titleLabel = (TextView)view.findViewById(R.id.titleTextView);
        titleLabel.setText(video.title);

        TextView categoryLabel = (TextView)view.findViewById(R.id.categoryTextView);
        categoryLabel .setText(video.categoryTitle);

        TextView publishedAtLabel = (TextView)view.findViewById(R.id.publishedAtLabel);
        TextView publishedAtTextView = (TextView)view.findViewById(R.id.publishedAtTextView);

        // An empty or null introduction leaves that text view as it was.
        if (video.introduction != null && !"".equalsIgnoreCase(video.introduction)) {
            TextView introductionLabel = (TextView)view.findViewById(R.id.introductionTextView);
            introductionLabel.setText(video.introduction);
        }

        TextView publishedAtTV = (TextView)view.findViewById(R.id.publishedAtTextView);
        publishedAtTV.setText(_dateFormatter.format(video.publishedAt));

        TextView moreLabel = (TextView)view.findViewById(R.id.moreTextView);
        moreLabel.setTypeface(style.videoSectionTitleTextFont);
        moreLabel.setTextSize(style.videoSectionTitleTextFontSize);

        titleLabel.setTypeface(style.videoTitleTextFont);
        titleLabel.setTextColor(style.videoTitleTextColor);
        titleLabel.setTextSize(style.videoTitleTextFontSize);

        categoryLabel.setTypeface(style.videoSectionTitleTextFont);
        categoryLabel.setTextColor(style.videoSectionTitleTextColor);
        categoryLabel.setTextSize(style.videoSectionTitleTextFontSize);

        publishedAtLabel.setTypeface(style.videoDateLabelTextFont);
        publishedAtLabel.setTextColor(style.videoDateLabelTextColor);
        publishedAtLabel.setTextSize(style.videoDateLabelTextFontSize);

        publishedAtTextView.setTypeface(style.videoDateTextFont);
        publishedAtTextView.setTextColor(style.videoDateTextColor);
        publishedAtTextView.setTextSize(style.videoDateTextFontSize);

        final GridView moreVideosGrid = (GridView)view.findViewById(R.id.moreVideosGridView);

        RelatedContentItemModel relatedContentItemModel = ServiceContainer.getInstance().getRelatedContentItemModel();
        // The adapter is built whatever the outcome. A null items list gives an empty grid,
        // because ThumbAdapter substitutes an empty list.
        relatedContentItemModel.fetchRelatedContentItemsForContentItem(video, "video", 1, 30, new RelatedContentItemModel.FetchCompletionHandler() {

            @Override
            public void onComplete(boolean succes, ArrayList<RelatedContentItem> items) {
                ThumbAdapter thumbAdapter = new ThumbAdapter(getActivity(), style, items);
                moreVideosGrid.setAdapter(thumbAdapter);
            }
        });

        moreVideosGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Reads the item through the grid's current adapter, so it matches the tapped
                // cell. The new activity inherits the section title, toast title and style name
                // and variant from the current activity.
                RelatedContentItem relatedItem = (RelatedContentItem)parent.getAdapter().getItem(position);
                ContentItemActivity activity = ((ContentItemActivity)getActivity());
                Intent intent = ContentItemActivity.createIntent(activity, relatedItem.contentItemGuid, relatedItem.type, activity.getSectionTitle(), activity.getToastTitle(), activity.getStyle().name, activity.getStyle().variant, null);
                activity.startActivity(intent);
            }
        });
    }
}
