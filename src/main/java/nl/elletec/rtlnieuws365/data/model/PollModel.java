/*
 * Turns poll Bundles into Poll objects, and submits votes to the "poll" endpoint as a multipart
 * POST on an AsyncTask. It remembers the chosen answer per poll id in private SharedPreferences
 * named after this class. submitPoll parses the server's reply with getPollForData and stores the
 * answer only after that succeeds, and getAnswerForPoll later reads it back.
 */
package nl.elletec.rtlnieuws365.data.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;

import ch.boye.httpclientandroidlib.entity.mime.MultipartEntity;
import ch.boye.httpclientandroidlib.entity.mime.content.StringBody;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;

import nl.elletec.rtlnieuws365.api.APIClient;
import nl.elletec.rtlnieuws365.api.APIException;
import nl.elletec.rtlnieuws365.api.APIHelper;
import nl.elletec.rtlnieuws365.data.model.entity.Poll;

import org.json.JSONObject;

/**
 * Poll model for dealing with Polls in general.
 */
public class PollModel {

	private static final String TAG = PollModel.class.getName();
	private static final boolean DEBUG = false;

	public static interface SubmitCompletionHandler {
		public abstract void onComplete(Poll poll);
	}

	private final Context _context;
	private final APIClient _client;

	public PollModel(Context context, APIClient client) {
		_context = context;
		_client = client;
	}

	/**
	 * Reading id through toString accepts a numeric or string value. Bundle.getInt gives 0 for an
	 * absent totalVotes, while "answers" must be present and hold Bundles.
	 */
	public Poll getPollForData(Bundle data) {
		Poll poll = new Poll();

		poll.guid = Integer.valueOf(data.get("id").toString());
		poll.question = data.getString("title");
		poll.totalVotes = data.getInt("totalVotes");

		ArrayList<? extends Parcelable> answersData = data.getParcelableArrayList("answers");
		for(int i = 0; i < answersData.size(); i++) {
			Bundle answerData = (Bundle) answersData.get(i);
			Poll.Answer answer = new Poll.Answer();
			answer.guid = answerData.getInt("id");
			answer.answer = answerData.getString("answer");
			answer.votes = answerData.getInt("votes");
			poll.answers.add(answer);
		}

		return poll;
	}

	public Integer getAnswerForPoll(int pollId) {
		// Stored under "poll_" plus the id, e.g. poll 12 uses "poll_12"; -1 marks no answer, so
		// any negative stored value also reads as null.
		int answerId = _getSharedPreferences().getInt("poll_" + pollId, -1);
		return answerId < 0 ? null : answerId;
	}

	/**
	 * The handler receives the updated poll from the server, or null on failure.
	 */
	public void submitPoll(final int pollId, final int answerId, final SubmitCompletionHandler handler) {
		new AsyncTask<Void, Void, Poll>() {

			@Override
			protected Poll doInBackground(Void... params) {
				Poll poll;

				try {

					MultipartEntity entity = new MultipartEntity();
					entity.addPart("pollId", new StringBody(String.valueOf(pollId), Charset.forName("UTF-8")));
					entity.addPart("answerId", new StringBody(String.valueOf(answerId), Charset.forName("UTF-8")));

					// The server's JSON reply is converted to a Bundle so it can reuse
					// getPollForData's parsing.
					JSONObject result = _client.post(null, entity, "poll");

					Bundle data = APIHelper.convertJSONObjectToBundle(result);
					poll = getPollForData(data);

				} catch (APIException e) {
					// On failure nothing is saved, so getAnswerForPoll keeps reporting the earlier
					// state.
					poll = null;
				} catch (UnsupportedEncodingException e) {
					poll = null;
				}

				return poll;
			}

			@Override
			protected void onPostExecute(Poll poll) {
				if(poll != null) {
					// Remember the chosen answer for this poll
					_getSharedPreferences().edit().putInt("poll_" + pollId, answerId).commit();
				}

				// Called on both success and failure paths, after the answer has been saved.
				handler.onComplete(poll);
			}

		}.execute();
	}

	/**
	 * The file name is the class's fully qualified name, so every PollModel instance shares the
	 * same stored answers.
	 */
	private SharedPreferences _getSharedPreferences() {
		return _context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
	}

}
