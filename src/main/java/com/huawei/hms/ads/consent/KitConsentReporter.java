/*
 * Sends consent data to two RequestManager endpoints through TaskRunner. One upload is the cached
 * confirm-result list from ConsentStore; the other is a JSON summary of the stored status, the
 * consented DSP and the under-age flag. The cache is cleared only when its upload answers 200, so
 * the entries from a failed upload wait for the next flush. ApiStatisticsReporter calls
 * reportCachedConfirmResult before reportConsentToKit.
 */
package com.huawei.hms.ads.consent;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hms.ads.consent.bean.network.ConfirmResultReq;
import com.huawei.hms.ads.consent.bean.network.ConfirmResultRsp;
import com.huawei.hms.ads.consent.constant.ConsentStatus;

import org.json.JSONObject;

/**
 * Kit Consent Reporter
 */
public class KitConsentReporter implements ConsentReporter {

    private static final String CONFIRM_RESULT_REPORT_URL = "reportconfirmresult";

    private static final String CONSENT_REPORT_TO_KIT = "reportconsenttokit";

    private static final String CONSENT_RESULT_STATUS = "consent_result_status";

    private static final String CONSENTED_DSP = "consented_dsp";

    private static final String UNDER_AGE_OF_PROMISE = "under_age_of_promise";

    private Context context;

    private long startTime;

    public KitConsentReporter(Context context) {
        this.context = context.getApplicationContext();
        this.startTime = System.currentTimeMillis();
    }

    @Override
    public void reportCachedConfirmResult() {
        ConsentStore store = ConsentStore.getInstance(context);

        String confirmResultStr = store.getConfirmResult();
        // An absent or empty cache sends nothing, and a parse that yields null is skipped as well.
        if (!TextUtils.isEmpty(confirmResultStr)) {
            ConfirmResultReq confirmResult = JsonUtils.fromJson(confirmResultStr, ConfirmResultReq.class);
            if (confirmResult != null) {
                reportConfirmResult(confirmResult);
            }
        }
    }

    public void reportConfirmResult(final ConfirmResultReq req) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                RequestManager.getInstance(context).request(
                        CONFIRM_RESULT_REPORT_URL, JsonUtils.toJson(req), new ResponseCallback<ConfirmResultRsp>() {
                    @Override
                    public void onResponse(String url, HttpResponse<ConfirmResultRsp> httpRsp) {
                        if (httpRsp.getCode() == 200) {
                            // An empty string marks the cache as flushed, because setConfirmResult
                            // ignores null and both readers treat an empty string as no cache.
                            ConsentStore.getInstance(context).setConfirmResult("");
                        }
                    }
                }, ConfirmResultRsp.class);
            }
        };
        TaskRunner.execute(runnable);
    }

    @Override
    public void reportConsentToKit(final boolean isPersonalized) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ConsentStore store = ConsentStore.getInstance(context);
                // Values are read inside the runnable, so the report reflects the store when it
                // runs, not when this method was called.
                int status = store.getConsentResultStatus();
                String dsp = store.getConsentedDsp();
                boolean underAge = store.isUnderAge();

                // A non-personalized call overrides whatever status is stored and always sends the
                // NON_PERSONALIZED value.
                if (!isPersonalized) {
                    status = ConsentStatus.NON_PERSONALIZED.getValue();
                }
                JSONObject json = new JSONObject();
                try {
                    json.put(CONSENT_RESULT_STATUS, status);
                    // A null dsp makes org.json drop the key rather than write a null value.
                    json.put(CONSENTED_DSP, dsp);
                    json.put(UNDER_AGE_OF_PROMISE, underAge);
                } catch (Exception e) {
                    // After a failure here, the partly filled JSON is still sent below.
                    Log.w("ApiStatisticsProcessor", "report consent to kit error: " + e.getClass().getSimpleName());
                }

                RequestManager.getInstance(context).request(
                        CONSENT_REPORT_TO_KIT, json.toString(), new ResponseCallback<String>() {
                    @Override
                    public void onResponse(String url, HttpResponse<String> httpRsp) {
                        // Non-200 responses are ignored, with no log line and no retry.
                        if (httpRsp.getCode() == 200) {
                            Log.i("ApiStatisticsProcessor", "report to kit success");
                        }
                    }
                }, String.class);
            }
        };
        TaskRunner.execute(runnable);
    }
}
