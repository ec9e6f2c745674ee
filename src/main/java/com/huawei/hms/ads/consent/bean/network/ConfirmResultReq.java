package com.huawei.hms.ads.consent.bean.network;

import java.util.ArrayList;
import java.util.List;

/**
 * confirm result request, the cached statistics entries
 */
public class ConfirmResultReq {

    private List<ApiStatisticsReq> statisticsList = new ArrayList<>();

    public List<ApiStatisticsReq> getStatisticsList() {
        return statisticsList;
    }
}
