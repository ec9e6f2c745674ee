package com.huawei.hms.ads.consent;

import android.content.Context;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends the consent requests to the server
 */
public class RequestManager {

    private static final String BASE_URL = "http://ads.publisher.example/consent/";

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Code given to the callback when the call fails without a response
     */
    private static final int CODE_FAILED = -1;

    private static final byte[] STATIC_LOCK = new byte[0];

    private static RequestManager requestManager;

    public static RequestManager getInstance(Context context) {
        synchronized (STATIC_LOCK) {
            if (requestManager == null) {
                requestManager = new RequestManager();
            }
            return requestManager;
        }
    }

    /**
     * POST the json body to the url, on the calling thread
     *
     * @param url url under the base address
     * @param body json body
     * @param callback gets the code and the body parsed into T (a String as it came)
     * @param clazz class of T
     */
    public <T> void request(String url, String body, ResponseCallback<T> callback, Class<T> clazz) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(BASE_URL + url).post(RequestBody.create(JSON, body)).build();
        HttpResponse<T> httpRsp;
        try (Response response = client.newCall(request).execute()) {
            String text = response.body().string();
            T rspBody = clazz == String.class ? clazz.cast(text) : JsonUtils.fromJson(text, clazz);
            httpRsp = new HttpResponse<>(response.code(), rspBody);
        } catch (IOException e) {
            httpRsp = new HttpResponse<>(CODE_FAILED, null);
        }
        callback.onResponse(url, httpRsp);
    }
}
