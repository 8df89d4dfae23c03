/*
 * Shows a poll in a borderless, full-screen, top-anchored dialog. The screen has two states: a
 * radio list to vote, or result bars once the poll model holds an answer for this poll. The poll
 * arrives through the fragment arguments and is read in onCreate. _updatePoll rebuilds whichever
 * state applies each time the fragment resumes, the poll is replaced, or a vote is submitted.
 * Picking a radio button submits the vote at once. The returned poll then replaces the stored one
 * and the screen is redrawn as results.
 */
package nl.elletec.rtlnieuws.tablet.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.ServiceContainer;
import nl.elletec.rtlnieuws.data.model.PollModel;
import nl.elletec.rtlnieuws.data.model.entity.Poll;
import nl.elletec.rtlnieuws.misc.Style;

public class PollFragment extends DialogFragment
{
	private Poll   _poll;
	private Style  _style = Style.get("default");

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// The window flags below must be applied before the dialog shows its content, because
		// requestFeature fails once content has been added.
		Dialog dialog = super.onCreateDialog(savedInstanceState);

		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Only the close button dismisses the dialog; touches outside it are ignored.
		dialog.setCanceledOnTouchOutside(false);

		return dialog;
	}

	/**
	 * Storing the poll in the arguments lets onCreate recover it when the system recreates the
	 * fragment.
	 */
	public static PollFragment createInstance(Poll poll)
	{
		final PollFragment   fragment = new PollFragment();
		final Bundle         args     = new Bundle();

		args.putParcelable("poll", poll);

		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		_poll = getArguments().getParcelable("poll");
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Rendering waits for onResume because _updatePoll needs both getView() and the poll to be
		// present.
		_updatePoll();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		final View view = inflater.inflate(R.layout.tablet_fragment_poll, null);

		// Title
		final TextView title = (TextView) view.findViewById(R.id.title);
		title.setTypeface(_style.pollFragmentTitleFont);
		title.setTextSize(_style.pollFragmentTitleFontSize);
		title.setTextColor(_style.pollFragmentTitleFontColor);

		// Question
		final TextView question = (TextView) view.findViewById(R.id.pollQuestion);
		question.setTypeface(_style.pollFragmentQuestionFont);
		question.setTextSize(_style.pollFragmentQuestionFontSize);
		question.setTextColor(_style.pollFragmentQuestionFontColor);

		final RadioGroup voteAnswersGroup = (RadioGroup) view.findViewById(R.id.voteAnswers);
		voteAnswersGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				// The checked id is the answer guid, because each radio button's id is set to its
				// answer's guid when the list is built.
				PollFragment.this._vote(checkedId);
			}
		});

		final ImageButton imageButton = (ImageButton) view.findViewById(R.id.close);
		imageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				PollFragment.this.getDialog().dismiss();
			}
		});

		return view;
	}

	public void setPoll(Poll poll)
	{
		_poll = poll;

		_updatePoll();
	}

	/**
	 * This does nothing until both the view and the poll exist. Each call clears both containers
	 * first, so repeated calls never duplicate rows.
	 */
	private void _updatePoll()
	{
		if (getView() != null && _poll != null) {
			final TextView question = (TextView) getView().findViewById(R.id.pollQuestion);
			question.setText(_poll.question);

			final RadioGroup   voteAnswersGroup   = (RadioGroup) getView().findViewById(R.id.voteAnswers);  voteAnswersGroup.removeAllViews();
			final ViewGroup    resultAnswersGroup = (ViewGroup)  getView().findViewById(R.id.answerContainer); resultAnswersGroup.removeAllViews();
			final LayoutInflater layoutInflater   = (LayoutInflater) getView().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// A stored answer for this poll's guid means the user already voted, so results are
			// shown instead of the voting list.
			if (ServiceContainer.getInstance().getPollModel().getAnswerForPoll(_poll.guid) != null) {
				getView().findViewById(R.id.questions).setVisibility(View.GONE);
				getView().findViewById(R.id.answers).setVisibility(View.VISIBLE);

				for (Poll.Answer answer: _poll.answers) {
					final int percentage;

					// Zero total votes would divide by zero, so it yields 0%. For example, 3 of 8
					// votes gives 0.375 × 100 = 37.5, which rounds to 38%. Because each value is
					// rounded separately, the percentages need not add up to 100.
					if (_poll.totalVotes == 0 || answer.votes == 0)
						percentage = 0;
					else
						percentage = Math.round(((float) answer.votes / (float) _poll.totalVotes) * 100f);

					final ViewGroup     resultView  = (ViewGroup)    layoutInflater.inflate(R.layout.view_poll_result_item, resultAnswersGroup, false);
					final TextView      labelView   = (TextView)     resultView.findViewById(R.id.label);      labelView.setTypeface(_style.pollAnswerFont); labelView.setTextSize(_style.pollAnswerFontSize); labelView.setTextColor(_style.pollAnswerColor); labelView.setText(answer.answer);
					final TextView      percentageView = (TextView)  resultView.findViewById(R.id.percent);    percentageView.setText(" " + String.valueOf(percentage) + "%");
					// The bar uses raw vote counts with totalVotes as its maximum, so its fill
					// matches the percentage without any scaling.
					final ProgressBar   progressBar = (ProgressBar) resultView.findViewById(R.id.progressBar); progressBar.setMax(_poll.totalVotes); progressBar.setProgress(answer.votes);

					// The answer the user picked gets a separate progress drawable so it stands
					// out among the results.
					if (ServiceContainer.getInstance().getPollModel().getAnswerForPoll(_poll.guid) == answer.guid) {
						progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.poll_progressbar_picked));
					} else {
						progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.poll_progressbar));
					}

					resultAnswersGroup.addView(resultView, resultView.getLayoutParams());
				}
			} else {
				getView().findViewById(R.id.questions).setVisibility(View.VISIBLE);
				getView().findViewById(R.id.answers).setVisibility(View.GONE);

				for (Poll.Answer answer: _poll.answers) {
					final RadioButton widget = new RadioButton(getView().getContext());

					widget.setId(answer.guid);
					widget.setButtonDrawable(R.drawable.poll_radiobutton);

					widget.setTypeface(_style.pollAnswerFont);
					widget.setTextSize(_style.pollAnswerFontSize);
					widget.setTextColor(_style.pollAnswerColor);
					widget.setText("   " + answer.answer);

					RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					// setMargins takes pixels, so this spacing does not scale with screen density.
					layoutParams.setMargins(0, 8, 0, 8);

					voteAnswersGroup.addView(widget, layoutParams);
				}
			}
		}
	}

	/**
	 * A null poll in the callback leaves the current state as it is. Otherwise the new poll is
	 * also written into the arguments, so a recreated fragment shows the updated results.
	 */
	private void _vote(int answerGuid)
	{
		ServiceContainer.getInstance().getPollModel().submitPoll(_poll.guid, answerGuid, new PollModel.SubmitCompletionHandler() {
			@Override
			public void onComplete(Poll poll)
			{
				if (poll != null) {
					PollFragment.this._poll = poll;

					PollFragment.this.getArguments().putParcelable("poll", poll);

					PollFragment.this._updatePoll();
				}
			}
		});
	}
}
