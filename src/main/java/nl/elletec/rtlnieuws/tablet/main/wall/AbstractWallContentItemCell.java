/*
 * Binds a ContentItemRef to whichever of the image, story line, title, quote, summary and author
 * views a subclass layout contains, and turns a click into a content action on the activity.
 * Subclasses inflate their layout in _createView and pass it to _setupView, which must run before
 * configure so the view fields are set. Any view a layout lacks stays null and is skipped.
 * configure stores the item that _onClick and _getSpannedStoryLine later read.
 */
package nl.elletec.rtlnieuws.tablet.main.wall;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.ServiceContainer;
import nl.elletec.rtlnieuws.data.model.entity.ContentItemRef;
import nl.elletec.rtlnieuws.data.model.entity.tablet.Section;
import nl.elletec.rtlnieuws.tablet.main.MainActivity;

/**
 * Base for all the ContentItem like cells
 */
public abstract class AbstractWallContentItemCell extends AbstractWallCell {
    private static final String TAG = AbstractWallContentItemCell.class.getName();
    private static final boolean DEBUG = false;

    private TextView _titleView;
    private TextView _quoteView;
    private TextView _summaryView;
    protected TextView _authorView;
    protected TextView _storyLineView;
    /**
     * Last item bound to this cell; configure compares it by identity, and the click and
     * story-line code read it.
     */
    protected ContentItemRef _wallItem;
    /**
     * URL of the image currently requested for _imageView, fed back into _loadImage so an
     * unchanged URL is not loaded again; null when no format fitted.
     */
    private String _imageURL;
    private ImageView _imageView;

    /**
     * Initializes view
     *
     * @param view Current view to initialize
     */
    protected void _setupView(View view) {
        // findViewById returns null for ids the subclass layout does not contain, which is why
        // every later use is null-checked.
        _imageView = (ImageView) view.findViewById(R.id.image);
        _storyLineView = (TextView) view.findViewById(R.id.story);
        _titleView = (TextView) view.findViewById(R.id.title);
        _summaryView = (TextView) view.findViewById(R.id.summary);
        _quoteView = (TextView) view.findViewById(R.id.quote);
        _authorView = (TextView) view.findViewById(R.id.author);
    }

    /**
     * Configure UI elements to fit the given item.
     *
     * @param position Position of item in the list
     * @param item     Current item to be shown
     */
    @Override
    public void configure(int position, Object item) {
        // Identity check, not equals: a recycled cell handed the same object skips all re-binding,
        // including the image request, while a new but equal object is bound in full.
        if (item != _wallItem) {
            _wallItem = (ContentItemRef) item;

            if (_imageView != null) {
                // _loadImage returns the new URL when it started a load, null when no format fits
                // and the image was hidden, or the old URL when nothing changed, so storing the
                // result keeps the next comparison correct.
                _imageURL = _loadImage(_wallItem.navigationPhotoFormats, _imageURL, _imageView);
            }

            if (_storyLineView != null) {
                // hideDate hides the story title too, because both are rendered as one spanned
                // text.
                if (_wallItem.hideDate) {
                    _storyLineView.setVisibility(View.GONE);
                } else {
                    _storyLineView.setVisibility(View.VISIBLE);
                    _storyLineView.setText(_getSpannedStoryLine());
                }
            }

            if (_titleView != null) {
                _titleView.setText(_wallItem.title);
            }

            if (_quoteView != null) {
                _quoteView.setText(_wallItem.quote);
            }

            if (_summaryView != null) {
                _summaryView.setText(_wallItem.summary);
            }

            if (_authorView != null) {
                _authorView.setText(_wallItem.author);
            }
        }
    }

    /**
     * Act on a click event
     */
    @Override
    protected void _onClick() {
        String type = _wallItem.type;

        // Only these seven types open content; any other type ignores the click, and calling
        // equals on the literals keeps a null type from throwing.
        if ("article".equals(type) || "column".equals(type) || "video".equals(type) || "slideshow".equals(type) || "quote".equals(type) || "tweet".equals(type) || "story".equals(type)) {
            Bundle actionParams = new Bundle();
            // An item that belongs to a story opens the story instead, with its own guid and
            // htmlUrl passed along; for example storyId 42 and guid 7 give guid 42, type "story"
            // and itemGuid 7.
            if (_wallItem.storyId != 0) {
                actionParams.putInt("contentItem_guid", _wallItem.storyId);
                actionParams.putString("contentItem_type", "story");

                actionParams.putInt("contentItem_itemGuid", _wallItem.guid);
                actionParams.putString("contentItem_htmlUrl", _wallItem.htmlUrl);
            } else {
                actionParams.putInt("contentItem_guid", _wallItem.guid);
                actionParams.putString("contentItem_type", _wallItem.type);
            }

            Section section = ServiceContainer.getInstance().getTabletSectionModel().getSection(_wallItem.sectionGuid);
            // The first page of the item's section is passed as the page context for the action.
            actionParams.putParcelable("contentItem_page", section.pages.get(0));

            _getActivity().startContentAction(MainActivity.ContentAction.CONTENTITEM, actionParams);
        }
    }

    /**
     * Get spanned string to display storyLine, which is basic elapsed time plus storyTitle, if applicable
     *
     * @return Text to be shown in spanned string
     */
    protected SpannableString _getSpannedStoryLine() {
        // A null storyTitle yields an empty suffix; otherwise a leading space separates the
        // trimmed title from the elapsed-time text.
        String storyTitle = _wallItem.storyTitle == null ? "" : " " + _wallItem.storyTitle.trim();
        String storyLine = ServiceContainer.getInstance().getUtils().getTimeSince(_wallItem.publishedAt.getTime());
        SpannableString storyLineSpannable = new SpannableString(storyLine + storyTitle);
        // The color span covers only the elapsed-time part: for a 5-character time text it runs
        // from 0 to 5 and the title after it keeps the default text color.
        storyLineSpannable.setSpan(new ForegroundColorSpan(_getActivity().getResources().getColor(R.color.wallBeigeText)), 0, storyLine.length(), 0);
        return storyLineSpannable;
    }
}
