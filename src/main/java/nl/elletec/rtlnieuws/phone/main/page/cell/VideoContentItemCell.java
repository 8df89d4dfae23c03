/*
 * A phone list cell that shows a video content item. Without an image it sets the title and
 * summary directly. With an image it asks the base class to flow both texts around an image box of
 * fixed size.
 */
package nl.elletec.rtlnieuws.phone.main.page.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.data.model.entity.ContentItemRef;

public class VideoContentItemCell extends AbstractContentItemCell {
    /**
     * These four sizes describe the image box and its right and bottom gaps. They are passed
     * unchanged to both flow helpers, so they must match the image box in the layout.
     */
    private static final int IMAGE_WIDTH = 116;
    private static final int IMAGE_HEIGHT = 65;
    private static final int IMAGE_MARGIN_RIGHT = 12;
    private static final int IMAGE_MARGIN_BOTTOM = 4;
    private ImageView _imageView;
    private ViewGroup _imageBoxView;
    private TextView _titleView;
    private TextView _summaryView;

    @Override
    protected View _createView(LayoutInflater inflater, ViewGroup parentView) {
        View view = inflater.inflate(R.layout.phone_list_cell_video, parentView, false);
        // The inflated view goes to the base class setup before this class looks up its own child
        // views.
        super._setupView(view);
        _imageView = (ImageView) view.findViewById(R.id.image);
        _imageBoxView = (ViewGroup) view.findViewById(R.id.imageBox);
        _titleView = (TextView) view.findViewById(R.id.title);
        _summaryView = (TextView) view.findViewById( R.id.summary);
        return view;
    }

    @Override
    public void configure(int position, Object object) {
        // Unlike VideoCell there is no same-object shortcut, so every call rebinds all views;
        // _contentItemRef and _imageURL are inherited fields.
        super.configure(position, object);

        _contentItemRef = (ContentItemRef)object;
        _imageURL = _loadImage(_contentItemRef.navigationPhotoFormats, _imageURL, _imageView);

        if(_imageURL == null) {
            _imageBoxView.setVisibility(View.GONE);

            // The title and summary views are null-checked here, but the flow branch below passes
            // them on without a check.
            if (_titleView != null) {
                _titleView.setText(_contentItemRef.title);
            }

            if (_summaryView != null) {
                _summaryView.setText(_contentItemRef.summary);
            }
        }else {
            _imageBoxView.setVisibility(View.VISIBLE);

            // Have the image view with text flow around it
            _flowTextTitle(_contentItemRef.title, _titleView, IMAGE_WIDTH, IMAGE_HEIGHT, IMAGE_MARGIN_RIGHT, IMAGE_MARGIN_BOTTOM);
            // The summary flow also receives the title view, so the summary can continue below or
            // beside the title around the same image box.
            _flowTextSummary(_contentItemRef.summary, _summaryView, _titleView, IMAGE_WIDTH, IMAGE_HEIGHT, IMAGE_MARGIN_RIGHT, IMAGE_MARGIN_BOTTOM);
        }
    }

}
