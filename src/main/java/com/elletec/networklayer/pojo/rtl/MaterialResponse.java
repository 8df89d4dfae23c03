package com.elletec.networklayer.pojo.rtl;

/**
 * The backend's answer for one video uuid: its material and the response meta.
 */
public class MaterialResponse {
    public Meta meta;
    public Material material;
}
