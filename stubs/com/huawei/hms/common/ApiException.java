// Stand-in for the HMS service error (com.huawei.hms.common.ApiException): carries a status code.
package com.huawei.hms.common;

public class ApiException extends Exception {

	private final int statusCode;

	public ApiException(int statusCode, String message) {
		super(statusCode + ": " + message);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
