/*
 * Sends the in-app purchase verification notice to the trade_pay path. The constructor fixes five
 * string fields. googlePlayNotify then takes the base map from generateParams and signs it through
 * preSign with the same path constant. It hands a Retrofit call plus an ApiRequest carrying the
 * callback to RequestExecutor.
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
 * Google内购后的通知
 * application/x-www-form-urlencoded
 *
 */
public class GooglePlayInAppNotifyRequest extends BaseRequest {


    @Submit
    public final String out_pay_id;

    @Submit
    public final String gnum;

    @Submit
    public final String product_info;

    @Submit
    public final String sign;

    @Submit
    public final String uid;

    public GooglePlayInAppNotifyRequest(String out_pay_id, String gnum, String product_info, String sign, String uid) {
        this.out_pay_id = out_pay_id;
        this.gnum = gnum;
        this.product_info = product_info;
        this.sign = sign;
        this.uid = uid;
    }

    /**
     * Adds sig, sigTime and sigVersion to the given map in place and returns it. When
     * getSignParams returns null, the map comes back unchanged, and the null entity is still
     * passed to the formatter for logging first.
     */
    private HashMap<String, String> preSign(Context context, String api, HashMap<String, String> params) {
        SigEntity entity = getSignParams(context, api, params);
        SdkLogger.log(SigEntityFormatter.format(entity));
        if (entity != null) {
            params.put("sig", entity.sig);
            params.put("sigTime", entity.sigTime);
            params.put("sigVersion", entity.sigVersion);
            SdkLogger.log("[BillingManager]  signEntity -> sig:" + entity.sig + ",sigTime:" + entity.sigTime + ",sigVersion:" + entity.sigVersion);
        }
        return params;
    }


    /**
     * GooglePlay 验证
     *
     * @param context  Context
     * @param callback ApiRequest 回调
     */
    public void googlePlayNotify(Context context, ResponseCallback callback) {
        HashMap<String, String> params = generateParams(context);

        // The map is signed while the arguments are evaluated, before the ApiRequest exists. A
        // loading dialog with the mtgooglepay_loading text is requested only for an Activity
        // context.
        ApiRequest apiRequest = new ApiRequest<>(context,
                callback,
                preSign(context, MTApiService.GOOGLE_PAY_INAPP_NOTIFY_ORDER, params),
                context instanceof Activity,
                context.getString(R.string.mtgooglepay_loading));

        RequestExecutor.execute(ApiClient.getInstance().getApiService().googlePlayInAppNotify(apiRequest.params), apiRequest);
    }

}
