/*
 * Shows, in the media route controller dialog, the title and subtitle of the media on the current
 * cast session and a button that toggles remote playback. Views must be bound with getViews before
 * setupClickListeners or setupListeners run, because both the click handler and handleUpdate write
 * to those fields. Once registered, the status listener redraws the views on each status or
 * metadata update, and onDetachedFromWindow removes it from the client again.
 */
package com.valraro.tfchromecast.dialog;

import android.content.Context;
import android.support.v7.app.MediaRouteControllerDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.valraro.tfchromecast.R;
import com.valraro.tfchromecast.callbacks.RemoteMediaClientListenerAdapter;
import com.valraro.tfchromecast.utils.MediaControlUtils;
import com.valraro.tfchromecast.utils.MediaStateUtils;

/**
 * Controller dialog of a connected cast device: the title of what plays there and a play/pause
 * button. Subclasses build it in onCreateMediaControlView from the steps below.
 */
public class TripleMediaRouteControllerDialog extends MediaRouteControllerDialog implements View.OnClickListener {

    private final CastContext mCastContext;
    private TextView mTitleView;
    private TextView mSubtitleView;
    private ImageButton mPlayPauseButton;

    /**
     * Registered on the session's RemoteMediaClient by setupListeners; status and metadata changes
     * both redraw the title, subtitle and play/pause icon through handleUpdate.
     */
    private final RemoteMediaClient.Listener mStatusListener = new RemoteMediaClientListenerAdapter() {
        @Override
        public void onStatusUpdated() {
            handleUpdate();
        }

        @Override
        public void onMetadataUpdated() {
            handleUpdate();
        }
    };

    public TripleMediaRouteControllerDialog(Context context) {
        super(context);
        // Both constructors take the shared instance from the application context; every state
        // lookup and command below goes through this one instance.
        mCastContext = CastContext.getSharedInstance(context.getApplicationContext());
    }

    public TripleMediaRouteControllerDialog(Context context, int themeResId) {
        super(context, themeResId);
        mCastContext = CastContext.getSharedInstance(context.getApplicationContext());
    }

    protected View inflateView() {
        // Inflated with a null parent, so layout params on the root element of the layout are not
        // applied against any container.
        return LayoutInflater.from(getContext()).inflate(R.layout.tc_media_controller, null);
    }

    protected void setupListeners() {
        RemoteMediaClient client = MediaStateUtils.getRemoteMediaClient(mCastContext);
        // When there is no client nothing is registered, so the views stay as they are until
        // handleUpdate is called directly.
        if (client != null) {
            client.addListener(mStatusListener);
        }
    }

    protected void getViews(View view) {
        mTitleView = (TextView) view.findViewById(R.id.tc_controller_title);
        mSubtitleView = (TextView) view.findViewById(R.id.tc_controller_subtitle);
        mPlayPauseButton = (ImageButton) view.findViewById(R.id.tc_controller_play_pause);
    }

    protected void setupClickListeners() {
        // Requires getViews to have run first, otherwise mPlayPauseButton is still null here.
        mPlayPauseButton.setOnClickListener(this);
    }

    protected void handleUpdate() {
        mTitleView.setText(MediaStateUtils.getMetadataString(mCastContext, MediaMetadata.KEY_TITLE));
        mSubtitleView.setText(MediaStateUtils.getMetadataString(mCastContext, MediaMetadata.KEY_SUBTITLE));
        // The icon shows the action a click will take: pause while the receiver plays, play
        // otherwise.
        mPlayPauseButton.setImageResource(MediaStateUtils.isRemotePlaying(mCastContext)
                ? R.drawable.tc_ic_pause : R.drawable.tc_ic_play);
    }

    @Override
    public void onClick(View view) {
        if (view == mPlayPauseButton) {
            // Decides from the receiver's state at click time, not from the icon, so a stale icon
            // still sends the matching command.
            if (MediaStateUtils.isRemotePlaying(mCastContext)) {
                MediaControlUtils.pause(mCastContext);
            } else {
                MediaControlUtils.play(mCastContext);
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        RemoteMediaClient client = MediaStateUtils.getRemoteMediaClient(mCastContext);
        if (client != null) {
            // The client is looked up again here, so the listener is removed from whichever client
            // belongs to the current session.
            client.removeListener(mStatusListener);
        }
        super.onDetachedFromWindow();
    }
}
