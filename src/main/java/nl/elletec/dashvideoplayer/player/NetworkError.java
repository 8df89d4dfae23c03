/*
 * Unchecked exception carrying an int code, the URL involved and a description; the description
 * goes only to getDescription and is not passed to the superclass message.
 */
package nl.elletec.dashvideoplayer.player;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class NetworkError extends RuntimeException {

    private final int mCode;
    private final String mUrl;
    private final String mDescription;

    public NetworkError(int code, @NonNull String url, String cause){
        mCode = code;
        mUrl = url;
        mDescription = cause;
    }

    @Nullable
    public String getUrl(){
        return mUrl;
    }

    public int getCode(){
        return mCode;
    }

    public String getDescription(){
        return mDescription;
    }
}
