/*
 * Renders a tweet inside a component. The person and text come from the params' "quote" bundle,
 * trimmed and with null read as empty. They are styled from the page Style and shown with a
 * spanned story line and the photo, and the view is made unresponsive to taps.
 */
package nl.elletec.rtlnieuws.tablet.main.component;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.ServiceContainer;
import nl.elletec.rtlnieuws.data.model.entity.Component;
import nl.elletec.rtlnieuws.misc.Style;
import nl.elletec.rtlnieuws.tablet.main.page.PageFragment;

/**
 * Component Tweet
 * Responsible for the rendering of a Tweet inside a component container.
 */
public class TweetComponent extends AbstractComponent {

    public TweetComponent(Component comp, PageFragment page) {
        super(comp, page);
    }

    protected View _onCreateView(LayoutInflater inflater, ViewGroup parent) {
        final Component comp = getComponent();
        String person;
        String quote;
        View tweetView = inflater.inflate(R.layout.component_tweet, parent, false);

        Style style = _getPageStyle();

        // The params must hold a "quote" bundle. getBundle returns null when it is absent, and the
        // getString calls on it would then throw.
        if (comp.params.getBundle("quote").getString("person") == null) {
            person = "";
        } else {
            person = comp.params.getBundle("quote").getString("person").trim();
        }
        if (comp.params.getBundle("quote").getString("text") == null) {
            quote = "";
        } else {
            quote = comp.params.getBundle("quote").getString("text").trim();
        }

        TextView personTextView = (TextView) tweetView.findViewById(R.id.person);
        TextView quoteTextView = (TextView) tweetView.findViewById(R.id.quote);
        TextView storyLineTextView = (TextView) tweetView.findViewById(R.id.storyLine);

        personTextView.setTypeface(style.mainTextFont);
        quoteTextView.setTypeface(ServiceContainer.getInstance().getUtils().getTypeFace(R.font.roboto_italic));
        storyLineTextView.setTypeface(style.storyLineTextFont);

        personTextView.setTextColor(style.storyLineTextColor);
        storyLineTextView.setTextColor(style.storyLineTextColor);

        // The person's name is formatted into the tweet_person string only when it is non-empty;
        // an empty name leaves the view blank.
        personTextView.setText(person.equals("") ? "" : getActivity().getString(R.string.tweet_person, person));
        quoteTextView.setText(quote);
        storyLineTextView.setText(_getSpannedStoryLine(style.storyLineDateColor, 0), TextView.BufferType.SPANNABLE);

        this.loadImageInView(comp.params.getBundle("photo"), (ImageView) tweetView.findViewById(R.id.photo));

        // Disabling both clicking and the enabled state keeps the tweet from reacting to taps,
        // unlike clickable teasers.
        tweetView.setClickable(false);
        tweetView.setEnabled(false);

        return tweetView;
    }

}
