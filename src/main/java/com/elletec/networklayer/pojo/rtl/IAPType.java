package com.elletec.networklayer.pojo.rtl;

/**
 * Kind of in-app purchase.
 */
public enum IAPType {
    subscription, product
}
