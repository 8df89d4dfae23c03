/*
 * Maps a section key, matched without regard to case, to the zone ID and secret of a rectangle or
 * interstitial ad slot, then asks one MadsAdManager for an ad with them. Each public request first
 * passes isValidZoneKey, which checks only the rectangle tables. It then looks up the pair for its
 * ad kind and hands both, with a fixed size, to _requestAd, which builds the AdRequest. Keys
 * outside the tables, and "cover", give null without any request being made. The lookup methods
 * share no state; the only field kept between calls is the manager.
 */
package nl.elletec.rtlnieuws365.ad;

import android.app.Activity;
import android.util.Log;

import com.lanvirio.sdk.AdRequest;
import com.lanvirio.sdk.AdResponse;
import com.lanvirio.sdk.MadsAdManager;

public class AdHelper {
    
    private static final boolean DEBUG = false;
    private static final boolean TEST_ADS = false;
    /**
     * Tag for the Log.d call in the interstitial secret lookup; getName gives the fully qualified
     * class name.
     */
    private static final String  TAG = AdHelper.class.getName();
    
    /**
     * Created once in the constructor and reused for every request made through this instance.
     */
    private MadsAdManager _mam;
    
    /**
     * Response type that AdViewLoader compares, ignoring case, with AdResponse.getResponseType so
     * that only image ads are accepted.
     */
    public static final String ADTYPE_IMAGE = "image_ad";
    
    public AdHelper() {
        this._mam = new MadsAdManager();
    }
    
    /**
     * Returns null without making a request when isValidZoneKey rejects the key or the section has
     * no interstitial zone. zoneKey must not be null, since every lookup calls equalsIgnoreCase on it.
     */
    public AdResponse requestInterstitial(Activity controller, String zoneKey) {
        if (!this.isValidZoneKey(zoneKey)) {
            return null;
        }
        
        // The secret is looked up first, so a key that passed validation but has no interstitial
        // entry, such as "auto", is logged here as an unknown section.
        String secret       = this._secretForInterstitialZoneKey(zoneKey);
        String publisherId  = this._zoneIdForInterstitialZoneKey(zoneKey);
        // This check is needed because validation covers only the rectangle tables: "traffic"
        // passes isValidZoneKey, but both interstitial lookups return null for it.
        if (secret == null || publisherId == null) {
            return null;
        }
        
        // Interstitials are requested with width and height 0, while rectangles ask for 300 by
        // 250.
        return this._requestAd(controller, publisherId, secret, 0, 0);
    }
    
    public AdResponse requestRectangle(Activity controller, String zoneKey) {
        if (!this.isValidZoneKey(zoneKey)) {
            return null;
        }
        
        String secret       = this._secretForRectangleZoneKey(zoneKey);
        String publisherId  = this._zoneIdForRectangleZoneKey(zoneKey);
        
        // No null check is needed here, because isValidZoneKey has already confirmed that both
        // rectangle values are non-null for this key.
        return this._requestAd(controller, publisherId, secret, 300, 250);
    }
    
    /**
     * Builds the request from the zone ID, which is passed as the publisher ID, and the secret;
     * both public callers reach it only with non-null values.
     */
    private AdResponse _requestAd(Activity controller, String publisherId, String secret, int width, int height) {
        
        AdRequest adRequest = new AdRequest();
        adRequest.setPublisherId(publisherId);
        adRequest.setSecret(secret);
        // Every request is of type "live", leaves location out and turns on the device identifier.
        adRequest.setType("live");
        adRequest.setUseLocation(false);
        adRequest.setUseUdid(true);
        adRequest.setHeight(height);
        adRequest.setWidth(width);
        
        // The response is returned as the manager gives it; AdViewLoader checks it for null before
        // use.
        return this._mam.requestAd(adRequest, controller);
    }
    
    /**
     * Fourteen keys are checked in order; thirteen map to a zone ID, while "cover" and any other
     * key give null.
     */
    private String _zoneIdForRectangleZoneKey(String zoneKey) {
        String zoneId = null;
        
        if (zoneKey.equalsIgnoreCase("boulevard")) {
            zoneId = "RECTANGLE_ZONE_ID_BOULEVARD";
        }
        else if (zoneKey.equalsIgnoreCase("cover")) {
            // "cover" is a known key that still gets null, so isValidZoneKey rejects it and no ad
            // is requested for that section.
            zoneId = null;
        }
        else if (zoneKey.equalsIgnoreCase("headlines")) {
            zoneId = "RECTANGLE_ZONE_ID_HEADLINES";
        }
        else if (zoneKey.equalsIgnoreCase("inbeeld")) {
            zoneId = "RECTANGLE_ZONE_ID_INBEELD";
        }
        else if (zoneKey.equalsIgnoreCase("magazine")) {
            zoneId = "RECTANGLE_ZONE_ID_MAGAZINE";
        }
        else if (zoneKey.equalsIgnoreCase("sport")) {
            zoneId = "RECTANGLE_ZONE_ID_SPORT";
        }
        else if (zoneKey.equalsIgnoreCase("auto")) {
            zoneId = "RECTANGLE_ZONE_ID_AUTO";
        }
        else if (zoneKey.equalsIgnoreCase("lifestyle")) {
            zoneId = "RECTANGLE_ZONE_ID_LIFESTYLE";
        }
        else if (zoneKey.equalsIgnoreCase("gezondheid")) {
            zoneId = "RECTANGLE_ZONE_ID_GEZONDHEID";
        }
        else if (zoneKey.equalsIgnoreCase("reizen")) {
            zoneId = "RECTANGLE_ZONE_ID_REIZEN";
        }
        else if (zoneKey.equalsIgnoreCase("culinair")) {
            zoneId = "RECTANGLE_ZONE_ID_CULINAIR";
        }
        else if (zoneKey.equalsIgnoreCase("horoscope")) {
            zoneId = "RECTANGLE_ZONE_ID_HOROSCOPE";
        }
        else if (zoneKey.equalsIgnoreCase("weather")) {
            zoneId = "RECTANGLE_ZONE_ID_WEATHER";
        }
        else if (zoneKey.equalsIgnoreCase("traffic")) {
            zoneId = "RECTANGLE_ZONE_ID_TRAFFIC";
        }
        
        return zoneId;
    }
    
    /**
     * Holds the same keys in the same order as the zone ID lookup, so both lookups return null for
     * exactly the same keys.
     */
    private String _secretForRectangleZoneKey(String zoneKey) {
        String secret = null;
        
        if (zoneKey.equalsIgnoreCase("boulevard")) {
            secret = "RECTANGLE_SECRET_BOULEVARD";
        }
        else if (zoneKey.equalsIgnoreCase("cover")) {
            secret = null;
        }
        else if (zoneKey.equalsIgnoreCase("headlines")) {
            secret = "RECTANGLE_SECRET_HEADLINES";
        }
        else if (zoneKey.equalsIgnoreCase("inbeeld")) {
            secret = "RECTANGLE_SECRET_INBEELD";
        }
        else if (zoneKey.equalsIgnoreCase("magazine")) {
            secret = "RECTANGLE_SECRET_MAGAZINE";
        }
        else if (zoneKey.equalsIgnoreCase("sport")) {
            secret = "RECTANGLE_SECRET_SPORT";
        }
        else if (zoneKey.equalsIgnoreCase("auto")) {
            secret = "RECTANGLE_SECRET_AUTO";
        }
        else if (zoneKey.equalsIgnoreCase("lifestyle")) {
            secret = "RECTANGLE_SECRET_LIFESTYLE";
        }
        else if (zoneKey.equalsIgnoreCase("gezondheid")) {
            secret = "RECTANGLE_SECRET_GEZONDHEID";
        }
        else if (zoneKey.equalsIgnoreCase("reizen")) {
            secret = "RECTANGLE_SECRET_REIZEN";
        }
        else if (zoneKey.equalsIgnoreCase("culinair")) {
            secret = "RECTANGLE_SECRET_CULINAIR";
        }
        else if (zoneKey.equalsIgnoreCase("horoscope")) {
            secret = "RECTANGLE_SECRET_HOROSCOPE";
        }
        else if (zoneKey.equalsIgnoreCase("weather")) {
            secret = "RECTANGLE_SECRET_WEATHER";
        }
        else if (zoneKey.equalsIgnoreCase("traffic")) {
            secret = "RECTANGLE_SECRET_TRAFFIC";
        }
        
        return secret;
    }
    
    /**
     * Checks both rectangle lookups, so its answer applies to rectangles only; for example,
     * "Sport" is valid, while "cover" and unknown keys are not.
     */
    public Boolean isValidZoneKey(String zoneKey) {
        return _secretForRectangleZoneKey(zoneKey) != null && _zoneIdForRectangleZoneKey(zoneKey) != null;
    }
    
    /**
     * Only five sections have an interstitial zone: boulevard, headlines, inbeeld, magazine and
     * sport; every other key gives null.
     */
    private String _zoneIdForInterstitialZoneKey(String zoneKey) {
        String zoneId = null;
        
        if (zoneKey.equalsIgnoreCase("boulevard")) {
            zoneId = "INTERSTITIAL_ZONE_ID_BOULEVARD";
        }
        else if (zoneKey.equalsIgnoreCase("cover")) {
            zoneId = null;
        }
        else if (zoneKey.equalsIgnoreCase("headlines")) {
            zoneId = "INTERSTITIAL_ZONE_ID_HEADLINES";
        }
        else if (zoneKey.equalsIgnoreCase("inbeeld")) {
            zoneId = "INTERSTITIAL_ZONE_ID_INBEELD";
        }
        else if (zoneKey.equalsIgnoreCase("magazine")) {
            zoneId = "INTERSTITIAL_ZONE_ID_MAGAZINE";
        }
        else if (zoneKey.equalsIgnoreCase("sport")) {
            zoneId = "INTERSTITIAL_ZONE_ID_SPORT";
        }
        
        return zoneId;
    }
    
    private String _secretForInterstitialZoneKey(String zoneKey) {
        String secret = null;
        
        if (zoneKey.equalsIgnoreCase("boulevard")) {
            secret = "INTERSTITIAL_SECRET_BOULEVARD";
        }
        else if (zoneKey.equalsIgnoreCase("cover")) {
            secret = null;
        }
        else if (zoneKey.equalsIgnoreCase("headlines")) {
            secret = "INTERSTITIAL_SECRET_HEADLINES";
        }
        else if (zoneKey.equalsIgnoreCase("inbeeld")) {
            secret = "INTERSTITIAL_SECRET_INBEELD";
        }
        else if (zoneKey.equalsIgnoreCase("magazine")) {
            secret = "INTERSTITIAL_SECRET_MAGAZINE";
        }
        else if (zoneKey.equalsIgnoreCase("sport")) {
            secret = "INTERSTITIAL_SECRET_SPORT";
        }
        else {
            Log.d(TAG, "Unknown section type "+zoneKey);
        }
        
        return secret;
    }
    
}
