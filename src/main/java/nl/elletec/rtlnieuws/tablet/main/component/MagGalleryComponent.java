/*
 * Builds a magazine gallery page from the component's params Bundle. The page has a 4:3 inner area
 * with the page title, chapeau and share button, a left column of title, byline and lead text, a
 * grid of slides, and a right panel that shows one slide in detail. _onCreateView fills the views
 * and keeps the right-panel views in fields. _updateRightPanel then fills those fields for the
 * first slide, and again for each slide tapped in the grid. The grid adapter gets the same slides
 * list, so a grid position indexes straight into it.
 */
package nl.elletec.rtlnieuws.tablet.main.component;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.data.model.entity.Component;
import nl.elletec.rtlnieuws.tablet.main.BrowserActivity;
import nl.elletec.rtlnieuws.tablet.main.component.adapters.ExpandableHeightGridView;
import nl.elletec.rtlnieuws.tablet.main.component.adapters.GalleryGridAdapter;
import nl.elletec.rtlnieuws.tablet.main.page.PageFragment;

public class MagGalleryComponent extends BaseMagazineComponent {

    /**
     * These right-panel views are looked up once in _onCreateView and kept here so
     * _updateRightPanel can refill them after every grid tap; they are null until _onCreateView
     * has run.
     */
    private TextView _linkTitleView;
    private View _divider;
    private ImageView _photoRightView;
    private TextView _titleRightView;


    public MagGalleryComponent(Component component, PageFragment ownerPage) {
		super(component, ownerPage);
    }


	/**
	 * Each text param that is absent falls back to an empty string. The left-column text sizes are
	 * base values of 56, 21 and 16 multiplied by the metrics scale, so at a scale of 1.5 the title
	 * is set to 84.
	 */
	@Override
	protected View _onCreateView(LayoutInflater inflater, ViewGroup container) {
		View component = inflater.inflate(R.layout.component_magazine_gallery, container, false);
        final View innerContainer = component.findViewById(R.id.innerContainer);

        //size the inner container to a 4:3 ratio once its height is known after layout
        component.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams innerContainerParams = innerContainer.getLayoutParams();
                // A measured height of 600 gives a width of 4 * 600 / 3 = 800, truncated by the
                // int cast; requestLayout is needed because changing the LayoutParams object alone
                // does not start a new layout pass.
                innerContainerParams.width = (int) ((4f * innerContainer.getHeight()) / 3f);
                innerContainer.requestLayout();
            }
        });

        // params.pageTitle
        String pageTitle = "";
        if (getComponent().params.get("pageTitle") != null) {
            pageTitle = (String)getComponent().params.get("pageTitle");
        }

        // params.chapeau
        String chapeau = "";
        if (getComponent().params.get("chapeau") != null) {
            chapeau = (String)getComponent().params.get("chapeau");
        }

        TextView pageTitleView = (TextView) component.findViewById(R.id.pageTitle);
        pageTitleView.setText(pageTitle);
        TextView chapeauView = (TextView) component.findViewById(R.id.chapeau);
        chapeauView.setText(chapeau);
        _setupShareButton(component);

        // params.title
        String title = "";
        if (getComponent().params.get("title") != null) {
            title = (String)getComponent().params.get("title");
        }

        // params.byline
        String byline = "";
        if (getComponent().params.get("byline") != null) {
            byline = (String)getComponent().params.get("byline");
        }

        // params.lead
        String lead = "";
        if (getComponent().params.get("lead") != null) {
            lead = (String)getComponent().params.get("lead");
        }

        TextView titleView = (TextView) component.findViewById(R.id.titleLeft);
        titleView.setTextSize(56 * _getMetrics().getScale());
        titleView.setText(title);

        TextView subTitleView = (TextView) component.findViewById(R.id.subTitleLeft);
        subTitleView.setTextSize(21 * _getMetrics().getScale());
        subTitleView.setText(byline);

        TextView bodyView = (TextView) component.findViewById(R.id.bodyLeft);
        bodyView.setTextSize(16 * _getMetrics().getScale());
        bodyView.setText(lead);

        _linkTitleView = (TextView) component.findViewById(R.id.linkTitle);
        _divider = component.findViewById(R.id.divider);
        _photoRightView = (ImageView) component.findViewById(R.id.photoRight);
        _titleRightView = (TextView) component.findViewById(R.id.titleRight);

        // The first slide fills the right panel up front. An empty list skips this and leaves the
        // panel as the layout defines it, since no grid item exists to tap either.
        final ArrayList<Bundle> slides = getComponent().params.getParcelableArrayList("slides");
        if (slides.size() > 0) {
            _updateRightPanel(slides, 0);
        }

        final ExpandableHeightGridView galleryGrid = (ExpandableHeightGridView) component.findViewById(R.id.galleryGrid);
        galleryGrid.setExpanded(true);

        // The adapter is also given this component. The same adapter instance is captured by the
        // click listener below so it can mark the tapped position.
        final GalleryGridAdapter adapter = new GalleryGridAdapter(getActivity(), slides, this);
        galleryGrid.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        galleryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selection is recorded in the adapter first, then the right panel is refilled
                // for the same position. The photo view is asked to lay out again for its new
                // image.
                adapter.setSelectedItem(position);
                _updateRightPanel(slides, position);
                _photoRightView.requestLayout();
            }
        });
        return component;
	}



    /**
     * Fills the right panel from slides.get(position), which must be a valid index. The slide's
     * photo Bundle goes to loadImageInView, and a missing description becomes empty text.
     */
    private void _updateRightPanel(ArrayList<Bundle> slides, int position) {
        loadImageInView((Bundle)slides.get(position).get("photo"), _photoRightView);

        String titleText = "";
        if (slides.get(position).get("description") != null) {
            titleText = (String)slides.get(position).get("description");
        }
        _titleRightView.setText(titleText);

        String linkTitle = (String)slides.get(position).get("linkTitle");
        final String linkUrl = (String)slides.get(position).get("linkUrl");

        // A slide without linkTitle hides both the link text and its divider. With one, the link
        // is underlined and upper-cased and gets a new click listener that replaces the previous
        // slide's, so a tap opens BrowserActivity with this slide's linkUrl in the "url" extra.
        // OR-ing the underline flag changes nothing when it is already set.
        if (linkTitle != null) {
            _linkTitleView.setPaintFlags(_linkTitleView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            _linkTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent browserIntent = new Intent(getActivity(), BrowserActivity.class);
                    browserIntent.putExtra("url", linkUrl);
                    (getActivity()).startActivity(browserIntent);
                }
            });
            _linkTitleView.setText(linkTitle.toUpperCase());
            _linkTitleView.setVisibility(View.VISIBLE);
            _divider.setVisibility(View.VISIBLE);
        } else {
            _linkTitleView.setVisibility(View.GONE);
            _divider.setVisibility(View.GONE);
        }
    }

}
