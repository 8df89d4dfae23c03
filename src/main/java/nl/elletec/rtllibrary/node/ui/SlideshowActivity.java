/*
 * Shows an image slideshow for one node: onCreate reads the node ID and request settings from the
 * launching intent (or from saved state), then asks ContentModel for the node and fills the pager
 * adapter when the callback returns. The page indicator drives the title and caption text through
 * _onPageSelected, and a slide click toggles the info box holding that text. The pager's height
 * depends on orientation and on the screen width measured by _resolveScreenSize, so the
 * measurement must run before each layout update. A failed load ends in a non-cancelable dialog
 * that finishes the activity.
 */
package nl.elletec.rtllibrary.node.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

import nl.elletec.rtllibrary.R;
import nl.elletec.rtllibrary.node.data.entity.Node;
import nl.elletec.rtllibrary.node.data.entity.SlideImage;
import nl.elletec.rtllibrary.node.data.model.ContentModel;

/**
 * The {@link android.app.Activity} to display image-based slideshows.
 */
public class SlideshowActivity extends AppCompatActivity implements OnSlideClickedListener {

    protected ViewPager _pager;
    protected CirclePageIndicator _pageIndicator;
    protected TextView _summaryView;
    protected TextView _titleView;
    protected TextView _rotateView;
    protected View _infoBox;
    protected View _progressBarWrapper;
    protected AlertDialog _alertDialog;

    /**
     * Stays null until the node callback delivers images; _onPageSelected relies on it being set
     * by then.
     */
    private List<SlideImage> _slideImages;
    private SlidesPagerAdapter _adapter;
    /**
     * Screen size in pixels, zero until _resolveScreenSize runs; the width sets the portrait pager
     * height.
     */
    private int _measuredWidth = 0;
    private int _measuredHeight = 0;
    private String _baseUrl;
    private String _consumerKey;
    private String _rtlDomain;
    private String _rtlVersion;
    private String _rtlPlatform;
    private String _currentNodeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_slideshow);

        // Runs before _updateForOrientation at the end of onCreate, which needs the width.
        _resolveScreenSize();

        if (getIntent() != null) {
            Bundle extras = getIntent().getExtras();
            _baseUrl = extras.getString("baseUrl");
            _consumerKey = extras.getString("x-rtl-rtlz-consumer-key");
            _rtlVersion = extras.getString("X-RTL-Version");
            _rtlPlatform = extras.getString("X-RTL-Platform");
            _rtlDomain = extras.getString("X-RTL-Domain");
            _currentNodeId = extras.getString("nodeId");
        }

        // Saved state is read only when the intent gave no node ID, so intent extras take
        // precedence.
        if (_currentNodeId == null && savedInstanceState != null) {
            _baseUrl = savedInstanceState.getString("baseUrl");
            _consumerKey = savedInstanceState.getString("x-rtl-rtlz-consumer-key");
            _rtlVersion = savedInstanceState.getString("X-RTL-Version");
            _rtlPlatform = savedInstanceState.getString("X-RTL-Platform");
            _rtlDomain = savedInstanceState.getString("X-RTL-Domain");
            _currentNodeId = savedInstanceState.getString("nodeId");
        }

        _pager = (ViewPager) findViewById(R.id.pager);
        _pageIndicator = (CirclePageIndicator) findViewById(R.id.pageIndicator);
        _titleView = (TextView) findViewById(R.id.title);
        _summaryView = (TextView) findViewById(R.id.summary);
        _rotateView = (TextView) findViewById(R.id.rotate);
        _infoBox = findViewById(R.id.infoBox);
        _progressBarWrapper = findViewById(R.id.progressBarWrapper);

        _adapter = new SlidesPagerAdapter(this);
        _pager.setAdapter(_adapter);

        // The listener goes on the indicator rather than the pager because the indicator is bound
        // to the pager in the load callback.
        _pageIndicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                _onPageSelected(position);
            }
        });

        ContentModel.INSTANCE.getNode("nodes", String.valueOf(_currentNodeId), new ContentModel.FetchNodeCallback() {
            @Override
            public void onCompleted(Node node) {
                // Any missing link in node, slideshow or image list counts as a load failure.
                if (node != null && node.getSlideshow() != null && node.getSlideshow().getImages() != null) {
                    _progressBarWrapper.setVisibility(View.GONE);
                    _slideImages = node.getSlideshow().getImages();
                    _adapter.setSlideImages(_slideImages);
                    _adapter.notifyDataSetChanged();
                    // Page 0 is filled in by hand because selecting the first page does not fire
                    // onPageSelected.
                    if (!_slideImages.isEmpty()) {
                        _onPageSelected(0);
                    }
                    _pageIndicator.setViewPager(_pager, 0);
                } else {
                    displayError(getString(R.string.cannot_load_application));
                }
            }
        });

        // check orientation for setup
        _updateForOrientation(getResources().getConfiguration().orientation);
    }

    /**
     * Replaces any dialog still on screen so at most one is shown; the OK button closes the
     * activity and the dialog cannot be dismissed any other way.
     */
    public void displayError(String message) {
        if (_alertDialog != null && _alertDialog.isShowing()) {
            _alertDialog.dismiss();
        }

        _alertDialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.problem))
                .setMessage(message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setCancelable(false)
                .create();

        // Showing a dialog on a finishing activity can fail, so it is skipped then.
        if (!isFinishing()) {
            _alertDialog.show();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-measure first, since rotation swaps width and height and the portrait height is
        // derived from the width.
        _resolveScreenSize();
        _updateForOrientation(newConfig.orientation);
    }

    private void _updateForOrientation(int orientation) {
        RelativeLayout.LayoutParams pagerParams = (RelativeLayout.LayoutParams) _pager.getLayoutParams();

        // Landscape leaves the info box in whatever state slide clicks set, while portrait always
        // shows it again.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // landscape - use all screen space
            pagerParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            _rotateView.setVisibility(View.GONE);
        } else {
            // portrait - reduce image height to make room for the text view below it
            pagerParams.height = Math.round((float) _measuredWidth / 3 * 2);
            _rotateView.setVisibility(View.VISIBLE);
            _infoBox.setVisibility(View.VISIBLE);
        }

        _pager.setLayoutParams(pagerParams);
    }

    private void _onPageSelected(int position) {
        // Missing title or caption clears the text instead of leaving the previous slide's.
        SlideImage slideImage = _slideImages.get(position);
        _titleView.setText(slideImage.getTitle() != null ? slideImage.getTitle() : "");
        _summaryView.setText(slideImage.getCaption() != null ? slideImage.getCaption() : "");
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Same keys that onCreate reads, so a restored activity can reload the same node.
        outState.putString("baseUrl", _baseUrl);
        outState.putString("x-rtl-rtlz-consumer-key", _consumerKey);
        outState.putString("X-RTL-Version", _rtlVersion);
        outState.putString("X-RTL-Platform", _rtlPlatform);
        outState.putString("X-RTL-Domain", _rtlDomain);
        outState.putString("nodeId", _currentNodeId);
    }

    @Override
    public void onSlideClicked(String nodeId) {
        boolean visible = _infoBox.getVisibility() == View.VISIBLE;
        _infoBox.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    @Override
    public Context getAppContext() {
        return getApplicationContext();
    }

    private void _resolveScreenSize() {
        Point size = new Point();
        WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // API level 13 added Display.getSize; older levels fall back to the per-dimension getters.
        if (Build.VERSION.SDK_INT >= 13) {
            manager.getDefaultDisplay().getSize(size);
            _measuredWidth = size.x;
            _measuredHeight = size.y;
        } else {
            Display d = manager.getDefaultDisplay();
            _measuredWidth = d.getWidth();
            _measuredHeight = d.getHeight();
        }
    }
}
