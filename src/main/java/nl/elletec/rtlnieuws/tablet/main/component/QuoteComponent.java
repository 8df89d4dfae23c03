/*
 * Renders a quote block with the quoted text in italic Roboto, and the person and a story line
 * styled from the page style. The person and the text come from the nested "quote" bundle,
 * trimmed, and become empty when missing. If the params carry an "id", the whole view becomes
 * clickable. A tap resolves a content action from the "action" param through the activity, falls
 * back to opening a content item, and passes the component params to startContentAction.
 */
package nl.elletec.rtlnieuws.tablet.main.component;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.ServiceContainer;
import nl.elletec.rtlnieuws.data.model.entity.Component;
import nl.elletec.rtlnieuws.misc.Style;
import nl.elletec.rtlnieuws.tablet.main.MainActivity;
import nl.elletec.rtlnieuws.tablet.main.page.PageFragment;

public class QuoteComponent extends AbstractComponent
{
    public QuoteComponent(Component comp, PageFragment fragment)
    {
        super(comp, fragment);
    }

    @Override
    protected View _onCreateView(final LayoutInflater inflater, ViewGroup innerContainer)
    {
        View view = inflater.inflate(R.layout.component_quote, innerContainer, false);

        final Component comp = getComponent();

        Style pageStyle = _getPageStyle();

        // getBundle("quote") is used without a null check, so the "quote" bundle must exist. trim
        // removes surrounding whitespace, so "  Yes " becomes "Yes".
        String person = comp.params.getBundle("quote").getString("person") == null ? "" : comp.params.getBundle("quote").getString("person").trim();
        String quote = comp.params.getBundle("quote").getString("text") == null ? "" : comp.params.getBundle("quote").getString("text").trim();

        TextView personTextView = (TextView)view.findViewById(R.id.person);
        TextView quoteTextView = (TextView)view.findViewById(R.id.quote);
        TextView storyLineView = (TextView)view.findViewById(R.id.storyLine);

        personTextView.setTypeface(pageStyle.mainTextFont);
        quoteTextView.setTypeface(ServiceContainer.getInstance().getUtils().getTypeFace(R.font.roboto_italic));
        storyLineView.setTypeface(pageStyle.storyLineTextFont);
        personTextView.setTextColor(pageStyle.storyLineTextColor);
        storyLineView.setTextColor(pageStyle.storyLineTextColor);

        personTextView.setText(person);
        quoteTextView.setText(quote);
        // The story line is built by the inherited _getSpannedStoryLine with the page's date
        // colour. It is set as a spannable buffer so that its styling spans are kept.
        storyLineView.setText(_getSpannedStoryLine(pageStyle.storyLineDateColor, 0), TextView.BufferType.SPANNABLE);

        // Only quotes whose params contain "id" get a click listener. Without one, this code makes
        // the view do nothing on tap.
        if(comp.params.containsKey("id"))
        {
            view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if(view != null)
                    {
                        MainActivity.ContentAction contentAction = MainActivity.ContentAction.UNKNOWN;
                        contentAction = QuoteComponent.this.getActivity().getContentAction(comp.params.getString("action"));

                        // An action the activity does not recognise falls back to CONTENTITEM when
                        // "id" is present. Because the listener is added only when "id" exists,
                        // this normally applies.
                        if(contentAction == MainActivity.ContentAction.UNKNOWN)
                        {
                            if(comp.params.containsKey("id"))
                            {
                                contentAction = MainActivity.ContentAction.CONTENTITEM;
                            }
                        }

                        Bundle params = new Bundle();
                        // origParams refers to the component's own params bundle, so the
                        // contentItem_* keys written below are stored in comp.params and stay
                        // there for later taps.
                        Bundle origParams =  comp.params;

                        // Only CONTENTITEM adds extra keys. Every other action goes straight to
                        // startContentAction with the params unchanged.
                        switch (contentAction)
                        {
                            case CONTENTITEM:
                                // A content item opens only when "storyId" is also present;
                                // otherwise the tap does nothing. The guid keys take "storyId" and
                                // "id" parsed as an int, so a non-numeric value throws NumberFormatException.
                                if(comp.params.containsKey("storyId"))
                                {
                                    origParams.putInt("contentItem_guid", Integer.parseInt(comp.params.getString("storyId")));
                                    origParams.putString("contentItem_type", comp.params.getString("type"));
                                    origParams.putInt("contentItem_itemGuid", Integer.parseInt(comp.params.getString("id")));
                                    // The page itself is passed as a Parcelable so the receiver
                                    // gets the item's page context.
                                    origParams.putParcelable("contentItem_page", comp.page);
                                }
                                else
                                {
                                    return;
                                }
                                break;
                        }

                        // The activity receives the resolved action and the component params,
                        // which include the contentItem_* keys when a content item is opened.
                        QuoteComponent.this.getActivity().startContentAction(contentAction, origParams);
                    }
                }
            });
        }

        return view;
    }
}
