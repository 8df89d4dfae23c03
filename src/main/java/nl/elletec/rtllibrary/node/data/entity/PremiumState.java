/*
 * Names three premium access states; the enum holds no data or logic.
 */
package nl.elletec.rtllibrary.node.data.entity;

public enum PremiumState {
    LOGGED_IN,
    HAS_CREDITS,
    REACHED_LIMIT
}
