package com.elletec.networklayer.pojo.rtl;

/**
 * Class contains information for very simple iap's
 */
public class IAP {

    /**
     * Plain data with no defaults, so both fields may be null.
     */
    public IAPType type;
    public IAPProductType productType;
}
