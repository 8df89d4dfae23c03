/*
 * Parcelable poll with a question, a vote total and a list of answers, each answer being its own
 * Parcelable with its vote count. Poll writes its answers as a typed list, so Answer.CREATOR is
 * what rebuilds them on read.
 */
package nl.elletec.rtlnieuws.data.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Poll implements Parcelable {

    public int guid;

    public String question = "";

    public int totalVotes = 0;

    /**
     * Starts empty because readFromParcel fills this list in place.
     */
    public ArrayList<Answer> answers = new ArrayList<Answer>();

    public Poll() {

    }

    public Poll(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads guid, question, totalVotes, then answers, matching the write order exactly.
     */
    private void readFromParcel(Parcel in) {
        guid = in.readInt();
        question = in.readString();
        totalVotes = in.readInt();
        in.readTypedList(answers, Answer.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(guid);
        out.writeString(question);
        out.writeInt(totalVotes);
        out.writeTypedList(answers);
    }

    public static final Parcelable.Creator<Poll> CREATOR = new Parcelable.Creator<Poll>() {
        public Poll createFromParcel(Parcel in) {
            return new Poll(in);
        }

        @Override
        public Poll[] newArray(int i) {
            return new Poll[i];
        }
    };

    /**
     * One choice in a poll; votes counts this answer and is stored separately from the poll's
     * totalVotes, with no code here keeping them in step.
     */
    public static class Answer implements Parcelable {

        public int guid;

        public String answer = "";

        public int votes = 0;

        public Answer() {

        }

        public Answer(Parcel in) {
            readFromParcel(in);
        }

        /**
         * Must mirror writeToParcel: guid, answer text, votes.
         */
        private void readFromParcel(Parcel in) {
            guid = in.readInt();
            answer = in.readString();
            votes = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeInt(guid);
            out.writeString(answer);
            out.writeInt(votes);
        }

        /**
         * Used by Poll.readFromParcel through readTypedList to recreate each answer.
         */
        public static final Parcelable.Creator<Answer> CREATOR = new Parcelable.Creator<Answer>() {
            public Answer createFromParcel(Parcel in) {
                return new Answer(in);
            }

            @Override
            public Answer[] newArray(int i) {
                return new Answer[i];
            }
        };
    }

}
