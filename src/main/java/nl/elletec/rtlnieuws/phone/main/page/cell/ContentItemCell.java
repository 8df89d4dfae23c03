/*
 * Shows a content item in one of three layouts chosen by ImageType. It adds video and slideshow
 * overlay icons, can hide the date/story line, and recolors the background for two special styles.
 * _createView inflates the layout, runs the base setup, saves the inflated background's constant
 * state and looks up the optional views. configure depends on that saved state: every item without
 * a special style gets a fresh copy of it, so a recycled cell that was once colored returns to the
 * layout's look.
 */
package nl.elletec.rtlnieuws.phone.main.page.cell;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.data.model.entity.ContentItemRef;
import nl.elletec.rtlnieuws.data.model.entity.phone.Section;
import nl.elletec.rtlnieuws.phone.contentitem.SectionThemeHelper;
import nl.elletec.rtlnieuws.phone.main.page.ContentItemListAdapter;

public class ContentItemCell extends AbstractContentItemCell
{
	private ImageType _imageType;
	private View _dateStoryView;
	private ImageView _videoView;
	private ImageView _slideshowView;
	private View _summaryView;
	private boolean _showDateAndStory;
	/**
	 * A ConstantState can produce a new Drawable on each configure, so the cell never reuses the
	 * one instance that was attached at inflation.
	 */
	private Drawable.ConstantState _defaultBackground;

	public ContentItemCell(ImageType imageType, boolean showDateAndStory)
	{
		_imageType = imageType;
		_showDateAndStory = showDateAndStory;
	}

	@Override
	protected View _createView(LayoutInflater inflater, ViewGroup parentView)
	{
		int layoutId = R.layout.phone_list_cell_contentitem;
		// DEFAULT falls through to the plain content item layout.
		if(_imageType == ImageType.SMALL)
			layoutId = R.layout.phone_list_cell_contentitem_small_image;
		else if(_imageType == ImageType.LARGE)
			layoutId = R.layout.phone_list_cell_contentitem_large_image;
		View view = inflater.inflate(layoutId, parentView, false);
		super._setupView(view);
		if(view.getBackground() != null)
			_defaultBackground = view.getBackground().getConstantState();

		_videoView = (ImageView) view.findViewById(R.id.video);
		_slideshowView = (ImageView) view.findViewById(R.id.slideshow);
		_summaryView = view.findViewById(R.id.summary);
		_dateStoryView = view.findViewById(R.id.dateStory);

		return view;
	}

	@Override
	public void configure(int position, Object object)
	{
		super.configure(position, object);

		ContentItemRef ref = (ContentItemRef) object;

		Section section = null;
		// Themed overlay icons are only set when the cell belongs to a ContentItemListAdapter that
		// has a section. Otherwise both icons keep whatever the layout defines.
		if(this._getListAdapter() instanceof ContentItemListAdapter)
		{
			section = ((ContentItemListAdapter) this._getListAdapter()).getSection();
		}

		if(section != null)
		{
			_videoView.setImageResource(SectionThemeHelper.getOverlayIcon(section.type, SectionThemeHelper.OverlayType.VIDEO));
			_slideshowView.setImageResource(SectionThemeHelper.getOverlayIcon(section.type, SectionThemeHelper.OverlayType.SLIDESHOW));
		}

		// An item shows the video icon either because its type is "video" or because containsVideo
		// is set, so an article with embedded video also gets the icon.
		boolean showVideoIcon = "video".equals(ref.type) || ref.containsVideo;
		_videoView.setVisibility(showVideoIcon ? View.VISIBLE : View.GONE);

		boolean showSlideshowIcon = "slideshow".equals(ref.type);
		// findViewById returns null when the inflated layout lacks an id, which is why the
		// slideshow, summary and dateStory views are checked here.
		if(_slideshowView != null)
			_slideshowView.setVisibility(showSlideshowIcon ? View.VISIBLE : View.GONE);

		// A slideshow item shows its overlay icon in place of the summary text.
		if(showSlideshowIcon)
		{
			if(_summaryView != null)
				_summaryView.setVisibility(View.GONE);
		}

		// The flag is fixed at construction, so for this cell the view is only ever hidden.
		if(!_showDateAndStory)
		{
			if(_dateStoryView != null)
				_dateStoryView.setVisibility(View.GONE);
		}

		// Only these two style values change the background; any other style gets the layout's own
		// background back.
		if("boulevard-top-large".equals(ref.style))
		{
			this.getView().setBackgroundColor(this.getView().getResources().getColor(R.color.pageBoulevard));
		}
		else if("sport-top-large".equals(ref.style))
		{
			this.getView().setBackgroundColor(this.getView().getResources().getColor(R.color.pageSport));
		}
		else
		{
			// If the layout had no background at inflation, the background is cleared to null.
			this.getView().setBackgroundDrawable(_defaultBackground != null ? _defaultBackground.newDrawable(this.getView().getResources()) : null);
		}
	}

	public enum ImageType
	{
		DEFAULT,
		SMALL,
		LARGE
	}
}
