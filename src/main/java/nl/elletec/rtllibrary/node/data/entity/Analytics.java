/*
 * Gson model for a node's analytics block, mapping hyphenated json keys onto read-only fields.
 * Gson fills the fields directly, so a key missing from the json leaves its getter returning null.
 */
package nl.elletec.rtllibrary.node.data.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Analytics data of a node, deserialized from json.
 */
public class Analytics {

    @SerializedName("view-labels")
    private ViewLabels _viewLabels;

    @SerializedName("impression-url")
    private String _impressionUrl;

    @SerializedName("first-impression-url")
    private String _firstImpressionUrl;

    @SerializedName("interaction-url")
    private String _interactionUrl;

    public ViewLabels getViewLabels() {
        return _viewLabels;
    }

    public String getImpressionUrl() {
        return _impressionUrl;
    }

    public String getFirstImpressionUrl() {
        return _firstImpressionUrl;
    }

    public String getInteractionUrl() {
        return _interactionUrl;
    }
}
