/*
 * Newsletter entry with a url, label and name fixed at construction, plus a mutable subscribed
 * flag and start and end dates kept as plain strings.
 */
package nl.elletec.rtlnieuws.data.model.entity;

public class NewsLetterItem {

    private boolean _subscribed;

    private String _name;

    private String _url;

    private String _startDate;

    private String _endDate;

    private String _label;

    /**
     * subscribed starts false and both dates stay null until their setters are called.
     */
    public NewsLetterItem(String url, String label, String name) {
        _url = url;
        _label = label;
        _name = name;
    }

    public String getName() {
        return _name;
    }

    public void setSubscribed(boolean subscribed) {
        _subscribed = subscribed;
    }

    public boolean isSubscribed() {
        return _subscribed;
    }

    public String getUrl() {
        return _url;
    }

    public String getLabel() {
        return _label;
    }

    public String getEndDate() {
        return _endDate;
    }

    public void setEndDate(String endDate) {
        this._endDate = endDate;
    }

    public String getStartDate() {
        return _startDate;
    }

    public void setStartDate(String startDate) {
        this._startDate = startDate;
    }
}
