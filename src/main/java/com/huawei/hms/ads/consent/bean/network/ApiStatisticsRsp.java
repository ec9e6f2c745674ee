package com.huawei.hms.ads.consent.bean.network;

/**
 * api statistics response
 */
public class ApiStatisticsRsp {
}
