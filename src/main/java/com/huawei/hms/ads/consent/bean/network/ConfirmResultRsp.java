package com.huawei.hms.ads.consent.bean.network;

/**
 * confirm result response
 */
public class ConfirmResultRsp {
}
