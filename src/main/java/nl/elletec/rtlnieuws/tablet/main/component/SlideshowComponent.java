/*
 * Builds a slideshow teaser card styled by the page's Style: the title's font, size and colour, a
 * story line with a coloured date, and an optional photo. Cards with a "puzzle" action or an "id"
 * open through the activity's content actions when tapped. Their touch listener highlights the
 * card on press and restores the colours on release or cancel. The colours depend on the
 * component's style, "column", "image-nomargin" or any other.
 */
package nl.elletec.rtlnieuws.tablet.main.component;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.data.model.entity.Component;
import nl.elletec.rtlnieuws.misc.Style;
import nl.elletec.rtlnieuws.tablet.main.MainActivity;
import nl.elletec.rtlnieuws.tablet.main.page.PageFragment;

/**
 * View.setAlpha, used by the touch handlers, exists from API level 11 (Honeycomb) on, and the
 * annotation marks the class as targeting that level.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SlideshowComponent extends AbstractComponent {

  public SlideshowComponent(Component c, PageFragment f) {
    super(c, f);
  }

  @Override
  protected View _onCreateView(LayoutInflater inflater, ViewGroup container) {
    final View view = inflater.inflate(R.layout.component_slideshow, container, false);

    final Component comp = this.getComponent();
    Style pageStyle = _getPageStyle();

    String title = (comp.params.getString("title") == null) ?
        "" : comp.params.getString("title").trim();

    TextView titleView = (TextView)view.findViewById(R.id.title);
    TextView storyLineView = (TextView)view.findViewById(R.id.storyLine);

    view.setBackgroundColor(pageStyle.backgroundColor);

    titleView.setTypeface(pageStyle.videoTitleTextFont);
    // The page style picks a base size from the component's width and height spans, and the
    // metrics scale then multiplies it.
    titleView.setTextSize(
        pageStyle.getMainTextFontSizeForComponentSpans(comp.width, comp.height, true, false)
            * _getMetrics().getScale()
    );
    titleView.setTextColor(pageStyle.mainTextColor);

    storyLineView.setTypeface(pageStyle.storyLineTextFont);
    storyLineView.setTextColor(pageStyle.storyLineTextColor);

    titleView.setText(title);
    storyLineView.setText(
        _getSpannedStoryLine(pageStyle.storyLineDateColor, 0),
        TextView.BufferType.SPANNABLE
    );

    // Without a "photo" bundle the photo box is set GONE, so it takes no space in the card.
    if (comp.params.getBundle("photo") == null) {
      final View photoBox = view.findViewById(R.id.photoBox);
      photoBox.setVisibility(View.GONE);
    } else {
      ImageView iv = (ImageView)view.findViewById(R.id.photo);

      _loadImageInView(
          comp.params.getBundle("photo"), iv, true, true,
          view.findViewById(R.id.photoOverlay)
      );
    }

    if (_isClickable()) {
      view.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if (v != null) {
                MainActivity.ContentAction action = MainActivity.ContentAction.UNKNOWN;

                action = SlideshowComponent.this.getActivity().
                    getContentAction(comp.params.getString("action"));

                if (action == MainActivity.ContentAction.UNKNOWN && comp.params.containsKey("id")) {
                  action = MainActivity.ContentAction.CONTENTITEM;
                }

                Bundle params = new Bundle();
                // params points at comp.params itself, so the keys put below remain in the
                // component's Bundle after the click.
                params = comp.params;

                switch (action) {
                  case PUZZLE:
                    params.putString("puzzle_title", comp.page.section.title);
                    params.putString("puzzle_style", comp.page.style);
                    params.putString("puzzle_styleVariant", comp.page.styleVariant);
                    break;
                  case CONTENTITEM:
                    // A non-numeric id throws NumberFormatException when the card is tapped.
                    params.putInt("contentItem_guid", Integer.parseInt(comp.params.getString("id")));
                    params.putString("contentItem_type", comp.params.getString("type"));
                    params.putParcelable("contentItem_page", comp.page);
                    break;
                  default:
                    break;
                }

                SlideshowComponent.this.getActivity().startContentAction(action, params);
              }
            }
          }
      );

      view.setOnTouchListener(
          new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
              if (event.getAction() == MotionEvent.ACTION_DOWN) {
                SlideshowComponent.this._onTouchDown();
              } else if (event.getAction() == MotionEvent.ACTION_UP
                  || event.getAction() == MotionEvent.ACTION_CANCEL) {
                SlideshowComponent.this._onTouchCancel();
              }

              // Returning false leaves the event unconsumed, so the click listener still receives
              // the tap after the highlight.
              return false;
            }
          }
      );
    }

    return view;
  }

  private boolean _isClickable() {
    return ("puzzle".equals(this.getComponent().params.getString("action"))
        || this.getComponent().params.containsKey("id"));
  }

  private void _onTouchDown() {
    // getView() is null once the view is gone, so a late touch event changes nothing.
    if (this.getView() != null) {
      Style pageStyle = _getPageStyle();
      String compStyle = this.getComponent().style;

      if ("column".equals(compStyle)) {
        this.getView().setBackgroundColor(pageStyle.columnHighlightedBackgroundColor);
      } else if ("image-nomargin".equals(compStyle)) {
        this.getView().setBackgroundColor(pageStyle.highlightedBackgroundColor);
        // image-nomargin cards also dim the photo to half opacity, and _onTouchCancel sets it back
        // to 1.0.
        this.getView().findViewById(R.id.photo).setAlpha(0.5f);
      } else {
        this.getView().setBackgroundColor(pageStyle.highlightedBackgroundColor);
      }
    }
  }

  private void _onTouchCancel() {
    if (this.getView() != null) {
      // Breaking-news cards go back to the "breaking" style's colours, while the pressed colours
      // in _onTouchDown always come from the page style.
      Style pageStyle = (_isBreakingNews()) ? Style.get("breaking") :
          _getPageStyle();
      String compStyle = this.getComponent().style;

      if ("column".equals(compStyle)) {
        this.getView().setBackgroundColor(pageStyle.columnBackgroundColor);
      } else if ("image-nomargin".equals(compStyle)) {
        this.getView().setBackgroundColor(pageStyle.backgroundColor);
        this.getView().findViewById(R.id.photo).setAlpha(1.0f);
      } else {
        this.getView().setBackgroundColor(pageStyle.backgroundColor);
      }
    }
  }
}
