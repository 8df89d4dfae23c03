/*
 * Checks that a backend Config carries every URL the client depends on. Each required field is
 * tested for presence and then for being an HTTP URL. validate() stops at the first failing check,
 * so the order of the checks decides which problem is reported. cloudURL is the one field that may
 * be absent.
 */
package com.elletec.networklayer.config;

import android.text.TextUtils;

import com.elletec.networklayer.config.validate.InvalidUrlException;
import com.elletec.networklayer.config.validate.Validations;
import com.elletec.networklayer.pojo.rtl.Config;

public class BackendConfigValidator {

    /**
     * Stored without a null check; a null Config makes validate() throw NullPointerException on
     * its first field access.
     */
    private final Config mConfig;

    public BackendConfigValidator(Config config) {
        mConfig = config;
    }

    public void validate() throws InvalidUrlException {
        // Every required field follows the same pattern, a presence check and then a URL check, so
        // a null value is reported before any URL-format error for that field.
        Validations.requireNonNull(mConfig.s4mBaseURL, "s4mBaseURL", "Needed to connect to the backend.");
        Validations.requireHttpUrl(mConfig.s4mBaseURL, "s4mBaseURL");

        Validations.requireNonNull(mConfig.legalNoticeURL, "legalNoticeURL", "Needed to display legal stuff.");
        Validations.requireHttpUrl(mConfig.legalNoticeURL, "legalNoticeURL");

        Validations.requireNonNull(mConfig.disclaimerURL, "disclaimerURL", "Needed to display a liability disclaimer.");
        Validations.requireHttpUrl(mConfig.disclaimerURL, "disclaimerURL");

        Validations.requireNonNull(mConfig.shareVideoURL, "shareVideoURL", "Needed for video sharing.");
        Validations.requireHttpUrl(mConfig.shareVideoURL, "shareVideoURL");

        Validations.requireNonNull(mConfig.CoverURL, "CoverURL", "Needed to download normal res cover images.");
        Validations.requireHttpUrl(mConfig.CoverURL, "CoverURL");

        Validations.requireNonNull(mConfig.hrCoverURL, "hrCoverURL", "Needed to download high res cover images.");
        Validations.requireHttpUrl(mConfig.hrCoverURL, "hrCoverURL");

        Validations.requireNonNull(mConfig.ScreenshotUrl, "ScreenshotUrl", "Needed to download normal res cover images.");
        Validations.requireHttpUrl(mConfig.ScreenshotUrl, "ScreenshotUrl");

        Validations.requireNonNull(mConfig.HrScreenshotUrl, "HrScreenshotUrl", "Needed to download high res cover images.");
        Validations.requireHttpUrl(mConfig.HrScreenshotUrl, "HrScreenshotUrl");

        Validations.requireNonNull(mConfig.SitestatDisplayURL, "SitestatDisplayURL", "Needed for comScore analytics.");
        Validations.requireHttpUrl(mConfig.SitestatDisplayURL, "SitestatDisplayURL");

        Validations.requireNonNull(mConfig.LAURL, "LAURL", "Needed to download play ready license information.");
        Validations.requireHttpUrl(mConfig.LAURL, "LAURL");

        Validations.requireNonNull(mConfig.FeedbackURL, "FeedbackURL", "Needed to refer users to our feedback form.");
        Validations.requireHttpUrl(mConfig.FeedbackURL, "FeedbackURL");

        Validations.requireNonNull(mConfig.TermsUrl, "TermsUrl", "Needed to show first-time users to our EULA.");
        Validations.requireHttpUrl(mConfig.TermsUrl, "TermsUrl");

        // TextUtils.isEmpty is true for both null and "", so either value skips the URL check.
        if (!TextUtils.isEmpty(mConfig.cloudURL)) {
            /* cloudURL is optional: it is only checked when set */
            Validations.requireHttpUrl(mConfig.cloudURL, "cloudURL");
        }
    }
}
