/*
 * Holds the ordered list of nodes produced by Gson or ContentDeserializer and can be passed
 * through a Parcel. writeToParcel and readFromParcel must stay in step: both handle a typed list
 * of Node, read back with Node.CREATOR.
 */
package nl.elletec.rtllibrary.node.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Content implements Parcelable {

    @SerializedName("nodes")
    private List<Node> _nodes;

    public Content(List<Node> nodes) {
        _nodes = nodes;
    }

    // parcelable
    private Content(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Fills a new ArrayList, so a restored object never shares its list with the one that was
     * written.
     */
    private void readFromParcel(Parcel in) {
        _nodes = new ArrayList<>();
        in.readTypedList(_nodes, Node.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeTypedList(_nodes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The list of nodes in this content object. This is never null.
     *
     * @return List of nodes.
     */
    public List<Node> getNodes() {
        // When no list is set, a new empty list is returned each time, so items added to it are
        // lost. Use setNodes to change the content in that case.
        return _nodes == null ? new ArrayList<Node>() : _nodes;
    }

    public void setNodes(List<Node> nodes) {
        _nodes = nodes;
    }

    public static final Parcelable.Creator<Content> CREATOR = new Parcelable.Creator<Content>() {
        public Content createFromParcel(Parcel in) {
            return new Content(in);
        }

        public Content[] newArray(int size) {
            return new Content[size];
        }
    };
}
