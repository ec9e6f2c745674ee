/*
 * Turns each consent API call into an ApiStatisticsReq and uploads it through RequestManager to
 * the "apistatistics" endpoint, with the request handed to TaskRunner. After their own upload,
 * requestConsentUpdate and setConsentStatus hand off to a new KitConsentReporter. That reporter
 * first flushes the confirm-result cache kept in ConsentStore and then reports the current consent
 * state. Only setConsentStatus adds its request to that cache first, so the flush carries that
 * call's entry.
 */
package com.huawei.hms.ads.consent;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hms.ads.consent.bean.network.ApiStatisticsReq;
import com.huawei.hms.ads.consent.bean.network.ApiStatisticsRsp;
import com.huawei.hms.ads.consent.bean.network.ConfirmResultReq;

import org.json.JSONObject;

/**
 * api Statistics reporter
 */
public class ApiStatisticsReporter implements ApiCallReporter {

    private static final String KIT_SDK_NAME = "consentsdk";

    private static final String API_NAME_SETUNDERAGE = "setUnderAgeOfPromise";

    private static final String API_NAME_REQUESTCONSENTUPDATE = "requestConsentUpdate";

    private static final String API_NAME_SETCONSENTSTATUS = "setConsentStatus";

    private static final String API_STATISTICS_LOG_URL = "apistatistics";

    /**
     * Maximum number of cached statistics entries
     */
    private static final int MAX_CACHE_SIZE = 50;

    private Context context;

    /**
     * Set once at construction. Every request built afterwards reports it as the call time and
     * measures its cost from it, so a reporter reused for later calls reports ever larger costs.
     */
    private long startTime;

    public ApiStatisticsReporter(Context context) {
        this.context = context.getApplicationContext();
        this.startTime = System.currentTimeMillis();
    }

    @Override
    public void reportSetUnderAge(int type, int result, JSONObject param) {
        ApiStatisticsReq req = buildStatisticsReq(type, result, param);

        req.setApiName(API_NAME_SETUNDERAGE);
        sendStatistics(req);
    }

    @Override
    public void reportRequestConsentUpdate(int type, int result, JSONObject param, boolean isPersonalized) {
        ApiStatisticsReq req = buildStatisticsReq(type, result, param);

        req.setApiName(API_NAME_REQUESTCONSENTUPDATE);
        sendStatistics(req);

        reportConsent(isPersonalized);
    }

    @Override
    public void reportSetConsentStatus(int type, int result, JSONObject param, boolean isPersonalized) {
        ApiStatisticsReq req = buildStatisticsReq(type, result, param);

        req.setApiName(API_NAME_SETCONSENTSTATUS);
        // cache
        cacheStatistics(req);
        // send the statistics request.
        sendStatistics(req);

        // Runs after cacheStatistics, so the list that reportCachedConfirmResult reads already
        // holds this call's entry.
        reportConsent(isPersonalized);
    }

    private void reportConsent(boolean isPersonalized) {
        ConsentReporter reporter = new KitConsentReporter(context);
        // report cache first
        reporter.reportCachedConfirmResult();
        // then report the new one.
        reporter.reportConsentToKit(isPersonalized);
    }

    private ApiStatisticsReq buildStatisticsReq(int type, int result, JSONObject source) {
        ApiStatisticsReq req = new ApiStatisticsReq();
        req.setSdkName(KIT_SDK_NAME);
        req.setType(type);
        req.setResult(result);
        req.setCallTime(startTime);
        // Example: a reporter constructed at t=1000 ms that builds a request at t=1250 ms gives
        // callTime 1000 and costTime 250.
        req.setCostTime(System.currentTimeMillis() - startTime);
        // A null param leaves params unset rather than failing.
        if (source != null) {
            req.setParams(source.toString());
        }
        return req;
    }

    private void cacheStatistics(final ApiStatisticsReq req) {
        ConsentStore store = ConsentStore.getInstance(context);

        ConfirmResultReq confirmResult = null;
        String confirmResultStr = store.getConfirmResult();
        // An absent or empty stored value, including the empty string written after a successful
        // flush, starts a fresh ConfirmResultReq.
        if (!TextUtils.isEmpty(confirmResultStr)) {
            confirmResult = JsonUtils.fromJson(confirmResultStr, ConfirmResultReq.class);
        }
        if (confirmResult == null || confirmResult.getStatisticsList() == null) {
            confirmResult = new ConfirmResultReq();
        }

        // drop the oldest entry when the cache is full
        if (confirmResult.getStatisticsList().size() >= MAX_CACHE_SIZE) {
            // Removing index 0 keeps the list capped and in insertion order: with 50 stored, the
            // oldest goes and the new entry brings the count back to 50.
            confirmResult.getStatisticsList().remove(0);
        }
        confirmResult.getStatisticsList().add(req);
        // The whole list is written back as one JSON string under the confirm-result key.
        store.setConfirmResult(JsonUtils.toJson(confirmResult));
    }

    /**
     * Use the service interface to report statistical data
     *
     * @param req statistics request
     */
    public void sendStatistics(final ApiStatisticsReq req) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                RequestManager.getInstance(context).request(
                        API_STATISTICS_LOG_URL, JsonUtils.toJson(req), new ResponseCallback<ApiStatisticsRsp>() {
                    @Override
                    public void onResponse(String url, HttpResponse<ApiStatisticsRsp> httpRsp) {
                        // Only a non-200 code is noted, by a log line; the request is neither
                        // retried nor cached here.
                        if (httpRsp.getCode() != 200) {
                            Log.e("ApiStatisticsProcessor", "api statistics report to hms failed");
                        }
                    }
                }, ApiStatisticsRsp.class);
            }
        };
        // Nothing is returned to the caller; the outcome shows only in the callback's log line.
        TaskRunner.execute(runnable);
    }
}
