/*
 * A player overlay built from the player_controls layout, driving the play and pause buttons, seek
 * bar, loading spinner, cast button and mid-roll ad markers. State moves in a fixed order: after
 * inflation the controls are blocked behind a spinner. A lock (lockControls(true)) or
 * switchToAdControls lifts the block, and play() or pause() then unlocks them so a 5-second
 * auto-hide timer can run. Taps on a full-size touch layer toggle the controls. The seek bar, ad
 * markers and time labels come from updateProgress and setDuration, which work in milliseconds.
 * User actions go to the PlayerControlsListener given to setup().
 */
package nl.elletec.dashvideoplayer.player;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.MediaRouteButton;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elletec.networklayer.utils.StringUtils;
import com.elletec.rtlanalytics.adobe.RTLVideoAnalytics;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import nl.elletec.dashvideoplayer.R;
import nl.elletec.dashvideoplayer.chromecast.RTLChromeCastManager;

import timber.log.Timber;

public class BasicPlayerControlsView extends FrameLayout {

    private boolean mIsLive;

    private long mDuration;

    private PlayerControlsListener mPlayerControlsListener;

    /**
     * True while the user drags the seek bar; player progress updates are ignored meanwhile so
     * they don't move the thumb under the finger.
     */
    private boolean mScrubbing;

    private boolean mIsPlaying;

    private boolean mAdActive;

    protected boolean mControlsActive;

    /**
     * Set at inflation. While true, switchToPlayerControls, showControls and the button swap in
     * setPlaying do nothing. Only lockControls(true) and switchToAdControls clear it.
     */
    private boolean mControlsBlocked;

    protected boolean mIsCasting;

    protected boolean mCastSessionStarting;

    /**
     * While locked, taps on the touch layer don't toggle visibility, and the auto-hide timer is
     * cancelled or not started.
     */
    private boolean mControlsLocked;

    /**
     * Set during show and hide fades; the play and pause buttons ignore clicks until the fade's
     * end action clears it.
     */
    protected boolean mAnimating;

    /**
     * Created in the constructor with no looper argument, so it posts to the constructing thread;
     * all its callbacks are hide-timer runnables, cleared together.
     */
    private Handler mHideControlsHandler;

    /**
     * Marks that marker positions need recomputing once the seek bar row is visible again, since
     * they depend on its width.
     */
    private boolean mReloadAdsOnShow;

    private boolean mMediaRouterEnabled;

    private View mControlsTopLayout;

    private View mControlsMiddleLayout;

    private LinearLayout mSeekBarOuterContainerLayout;

    private FrameLayout mSeekBarInnerContainerLayout;

    private TextView mTimeTextView;

    private SeekBar mSeekBar;

    private TextView mDurationTextView;

    private FrameLayout mAdContainerLayout;

    private String mTimerZeroText;

    private int mColorWhite;

    private float mDimenAdHeight;

    private float mDimenAdWidth;

    protected ImageView mPlayButton;

    protected ImageView mPauseButton;

    private MediaRouteButton mMediaRouteButton;

    private ProgressBar mSpinner;

    private View mSpinnerContainer;

    private View mClickBaitView;

    /**
     * Ad marker views keyed by their ad position, kept so reloadAds can reposition them after a
     * size or duration change.
     */
    private final Map<Float, View> mViewPerAdPosition = new HashMap<>();

    public BasicPlayerControlsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHideControlsHandler = new Handler();
        init();
    }

    public BasicPlayerControlsView(Context context) {
        this(context, null);
    }

    public BasicPlayerControlsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        LayoutInflater
                .from(this.getContext())
                .inflate(R.layout.player_controls, this);
        bind(this);
    }

    /**
     * Must be called before any button, seek or visibility callback fires, as those use the
     * listener without a null check.
     */
    public void setup(PlayerControlsListener playerControlsListener, boolean supportChromeCast) {
        mPlayerControlsListener = playerControlsListener;
        mMediaRouterEnabled = supportChromeCast;

        if (mMediaRouterEnabled) {
            RTLChromeCastManager.get().initWithButton(getContext(), mMediaRouteButton);
            mMediaRouteButton.setRemoteIndicatorDrawable(
                    ContextCompat.getDrawable(getContext(), R.drawable.mr_ic_media_route_holo_dark));
        }
    }

    /**
     * Looks up the child views and wires the seek bar. The time label follows the thumb during a
     * drag, and the seek is reported only when the drag ends.
     */
    public void bind(View viewSource) {
        findViews(viewSource);

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    Timber.d("Progress changed from user: %s", progress);
                    // Progress is in milliseconds; it is shown as whole seconds.
                    mTimeTextView.setText(StringUtils.formatDuration((int) TimeUnit.MILLISECONDS.toSeconds(progress)));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mScrubbing = true;
                // The hide timer is cancelled for the whole drag and restarted when it ends, so
                // controls can't fade while scrubbing.
                stopHideControls();
                RTLVideoAnalytics.get().trackSeekStart();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                long progress = seekBar.getProgress();
                mScrubbing = false;
                startHideControls();
                RTLVideoAnalytics.get().trackSeekComplete();
                // The seek target is the bar's progress in milliseconds.
                mPlayerControlsListener.onSeek(progress);
            }
        });

        mSeekBar.setProgress(0);
    }

    private void findViews(View view) {
        mControlsTopLayout = ButterKnife.findById(view, R.id.controls_top);

        try {
            // If resolving the cast button's id throws NoSuchFieldError, casting is turned off
            // here.
            mMediaRouteButton = (MediaRouteButton) findViewById(R.id.chromecast_button);
        } catch (NoSuchFieldError e) {
            mMediaRouterEnabled = false;
        }

        mControlsMiddleLayout = ButterKnife.findById(view, R.id.controls_middle);

        mPlayButton = (ImageView) ButterKnife.findById(view, R.id.play_button);
        mPlayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mAnimating) {
                    // During an ad, play restores ad mode, which restarts the hide timer, instead
                    // of switching to the normal playback controls.
                    if (mAdActive) {
                        adStarted();
                    } else {
                        play();
                    }
                    mPlayerControlsListener.playPressed();
                }
            }
        });
        mPauseButton = (ImageView) ButterKnife.findById(view, R.id.pause_button);
        mPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mAnimating) {
                    // Cancel any pending hide controls action while paused
                    mHideControlsHandler.removeCallbacksAndMessages(null);

                    pause();
                    mPlayerControlsListener.pausePressed();
                }
            }
        });

        mSeekBarOuterContainerLayout = (LinearLayout) ButterKnife.findById(view, R.id.seek_bar_outer_container);

        mTimeTextView = (TextView) ButterKnife.findById(view, R.id.time);

        mSeekBarInnerContainerLayout = (FrameLayout) ButterKnife.findById(view, R.id.seek_bar_inner_container);
        mSeekBar = (SeekBar) ButterKnife.findById(view, R.id.seek_bar);

        mDurationTextView = (TextView) ButterKnife.findById(view, R.id.duration);

        mAdContainerLayout = (FrameLayout) ButterKnife.findById(view, R.id.ad_container);

        mSpinner = (ProgressBar) ButterKnife.findById(view, R.id.progress_indicator);
        mSpinnerContainer = ButterKnife.findById(view, R.id.progress_container);
        mSpinner.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

        // Click bait - On click, show or hide controls
        mClickBaitView = ButterKnife.findById(view, R.id.click_bait);

        mClickBaitView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mControlsLocked) {
                        // Locked controls swallow the touch outside ad playback without toggling.
                        // During an ad, returning false leaves the event unconsumed.
                        return !mAdActive;
                    } else if (mControlsActive) {
                        hideControls();
                        stopHideControls();
                    } else {
                        showControls();
                        startHideControls();
                    }
                    // Only ACTION_DOWN toggles, so one tap acts once; other actions are never
                    // consumed.
                    return !mAdActive;
                }
                return false;
            }
        });

        mTimerZeroText = view.getContext().getString(R.string.rtlVideoPlayer_timer_no_value);

        mColorWhite = ContextCompat.getColor(view.getContext(), R.color.white);
        mDimenAdWidth = view.getResources().getDimension(R.dimen.seekbar_ad_width);
        mDimenAdHeight = view.getResources().getDimension(R.dimen.seekbar_ad_height);

        // The view starts blocked with the spinner showing until playback or an ad begins.
        blockControls();
        showLoadingSpinner();
    }

    public void setLive(boolean isLive) {
        mIsLive = isLive;

        if (isLive) {
            // Live streams drop the cast button for the rest of this view's life.
            if (mMediaRouterEnabled) {
                mMediaRouterEnabled = false;
                mMediaRouteButton.setVisibility(GONE);
            }
        }
    }

    public void start() {
        onFirstPlay();
    }

    /**
     * At inflation the view is blocked, so the first switch call does nothing. lockControls(true)
     * then lifts the block and shows the controls, and the switch inside play() is the one that
     * takes effect.
     */
    private void onFirstPlay() {
        if (mIsLive) {
            switchToLiveControls();
        } else {
            switchToPlayerControls();
        }

        lockControls(true);
        play();

        Timber.d("onFirstPlay");
    }

    public void play() {
        if (mIsLive) {
            switchToLiveControls();
        } else {
            switchToPlayerControls(false);
        }

        // lockControls sets its flag only after starting the timer, so coming out of a lock it
        // still sees the old locked state. setPlaying(true) is what starts the hide timer in that
        // case.
        lockControls(false);
        setPlaying(true);
        hideLoadingSpinner();
    }

    public void pause() {
        lockControls(false);
        setPlaying(false);

        // While a cast session is starting the spinner is left up, so it shows until the session
        // is ready.
        if (!mCastSessionStarting) {
            hideLoadingSpinner();
        }
    }

    public void end() {
        setPlaying(false);
        switchToIdleControls();
        showControls();
        // Locking keeps the idle controls on screen, with no auto-hide and taps not toggling them.
        lockControls(true);
    }

    public void updateProgress(long position, long duration) {
        setProgress(position, duration);
    }

    public void showLoading() {
        Timber.d("Show loading");
        lockControls(true);
        showLoadingSpinner();
    }

    public void onSize(Point point) {
        reloadAds();
    }

    public void adsLoading() {
        hideLoadingSpinner();
        mSeekBarOuterContainerLayout.setVisibility(GONE);
    }

    public void adStarted() {
        switchToAdControls();
        setPlaying(true);
    }

    /**
     * midRolls are ad positions in seconds, matching how setAdPositions scales them against the
     * duration.
     */
    public void onAdsLoaded(List<Float> midRolls) {
        setAdPositions(midRolls);
    }

    /**
     * The result comes from the device's current configuration orientation, not from any video
     * dimensions.
     */
    public RTLPlayer.Orientation onVideoSizeChanged() {
        return mPlayButton.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? RTLPlayer.Orientation.LANDSCAPE : RTLPlayer.Orientation.PORTRAIT;
    }

    private void hideLoadingSpinner() {
        Timber.d("Hide spinner");
        setLoaderVisibility(false);
    }

    private void showLoadingSpinner() {
        Timber.d("Show spinner");
        setLoaderVisibility(true);
    }

    /**
     * Showing the spinner hides the buttons, seek bar and top bar. Hiding it only removes the
     * spinner and restores nothing else. The null check covers the call made during inflation,
     * before setup().
     */
    private void setLoaderVisibility(boolean isVisible) {
        if (isVisible) {
            mPlayButton.setVisibility(GONE);
            mPauseButton.setVisibility(GONE);
            mSeekBarOuterContainerLayout.setVisibility(GONE);
            mControlsTopLayout.setVisibility(GONE);

            if (mPlayerControlsListener != null) {
                mPlayerControlsListener.onShowLoadingIndicator();
            }
        }

        mSpinnerContainer.setVisibility(isVisible ? VISIBLE : GONE);
    }

    private void blockControls() {
        Timber.d("Block controls");
        mControlsTopLayout.setVisibility(GONE);
        mControlsMiddleLayout.setVisibility(GONE);
        mSeekBarOuterContainerLayout.setVisibility(GONE);
        mControlsBlocked = true;

        if (mMediaRouterEnabled) {
            mMediaRouteButton.setVisibility(GONE);
        }
    }

    /**
     * Locking also lifts the block, so it is the usual way out of the state left by inflation.
     */
    private void lockControls(boolean locked) {
        Timber.d("Lock controls: %s", locked);

        if (locked) {
            mControlsBlocked = false;
            showControls();
            stopHideControls();
        } else {
            startHideControls();
        }

        mControlsLocked = locked;
    }

    private void setPlaying(boolean isPlaying) {
        Timber.d("setPlaying: %s", isPlaying);
        mIsPlaying = isPlaying;

        // Button swap and spinner removal are skipped while blocked, while a cast session starts
        // and for live streams, where switchToLiveControls keeps both buttons hidden.
        if (!mControlsBlocked && !mCastSessionStarting && !mIsLive) {
            mSpinnerContainer.setVisibility(GONE);

            if (isPlaying) {
                mPlayButton.setVisibility(GONE);
                mPauseButton.setVisibility(VISIBLE);
                startHideControls();
            } else {
                mPlayButton.setVisibility(VISIBLE);
                mPauseButton.setVisibility(GONE);
                stopHideControls();
            }
        }
    }

    /**
     * Replaces all markers. Positions are in seconds and are placed as a fraction of the duration
     * in seconds. With a 120000 ms duration, a marker at 30 sits at 30 / 120 = 0.25 of the
     * container's width.
     */
    private void setAdPositions(List<Float> adPositions) {
        Timber.d("Set ad positions");

        mAdContainerLayout.removeAllViews();
        mViewPerAdPosition.clear();

        for (final Float adPosition : adPositions) {
            // Do not put an ad marker on the very left of the screen
            if (adPosition != 0) {
                Timber.d("Adding ad on position: %s", adPosition);

                final View adView = new View(mControlsMiddleLayout.getContext());

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) mDimenAdWidth, (int) mDimenAdHeight);
                layoutParams.gravity = Gravity.CENTER_VERTICAL;

                adView.setLayoutParams(layoutParams);
                adView.setBackgroundColor(mColorWhite);
                mAdContainerLayout.addView(adView);
                // The translation is posted so it runs after the container has been laid out and
                // has a real width.
                adView.post(new Runnable() {
                    @Override
                    public void run() {
                        Timber.d("Animate ad to position: %s. Duration: %s", adPosition / TimeUnit.MILLISECONDS.toSeconds(mDuration), TimeUnit.MILLISECONDS.toSeconds(mDuration));

                        adView.animate()
                                .translationX((int) (adPosition / TimeUnit.MILLISECONDS.toSeconds(mDuration) * mAdContainerLayout.getWidth()))
                                .setDuration(0)
                                .start();
                    }
                });
                mViewPerAdPosition.put(adPosition, adView);
            }
        }
    }

    /**
     * Both values are in milliseconds.
     */
    private void setProgress(float progress, long duration) {
        if (!mScrubbing) {
            if (mAdActive) {
                // In ad mode the label shows the remaining time in parentheses: duration 30000 and
                // progress 12000 give 30 - 12 = 18 seconds. The seek bar is left alone.
                String durationText = String.format(" (%s)", StringUtils.formatDuration((int) (TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MILLISECONDS.toSeconds((long) progress))));
                mTimeTextView.setText(durationText);
            } else {
                String progressText = StringUtils.formatDuration((int) TimeUnit.MILLISECONDS.toSeconds((long) progress));

                mSeekBar.setProgress(Math.round(progress));
                mTimeTextView.setText(progressText);

                // A changed duration resets the bar's maximum and repositions the markers.
                if (mDuration != duration) {
                    setDuration((int) duration);
                }
            }
        }
    }

    public void setDuration(int duration) {
        Timber.d("Max duration: %s", duration);

        mDuration = duration;
        mSeekBar.setMax(duration);
        mDurationTextView.setText(StringUtils.formatDuration((int) TimeUnit.MILLISECONDS.toSeconds(duration)));

        reloadAds();
    }

    /**
     * Runs only during an ad, or when playing and unlocked. Removing earlier callbacks first makes
     * each call restart the 5-second count instead of stacking timers.
     */
    private void startHideControls() {
        if (mAdActive || (mIsPlaying && !mControlsLocked)) {
            mHideControlsHandler.removeCallbacksAndMessages(null);
            // Delay hiding for 5 seconds
            mHideControlsHandler.postDelayed(new HideControlsRunnable(), 5000);
        }
    }

    private void stopHideControls() {
        mHideControlsHandler.removeCallbacksAndMessages(null);
    }

    public void showControls() {
        Timber.d("showControls");

        if (!mControlsBlocked) {
            // A reload deferred while the seek bar row was hidden is tried again here.
            if (mReloadAdsOnShow) {
                reloadAds();
            }

            mControlsActive = true;

            // During an ad only the middle layout (play and pause) is shown; the top bar and seek
            // bar stay hidden.
            if (!mAdActive) {
                mControlsTopLayout.setVisibility(VISIBLE);
                mSeekBarOuterContainerLayout.setVisibility(VISIBLE);
            }

            mControlsMiddleLayout.setVisibility(VISIBLE);

            mAnimating = true;

            // mAnimating is cleared by the middle layout's fade end action.
            doShowControlsAnimation(() -> mAnimating = false);
        }
    }

    public boolean isInitialized() {
        return mPlayerControlsListener != null;
    }

    private class HideControlsRunnable implements Runnable {
        @Override
        public void run() {
            hideControls();
        }
    }

    /**
     * Subclasses can replace the fades. The listener hears about visibility at the start of the
     * show, whereas hiding reports only at the end. The cast button is bound again on every show.
     */
    protected void doShowControlsAnimation(final Runnable endAction) {
        if (mMediaRouterEnabled) {
            mMediaRouteButton.setVisibility(VISIBLE);
            mMediaRouteButton.animate()
                    .alpha(1.0f);
            RTLChromeCastManager.get().initWithButton(getContext(), mMediaRouteButton);
        }

        mControlsTopLayout.animate()
                .alpha(1.0f);
        mControlsMiddleLayout.animate()
                .alpha(1.0f)
                .withEndAction(endAction);
        mSeekBarOuterContainerLayout.animate()
                .alpha(1.0f);
        mPlayerControlsListener.visibilityChanged(true);
    }

    /**
     * Unlike showControls this ignores the block and lock flags. Views become GONE only after the
     * seek bar row's fade finishes.
     */
    public void hideControls() {
        Timber.d("hideControls");

        mAnimating = true;
        mControlsActive = false;

        doHideControlsAnimation(() -> {
            mControlsTopLayout.setVisibility(GONE);
            mControlsMiddleLayout.setVisibility(GONE);
            mSeekBarOuterContainerLayout.setVisibility(GONE);
            mPlayerControlsListener.visibilityChanged(false);
            mAnimating = false;
        });
    }

    protected void doHideControlsAnimation(final Runnable endAction) {
        mControlsTopLayout.animate()
                .alpha(0.0f);
        mControlsMiddleLayout.animate()
                .alpha(0.0f);

        if (mMediaRouterEnabled) {
            mMediaRouteButton.animate()
                    .alpha(0.0f);
        }

        mSeekBarOuterContainerLayout.animate()
                .alpha(0.0f)
                .withEndAction(endAction);
    }

    protected void switchToPlayerControls() {
        switchToPlayerControls(true);
    }

    /**
     * Does nothing while blocked. firstPlay resets the time label to the no-value text; play()
     * passes false so the current time stays.
     */
    protected void switchToPlayerControls(boolean firstPlay) {
        Timber.d("Switch to player controls");

        if (!mControlsBlocked) {
            mAdActive = false;

            mSeekBar.setVisibility(VISIBLE);
            mSeekBarInnerContainerLayout.setVisibility(VISIBLE);
            mSeekBarOuterContainerLayout.setVisibility(VISIBLE);
            mDurationTextView.setVisibility(VISIBLE);
            mTimeTextView.setVisibility(VISIBLE);

            if (firstPlay) {
                mTimeTextView.setText(mTimerZeroText);
            }

            mControlsTopLayout.setVisibility(VISIBLE);

            mControlsMiddleLayout.setVisibility(VISIBLE);
            if (mMediaRouterEnabled) {
                mMediaRouteButton.setVisibility(VISIBLE);
            }
        }
    }

    protected void switchToAdControls() {
        // Ad mode unblocks the controls and unlocks them. Since mAdActive is now true,
        // startHideControls arms the timer even if controls were previously locked.
        mControlsBlocked = false;
        mAdActive = true;

        lockControls(false);
        startHideControls();

        // No loader and hide seek bar when in ad mode
        mSpinnerContainer.setVisibility(GONE);
        mControlsTopLayout.setVisibility(GONE);
        mSeekBarOuterContainerLayout.setVisibility(GONE);
    }

    protected void switchToLiveControls() {
        mPlayButton.setVisibility(GONE);
        mPauseButton.setVisibility(GONE);
        mSeekBarInnerContainerLayout.setVisibility(GONE);
        // With the seek bar and time labels gone, what remains in the row is aligned to the end.
        mSeekBarOuterContainerLayout.setGravity(Gravity.END);
        mTimeTextView.setVisibility(GONE);
        mDurationTextView.setVisibility(GONE);
    }

    protected void switchToIdleControls() {
        mPlayButton.setVisibility(VISIBLE);
        mPauseButton.setVisibility(GONE);
        mSeekBarInnerContainerLayout.setVisibility(GONE);
        mSeekBarOuterContainerLayout.setGravity(Gravity.END);
        mTimeTextView.setVisibility(GONE);
        mDurationTextView.setVisibility(GONE);
    }

    /**
     * Markers can only be placed against a measured width, so while the seek bar row is GONE the
     * reload is deferred to the next showControls.
     */
    protected void reloadAds() {
        Timber.d("Reload ads");

        if (mSeekBarOuterContainerLayout.getVisibility() == View.GONE) {
            mReloadAdsOnShow = true;
        } else {
            for (Map.Entry<Float, View> ad : mViewPerAdPosition.entrySet()) {
                final View adView = ad.getValue();
                final double adPosition = ad.getKey();
                // A one-shot layout listener repositions each marker with the container's width
                // after the next layout, then removes itself so later layouts don't move it again.
                adView.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                int width = mAdContainerLayout.getWidth();

                                adView.animate()
                                        .translationX((int) (adPosition / TimeUnit.MILLISECONDS.toSeconds(mDuration) * width))
                                        .setDuration(0)
                                        .start();

                                adView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                        });
            }

            mReloadAdsOnShow = false;
        }
    }

    public void setCastSessionStarting(boolean starting) {
        mCastSessionStarting = starting;
    }

    public void setIsCasting(boolean isCasting) {
        mIsCasting = isCasting;
    }

    /**
     * Hides at once with no fade, no listener callback and no change to mAnimating. Here the inner
     * seek bar container is hidden, not the outer row.
     */
    protected void hideControlsDirectly() {
        mControlsMiddleLayout.setVisibility(GONE);
        mSeekBarInnerContainerLayout.setVisibility(GONE);
        mControlsTopLayout.setVisibility(GONE);

        if (mMediaRouterEnabled) {
            mMediaRouteButton.setVisibility(GONE);
        }

        mControlsActive = false;
    }
}
