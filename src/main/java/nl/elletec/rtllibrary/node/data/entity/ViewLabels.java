/*
 * Collects analytics labels per tracking service from JSON and merges them on request. Each label
 * getter copies the shared labels into a new map, then the service's own labels, then, for push,
 * that service's labels from the nested push object. Later puts overwrite earlier keys, so service
 * labels beat shared ones and push labels beat both. The nested call passes false, so push labels
 * nested one level deeper are never merged.
 */
package nl.elletec.rtllibrary.node.data.entity;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class ViewLabels {
    @SerializedName("all")              private Map<String,String> _allLabels;
    @SerializedName("adobe")            private Map<String,String> _adobeOnlyLabels;
    @SerializedName("comscore")         private Map<String,String> _comscoreOnlyLabels;
    @SerializedName("google-analytics") private Map<String,String> _googleAnalyticsOnlyLabels;
    @SerializedName("lotame")           private Map<String,String> _lotameOnlyLabels;
    /**
     * Nested labels of the same shape, merged only when a caller passes true for isPush.
     */
    @SerializedName("push")             private ViewLabels _pushLabels;
    @SerializedName("impression-url")   private String _impressionUrl;
    @SerializedName("first-impression-url") private String _firstImpressionUrl;
    @SerializedName("interaction-url")  private String _interactionUrl;

    /**
     * Example: shared {a:1, b:2}, comscore {b:3}, and a push object whose comscore is {a:9}. With
     * isPush false the result is {a:1, b:3}; with true it is {a:9, b:3}.
     */
    public Map<String, String> getComscoreLabels(boolean isPush) {
        // A new map is built on each call, so callers can change the result without altering the
        // decoded maps.
        Map<String, String> labels = new HashMap<>();

        if (_allLabels != null) {
            labels.putAll(_allLabels);
        }
        if (_comscoreOnlyLabels != null) {
            labels.putAll(_comscoreOnlyLabels);
        }
        if (isPush && _pushLabels != null) {
            labels.putAll(_pushLabels.getComscoreLabels(false));
        }

        return labels;
    }

    public Map<String, String> getGoogleAnalyticsLabels(boolean isPush) {
        Map<String, String> labels = new HashMap<>();

        if (_allLabels != null) {
            labels.putAll(_allLabels);
        }
        if (_googleAnalyticsOnlyLabels != null) {
            labels.putAll(_googleAnalyticsOnlyLabels);
        }
        if (isPush && _pushLabels != null) {
            labels.putAll(_pushLabels.getGoogleAnalyticsLabels(false));
        }

        return labels;
    }

    public Map<String, String> getLotameLabels(boolean isPush) {
        Map<String, String> labels = new HashMap<>();

        if (_allLabels != null) {
            labels.putAll(_allLabels);
        }
        if (_lotameOnlyLabels != null) {
            labels.putAll(_lotameOnlyLabels);
        }
        if (isPush && _pushLabels != null) {
            labels.putAll(_pushLabels.getLotameLabels(false));
        }

        return labels;
    }

    public Map<String, String> getAdobeLabels(boolean isPush) {
        Map<String, String> labels = new HashMap<>();

        if (_allLabels != null) {
            labels.putAll(_allLabels);
        }
        if (_adobeOnlyLabels != null) {
            labels.putAll(_adobeOnlyLabels);
        }
        if (isPush && _pushLabels != null) {
            labels.putAll(_pushLabels.getAdobeLabels(false));
        }

        return labels;
    }

    public String getImpressionUrl() { return _impressionUrl; }
    public String getFirstImpressionUrl() { return _firstImpressionUrl; }

    public String getInteractionUrl() {
        return _interactionUrl;
    }
}
