/*
 * Shows a poll as a two-sided card: a ViewSwitcher holds a vote side, with the question, a radio
 * button per answer and a submit button, and a result side with a labelled progress bar per
 * answer. setPoll fills both sides from a Poll, and setStyle restyles whichever views exist at
 * that moment. A submit click runs _vote, which locks the vote side and hands the chosen answer
 * guid to an OnVoteListener. The listener is then expected to flip to the results via showResults
 * or return to a fresh vote side via reset, and all three of these route through _show.
 */
package nl.elletec.rtlnieuws365.widget;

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

import nl.elletec.rtlnieuws365.R;
import nl.elletec.rtlnieuws365.data.model.entity.Poll;
import nl.elletec.rtlnieuws365.misc.Style;

public class PollView extends FrameLayout {
   /**
    * Style used for the answer views that setPoll creates; it starts as the "default" style, so
    * rows built before any setStyle call still get fonts and colours.
    */
   private Style _style;
   /**
    * Current poll; it stays null until the first setPoll, which makes that first call always run
    * reset.
    */
   private Poll _poll;
   /**
    * Receives submitted votes; when it is null, _vote flips straight to the results instead.
    */
   private OnVoteListener _listener;

   public PollView(Context context) {
      super(context);
      _style = Style.get("default");
      _poll = null;
      _listener = null;
      _init();
   }

   public PollView(Context context, AttributeSet attrs) {
      super(context, attrs);
      _style = Style.get("default");
      _poll = null;
      _listener = null;
      _init();
   }

   public PollView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      _style = Style.get("default");
      _poll = null;
      _listener = null;
      _init();
   }

   /**
    * Inflates the layout directly into this FrameLayout and wires the vote side. Submit starts
    * disabled and is enabled by the first checked answer, so a vote can only be sent once
    * something is selected.
    */
   private void _init() {
      /* Inflate view from XML */
      LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      View container = inflater.inflate(R.layout.view_poll, this);
      /* Prepare vote view */
      container.findViewById(R.id.voteSubmit).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            _vote();
         }
      });
      container.findViewById(R.id.voteSubmit).setEnabled(false);
      RadioGroup voteAnswersView = (RadioGroup) container.findViewById(R.id.voteAnswers);
      voteAnswersView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
         @Override
         public void onCheckedChanged(RadioGroup group, int id) {
            findViewById(R.id.voteSubmit).setEnabled(true);
         }
      });
   }

   /**
    * Stores the style for later setPoll calls and applies it to the badges, questions, answer
    * labels, submit button and result info text on both sides. Only answer views that exist now
    * are restyled, so a call made before setPoll styles no answers; setPoll itself applies _style
    * to the rows it creates.
    */
   public void setStyle(Style style) {
      int i;
      _style = style;
      /* Badge in vote view */
      TextView voteBadgeView = (TextView) findViewById(R.id.voteBadge);
      voteBadgeView.setBackgroundResource(style.badgeBackgroundImage);
      voteBadgeView.setTypeface(style.badgeFont);
      voteBadgeView.setTextSize(style.badgeFontSize);
      voteBadgeView.setTextColor(style.badgeTextColor);
      /* Question in vote view */
      TextView voteQuestionView = (TextView) findViewById(R.id.voteQuestion);
      voteQuestionView.setTypeface(style.pollQuestionFont);
      voteQuestionView.setTextSize(style.pollQuestionFontSize);
      voteQuestionView.setTextColor(style.pollQuestionFontColor);
      /* Answers in vote view */
      RadioGroup voteAnswersView = (RadioGroup) findViewById(R.id.voteAnswers);
      for (i = 0; i < voteAnswersView.getChildCount(); i++) {
         RadioButton answerView = (RadioButton) voteAnswersView.getChildAt(i);
         answerView.setTypeface(_style.pollAnswerFont);
         answerView.setTextSize(_style.pollAnswerFontSize);
         answerView.setTextColor(_style.pollAnswerColor);
      }
      /* Submit button */
      Button voteButton = (Button) findViewById(R.id.voteSubmit);
      voteButton.setTypeface(style.pollAnswerButtonFont);
      voteButton.setTextSize(style.pollAnswerButtonFontSize);
      voteButton.setTextColor(style.pollAnswerButtonFontColor);
      /* Badge in result view */
      TextView resultBadgeView = (TextView) findViewById(R.id.resultBadge);
      resultBadgeView.setBackgroundResource(style.badgeBackgroundImage);
      resultBadgeView.setTypeface(style.badgeFont);
      resultBadgeView.setTextSize(style.badgeFontSize);
      resultBadgeView.setTextColor(style.badgeTextColor);
      /* Question in result view */
      TextView resultQuestionView = (TextView) findViewById(R.id.resultQuestion);
      resultQuestionView.setTypeface(style.pollQuestionFont);
      resultQuestionView.setTextSize(style.pollQuestionFontSize);
      resultQuestionView.setTextColor(style.pollQuestionFontColor);
      /* Answers in result view */
      ViewGroup resultAnswersView = (ViewGroup) findViewById(R.id.resultAnswers);
      // Walks every result row, including the hidden first row that setPoll adds, and styles the
      // label inside each one.
      for (i = 0; i < resultAnswersView.getChildCount(); i++) {
         TextView resultView = (TextView) resultAnswersView.getChildAt(i).findViewById(R.id.label);
         resultView.setTypeface(_style.pollAnswerFont);
         resultView.setTextSize(_style.pollAnswerFontSize);
         resultView.setTextColor(_style.pollAnswerColor);
      }
      /* Info text in result view */
      TextView resultInfoView = (TextView) findViewById(R.id.resultInfo);
      resultInfoView.setTypeface(style.pollLabelFont);
      resultInfoView.setTextSize(style.pollLabelFontSize);
      resultInfoView.setTextColor(style.pollLabelFontColor);
   }

   public Poll getPoll() {
      return _poll;
   }

   /**
    * Rebuilds both answer lists from scratch on every call, so poll must be non-null. A poll with
    * the same guid as the current one only refreshes the texts and counts and keeps the displayed
    * side. A first poll or a new guid also runs reset.
    */
   public void setPoll(Poll poll) {
      boolean reset = _poll == null || poll.guid != _poll.guid;
      _poll = poll;
      /* Question */
      TextView voteQuestionView = (TextView) findViewById(R.id.voteQuestion);
      voteQuestionView.setText(poll.question);
      TextView resultQuestionView = (TextView) findViewById(R.id.resultQuestion);
      resultQuestionView.setText(poll.question);
      /* Answers */
      RadioGroup voteAnswersView = (RadioGroup) findViewById(R.id.voteAnswers);
      voteAnswersView.removeAllViews();
      ViewGroup resultAnswersView = (ViewGroup) findViewById(R.id.resultAnswers);
      resultAnswersView.removeAllViews();
      LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // An extra result row is inflated first and hidden with GONE, so it takes no space; the
      // visible rows follow it in answer order.
      ViewGroup dummyView = (ViewGroup) inflater.inflate(R.layout.view_poll_result_item, resultAnswersView, false);
      resultAnswersView.addView(dummyView, dummyView.getLayoutParams());
      dummyView.setVisibility(View.GONE);
      for (Poll.Answer answer : poll.answers) {
         RadioButton answerView = new RadioButton(getContext());
         // The radio button id is the answer guid, which is how _vote turns the checked button
         // back into the answer it reports.
         answerView.setId(answer.guid);
         answerView.setButtonDrawable(R.drawable.poll_radiobutton);
         answerView.setTypeface(_style.pollAnswerFont);
         answerView.setTextSize(_style.pollAnswerFontSize);
         answerView.setTextColor(_style.pollAnswerColor);
         answerView.setText(answer.answer);
         voteAnswersView.addView(answerView, new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT));
         /* Calculate percentage */
         int percentage = (poll.totalVotes != 0 && answer.votes != 0 ? Math.round(((float) answer.votes / (float) poll.totalVotes) * 100f) : 0);
         ViewGroup resultView = (ViewGroup) inflater.inflate(R.layout.view_poll_result_item, resultAnswersView, false);
         TextView labelView = (TextView) resultView.findViewById(R.id.label);
         labelView.setTypeface(_style.pollAnswerFont);
         labelView.setTextSize(_style.pollAnswerFontSize);
         labelView.setTextColor(_style.pollAnswerColor);
         labelView.setText(answer.answer + " (" + percentage + "%)");
         ProgressBar progressBar = (ProgressBar) resultView.findViewById(R.id.progressBar);
         // The bar uses raw counts against totalVotes, so its fill matches the percentage without
         // further scaling.
         progressBar.setMax(poll.totalVotes);
         progressBar.setProgress(answer.votes);
         resultAnswersView.addView(resultView, resultView.getLayoutParams());
      }
      /* Reset */
      if (reset) {
         reset();
      }
   }

   public void setOnVoteListener(OnVoteListener listener) {
      _listener = listener;
   }

   public void showPoll(boolean animated) {
      _show(0, animated);
   }

   public void showResults(boolean animated) {
      _show(1, animated);
   }

   /**
    * Returns to an empty, editable vote side without animation. Answers are re-enabled and
    * unchecked, submit is visible but disabled, and the progress indicator is hidden, which undoes
    * every change _vote makes.
    */
   public void reset() {
      showPoll(false);
      RadioGroup voteAnswersView = (RadioGroup) findViewById(R.id.voteAnswers);
      voteAnswersView.clearCheck();
      for (int i = 0; i < voteAnswersView.getChildCount(); i++) {
         voteAnswersView.getChildAt(i).setEnabled(true);
      }
      // This must come after clearCheck, because clearCheck fires the checked-change callback, and
      // that callback re-enables submit.
      findViewById(R.id.voteSubmit).setEnabled(false);
      findViewById(R.id.voteSubmit).setVisibility(View.VISIBLE);
      findViewById(R.id.voteProgressBar).setVisibility(View.GONE);
   }

   /**
    * Child 0 is the vote side and child 1 the results; nothing happens if the requested child is
    * already showing. With two children, one switch always lands on the other side. The unanimated
    * path clears the in and out animations first, so the switch is instant.
    */
   private void _show(int child, boolean animated) {
      ViewSwitcher switcher = (ViewSwitcher) findViewById(R.id.switcher);
      if (switcher.getDisplayedChild() != child && animated) {
         AnimationFactory.flipTransition((ViewSwitcher) findViewById(R.id.switcher), AnimationFactory.FlipDirection.RIGHT_LEFT);
      } else if (switcher.getDisplayedChild() != child) {
         switcher.setInAnimation(null);
         switcher.setOutAnimation(null);
         switcher.showNext();
      }
   }

   /**
    * Locks the answers and swaps submit for a progress indicator before reporting, so the choice
    * can't change while the listener works; only reset brings the controls back.
    */
   private void _vote() {
      RadioGroup voteAnswersView = (RadioGroup) findViewById(R.id.voteAnswers);
      for (int i = 0; i < voteAnswersView.getChildCount(); i++) {
         voteAnswersView.getChildAt(i).setEnabled(false);
      }
      findViewById(R.id.voteSubmit).setVisibility(View.GONE);
      findViewById(R.id.voteProgressBar).setVisibility(View.VISIBLE);
      /* Implementation has a listener */
      if (_listener != null) {
         int guid = voteAnswersView.getCheckedRadioButtonId();
         // getCheckedRadioButtonId returns -1 when nothing is checked, so only a real answer guid
         // is reported.
         if (guid >= 0) {
            _listener.onVote(PollView.this, guid);
         }
      } else {
         /* Dummy implementation */
         showResults(true);
      }
   }

   public interface OnVoteListener {
      /**
       * Method must execute the actual vote. If the vote succeeds it is expected to call PollView.showResults.
       * If the vote fails, it is expected to call PollView.reset.
       *
       * @param view PollView object that originated the poll.
       * @param answerGuid Guid of the answer (instance of the Poll.Answer class)
       */
      void onVote(PollView view, int answerGuid);
   }
}
