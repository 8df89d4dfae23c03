package com.elletec.networklayer.pojo.rtl;

import java.util.List;

/**
 * comScore / StreamSense / Adobe labels for a video, as the backend sends them.
 */
public class LabelResponse {
    public List<Label> labels;
}
