package com.huawei.hms.ads.consent;

/**
 * consent reporter
 */
public interface ConsentReporter {
    /**
     * Report the cached confirm result
     */
    void reportCachedConfirmResult();

    /**
     * Report the consent to kit
     *
     * @param isPersonalized isPersonalized
     */
    void reportConsentToKit(boolean isPersonalized);
}
