/*
 * Gson-mapped entity for a group of subscription channels. It pairs a title with one channel code
 * for breaking items and one for non-breaking items, and also holds a State value. State has the
 * three values ALL, BREAKING and NONE.
 */
package nl.elletec.rtllibrary.follow.data.entity;

import com.google.gson.annotations.SerializedName;

public class ChannelCodeGroup {

    public enum State {
        ALL, BREAKING, NONE
    }

    @SerializedName("title")
    private String _title;

    @SerializedName("channelCodeBreaking")
    private String _channelCodeBreaking;

    @SerializedName("channelCodeNonBreaking")
    private String _channelCodeNonBreaking;

    private State _state;

    public String getTitle() {
        return _title;
    }

    public void setTitle(String title) {
        _title = title;
    }

    public String getChannelCodeBreaking() {
        return _channelCodeBreaking;
    }

    public void setChannelCodeBreaking(String channelCodeBreaking) {
        _channelCodeBreaking = channelCodeBreaking;
    }

    public String getChannelCodeNonBreaking() {
        return _channelCodeNonBreaking;
    }

    public void setChannelCodeNonBreaking(String channelCodeNonBreaking) {
        _channelCodeNonBreaking = channelCodeNonBreaking;
    }

    public State getState() {
        return _state;
    }

    public void setState(State state) {
        _state = state;
    }
}
