/*
 * Builds Poll objects from Bundle data, submits a vote to the API on a background task, and
 * records in private shared preferences which answer was chosen for each poll. submitPoll converts
 * the JSON reply to a Bundle and reuses getPollForData on it. It stores the answer only when that
 * round trip yields a poll, so getAnswerForPoll reports only votes for which a reply was parsed.
 */
package nl.elletec.rtlnieuws.data.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import nl.elletec.rtlnieuws.ServiceContainer;
import nl.elletec.rtlnieuws.api.APIClient;
import nl.elletec.rtlnieuws.api.APIException;
import nl.elletec.rtlnieuws.api.APIHelper;
import nl.elletec.rtlnieuws.data.model.entity.Poll;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class PollModel {
    private static final String     TAG     = PollModel.class.getName();
    private static final boolean    DEBUG   = false;
    
    private final Context _context;
    private final APIClient _client;

    // Initialisation

    public PollModel(Context context, APIClient client) {
        _context = context;
        _client = client;
    }

    // Convenience 

    public Poll getPollForData(Bundle data) {
        Poll poll = new Poll();
        // The id is read through toString, so it parses whether the Bundle holds a number or a
        // digit string; a non-numeric value throws NumberFormatException.
        poll.guid = Integer.valueOf(data.get("id").toString());
        poll.question = data.getString("title");
        poll.totalVotes = data.getInt("totalVotes");

        ArrayList<? extends Parcelable> answers = data.getParcelableArrayList("answers");

        for (int i = 0; i < answers.size(); i++) {
            // Each answer entry must be a Bundle or this cast throws.
            Bundle parcel = (Bundle) answers.get(i);
            Poll.Answer answer = new Poll.Answer();
            answer.guid = parcel.getInt("id");
            answer.answer = parcel.getString("answer");
            answer.votes = parcel.getInt("votes");
            poll.answers.add(answer);
        }

        return poll;
    }

    // Shared preferences

    public Integer getAnswerForPoll(int guid) {
        // -1 means no vote stored, so only non-negative answer ids round-trip; after voting answer
        // 7 on poll 12, key "poll_12" holds 7 and this returns 7.
        int prefAnswerGuid = _getSharedPreferences().getInt("poll_" + guid, -1);
        return (prefAnswerGuid >= 0) ? prefAnswerGuid : null;
    }

    // Submit

    public interface SubmitCompletionHandler {
        public void onComplete(Poll poll);
    }

    public void submitPoll(final int pollGuid, final int answerGuid, SubmitCompletionHandler handler) {
        final SubmitCompletionHandler completionHandler = handler;

        AsyncTask<Void, Void, Poll> task = new AsyncTask<Void, Void, Poll>() {
            @Override
            protected Poll doInBackground(Void... params) {
                Poll poll = null;

                try {
                    ArrayList<NameValuePair> input = new ArrayList<NameValuePair>(2);
                    input.add(new BasicNameValuePair("pollId", String.valueOf(pollGuid)));
                    input.add(new BasicNameValuePair("answerId", String.valueOf(answerGuid)));
                    UrlEncodedFormEntity entity = new UrlEncodedFormEntity(input, "utf-8");

                    // An API or encoding failure leaves poll null, which the completion callback
                    // treats as a failed vote.
                    JSONObject output = _client.post(null, entity, "poll");
                    Bundle pollData = APIHelper.convertJSONObjectToBundle(output);
                    poll = getPollForData(pollData);
                } catch (APIException e) {
                } catch (UnsupportedEncodingException e) {
                }

                return poll;
            }

            @Override
            protected void onPostExecute(Poll poll) {
                if (poll != null) {
                    // Written only after a parsed reply, and commit writes synchronously before
                    // the handler runs.
                    _getSharedPreferences().edit().putInt("poll_" + pollGuid, answerGuid).commit();
                }
                completionHandler.onComplete(poll);
            }
        };
        ServiceContainer.getInstance().getUtils().executeOnThreadPool(task);
    }

    // Helpers
    
    private SharedPreferences _getSharedPreferences() {
        // The file is named after this class's full name.
        return _context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
    }
}
