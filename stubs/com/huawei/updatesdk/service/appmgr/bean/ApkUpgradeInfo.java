// Stand-in for the app store's upgrade info (com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo).
package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

public class ApkUpgradeInfo implements Serializable {
	private static final long serialVersionUID = 1L;
}
