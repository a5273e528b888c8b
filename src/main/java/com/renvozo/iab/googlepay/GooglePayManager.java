/*
 * Static facade over a Google Play billing worker. ConfigBuilder gathers the context, environment,
 * ids and network timeouts. Its init stores the Application, gid, merchant id, billing params and
 * a new GooglePayWorker in static fields, configures logging, the request environment and HTTP
 * timeouts, then starts the worker connecting. Every query, purchase and connect method reads that
 * shared worker; when init has not run, it only logs and returns without invoking the caller's
 * callback. Results arrive asynchronously through the callbacks passed in, and list and purchase
 * callbacks are wrapped by Callbacks.wrap under the calling method's name.
 */
package com.renvozo.iab.googlepay;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.PurchaseHistoryRecord;
import com.renvozo.iab.googlepay.event.GooglePlayInitResultEvent;
import com.renvozo.iab.googlepay.internal.api.callback.CountryCodeCallback;
import com.renvozo.iab.googlepay.internal.api.callback.ListCallback;
import com.renvozo.iab.googlepay.internal.api.callback.PurchaseCallback;
import com.renvozo.iab.googlepay.internal.api.callback.PurchaseHistoryCallback;
import com.renvozo.iab.googlepay.internal.api.model.GoogleBillingParams;
import com.renvozo.iab.googlepay.internal.api.model.ProductDetails;
import com.renvozo.iab.googlepay.internal.config.BillingSettings;
import com.renvozo.iab.googlepay.internal.helper.GooglePayHelper;
import com.renvozo.iab.googlepay.internal.network.ApiClient;
import com.renvozo.iab.googlepay.internal.network.request.RequestExecutor;
import com.renvozo.iab.googlepay.internal.util.Callbacks;
import com.renvozo.iab.googlepay.util.CountryCodeResolver;
import com.renvozo.iab.googlepay.internal.util.EventPoster;
import com.renvozo.iab.googlepay.internal.util.PlayStoreUtils;
import com.renvozo.iab.googlepay.util.SdkLogger;
import com.renvozo.iab.googlepay.internal.worker.GooglePayWorker;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * googlePay sdk入口类,
 * 首先调用
 * <pre>
 * //0、 创建Builder类，并配置参数
 *  GooglePayManager.createBuilder(application)
 *                  .setGid(gid)
 *                  .setMerchantId(merchantId)
 *                  //配置当前登录用户信息
 *                  .setUid(uid)
 *                  //1、 然后调用init方法，并开始连接GooglePlay
 *                  .init();
 * </pre>
 */
public class GooglePayManager {

	/**
	 * Mutable holder of init settings whose setters return this for chaining. There is no setter
	 * for channel or the timeouts here, so those are set through the public fields.
	 */
	public static class ConfigBuilder {

		public Context context;

		/**
		 * Values 1 and 3 turn on SdkLogger in init, and the value is also handed to
		 * RequestExecutor and GooglePayHelper.
		 */
		public int environment;

		public String gid;

		public String uid;

		public long merchantId;

		public String channel;

		/**
		 * The defaults of 10 * 1000 are in milliseconds, or 10 seconds each, and are passed with
		 * timeUnit to ApiClient.configure. Changing timeUnit alone reinterprets all three numbers;
		 * for example, SECONDS makes each one 10000 seconds.
		 */
		public TimeUnit timeUnit = TimeUnit.MILLISECONDS;
		public long connectTimeout = 10 * 1000;
		public long readTimeout = 10 * 1000;
		public long writeTimeout = 10 * 1000;

		// setContext
		public ConfigBuilder(Context context) {
			this.context = context;
		}

		public ConfigBuilder setEnvironment(int environment) {
			this.environment = environment;
			return this;
		}

		public ConfigBuilder setGid(String gid) {
			this.gid = gid;
			return this;
		}

		public ConfigBuilder setMerchantId(long merchantId) {
			this.merchantId = merchantId;
			return this;
		}

		public ConfigBuilder setUid(String uid) {
			this.uid = uid;
			return this;
		}


		/**
		 * 初始化方法，此处完成具体初始化，包括::
		 * <pre>
		 * 1. 校验必要的传入参数是否合法
		 * 2. 初始化 RequestExecutor
		 * 3. 处理调试环境相关内容，Log
		 * 4. 根据传入参数构建 BillingParams, 并存入变量
		 * 5. 创建 GooglePayWorker
		 * 6. 调用 start 开始连接
		 * </pre>
		 */
		public void init() {
			SdkLogger.log("init() called with: application = [" + getAppContext() + "], environ = [" + environment + "], gid = [" + gid + "]], uid = [" + uid + "]], channel = [" + channel + "]], merchantId = [" + merchantId + "]");

			//1.判空
			if (context == null) {
				// Only a null context is rejected. The params built here carry the given ids only
				// so that the failure event, posted with code 6, reports them, and nothing is
				// stored or started.
				GoogleBillingParams.Builder builder = GoogleBillingParams.builder();
				builder.setGid(gid);
				builder.setUid(uid);
				builder.setMerchantId(merchantId);
				GoogleBillingParams param = builder.build();
				EventPoster.post(new GooglePlayInitResultEvent(false, 6, "param not valid.", param));
				SdkLogger.log(" [BillingManager] param not valid. so return");
				return;
			}

			//2.init request excutor
			Application application = null;
			// createBuilder already passes an application context, but a context supplied another
			// way is normalized here. The cast assumes getApplicationContext yields an
			// Application.
			if (context instanceof Application) {
				application = ((Application) context);
			} else {
				application = ((Application) context.getApplicationContext());
			}
			GooglePayManager.setAppContext(application);
			GooglePayHelper.init(application);
			RequestExecutor.setEnvironment(environment);//2.1 设置网络请求环境

			//3.打开环境,后续调试工具
			int env = environment;
			// init enables logging for these environments and does not disable it for any other
			// value.
			if (env == 1 || env == 3) {
				SdkLogger.setEnabled(true);//3.1 设置日志环境
			}

			GooglePayHelper.setEnvironment(environment);
			ApiClient.configure(connectTimeout, readTimeout, writeTimeout, timeUnit);
			// normalizeSku returns its argument unchanged, so the stored gid equals the configured
			// one.
			GooglePayManager.setGid(normalizeSku(gid));
			normalizeSku(gid);
			normalizeOrderId(uid);
			GooglePayManager.setMerchantId(merchantId);

			//4.构造builder
			GoogleBillingParams.Builder paramsBuilder = GoogleBillingParams.builder();
			paramsBuilder.setGid(gid);
			paramsBuilder.setUid(uid);
			paramsBuilder.setMerchantId(merchantId);
			GoogleBillingParams params = paramsBuilder.build();
			//4.传入构构造的builder
			setBillingParams(params);

			// Each init creates and installs a new worker, replacing any earlier one in the static
			// field. start has to come after setWorker, because the worker is read back through
			// getWorker.
			GooglePayWorker worker = new GooglePayWorker(application);
			setWorker(worker);

			//5，开始连接
			GooglePayManager.getWorker().start();
		}
	}

	/**
	 * appContext, worker, gid, merchantId and billingParams are set by ConfigBuilder.init. Until
	 * then they are null or 0, and the worker-based methods do nothing.
	 */
	public static Context appContext;
	public static GooglePayWorker worker;
	public static String gid;
	public static long merchantId;
	public static GoogleBillingParams billingParams;
	/**
	 * Returned as is by getBillingConfig; init does not set it.
	 */
	public static BillingSettings billingConfig;

	/** createBuilder 创建 ConfigBuilder 并传入Context
	 *
	 * @param context Context
	 * @return ConfigBuilder
	 */
	public static ConfigBuilder createBuilder(Context context) {
		//创建 sdk builder 并 setContext
		ConfigBuilder config = new ConfigBuilder(context == null ? null : context.getApplicationContext());
		return config;
	}

	public static Context getAppContext() {
		return appContext;
	}

	public static Context setAppContext(Context appContext) {
		GooglePayManager.appContext = appContext;
		return appContext;
	}

	public static String setGid(String gid) {
		GooglePayManager.gid = gid;
		return gid;
	}

	public static long setMerchantId(long merchantId) {
		GooglePayManager.merchantId = merchantId;
		return merchantId;
	}

	public static GoogleBillingParams setBillingParams(GoogleBillingParams billingParams) {
		GooglePayManager.billingParams = billingParams;
		return billingParams;
	}

	public static GooglePayWorker getWorker() {
		return worker;
	}

	public static GooglePayWorker setWorker(GooglePayWorker worker) {
		GooglePayManager.worker = worker;
		return worker;
	}

	public static String getGid() {
		return gid;
	}

	public static long getMerchantId() {
		return merchantId;
	}

	/**
	 * 获取国家编码
	 */
	public static void getGooglePlayCountryCode(final String productId, final boolean isSub, final CountryCodeCallback callback) {
		SdkLogger.log("[getGooglePlayCountryCode] productId = " + productId + ", isSub = [" + isSub + "], callback = [" + callback + "]");

		// Without a worker the callback is never called, so callers waiting on it get no answer.
		GooglePayWorker billingManager = getWorker();
		if(billingManager == null){
			SdkLogger.log("google pay worker null");
			return;
		}
		GooglePayWorker worker = billingManager;
		Objects.requireNonNull(worker);
		// The stored billing settings are preferred, and a non-empty country code from them is
		// saved and returned directly. Otherwise the code is derived from the first product found
		// for productId, which is queried as a subscription or as an in-app item according to
		// isSub.
		worker.fetchBillingConfig((loginState, settings) -> {
			boolean hasCountryCode = settings != null && !settings.getCountryCode().isEmpty();
			if (hasCountryCode) {
				//1.有用户信息
				//1.1保存
				GooglePayHelper.saveCountryCode(settings.getCountryCode());
				//1.2回调
				callback.onSuccess(settings.getCountryCode());
			} else {
				//2.无用户信息
				//2.1查询商品
				List<String> list = new ArrayList<>();
				list.add(productId);

				ListCallback responseListener = new ListCallback() {
					@Override
					public void onSuccess(List<ProductDetails> resultList) {
						// Only the first result's sku is used. An empty or null list, or a null
						// first entry, reports "result is empty" through onError.
						if (resultList != null
								&& resultList.size() > 0
								&& resultList.get(0) != null
						) {
							//2.2有商品信息,然后对商品数据处理并回调
							String countryCode = CountryCodeResolver.INSTANCE.getCountryCode(resultList.get(0).getSku());
							GooglePayHelper.saveCountryCode(countryCode);
							callback.onSuccess(countryCode);
						} else {
							//2.3 无商品信息，error回调
							callback.onError("result is empty");
						}
					}

					@Override
					public void onError(int responseCode, String debugMsg) {
						callback.onError(debugMsg);
					}
				};

				if (isSub) {
					GooglePayManager.querySubsSkuDetails(list, responseListener);
				} else {
					GooglePayManager.queryInAppSkuDetails(list, responseListener);
				}
			}
		}, callback);
	}

	/**
	 * 获取playStore版本
	 */
	public static int getPlayStoreVersion(Context context) {
		return PlayStoreUtils.getVersion(context);
	}

	/**
	 * Restricted to library use; returns the params built by the latest init, or null before any
	 * init.
	 */
	@RestrictTo(RestrictTo.Scope.LIBRARY)
	public static GoogleBillingParams getBillingParams() {
		return billingParams;
	}

	/**
	 * 将购买历史中的 sku 以逗号拼接
	 *
	 * @param records 购买历史记录
	 * @return 拼接结果，无记录时返回空字符串
	 */
	public static String combinePurchaseHistorySkus(List<PurchaseHistoryRecord> records) {
		if (records != null && !records.isEmpty()) {
			// Example: records whose sku lists are [a, b], [null, ""] and [c] give "a,b,c". Null
			// and empty skus are skipped, each kept sku is followed by a comma, and the final
			// comma is then removed; records with no usable skus yield an empty string.
			StringBuilder builder = new StringBuilder(128);
			for (PurchaseHistoryRecord record : records) {
				ArrayList<String> skus = record.getSkus();
				if (skus != null && !skus.isEmpty()) {
					for (String sku : skus) {
						if (sku != null && !sku.isEmpty()) {
							builder.append(sku);
							builder.append(',');
						}
					}
				}
			}
			// 去掉末尾的逗号
			if (builder.length() > 0) {
				builder.deleteCharAt(builder.length() - 1);
			}
			String combined = builder.toString();
			if (SdkLogger.isEnabled()) {
				SdkLogger.log("purchase history combine is " + combined);
			}
			return combined;
		}
		// A null or empty record list returns an empty string, never null.
		return "";
	}

	/**
	 * 查询购买历史
	 *
	 * @param skuType  inapp | subs
	 * @param callback 结果回调
	 */
	public static void queryHistoryPurchase(final String skuType, PurchaseHistoryCallback callback) {
		SdkLogger.log("[queryHistoryPurchase] skuType=" + skuType + " callback:" + callback);
		GooglePayWorker billingManager = getWorker();
		if(billingManager == null){
			SdkLogger.log("google pay worker null");
			return;
		}
		GooglePayWorker worker = billingManager;
		worker.queryPurchaseHistory(skuType, callback);
	}

	/**
	 * 查询内购商品详情
	 *
	 * @param skuList  sku id 的集合
	 * @param callback 结果回调
	 */
	public static void queryInAppSkuDetails(List<String> skuList, ListCallback callback) {
		SdkLogger.log("[queryInAppSkuDetails]skuList = " + skuList + ", callback = [" + callback + "]");
		GooglePayWorker billingManager = getWorker();
		if(billingManager == null){
			SdkLogger.log("google pay worker null");
			return;
		}
		GooglePayWorker worker = billingManager;
		// Callbacks.wrap is given the method name as a label, and the worker receives the type
		// string "inapp". querySubsSkuDetails makes the same call with "subs".
		worker.querySkuDetails(Callbacks.wrap(callback, "queryInAppSkuDetails"), skuList, "inapp");
	}

	/**
	 * 查询订阅商品详情
	 *
	 * @param skuList  sku id 的集合
	 * @param callback 结果回调
	 */
	public static void querySubsSkuDetails(List<String> skuList, ListCallback callback) {
		SdkLogger.log("[querySubsSkuDetails]skuList = " + skuList + ", callback = [" + callback + "]");
		GooglePayWorker billingManager = getWorker();
		if(billingManager == null){
			SdkLogger.log("google pay worker null");
			return;
		}
		GooglePayWorker worker = billingManager;
		worker.querySkuDetails(Callbacks.wrap(callback, "querySubsSkuDetails"), skuList, "subs");
	}

	/**
	 * 查询已购买订阅
	 *
	 * @param skuList  sku id 的集合
	 * @param callback 结果回调
	 */
	public static void querySubsPurchases(List<String> skuList, PurchaseCallback callback) {
		// Defaults to not using the history cache.
		querySubsPurchases(skuList, callback, false);
	}

	/**
	 * 查询已购买订阅
	 *
	 * @param skuList 有序SKU的集合
	 * @param callback 结果回调
	 * @param useCache 是否使用历史缓存
	 */
	public static void querySubsPurchases(List<String> skuList, PurchaseCallback callback, boolean useCache) {
		SdkLogger.log("[querySubsPurchases]skuList = " + skuList + ", callback = [" + callback + "]");
		GooglePayWorker billingManager = getWorker();
		if(billingManager == null){
			SdkLogger.log("google pay worker null");
			return;
		}
		GooglePayWorker worker = billingManager;
		worker.queryPurchases("subs", skuList, Callbacks.wrap(callback, "querySubsPurchases"), useCache);
	}

	/**
	 * 查询已购买内购
	 *
	 * @param skuList  sku id 的集合
	 * @param callback 结果回调
	 */
	public static void queryInAppPurchases(List<String> skuList, PurchaseCallback callback) {
		SdkLogger.log("[queryInAppPurchases]skuList = " + skuList + ", callback = [" + callback + "]");
		GooglePayWorker billingManager = getWorker();
		if(billingManager == null){
			SdkLogger.log("google pay worker null");
			return;
		}
		GooglePayWorker worker = billingManager;
		// In-app purchase queries always pass false for the cache flag, unlike querySubsPurchases.
		worker.queryPurchases("inapp", skuList, Callbacks.wrap(callback, "queryInAppPurchases"), false);
	}

	/**
	 * [尝试]连接到play store,若未连接，则发起连接
	 *
	 * @return true 已连接
	 */
	public static boolean connectIfNotReady() {
		return GooglePayManager.connectWithCallback(null);
	}

	/**
	 * [尝试]连接到play store,若未连接，则发起连接
	 *
	 * @param billingCallback 连接完成回调
	 * @return true 已连接
	 */
	public static boolean connectWithCallback(@Nullable BillingCallback billingCallback) {
		GooglePayWorker billingManager = getWorker();
		if(billingManager == null){
			SdkLogger.log("google pay worker null");
			return false;
		}
		GooglePayWorker worker = billingManager;
		// Returns true only if the worker is already ready, and in that case billingCallback is
		// not invoked. Otherwise a connection attempt starts, this method returns false, and the
		// outcome arrives through the callback. A missing worker also returns false, with no
		// callback.
		if (worker.isReady()) {
			return true;
		}
		worker.connect(billingCallback);
		return false;
	}

	/**
	 * 启动购买
	 *
	 * @param activity    Activity
	 * @param skuBean     商品信息
	 * @param params      paramsAdapter
	 */
	public static void launchBilling(FragmentActivity activity, ProductDetails skuBean, GoogleBillingParams params) {
		SdkLogger.log("[launchBilling]activity = [" + activity + "], skuBean = [" + skuBean + "], googleBillingParams = [" + params + "]");
		GooglePayWorker billingManager = getWorker();
		if(billingManager == null){
			SdkLogger.log("google pay worker null");
			return;
		}
		GooglePayWorker worker = billingManager;
		worker.launchBilling(skuBean, activity, params);
	}

	/**
	 * 打开管理界面
	 *
	 * @param context 任意上下文
	 * @param sku     是否定向到某个sku,可为null
	 * @return true success
	 */
	public static boolean openSubscriptionManagement(Context context, String sku) {
		if (context == null) {
			return false;
		}
		try {
			final String subscriptionUrl;
			// A null or empty sku opens the general subscriptions page. Otherwise the sku and this
			// app's package are added as query parameters; for example, sku "pro_month" with
			// package "a.b" gives ...subscriptions?sku=pro_month&package=a.b.
			if (TextUtils.isEmpty(sku)) {
				subscriptionUrl = "https://play.google.com/store/account/subscriptions";
			} else {
				subscriptionUrl
						= String.format("https://play.google.com/store/account/subscriptions?sku=%s&package=%s",
						sku,
						context.getPackageName());
			}
			final Intent intent = new Intent(Intent.ACTION_VIEW);
			// Android requires this flag when an activity is started from a non-Activity context,
			// and this method accepts any context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setData(Uri.parse(subscriptionUrl));
			context.startActivity(intent);
			return true;
		} catch (Exception e) {
			// Any failure, such as having no app that can handle the URL, is logged and reported
			// as false.
			SdkLogger.error(Log.getStackTraceString(e));
		}
		return false;
	}

	/**
	 * Returns its argument unchanged; init passes gid through it.
	 */
	public static String normalizeSku(String sku) {
		return sku;
	}

	public static String normalizeOrderId(String orderId) {
		return orderId;
	}

	public static BillingSettings getBillingConfig() {
		return billingConfig;
	}
}
