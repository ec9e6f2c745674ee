/*
 * Holds an HTTP status code and a body parsed into T; RequestManager passes code -1 with a null
 * body when no response arrived.
 */
package com.huawei.hms.ads.consent;

/**
 * http response
 */
public class HttpResponse<T> {

    private final int code;

    private final T body;

    public HttpResponse(int code, T body) {
        this.code = code;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public T getBody() {
        return body;
    }
}
