/*
 * Holds the state of one live match: both teams, scores, date, status, venue, referee and a list
 * of match events. Games are told apart by a key built from the two team names.
 */
package nl.elletec.rtlnieuws365.data.model.entity;

import java.util.ArrayList;
import java.util.Date;

public class LiveGame {
    // Public properties
    public Team homeTeam = new Team();
    public int homeScore = 0;
    public Team awayTeam = new Team();
    public int awayScore = 0;
    public Date gameDate = new Date();
    public String gameStatus = "";
    public String stadium = "";
    public int stadiumCapacity = 0;
    public int spectators = 0;
    public String referee = "";
    public ArrayList<Event> events = new ArrayList<Event>();

    // Subclasses
    public static class EventDetail {
        public String minute = "";
        public String player = "";
        public String type = "";
    }

    public static class Event {
        /**
         * An event may carry a detail for the home side, the away side or both; unset sides stay
         * null.
         */
        public EventDetail home = null;
        public EventDetail away = null;
        public String score = "";
    }

    public static class Team {
        public String logo = "";
        public String name = "";
    }

    // Public methods
    public String getKey() {
        // For teams named A and B the key is "A - B", so two games between the same teams in the
        // same order are equal whatever their scores.
        return this.homeTeam.name + " - " + this.awayTeam.name;
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof LiveGame) && ((LiveGame) o).getKey().equals(getKey());
    }
}
