/*
 * Plain holder that Gson fills from the backend configuration JSON. Each field matches the key
 * with exactly the same spelling and case, because the shared Gson sets no naming policy.
 * ConfigOverrider receives it for possible changes.
 */
package com.elletec.networklayer.pojo.rtl;

import java.util.List;

/**
 * The backend configuration document: service URLs and switches, read by Gson under these names.
 */
public class Config {

    /**
     * Renaming any field, even changing only its capitals, stops Gson from filling it; keys
     * missing from the JSON leave the strings null.
     */
    public String advertisingAtRTLURL;
    public String channelconBaseURL;
    public String cloudURL;
    public String ConnectCardUrl;
    public String ConPromo;
    public String ConTrigger;
    public String CoverURL;
    public String CoverBaseUrl;
    public String disclaimerURL;
    public String FeedbackURL;
    public String hrCoverURL;
    public String HrScreenshotUrl;
    public String inAppLinkUrl;
    public String LAURL;
    public String legalNoticeURL;
    public String MastURL;
    public String phoneHowtoURL;
    public String rtlidLoginURL;
    public String s4mBaseURL;
    public String shareVideoURL;
    public String ScreenshotUrl;
    public String SitestatDisplayURL;
    public String SitestatStreamsenseURL;
    public String SitestatVideoviewURL;
    public String supportURL;
    public String tabletHowtoURL;
    public String TermsUrl;
    public String ThumbURL;
    public String uitgelichtURL;
    public String updateURL;
    public String WebSocketUrl;
    public String whyAdsURL;
    public String VideoUrlFeed;
    public String VmapURL;
    public String publicationPoint;
    public String StreamsenseSkoPubID;
    public String appBlockedReason;
    public String DFPNetworkID;
    public String GoogleUA;
    public String updateText;

    /**
     * Stays 0 when the key is absent.
     */
    public int ConTimeout;
    /**
     * Null, not an empty list, when the key is absent.
     */
    public List<String> CustomAbstractKeys;

    /**
     * Each switch below is false unless the JSON sets it to true.
     */
    public boolean appBlocked;
    public boolean appUpdateAvailable;
    public boolean ConnectDisabled;
    public boolean displayAdsDisabled;
    public boolean InAppPurchaseEnabled;
    public boolean LivestreamsEnabled;
    public boolean streamingAdsDisabled;
    public boolean streamsenseDisabled;
    public boolean updateRequired;
}
