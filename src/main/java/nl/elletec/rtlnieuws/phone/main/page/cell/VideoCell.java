/*
 * A phone list cell that shows one video with its image, title and summary. _createView inflates
 * the video layout, hides the follow button and wires the share button. configure then binds a
 * PhoneVideo into the views, and a tap opens the video screen for the bound video.
 */
package nl.elletec.rtlnieuws.phone.main.page.cell;

import android.content.Intent;
import android.support.v4.app.ShareCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.data.model.phone.PhoneVideo;
import nl.elletec.rtlnieuws.phone.main.VideoActivity;

public class VideoCell extends AbstractCell {

    private ViewGroup _imageBoxView;
    private ImageView _imageView;
    private TextView _titleView;
    private TextView _summaryView;

    private String _imageURL;

    private PhoneVideo _video;

    @Override
    protected View _createView(LayoutInflater inflater, ViewGroup parentView) {
        View layout = inflater.inflate(R.layout.phone_list_cell_video, parentView, false);
        _imageView = (ImageView)layout.findViewById(R.id.image);
        _imageBoxView = (ViewGroup)layout.findViewById(R.id.imageBox);
        _titleView = (TextView)layout.findViewById(R.id.title);
        _summaryView = (TextView)layout.findViewById(R.id.summary);
        layout.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                _share();
            }
        });
        layout.findViewById(R.id.follow).setVisibility(View.GONE);
        return layout;
    }

    public void configure(int position, Object object) {
        // The check compares references, so passing the same object again skips every view update,
        // including the image reload.
        if(object == _video)
            return;

        _video = (PhoneVideo)object;
        // The previous URL goes in and the returned one is kept for the next bind; a null result
        // hides the whole image box below.
        _imageURL = _loadImage(_video.navigationPhotoFormats, _imageURL, _imageView);

        if(_imageURL == null)
            _imageBoxView.setVisibility(View.GONE);
        else
            _imageBoxView.setVisibility(View.VISIBLE);

        _titleView.setText(_video.title);

        // A null, empty or whitespace-only summary hides the summary view; otherwise the summary
        // is shown trimmed.
        if(_video.summary != null && _video.summary.trim().length() > 0) {
            _summaryView.setText(_video.summary.trim());
            _summaryView.setVisibility(View.VISIBLE);
        } else {
            _summaryView.setVisibility(View.GONE);
        }
    }

    protected void _onClick() {
        // The hosting activity is flagged before the video screen is started with the bound video.
        _getActivity().setSkipAd(true);

        Intent intent = VideoActivity.createIntent(_getActivity(), _video);
        _getActivity().startActivity(intent);
    }

    private void _share() {
        // If share is tapped before configure has bound a video, nothing happens.
        if(_video != null) {
            ShareCompat.IntentBuilder.from(_getActivity())
                    .setChooserTitle(R.string.article_share)
                    .setType("text/plain")
                    .setSubject(_getActivity().getResources().getString(R.string.article_share_subject, _video.title))
                    .setText(_getActivity().getResources().getString(R.string.article_share_text, _video.title, _video.summary))
                    .startChooser();
        }
    }

}
