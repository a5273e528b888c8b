package com.renvozo.iab.googlepay;

import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingResult;

/**
 * Read success from isInitSuccess, since billingResult may be null.
 */
public interface BillingCallback {

	/**
	 * A callback to notify the end of a billing service setup.
	 * 连接 billing client 结果回调
	 *
	 * @param isInitSuccess    是否连接成功
	 * @param billingResult 可以为null [可选]
	 */
	void onResult(boolean isInitSuccess, @Nullable BillingResult billingResult);
}
