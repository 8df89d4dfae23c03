/*
 * Immutable player settings built through a nested Builder. The Builder keeps each value until
 * build checks the required ones and copies them all into a new PlayerParams. Calling setters
 * after build does not change instances already built.
 */
package nl.elletec.dashvideoplayer.player;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class PlayerParams {

    @NonNull
    public final String appVersion;
    /**
     * Not annotated, but build still requires it to be set.
     */
    public final String skoPub;
    /**
     * The only string setting build does not check, so it is null when setRtlPp was never called.
     */
    public final String rtlPp;
    @NonNull
    public final String advertisingId;
    @NonNull
    public final ComscoreDevice device;
    public final boolean autoPlay;
    public final boolean forceSd;

    /**
     * Boxed so that null can mean never set, apart from an explicit false.
     */
    @Nullable
    public final Boolean useTestAds;

    @Nullable
    public final Boolean hideAds;

    /**
     * Protected and fed from the Builder, so outside code gets instances only through build or
     * through a subclass.
     */
    protected PlayerParams(Builder builder) {
        appVersion = builder.mAppVersion;
        skoPub = builder.mSkoPub;
        rtlPp = builder.mRtlPp;
        autoPlay = builder.mAutoPlay;
        forceSd = builder.mForceSd;
        advertisingId = builder.mAdvertisingId;
        device = builder.mDevice;
        useTestAds = builder.mUseTestAds;
        hideAds = builder.mHideAds;
    }


    public static Builder builder(){
        return new Builder();
    }

    public static class Builder{

        private String mAppVersion;
        private String mSkoPub;
        private String mRtlPp;
        private String mAdvertisingId;
        private ComscoreDevice mDevice;
        @Nullable
        private Boolean mUseTestAds;
        /**
         * Both flags default to true when their setters are not called.
         */
        private boolean mAutoPlay = true;
        private boolean mForceSd = true;
        @Nullable
        private Boolean mHideAds;

        public Builder setAppVersion(@NonNull String appVersion){
            mAppVersion = appVersion;
            return this;
        }

        public Builder setSkoPub(@NonNull String skoPub){
            mSkoPub = skoPub;
            return this;
        }

        public Builder setRtlPp(@NonNull String rtlPp){
            mRtlPp = rtlPp;
            return this;
        }

        public Builder setAdvertisingId(@NonNull String advertisingId){
            mAdvertisingId = advertisingId;
            return this;
        }

        /**
         * Device type is chosen from a single flag: true gives TABLET and false gives PHONE.
         */
        public Builder setDeviceType(boolean isTablet){
            mDevice = isTablet ? ComscoreDevice.TABLET : ComscoreDevice.PHONE;
            return this;
        }

        public Builder setUseTestAds(boolean useTestAds){
            mUseTestAds = useTestAds;
            return this;
        }

        public Builder setHideAds(boolean hideAds){
            mHideAds = hideAds;
            return this;
        }

        public Builder setForceSd(boolean forceSd) {
            this.mForceSd = forceSd;
            return this;
        }

        public Builder setAutoPlay(boolean autoPlay) {
            mAutoPlay = autoPlay;
            return this;
        }

        /**
         * Throws NullPointerException for the first missing value, checked in the order app
         * version, skoPub, advertising id, device. The two Boolean settings and rtlPp may stay
         * null.
         */
        public PlayerParams build(){
            if(mAppVersion == null){
                throw new NullPointerException("AppVersion must be set");
            }

            if(mSkoPub == null){
                throw new NullPointerException("SkoPub must be set");
            }

            if(mAdvertisingId == null){
                throw new NullPointerException("AdvertisingId must be set");
            }

            if(mDevice == null){
                throw new NullPointerException("DeviceType must be set");
            }

            return new PlayerParams(this);
        }
    }
}
