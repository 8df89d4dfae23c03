/*
 * Shows a poll teaser on a page. _onCreate looks up the poll from the component params through the
 * poll model, and _onCreateView depends on that result. With no poll, it returns a plain View
 * painted in the page background colour. Otherwise it inflates the poll layout, styles the
 * question from the default Style, and sets a line saying whether the user has already voted.
 * Tapping the teaser opens a PollFragment dialog for the poll.
 */
package nl.elletec.rtlnieuws.tablet.main.component;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.ServiceContainer;
import nl.elletec.rtlnieuws.data.model.entity.Component;
import nl.elletec.rtlnieuws.data.model.entity.Poll;
import nl.elletec.rtlnieuws.misc.Style;
import nl.elletec.rtlnieuws.tablet.fragment.PollFragment;
import nl.elletec.rtlnieuws.tablet.main.page.PageFragment;

public class PollComponent extends AbstractComponent
{
    /**
     * This field stays null until _onCreate runs, and it also stays null when the model finds no
     * poll for the params.
     */
    private Poll _poll = null;

    /**
     * The question's font, colour and size always come from the "default" style. The page style is
     * used only for the empty placeholder.
     */
    private Style _style = Style.get("default");

    public PollComponent(Component comp, PageFragment fragment)
    {
        super(comp, fragment);
    }

    @Override
    protected void _onCreate()
    {
        this._poll = ServiceContainer.getInstance().getPollModel().getPollForData(this.getComponent().params);
    }

    @Override
    protected View _onCreateView(final LayoutInflater inflater, ViewGroup container)
    {
        View layout;
        if(this._poll == null)
        {
            // The blank view keeps the slot filled in the page's background colour and has no
            // click handling.
            layout = new View(this.getActivity());
            layout.setBackgroundColor(this._getPageStyle().backgroundColor);
        }
        else
        {
            layout = inflater.inflate(R.layout.component_poll, container, false);

            TextView pollQuestion = (TextView)layout.findViewById(R.id.pollQuestion);
            pollQuestion.setText(this._poll.question);
            pollQuestion.setTextColor(this._style.pollQuestionFontColor);
            pollQuestion.setTypeface(this._style.pollQuestionFont);
            pollQuestion.setTextSize(this._style.pollQuestionFontSize);

            TextView intentTextView = (TextView)layout.findViewById(R.id.intent);
            // A stored answer for the poll's guid switches the prompt to the completed message.
            // This is checked only when the view is built, so a vote cast later is not reflected
            // until the view is created again.
            if(ServiceContainer.getInstance().getPollModel().getAnswerForPoll(this._poll.guid) != null)
            {
                intentTextView.setText(this.getActivity().getString(R.string.poll_vote_complete));
            }
            else
            {
                intentTextView.setText(this.getActivity().getString(R.string.poll_vote_intent));
            }

            layout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    PollFragment pollFragment = PollFragment.createInstance(PollComponent.this._poll);
                    // The dialog is shown in the activity's support fragment manager under the tag
                    // "poll".
                    pollFragment.show(PollComponent.this.getActivity().getSupportFragmentManager(), "poll");
                }
            });
        }
        return layout;
    }
}
