package com.elletec.networklayer.pojo.rtl;

/**
 * Body of the request that links an in-app purchase to a Gigya account.
 */
public class LinkIapRequestBody {
    public String productId;
    public String purchaseToken;
}
