package com.huawei.hms.ads.consent;

/**
 * response callback
 */
public interface ResponseCallback<T> {
    /**
     * Called with the response of a request
     *
     * @param url url
     * @param httpRsp response
     */
    void onResponse(String url, HttpResponse<T> httpRsp);
}
