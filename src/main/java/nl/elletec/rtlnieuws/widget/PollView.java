/*
 * Shows a poll question with radio-button answers on one side of a ViewSwitcher, and per-answer
 * percentage bars on the other side. setPoll rebuilds both lists from a Poll, styling new rows
 * with the current _style, and resets to the voting side when the poll changes. setStyle restyles
 * the rows that already exist. Checking an answer enables submit. Submitting locks the answers and
 * shows a progress bar, then either reports the checked id to the listener or, with no listener
 * set, flips to the results side. reset restores the voting state.
 */
package nl.elletec.rtlnieuws.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.tekle.oss.android.animation.AnimationFactory;

import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.data.model.entity.Poll;
import nl.elletec.rtlnieuws.misc.Style;

public class PollView extends FrameLayout
{
	public static interface OnVoteListener
	{
		public void onVote(PollView view, int answerId);
	}

	/**
	 * setPoll reads this style when it builds rows, so a style set earlier also applies to rows
	 * built later.
	 */
	private Style    _style = Style.get("default");
	private Poll     _poll = null;
	private OnVoteListener   _listener = null;

	public PollView(Context context)
	{
		super(context);
		_init();
	}

	public PollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		_init();
	}

	public PollView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		_init();
	}

	private void _init()
	{
		// Passing this as the root attaches the inflated layout to this frame, so the later
		// findViewById calls on this view reach its children.
		View view = ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_poll, this);
		view.findViewById(R.id.voteSubmit).setOnClickListener(
			new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					_vote();
				}
			}
		);
		// Submit stays disabled until an answer is checked.
		view.findViewById(R.id.voteSubmit).setEnabled(false);

		RadioGroup answerList = (RadioGroup) view.findViewById(R.id.voteAnswers);
		answerList.setOnCheckedChangeListener(
			new RadioGroup.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId)
				{
					findViewById(R.id.voteSubmit).setEnabled(true);
				}
			}
		);
	}

	public void setStyle(Style style)
	{
		_style = style;
		TextView teaser = (TextView)findViewById(R.id.voteBadge);
		teaser.setBackgroundColor(style.badgeBackgroundColor);
		teaser.setTypeface(style.badgeFont);
		teaser.setTextSize(style.badgeFontSize);
		teaser.setTextColor(style.badgeTextColor);

		// Set polling info
		TextView question = (TextView)findViewById(R.id.voteQuestion);
		question.setTypeface(style.pollQuestionFont);
		question.setTextSize(style.pollQuestionFontSize);
		question.setTextColor(style.pollQuestionFontColor);

		int i;

		RadioGroup answerList = (RadioGroup) findViewById(R.id.voteAnswers);
		for (i = 0; i < answerList.getChildCount(); ++ i)
		{
			RadioButton answer = (RadioButton)answerList.getChildAt(i);
			answer.setTypeface(_style.pollAnswerFont);
			answer.setTextSize(_style.pollAnswerFontSize);
			answer.setTextColor(_style.pollAnswerColor);
		}

		Button voteButton = (Button)findViewById(R.id.voteSubmit);
		voteButton.setTypeface(style.pollAnswerButtonFont);
		voteButton.setTextSize(style.pollAnswerButtonFontSize);
		voteButton.setTextColor(style.pollAnswerButtonFontColor);

		teaser = (TextView) findViewById(R.id.resultBadge);
		teaser.setBackgroundColor(style.badgeBackgroundColor);
		teaser.setTypeface(style.badgeFont);
		teaser.setTextSize(style.badgeFontSize);
		teaser.setTextColor(style.badgeTextColor);

		question = (TextView) findViewById(R.id.resultQuestion);
		question.setTypeface(style.pollQuestionFont);
		question.setTextSize(style.pollQuestionFontSize);
		question.setTextColor(style.pollQuestionFontColor);

		ViewGroup resultList = (ViewGroup)findViewById(R.id.resultAnswers);
		for (i = 0; i < resultList.getChildCount(); ++i)
		{
			View      result = resultList.getChildAt(i);
			TextView  resultLabel = (TextView)result.findViewById(R.id.label);
			resultLabel.setTypeface(_style.pollAnswerFont);
			resultLabel.setTextSize(_style.pollAnswerFontSize);
			resultLabel.setTextColor(_style.pollAnswerColor);
		}

		TextView totalVotes = (TextView)findViewById(R.id.resultInfo);
		totalVotes.setTypeface(style.pollLabelFont);
		totalVotes.setTextSize(style.pollLabelFontSize);
		totalVotes.setTextColor(style.pollLabelFontColor);
	}

	public Poll getPoll()
	{
		return _poll;
	}

	public void setPoll(Poll poll)
	{
		// Only a first poll or a different guid resets the view. Refreshing the same poll keeps
		// the visible side and the submit state.
		boolean reset = _poll == null || poll.guid != _poll.guid;
		_poll = poll;

		// Populate UI with poll data
		TextView question = (TextView)findViewById(R.id.voteQuestion);
		question.setText(poll.question);
		question = (TextView)findViewById(R.id.resultQuestion);
		question.setText(poll.question);

		RadioGroup answerList = (RadioGroup)findViewById(R.id.voteAnswers);
		answerList.removeAllViews();

		ViewGroup resultList = (ViewGroup)findViewById(R.id.resultAnswers);
		resultList.removeAllViews();

		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// One result row is added and hidden before the answer rows, so the results list has one
		// more child than there are answers. The loop in setStyle styles that hidden row too.
		ViewGroup result = (ViewGroup) inflater.inflate(R.layout.view_poll_result_item, resultList, false);
		resultList.addView(result, result.getLayoutParams());
		result.setVisibility(View.GONE);

		final float SCALE = getContext().getResources().getDisplayMetrics().density;
		for (Poll.Answer answer: poll.answers)
		{
			RadioButton answerRadio = new RadioButton(getContext());
			// The radio id is the answer guid, so the id that _vote reads from the group is the
			// guid passed to onVote.
			answerRadio.setId(answer.guid);
			answerRadio.setPadding(0, Math.round(3 * SCALE), 0, Math.round(3 * SCALE));
			answerRadio.setButtonDrawable(R.drawable.poll_radiobutton);
			answerRadio.setTypeface(_style.pollAnswerFont);
			answerRadio.setTextSize(_style.pollAnswerFontSize);
			answerRadio.setTextColor(_style.pollAnswerColor);
			answerRadio.setText(" " + answer.answer);

			answerList.addView(answerRadio, new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT));

			// The guard returns 0 when either count is zero, which avoids 0/0. For example, 3 of 7
			// votes gives 42.86, which rounds to 43%.
			int percent = (poll.totalVotes != 0 && answer.votes != 0) ? Math.round((float)answer.votes / (float)poll.totalVotes * 100.0f) : 0;

			result = (ViewGroup) inflater.inflate(R.layout.view_poll_result_item, resultList, false);
			TextView resultLabel = (TextView)result.findViewById(R.id.label);
			resultLabel.setTypeface(_style.pollAnswerFont);
			resultLabel.setTextSize(_style.pollAnswerFontSize);
			resultLabel.setTextColor(_style.pollAnswerColor);
			resultLabel.setText(answer.answer + " (" + percent + "%)");
			ProgressBar progressBar = (ProgressBar)result.findViewById(R.id.progressBar);
			// The bar's scale is the total vote count, so its fill matches the percentage in the
			// label.
			progressBar.setMax(poll.totalVotes);
			progressBar.setProgress(answer.votes);

			resultList.addView(result, result.getLayoutParams());
		}

		// Runs after the new rows exist, so the enabling and clearing in reset reach them.
		if (reset)
			reset();
	}

	public void setOnVoteListener(OnVoteListener listener)
	{
		_listener = listener;
	}

	/**
	 * Child 0 of the switcher is the voting side and child 1 is the results side.
	 */
	public void showPoll(boolean animate)
	{
		_show(0, animate);
	}

	public void showResults(boolean animate)
	{
		_show(1, animate);
	}

	/**
	 * Switches without animation. A reset snaps straight back to the voting side.
	 */
	public void reset()
	{
		showPoll(false);
		RadioGroup answerList = (RadioGroup) findViewById(R.id.voteAnswers);
		answerList.clearCheck();
		for (int i = 0; i < answerList.getChildCount(); ++i)
			answerList.getChildAt(i).setEnabled(true);

		// Must come after clearCheck. Clearing fires the checked-change listener, which would
		// otherwise leave submit enabled.
		findViewById(R.id.voteSubmit).setEnabled(false);
		findViewById(R.id.voteSubmit).setVisibility(View.VISIBLE);
		findViewById(R.id.voteProgressBar).setVisibility(View.GONE);
	}

	/*
	 * INTERNAL HELPERS
	 */
	private void _show(int which, boolean animate)
	{
		ViewSwitcher switcher = (ViewSwitcher)findViewById(R.id.switcher);
		// Nothing happens if the requested side is already shown. Both branches move to the other
		// child, which reaches the target because only indices 0 and 1 are requested.
		if (switcher.getDisplayedChild() != which && animate)
		{
			AnimationFactory.flipTransition(
				(ViewSwitcher)findViewById(R.id.switcher),
				AnimationFactory.FlipDirection.RIGHT_LEFT
			);
		}
		else if (switcher.getDisplayedChild() != which)
		{
			// Clearing the animations makes showNext switch instantly.
			switcher.setInAnimation(null);
			switcher.setOutAnimation(null);
			switcher.showNext();
		}
	}

	/**
	 * Answers stay disabled and the progress bar stays visible after this returns. Only reset
	 * restores them, so a listener is expected to follow up with showResults or reset.
	 */
	private void _vote()
	{
		RadioGroup answerList = (RadioGroup) findViewById(R.id.voteAnswers);
		for (int i = 0; i < answerList.getChildCount(); ++ i)
			answerList.getChildAt(i).setEnabled(false);

		findViewById(R.id.voteSubmit).setVisibility(View.GONE);
		findViewById(R.id.voteProgressBar).setVisibility(View.VISIBLE);

		if (_listener != null)
		{
			int answer = answerList.getCheckedRadioButtonId();
			// -1 means no answer is checked, and then the listener is not called.
			if (answer >= 0)
				_listener.onVote(this, answer);
		}
		else
			showResults(true);
	}

}
