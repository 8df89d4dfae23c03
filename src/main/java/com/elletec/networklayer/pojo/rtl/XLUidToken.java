package com.elletec.networklayer.pojo.rtl;

/**
 * User id and its signature as the account service returns them; mapped to RtlToken.
 */
public class XLUidToken {
    public String UID;
    public String UIDSignature;
    public String signatureTimestamp;
}
