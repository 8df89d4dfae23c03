/*
 * Holds a poll question with its total vote count and the answers, each with its own guid, text
 * and vote count.
 */
package nl.elletec.rtlnieuws365.data.model.entity;

import java.util.ArrayList;

public class Poll {
    // Public properties
    public int guid;
    public String question = "";
    public int totalVotes = 0;
    public ArrayList<Answer> answers = new ArrayList<Answer>();

    // Subclasses
    public static class Answer {
        public int guid;
        public String answer = "";
        public int votes = 0;
    }
}
