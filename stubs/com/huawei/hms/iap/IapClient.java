// Stand-in for the HMS in-app purchase client (com.huawei.hms.iap.IapClient). There is no purchase
// service and nobody pays here: a purchase always fails as not paid, and the account owns only the
// products a test marks owned (setOwned); nothing is owned otherwise.
package com.huawei.hms.iap;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IapClient {

	/** Status code of a purchase that was not paid. */
	public static final int ORDER_NOT_PAID = 60000;

	private static final List<String> owned = new ArrayList<String>();

	/** For tests only: the non-consumable products the account owns from now on. */
	public static void setOwned(String... productIds) {
		owned.clear();
		owned.addAll(Arrays.asList(productIds));
	}

	/** The ids of the non-consumable products the account owns. */
	public Task<List<String>> obtainOwnedPurchases() {
		return Task.success(new ArrayList<String>(owned));
	}

	/** Buys a non-consumable product: not paid, so it fails. */
	public Task<String> purchase(String productId) {
		return Task.failure(new ApiException(ORDER_NOT_PAID, productId + " not paid"));
	}
}
