/*
 * Shows a poll from the component's params and lets the user vote on it. _onCreate looks the poll
 * up through the shared poll model, and _onCreateView shows it, or an empty view with the page
 * background when no poll was found. The component is the poll view's vote listener: it sends each
 * vote to the model and updates the view from the result delivered to the completion handler.
 */
package nl.elletec.rtlnieuws365.main.component;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import nl.elletec.rtlnieuws365.R;
import nl.elletec.rtlnieuws365.ServiceContainer;
import nl.elletec.rtlnieuws365.data.model.PollModel;
import nl.elletec.rtlnieuws365.data.model.entity.Component;
import nl.elletec.rtlnieuws365.data.model.entity.Poll;
import nl.elletec.rtlnieuws365.main.page.PageFragment;
import nl.elletec.rtlnieuws365.widget.PollView;

/**
 * Poll component.
 */
public class PollComponent extends AbstractComponent implements PollView.OnVoteListener {
	private Poll _poll = null;

	public PollComponent(Component component, PageFragment pageFragment) {
		super(component, pageFragment);
	}

	@Override
	protected void _onCreate() {
		// May yield null, which _onCreateView turns into an empty placeholder view.
		_poll = ServiceContainer.getInstance().getPollModel().getPollForData(getComponent().params);
	}

	@Override
	protected View _onCreateView(LayoutInflater inflater, ViewGroup container) {
		View view;

		if (_poll == null) {
			view = new View(getActivity());
			view.setBackgroundColor(_getPageStyle().backgroundColor);
		} else {
			view = inflater.inflate(R.layout.component_poll, container, false);

			final PollView pollView = (PollView) view.findViewById(R.id.poll);
			pollView.setStyle(_getPageStyle());
			pollView.setPoll(_poll);
			pollView.setOnVoteListener(this);
			// A stored answer for this poll means the user already voted, so results are shown at
			// once with false passed; after a new vote true is passed instead.
			if (ServiceContainer.getInstance().getPollModel().getAnswerForPoll(_poll.guid) != null)
				pollView.showResults(false);
		}

		return view;
	}

	@Override
	public void onVote(final PollView pollView, int answerGuid) {
		ServiceContainer.getInstance().getPollModel().submitPoll(_poll.guid, answerGuid, new PollModel.SubmitCompletionHandler() {
			@Override
			public void onComplete(Poll poll) {
				// A null poll from the model signals a failed vote: the view is reset so the user
				// can vote again, and a centred long toast reports the error.
				if (poll != null) {
					pollView.setPoll(poll);
					pollView.showResults(true);
				} else {
					pollView.reset();
					Toast toast = Toast.makeText(getActivity(), R.string.poll_vote_error, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		});
	}
}
