/*
 * Feeds a ViewPager one ImageView per slide image, loading each image through the shared
 * large-cache Picasso instance. The host sets the node id and the list; a click on any slide
 * reports that node id to the listener, which also supplies the context handed to Picasso. Pages
 * are plain views, so each view is its own key object.
 */
package nl.elletec.rtllibrary.node.ui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import nl.elletec.rtllibrary.node.data.entity.SlideImage;
import nl.elletec.rtllibrary.node.data.model.PicassoBigCache;

/**
 * Pages of a slideshow: one image per slide; a click on a slide tells the host which node the
 * slideshow belongs to.
 */
public class SlidesPagerAdapter extends PagerAdapter {

    private final OnSlideClickedListener _listener;
    private List<SlideImage> _slideImages = new ArrayList<>();
    private String _nodeId;

    public SlidesPagerAdapter(OnSlideClickedListener listener) {
        _listener = listener;
    }

    public void setNodeId(String nodeId) {
        _nodeId = nodeId;
    }

    public void setSlideImages(List<SlideImage> slideImages) {
        // A null list becomes empty, so getCount and get never see null. The adapter does not call
        // notifyDataSetChanged itself after a new list is set.
        _slideImages = slideImages != null ? slideImages : new ArrayList<SlideImage>();
    }

    public List<SlideImage> getSlideImages() {
        return _slideImages;
    }

    @Override
    public int getCount() {
        return _slideImages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        String url = _slideImages.get(position).getUrl();
        // A null or empty URL leaves the slide blank, but it still gets the click listener.
        if (url != null && !url.isEmpty()) {
            PicassoBigCache.INSTANCE.getPicassoBigCache(_listener.getAppContext()).load(url).into(imageView);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads _nodeId when the click happens, so a later setNodeId also changes what
                // already created slides report.
                _listener.onSlideClicked(_nodeId);
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
