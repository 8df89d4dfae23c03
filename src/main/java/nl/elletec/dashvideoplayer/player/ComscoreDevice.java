/*
 * Three device kinds, each carrying a lowercase tag that getValue returns unchanged.
 */
package nl.elletec.dashvideoplayer.player;

public enum ComscoreDevice {
    PHONE("phone"),
    TABLET("tablet"),
    TV("tv");

    private String value;

    ComscoreDevice(String comscoreTag) {
        this.value = comscoreTag;
    }

    public String getValue() {
        return this.value;
    }
}
