package com.elletec.networklayer.pojo.rtl;

/**
 * Fields shared by connect cards and communication cards.
 */
public abstract class BaseConnectItem {

    public String ImageUrl;
    public String Url;
    public long FromDateTime;
    public long UntilDateTime;
    public int Order;
    public String TrackingCode;
    public boolean HideNavigationBar;

    public BaseConnectItem() {
    }

    public abstract boolean showOnHome();
}
