/*
 * Wraps one private SharedPreferences file as a process-wide singleton. The file holds the consent
 * info, the cached confirm-result JSON, the under-age flag, the consent result status and the
 * consented DSP string. A static lock guards creation, and a per-instance lock serializes each
 * read and each write. Writes use commit, so a value is on disk when its setter returns.
 */
package com.huawei.hms.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.hms.ads.consent.constant.ConsentStatus;

/**
 * Persists consent data in shared preferences
 */
public class ConsentStore {
    private static final byte[] STATIC_LOCK = new byte[0];

    private static final String KEY_PREF_NAME = "HiAdConsentSharedPreferences";

    private static final String KEY_CONSENT_INFO = "consent_info_key";

    private static final String KEY_CONSENT_CONFIRM_RESULT = "consent_confirm_result_key";

    /**
     * Indicates whether the user declares their age as under the age of consent
     */
    private static final String KEY_CONSENT_UNDER_AGE = "consent_under_age_key";

    private static final String KEY_CONSENT_RESULT_STATUS = "consent_result_status";

    private static final String KEY_CONSENTED_DSP = "consented_dsp";

    private static ConsentStore consentStore;

    private final SharedPreferences prefs;

    private final byte[] LOCK = new byte[0];

    private ConsentStore(Context context) {
        prefs = context.getSharedPreferences(KEY_PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Get the instance, it calls the method getOrCreateInstance to create the object
     *
     * @param context Context
     * @return ConsentStore
     */
    public static ConsentStore getInstance(Context context) {
        return getOrCreateInstance(context);
    }

    /**
     * Get the consent store, maybe create it
     *
     * @param context Context
     * @return ConsentStore
     */
    private static ConsentStore getOrCreateInstance(Context context) {
        // Locking the check keeps two first callers from building two instances over the same
        // file.
        synchronized (STATIC_LOCK) {
            // Only the first caller's context is used to open the preferences; contexts passed
            // later are ignored.
            if (consentStore == null) {
                consentStore = new ConsentStore(context);
            }
            return consentStore;
        }
    }

    public String getConsentInfo() {
        synchronized (LOCK) {
            return prefs.getString(KEY_CONSENT_INFO, null);
        }
    }

    public void setConsentResultStatus(int status) {
        synchronized (LOCK) {
            prefs.edit().putInt(KEY_CONSENT_RESULT_STATUS, status).commit();
        }
    }

    public void setConsentInfo(String consent) {
        // A null consent is dropped, so stored info can't be erased through this setter.
        if (consent == null) {
            return;
        }

        synchronized (LOCK) {
            prefs.edit().putString(KEY_CONSENT_INFO, consent).commit();
        }
    }

    public void setUnderAge(boolean isUnderAge) {
        synchronized (LOCK) {
            prefs.edit().putBoolean(KEY_CONSENT_UNDER_AGE, isUnderAge).commit();
        }
    }

    public String getConfirmResult() {
        synchronized (LOCK) {
            return prefs.getString(KEY_CONSENT_CONFIRM_RESULT, null);
        }
    }

    public void setConfirmResult(String result) {
        // Null is ignored, but an empty string is stored. Readers treat an empty string as an
        // empty cache, which is how a flushed cache is marked.
        if (result == null) {
            return;
        }

        synchronized (LOCK) {
            prefs.edit().putString(KEY_CONSENT_CONFIRM_RESULT, result).commit();
        }
    }

    public int getConsentResultStatus() {
        synchronized (LOCK) {
            // Returns the value of ConsentStatus.UNKNOWN when no status has been stored.
            return prefs.getInt(KEY_CONSENT_RESULT_STATUS, ConsentStatus.UNKNOWN.getValue());
        }
    }

    public void setConsentedDsp(String dsp) {
        // Unlike the other string setters, this passes null through, and SharedPreferences treats
        // a null string as removing the key.
        synchronized (LOCK) {
            prefs.edit().putString(KEY_CONSENTED_DSP, dsp).commit();
        }
    }

    public boolean isUnderAge() {
        synchronized (LOCK) {
            // Returns false when the flag has never been stored.
            return prefs.getBoolean(KEY_CONSENT_UNDER_AGE, false);
        }
    }

    public String getConsentedDsp() {
        synchronized (LOCK) {
            return prefs.getString(KEY_CONSENTED_DSP, null);
        }
    }
}
