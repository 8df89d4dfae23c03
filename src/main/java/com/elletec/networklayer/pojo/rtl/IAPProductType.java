package com.elletec.networklayer.pojo.rtl;

/**
 * Product of an in-app purchase.
 */
public enum IAPProductType {
    svod, tvod
}
