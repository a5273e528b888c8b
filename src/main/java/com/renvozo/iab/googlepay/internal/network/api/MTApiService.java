/*
 * Retrofit interface for four payment endpoints: creating an in-app order, verifying an in-app
 * purchase, checking subscription purchase tokens and notifying a subscription payment. Each
 * method sends its map as form-encoded POST fields to a relative path resolved against the
 * Retrofit base URL. It returns a Call, not yet run, whose body is parsed into an ObjectResponse
 * of the named bean. The request classes build and sign the map, then hand the Call to
 * RequestExecutor.
 */
package com.renvozo.iab.googlepay.internal.network.api;

import com.renvozo.iab.googlepay.internal.network.bean.PaymentParamsInfo;
import com.renvozo.iab.googlepay.internal.network.bean.SubsHistoryValidatorInfo;
import com.renvozo.iab.googlepay.internal.network.bean.SubsPaymentsInfo;
import com.renvozo.iab.googlepay.internal.network.response.base.ObjectResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface MTApiService {

    /**
     * GooglePlay 内购
     * <p>
     * payment/google_play/trade_create.json
     */
    @FormUrlEncoded
    @POST(GOOGLE_PAY_CREATE_ORDER)
    Call<ObjectResponse<PaymentParamsInfo>> googlePlayCreateOrder(@FieldMap Map<String, String> params);

    /**
     * 内购验证
     * payment/google_play/trade_pay.json
     */
    @FormUrlEncoded
    @POST(GOOGLE_PAY_INAPP_NOTIFY_ORDER)
    Call<ObjectResponse<PaymentParamsInfo>> googlePlayInAppNotify(@FieldMap Map<String, String> params);

    /**
     * GooglePlay 获取历史的订阅单，有的是史的订阅项中有已经过期的单子，有的是 Pending 的单子
     * <p>
     * payment/google_play/valid_sub_list.json
     */
    @FormUrlEncoded
    @POST(GOOGLE_PAY_SUBS_HISTORY_VALIDATOR)
    Call<ObjectResponse<SubsHistoryValidatorInfo>> googleSubsHistoryValidator(@FieldMap Map<String, String> params);

    /**
     * GooglePlay 创建 payment
     * <p>
     * payment/google_play/pay.json
     */
    @FormUrlEncoded
    @POST(GOOGLE_PAY_SUBS_NOTIFY)
    Call<ObjectResponse<SubsPaymentsInfo>> googleSubsPayNotify(@FieldMap Map<String, String> params);

    //订单创建请求的接口
    String GOOGLE_PAY_CREATE_ORDER = "payment/google_play/trade_create.json";

    //内购验证的接口
    String GOOGLE_PAY_INAPP_NOTIFY_ORDER = "payment/google_play/trade_pay.json";

    //订阅过去订单查询的接口
    String GOOGLE_PAY_SUBS_HISTORY_VALIDATOR = "payment/google_play/valid_sub_list.json";

    //订阅通知的接口
    String GOOGLE_PAY_SUBS_NOTIFY = "payment/google_play/pay.json";

}
