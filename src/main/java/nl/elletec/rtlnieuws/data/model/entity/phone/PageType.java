package nl.elletec.rtlnieuws.data.model.entity.phone;

/**
 * Reordering these constants changes each one's ordinal().
 */
public enum PageType {
    OVERVIEW,
    HEADLINES,
    SPORT,
    BOULEVARD,
    SLIDESHOW,
    VIDEO,
    COLUMNS,
    WEATHER,
    TRAFFIC
}
