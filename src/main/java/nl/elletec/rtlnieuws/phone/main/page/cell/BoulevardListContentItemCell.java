/*
 * Content-item row that adds video and slideshow overlay icons to the shared content-item binding.
 * The overlay views are found right after _setupView. They are updated on every configure call,
 * even when the base class skipped rebinding because the same object came in again. Their icons
 * are themed by the adapter's section. The video overlay shows for type "video" or for items
 * flagged containsVideo, and the slideshow overlay only for type "slideshow".
 */
package nl.elletec.rtlnieuws.phone.main.page.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.data.model.entity.ContentItemRef;
import nl.elletec.rtlnieuws.data.model.entity.phone.Section;
import nl.elletec.rtlnieuws.phone.contentitem.SectionThemeHelper;
import nl.elletec.rtlnieuws.phone.main.page.ContentItemListAdapter;

public class BoulevardListContentItemCell extends AbstractContentItemCell {
	private ImageView _videoView;
	private ImageView _slideshowView;

	@Override
	protected View _createView(LayoutInflater inflater, ViewGroup parentView) {
		View view = inflater.inflate(R.layout.phone_list_cell_contentitem_boulevard, parentView, false);
		super._setupView(view);
		_videoView = (ImageView)view.findViewById(R.id.video);
		_slideshowView = (ImageView)view.findViewById(R.id.slideshow);
		return view;
	}

	@Override
	public void configure(int position, Object modelObj) {
		super.configure(position, modelObj);
		ContentItemRef contentItemRef = (ContentItemRef)modelObj;

		Section currentSection = null;
		if (_getListAdapter() instanceof ContentItemListAdapter) {
			currentSection = ((ContentItemListAdapter)_getListAdapter()).getSection();
		}

		// Without a section the overlay icons keep their layout or earlier images; only their
		// visibility is updated.
		if (currentSection != null) {
			_videoView.setImageResource(SectionThemeHelper.getOverlayIcon(currentSection.type, SectionThemeHelper.OverlayType.VIDEO));
			_slideshowView.setImageResource(SectionThemeHelper.getOverlayIcon(currentSection.type, SectionThemeHelper.OverlayType.SLIDESHOW));
		}

		// An article that contains video also gets the video overlay, not only items whose type is
		// video.
		boolean showVideo = "video".equals(contentItemRef.type) || contentItemRef.containsVideo;
		_videoView.setVisibility(showVideo ? View.VISIBLE : View.GONE);
		_slideshowView.setVisibility("slideshow".equals(contentItemRef.type) ? View.VISIBLE : View.GONE);
	}
}
