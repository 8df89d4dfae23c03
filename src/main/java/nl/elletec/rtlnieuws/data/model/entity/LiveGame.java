/*
 * Live match snapshot with teams, scores, venue data and an event list, where every field starts
 * non-null except each event's detail sides. Two games are equal when their keys match, and the
 * key is built only from the two team names.
 */
package nl.elletec.rtlnieuws.data.model.entity;

import java.util.ArrayList;
import java.util.Date;

public class LiveGame {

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

    /**
     * For teams named A and B the key is "A - B"; scores, date and events do not affect it.
     */
    public String getKey() {
        return homeTeam.name + " - " + awayTeam.name;
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof LiveGame && ((LiveGame) obj).getKey().equals(getKey()));
    }

    public static class Team {

        public String name = "";

        public String logo = "";

    }

    public static class Event {

        /**
         * Null by default, so an event may carry detail for only one side.
         */
        public EventDetail home = null;

        public EventDetail away = null;

        public String score = "";

    }

    public static class EventDetail {

        public String minute = "";

        public String player = "";

        public String type = "";

    }

}
