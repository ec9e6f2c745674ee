/*
 * Setter-only bean for one API call's statistics. Gson, through JsonUtils, writes it under these
 * field names, which is how the tests read apiName, type and params from the posts and from the
 * cached statisticsList.
 */
package com.huawei.hms.ads.consent.bean.network;

/**
 * api statistics request
 */
public class ApiStatisticsReq {

    private String sdkName;

    private String apiName;

    private int type;

    private int result;

    private long callTime;

    private long costTime;

    private String params;

    public void setSdkName(String sdkName) {
        this.sdkName = sdkName;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setCallTime(long callTime) {
        this.callTime = callTime;
    }

    public void setCostTime(long costTime) {
        this.costTime = costTime;
    }

    public void setParams(String params) {
        this.params = params;
    }
}
