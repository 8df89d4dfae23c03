/*
 * Shows a grid of video thumbnails with two radio tabs, latest videos and episodes, filled from
 * the live video model. The fetch starts when the view is built, and its callback shows the latest
 * list; tab changes go through the same _showVideos path. Tapping a thumbnail plays a video item
 * in the video player and opens any other content type in the content screen, passing along this
 * page's section and style.
 */
package nl.elletec.rtlnieuws.tablet.main.component;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.ServiceContainer;
import nl.elletec.rtlnieuws.data.model.LiveVideoModel;
import nl.elletec.rtlnieuws.data.model.entity.Component;
import nl.elletec.rtlnieuws.data.model.entity.ContentItem;
import nl.elletec.rtlnieuws.data.model.entity.LiveVideo;
import nl.elletec.rtlnieuws.data.model.entity.Video;
import nl.elletec.rtlnieuws.tablet.contentitem.ContentItemActivity;
import nl.elletec.rtlnieuws.tablet.livevideo.VideoThumbAdapter;
import nl.elletec.rtlnieuws.tablet.main.page.PageFragment;
import nl.elletec.rtlnieuws.tablet.video.VideoActivity;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class LiveVideosComponent extends AbstractComponent {

    /**
     * Categories are identified by the radio button view ids, so the checked id reported by the
     * group maps straight to a category.
     */
    private static int CATEGORY_LATEST = R.id.videoLatestButton;
    private static int CATEGORY_EPISODES = R.id.videoEpisodesButton;

    private RadioGroup _categoryRadioGroup;
    private GridView _videosGridView;
    /**
     * Holds the last non-null fetch result; until it is set, _showVideos returns without doing
     * anything.
     */
    private LiveVideo _liveVideo = null;

    public LiveVideosComponent(Component component, PageFragment page) {
        super(component, page);
    }


    @Override
    protected View _onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.component_live_videos, container, false);
        ((RadioButton) view.findViewById(CATEGORY_LATEST)).setTypeface(ServiceContainer.getInstance().getUtils().getTypeFace(R.font.arial_mt_pro_extra_bold_cond));
        ((RadioButton) view.findViewById(CATEGORY_EPISODES)).setTypeface(ServiceContainer.getInstance().getUtils().getTypeFace(R.font.arial_mt_pro_extra_bold_cond));

        _categoryRadioGroup = (RadioGroup) view.findViewById(R.id.videoCategory);
        _categoryRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                _showVideos(checkedId);
            }
        });
        _videosGridView = (GridView) view.findViewById(R.id.moreVideosGrid);

        _videosGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                ContentItem selected = (ContentItem) parent.getAdapter().getItem(position);

                // Items typed video are played directly; the cast relies on such items being Video
                // instances.
                if (selected.type.equals("video")) {
                    Video selectedVideo = (Video) selected;
                    boolean progressiveVideo = ServiceContainer.getInstance().getConfig().isProgressiveVideo();
                    // A missing publish date is passed on as 0 when building the time-since label.
                    long publishedAt = selectedVideo.publishedAt==null?0:selectedVideo.publishedAt.getTime();
                    String videoTitleLabel = ServiceContainer.getInstance().getUtils().getTimeSince(publishedAt);
                    String videoDescription = selectedVideo.introduction;
                    String videoTitle = selectedVideo.title;
                    _playVideo(selectedVideo.streamURL, selectedVideo.uuid, progressiveVideo, selectedVideo.allowAds, videoTitle, videoTitleLabel, videoDescription);
                } else {
                    // Other items open in the content screen with position -1 and this page's
                    // section type, section title and style.
                    Intent intent = ContentItemActivity.createIntent(LiveVideosComponent.this.getActivity(), selected.guid, selected.type, -1, getComponent().page.section.type, getComponent().page.section.title, null, getComponent().page.style, getComponent().page.styleVariant, null, false);
                    LiveVideosComponent.this.getActivity().startActivity(intent);
                }

            }
        });

        // Asynchronous fetch; a null result leaves the grid empty.
        ServiceContainer.getInstance().getLiveVideoModel().fetchLiveVideos(new LiveVideoModel.FetchCompletionHandler() {
            @Override
            public void onComplete(LiveVideo liveVideo) {
                if (liveVideo != null) {
                    _liveVideo = liveVideo;
                    _showVideos(CATEGORY_LATEST);
                }

            }
        });

        return view;
    }

    private void _showVideos(int category) {
        // Returns early when the view is gone, when data has not arrived, or when the group
        // reports -1, which RadioGroup does when its selection is cleared.
        if (getView() == null || _liveVideo == null || category == -1) {
            return;
        }

        // Enables the first two children of the group, the two category buttons.
        _categoryRadioGroup.getChildAt(0).setEnabled(true);
        _categoryRadioGroup.getChildAt(1).setEnabled(true);

        // The adapter is replaced only when the chosen list is non-empty, so an empty category
        // keeps the previous grid and skips the tracking call.
        if (category == CATEGORY_EPISODES) {
            if (_liveVideo.episodes != null && !_liveVideo.episodes.isEmpty()) {
                ServiceContainer.getInstance().getTrackerService().trackVideoEpisodesView();
                _videosGridView.setAdapter(new VideoThumbAdapter(_getPageStyle(), _liveVideo.episodes));
            }
        } else if (category == CATEGORY_LATEST) {
            if (_liveVideo.videos != null && !_liveVideo.videos.isEmpty()) {
                ServiceContainer.getInstance().getTrackerService().trackVideoVideosView();
                _videosGridView.setAdapter(new VideoThumbAdapter(_getPageStyle(), _liveVideo.videos));
            }
        }
    }

    /**
     * Plays the live stream with no video id, no ads and the label LIVE.
     */
    private void _playLive() {
        _playVideo(_liveVideo.liveStream.streamURL, null, false, false, _liveVideo.liveStream.title, "LIVE", _liveVideo.liveStream.introduction);
    }

    private void _playVideo(String streamURL, String videoId, boolean progressive, boolean allowAds, String videoTitle, String videoTitleLabel, String videoDescription) {
        // Starts the video player with the video id, stream URL and ad flag.
        Intent intent = VideoActivity.createIntent(getActivity(), videoId, streamURL, allowAds);
        getActivity().startActivity(intent);
    }

    @Override
    public boolean isScrollViewEnabled() {
        return false;
    }

}
