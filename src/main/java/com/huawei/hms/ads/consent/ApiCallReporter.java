package com.huawei.hms.ads.consent;

import org.json.JSONObject;

/**
 * api call reporter
 */
public interface ApiCallReporter {
    /**
     * Report setUnderAge
     *
     * @param type type
     * @param result result
     * @param param param
     */
    void reportSetUnderAge(int type, int result, JSONObject param);

    /**
     * Report requestConsentUpdate
     *
     * @param type type
     * @param result result
     * @param params params
     * @param isPersonalized isPersonalized
     */
    void reportRequestConsentUpdate(int type, int result, JSONObject params, boolean isPersonalized);

    /**
     * Report setConsentStatus
     *
     * @param type type
     * @param result result
     * @param param param
     * @param isPersonalized isPersonalized
     */
    void reportSetConsentStatus(int type, int result, JSONObject param, boolean isPersonalized);
}
