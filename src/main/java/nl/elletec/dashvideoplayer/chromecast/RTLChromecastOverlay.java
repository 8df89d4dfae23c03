/*
 * Cast overlay view that shows the connection and casting state over the player as a title, a
 * device-name subtitle and a blurred background image. Each state setter makes the overlay visible
 * and records whether the title line currently holds the media title, so updateMediaTitle replaces
 * text only in the casting state. remove saves the current visibility and initChromecastListeners
 * restores it; the overlay starts hidden.
 */
package nl.elletec.dashvideoplayer.chromecast;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.android.gms.cast.framework.CastContext;
import com.valraro.tfchromecast.utils.CastDeviceUtils;
import com.valraro.tfchromecast.views.ChromecastOverlay;
import com.valraro.tfimageview.TFImageView;

import jp.wasabeef.glide.transformations.BlurTransformation;

import nl.elletec.dashvideoplayer.R;
import nl.elletec.dashvideoplayer.utils.UIUtils;

public class RTLChromecastOverlay extends ChromecastOverlay {

    private TextView mTitleView;
    private TextView mSubTitleView;
    private TFImageView mBackgroundView;
    private View mPlayPlaceHolder;
    /**
     * Defaults to GONE so restoring before any remove keeps the overlay hidden.
     */
    private int mLastVisibility = View.GONE;
    /**
     * True only after setCasting; every other state setter clears it.
     */
    private boolean mMediaTitleIsShowing;
    /**
     * Last background URL loaded, used to skip reloading the same image.
     */
    private String mUrl;

    public RTLChromecastOverlay(Context context) {
        super(context);
    }

    public RTLChromecastOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RTLChromecastOverlay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        super.init();
        // Stays hidden until one of the state setters runs.
        setVisibility(View.GONE);
        mMediaTitleIsShowing = false;
        // Passes whether the device is a tablet; setLandscape returns early on tablets, so it only
        // applies on phones.
        setLandscape(UIUtils.isTablet(getContext()));
    }

    /**
     * Restores the visibility saved by remove(). Before any remove it is View.GONE, so the
     * overlay stays hidden.
     */
    public void initChromecastListeners() {
        super.getChromecast();
        setVisibility(mLastVisibility);
    }

    @Override
    protected void getViews() {
        // Inflates into this view and binds the fields, which the state setters then use.
        inflate(getContext(), R.layout.chromecast_overlay, this);
        mTitleView = ButterKnife.findById(this, R.id.title);
        mSubTitleView = ButterKnife.findById(this, R.id.name);
        mPlayPlaceHolder = ButterKnife.findById(this, R.id.chromecast_overlay_play_placeholder);
        mBackgroundView = ButterKnife.findById(this, R.id.chromecast_overlay_background);
    }

    public void setLandscape(boolean landscape) {
        if (!UIUtils.isTablet(getContext())) {
            // Replaces the placeholder's params with wrap-content width and a height taken from a
            // dimension resource, truncated to whole pixels by the int cast.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.height = (int) (landscape ? getResources()
                .getDimension(R.dimen.play_button_height) : getResources().getDimension(R.dimen.play_button_height));
            mPlayPlaceHolder.setLayoutParams(params);
        }
    }

    public void setBackground(String url) {
        // The url must be non-null because equals is called on it; calling twice with the same URL
        // loads the image only once.
        if (!url.equals(mUrl)) {
            mUrl = url;
            // The image is loaded through a blur transformation that uses Glide's shared bitmap
            // pool.
            mBackgroundView.getConfig().addTransformation(new BlurTransformation(getContext(),
                Glide.get(getContext().getApplicationContext()).getBitmapPool()))
                .load(mUrl);
        }
    }

    @Override
    public void setConnecting() {
        setVisibility(View.VISIBLE);
        mTitleView.setText(getResources().getString(R.string.chromecast_overlay_loading));
        // The subtitle shows the connected device name taken from the shared CastContext.
        mSubTitleView.setText(CastDeviceUtils.getDeviceName(CastContext.getSharedInstance(getContext().getApplicationContext())));
        mMediaTitleIsShowing = false;
    }

    @Override
    public void setBuffering() {
        setVisibility(View.VISIBLE);
        mMediaTitleIsShowing = false;
    }

    @Override
    public void setCasting(String mediaTitle) {
        setVisibility(View.VISIBLE);
        mTitleView.setText(mediaTitle);
        mSubTitleView.setText(CastDeviceUtils.getDeviceName(CastContext.getSharedInstance(getContext().getApplicationContext())));
        mMediaTitleIsShowing = true;
    }

    @Override
    public void setEnded() {
        mTitleView.setText("");
        // The title is cleared and the subtitle shows the formatted connected-to text with the
        // device name.
        mSubTitleView.setText(String.format(getContext().getString(com.valraro.tfchromecast.R.string.tc_overlay_connected_to), CastDeviceUtils.getDeviceName(CastContext.getSharedInstance(getContext().getApplicationContext()))));
        setVisibility(View.VISIBLE);
        mMediaTitleIsShowing = false;
    }

    @Override
    public void setNotAllowedToPlayOnChromecast() {
        setVisibility(View.VISIBLE);
        mMediaTitleIsShowing = false;
    }

    @Override
    public void setOtherMediaIsCasting() {
        setVisibility(View.VISIBLE);
        mMediaTitleIsShowing = false;
    }

    @Override
    public void updateMediaTitle(String media_title) {
        // Ignored outside the casting state so loading or ended text is not overwritten by a media
        // title.
        if (mMediaTitleIsShowing) {
            setCasting(media_title);
        }
    }

    @Override
    public void remove() {
        // Saved before the superclass removes the overlay so initChromecastListeners can restore
        // it later.
        mLastVisibility = getVisibility();
        super.remove();
    }
}
