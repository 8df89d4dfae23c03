/*
 * Replaces a poll tag with an empty placeholder div and adds a native PollView to the overlay,
 * paired with that div by id. The poll is built by the poll model from the next "poll" item's
 * params. Voting submits the answer; on completion the view either shows the returned results or
 * resets and shows an error toast.
 */
package nl.elletec.rtlnieuws365.contentitem.article.tag;

import android.view.Gravity;
import android.widget.Toast;

import java.util.ArrayList;

import nl.elletec.rtlnieuws365.R;
import nl.elletec.rtlnieuws365.ServiceContainer;
import nl.elletec.rtlnieuws365.contentitem.article.ArticleFragment;
import nl.elletec.rtlnieuws365.contentitem.article.WebOverlayView;
import nl.elletec.rtlnieuws365.data.model.PollModel;
import nl.elletec.rtlnieuws365.data.model.entity.EmbeddedContent;
import nl.elletec.rtlnieuws365.data.model.entity.Poll;
import nl.elletec.rtlnieuws365.misc.Style;
import nl.elletec.rtlnieuws365.widget.PollView;

public class PollTagProcessor extends AbstractTagProcessor
{
    @Override
    public boolean isSupported(Tag tag) {
        return tag.tagName.equals("poll");
    }

    @Override
    public String process(Tag tag, ArrayList<EmbeddedContent> embeddedContent, WebOverlayView overlayView, final ArticleFragment fragment)
    {
        String replacement;

        EmbeddedContent content = _shift("poll", embeddedContent);

        if (content == null)
        {
            replacement = "";
        }
        else
        {
            // When the model yields no poll, the tag is removed and no view is added.
            final Poll poll = ServiceContainer.getInstance().getPollModel().getPollForData(content.params);

            if (poll == null)
            {
                replacement = "";
            }
            else
            {
                // The same id string goes to the overlay's layout params and to the div in the
                // replacement, which is how the native view and its placeholder are paired.
                final String elementId = "poll-" + poll.guid;

                PollView pollView = new PollView(overlayView.getContext());
                pollView.setStyle(Style.get("default"));
                pollView.setPoll(poll);
                pollView.setOnVoteListener(new PollView.OnVoteListener() {
                    @Override
                    public void onVote(final PollView pollView, int answerGuid) {
                        // A null poll in the completion handler means the submission failed.
                        ServiceContainer.getInstance().getPollModel().submitPoll(poll.guid, answerGuid, new PollModel.SubmitCompletionHandler() {
                            @Override
                            public void onComplete(Poll newPoll) {
                                if (newPoll != null) {
                                    pollView.setPoll(newPoll);
                                    pollView.showResults(true);
                                } else {
                                    // On failure the view is reset, and a long, centred toast
                                    // reports the error.
                                    pollView.reset();
                                    Toast toast = Toast.makeText(pollView.getContext(), R.string.poll_vote_error, Toast.LENGTH_LONG);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                }
                            }
                        });
                    }
                });

                // If the model already holds an answer for this poll, results are shown from the
                // start.
                if (ServiceContainer.getInstance().getPollModel().getAnswerForPoll(poll.guid) != null)
                    pollView.showResults(false);

                overlayView.addView(pollView, new WebOverlayView.LayoutParams(elementId));

                replacement = String.format("<div class='ac_poll'><div id='%s'></div></div>", elementId);
            }
        }

        return replacement;
    }
}
