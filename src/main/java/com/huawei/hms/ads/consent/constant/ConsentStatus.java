/*
 * Consent states whose int codes 0, 1 and 2 come from getValue and are sent as
 * consent_result_status.
 */
package com.huawei.hms.ads.consent.constant;

/**
 * Consent status
 */
public enum ConsentStatus {
    PERSONALIZED(0),
    NON_PERSONALIZED(1),
    UNKNOWN(2);

    private final int value;

    ConsentStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
