/*
 * Builds a magazine review page with a page title, a chapeau, a large title, an optional
 * watch-video button, an HTML body in a WebView, a photo and a page number. Text sizes are scaled
 * by the factor from _getMetrics. The body WebView is kept in a field so that _onDestroyView can
 * destroy it when the view is torn down. The watch button opens VideoActivity for the "videoUuid"
 * param and is hidden when that param is absent. After the first layout, the inner container is
 * widened to four thirds of its height.
 */
package nl.elletec.rtlnieuws.tablet.main.component;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.data.model.entity.Component;
import nl.elletec.rtlnieuws.tablet.main.page.PageFragment;
import nl.elletec.rtlnieuws.tablet.video.VideoActivity;

public class MagReviewComponent extends BaseMagazineComponent
{
    /**
     * This field is set in _onCreateView and read in _onDestroyView. It stays null if no view was
     * ever created.
     */
    private WebView _bodyView;

    public MagReviewComponent(Component comp, PageFragment fragment)
    {
        super(comp, fragment);
    }

    @Override
    protected View _onCreateView(final LayoutInflater inflater, ViewGroup container)
    {
        View view = inflater.inflate(R.layout.component_magazine_review, container, false);

        final View innerContainer = view.findViewById(R.id.innerContainer);

        String title = this.getComponent().params.get("title") == null ? "" : (String)this.getComponent().params.get("title");
        String body = this.getComponent().params.get("body") == null ? "" : (String)this.getComponent().params.get("body");
        String pageTitle = getComponent().params.get("pageTitle") == null ? "" : (String)getComponent().params.get("pageTitle");
        String chapeau = getComponent().params.get("chapeau") == null ? "" : (String)getComponent().params.get("chapeau");

        this._setupShareButton(view);

        TextView pageTitleView = (TextView)view.findViewById(R.id.pageTitle);
        pageTitleView.setText(pageTitle);

        TextView chapeauView = (TextView)view.findViewById(R.id.chapeau);
        chapeauView.setText(chapeau);

        TextView titleView = (TextView)view.findViewById(R.id.title);
        titleView.setText(title);
        // The base size of 39 is multiplied by the metrics scale, and setTextSize(float) reads it
        // in sp. For example, a scale of 1.5 gives 58.5 sp.
        titleView.setTextSize(39 * this._getMetrics().getScale());

        TextView watchButton = (TextView)view.findViewById(R.id.watchButton);
        String videoTitle = getComponent().params.get("videoTitle") == null ? "" : (String)getComponent().params.get("videoTitle");
        watchButton.setText(videoTitle);
        // The cast requires a String. A null value hides the button with GONE, so it takes no
        // space. Otherwise a tap builds an intent through VideoActivity.createIntent with the uuid
        // and starts it from the inflater's context.
        final String videoUuid = (String)getComponent().params.get("videoUuid");
        if(videoUuid == null)
        {
            watchButton.setVisibility(View.GONE);
        }
        else
        {
            watchButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = VideoActivity.createIntent(inflater.getContext(), videoUuid, null, true);
                    inflater.getContext().startActivity(intent);
                }
            });
        }
        // The body WebView is made non-focusable below, so the watch button is the view that asks
        // for the initial focus here.
        watchButton.requestFocus();

        this._bodyView = (WebView)view.findViewById(R.id.body);
        this._bodyView.setBackgroundColor(0x00000000);
        this._bodyView.setBackgroundResource(R.color.white);
        this._bodyView.setFocusable(false);
        this._bodyView.setFocusableInTouchMode(false);
        // Swallow move events so the body itself does not scroll
        this._bodyView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Returning true only for ACTION_MOVE consumes drags. Taps and all other actions
                // return false and still reach the WebView.
                return event.getAction() == MotionEvent.ACTION_MOVE;
            }
        });

        // The body text size is 25 times the scale, truncated to an int. For example, a scale of
        // 1.5 gives 37.
        int textSize = (int)(25 * this._getMetrics().getScale());

        // Below API 19 (KitKat), the page is laid out to the view's own width instead of a wide
        // viewport, and overview mode zooms out so that content fits.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
        {
            this._bodyView.getSettings().setUseWideViewPort(false);
            this._bodyView.getSettings().setLoadWithOverviewMode(true);
        }
        // This call replaces the two background calls above. An alpha of 1 out of 255 leaves the
        // WebView almost fully transparent.
        this._bodyView.setBackgroundColor(Color.argb(1, 0, 0, 0));
        // The body is rendered in black text at the computed size by the inherited helper.
        _loadIntoWebViewWithColorAndSize(body, this._bodyView, "#000000", textSize);

        final ImageView photoView = (ImageView)view.findViewById(R.id.photoLeft);
        loadImageInView((Bundle)this.getComponent().params.get("photo"), photoView);

        TextView pageNumberView = (TextView)view.findViewById(R.id.pageNumber);
        // The page number is one-based: the second of six pages shows "2/6".
        String pageNumberText = (getComponent().page.section.pages.indexOf(getComponent().page) + 1)+"/"+getComponent().page.section.pages.size();

        pageNumberView.setVisibility(View.VISIBLE);
        pageNumberView.setText(pageNumberText);

        // The resize is posted so that it runs after layout, when getHeight returns the measured
        // value. A height of 720 px gives a width of 960 px.
        view.post(new Runnable()
        {
            public void run()
            {
                ViewGroup.LayoutParams layoutParams = innerContainer.getLayoutParams();
                layoutParams.width = (int)((innerContainer.getHeight() * 4.0f) / 3.0f);
                innerContainer.requestLayout();
            }
        });

        return view;
    }

    @Override
    protected void _onDestroyView()
    {
        // The WebView is destroyed before the base class tears down the rest of the view. The null
        // check covers the case where _onCreateView never ran.
        if(this._bodyView != null)
        {
            this._bodyView.destroy();
        }

        super._onDestroyView();
    }
}
