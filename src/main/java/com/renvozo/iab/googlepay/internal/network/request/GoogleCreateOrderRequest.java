/*
 * Builds and sends the Google Play order-creation request. Callers fill a Builder and call
 * build(), which copies its values into final string fields. They then call googlePlayCreateOrder,
 * which takes the base parameter map from generateParams and adds signature fields from
 * getSignParams. It hands a Retrofit call for the trade_create path to RequestExecutor, together
 * with an ApiRequest that carries the callback and the loading setting. Results arrive through the
 * ResponseCallback, not as a return value.
 */
package com.renvozo.iab.googlepay.internal.network.request;

import android.app.Activity;
import android.content.Context;

import com.renvozo.iab.googlepay.R;
import com.renvozo.iab.googlepay.core.net.ApiRequest;
import com.renvozo.iab.googlepay.internal.network.ApiClient;
import com.renvozo.iab.googlepay.core.net.ResponseCallback;
import com.renvozo.iab.googlepay.internal.network.request.RequestExecutor;
import com.renvozo.iab.googlepay.util.SigEntityFormatter;
import com.renvozo.iab.googlepay.util.SdkLogger;
import com.renvozo.iab.googlepay.internal.network.annotation.Submit;
import com.renvozo.iab.googlepay.internal.network.api.MTApiService;
import com.renvozo.iab.googlepay.internal.network.request.base.BaseRequest;
import com.renvozo.secret.SigEntity;

import java.util.HashMap;

/**
 * Google创建订单请求体
 *
 */
public class GoogleCreateOrderRequest extends BaseRequest {


    @Submit
    public final String product_id;

    @Submit
    public final String out_pay_id;

    @Submit
    public final String merchant_id;

    @Submit
    public final String gnum;

    @Submit
    public final String uid;

    @Submit
    public final String price;

    @Submit
    public final String price_amount_micros;

    @Submit
    public final String price_currency_code;

    @Submit
    public final String title;

    @Submit
    public final String description;

    @Submit
    public final String third_notify_url;

    @Submit
    public final String type;

    /**
     * Numeric builder values become decimal strings, so an unset merchant id or micros amount is
     * sent as 0, while unset string values stay null. Three names change here: out_trade_id
     * becomes out_pay_id, gid becomes gnum and serverNotifyUrl becomes third_notify_url.
     */
    public GoogleCreateOrderRequest(Builder builder) {
        product_id = builder.product_id;
        out_pay_id = builder.out_trade_id;
        merchant_id = "" + builder.merchant_id;
        gnum = builder.gid;
        uid = builder.uid;
        price = builder.price;
        price_amount_micros = "" + builder.price_amount_micros;
        price_currency_code = builder.price_currency_code;
        title = builder.title;
        description = builder.description;
        third_notify_url = builder.serverNotifyUrl;
        type = builder.type;
    }

    /**
     * Mutates and returns the same map. The entity is logged before the null check; if
     * getSignParams returns null, the map goes out without sig, sigTime or sigVersion.
     */
    private HashMap<String, String> preSign(Context context, String api, HashMap<String, String> params) {
        SigEntity entity = getSignParams(context, api, params);
        SdkLogger.log(SigEntityFormatter.format(entity));
        if (entity != null) {
            params.put("sig", entity.sig);
            params.put("sigTime", entity.sigTime);
            params.put("sigVersion", entity.sigVersion);
        }
        return params;
    }

    /**
     * GooglePlay 内购
     * <p>
     * 执行网络请求 payment/google_play/trade_create.json
     *
     * @param context  Context
     * @param callback ApiRequest 回调
     */
    public void googlePlayCreateOrder(Context context, ResponseCallback callback) {
        HashMap<String, String> params = generateParams(context);

        // preSign runs while the arguments are evaluated, so the map is signed before ApiRequest
        // receives it. A loading dialog is requested only when context is an Activity, with the
        // mtgooglepay_loading string as its text.
        ApiRequest apiRequest = new ApiRequest<>(context,
                callback,
                preSign(context, MTApiService.GOOGLE_PAY_CREATE_ORDER, params),
                context instanceof Activity,
                context.getString(R.string.mtgooglepay_loading));

        SdkLogger.log(" [BillingManager] mBillingManager is url. " + apiRequest);

        // The Retrofit call is built from the params held by apiRequest, and RequestExecutor runs
        // it with apiRequest so the response reaches the callback.
        RequestExecutor.execute(ApiClient.getInstance().getApiService().googlePlayCreateOrder(apiRequest.params), apiRequest);
    }

    /**
     * Each setter returns this for chaining, and build() reads the current values, so setter calls
     * made after build() do not change a request that was already built.
     */
    public static class Builder {

        private String product_id;
        private String out_trade_id;
        private long merchant_id;
        private String gid;
        private String uid;

        private String price;

        private long price_amount_micros;

        private String price_currency_code;

        private String title;

        private String description;

        private String serverNotifyUrl;

        private String type;

        public GoogleCreateOrderRequest build() {
            return new GoogleCreateOrderRequest(this);
        }

        public Builder setProductId(String ProductId) {
            this.product_id = ProductId;
            return this;
        }

        public Builder setOutTradeId(String outTradeId) {
            this.out_trade_id = outTradeId;
            return this;
        }

        /**
         * Kept as a long and turned into a decimal string only in the request constructor; for
         * example 1001 is sent as "1001".
         */
        public Builder setMerchantId(long merchantId) {
            this.merchant_id = merchantId;
            return this;
        }

        public Builder setGid(String gid) {
            this.gid = gid;
            return this;
        }

        public Builder setUid(String uid) {
            this.uid = uid;
            return this;
        }

        public Builder setPrice(String price) {
            this.price = price;
            return this;
        }

        public Builder setPriceAmountMicros(long priceAmountMicros) {
            this.price_amount_micros = priceAmountMicros;
            return this;
        }

        public Builder setPriceCurrencyCode(String priceCurrencyCode) {
            this.price_currency_code = priceCurrencyCode;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setServerNotifyUrl(String serverNotifyUrl) {
            this.serverNotifyUrl = serverNotifyUrl;
            return this;
        }

        public Builder setType(String type) {
            this.type = type;
            return this;
        }
    }

}
