/*
 * Notifies the server of a subscription payment on the pay path, carrying gnum, product_info and
 * uid. requestNotify takes the base map from generateParams and signs it locally with preSign. It
 * passes the Retrofit call, plus an ApiRequest with the caller's callback and loading flag, to
 * RequestExecutor, and the reply is parsed as SubsPaymentsInfo.
 */
package com.renvozo.iab.googlepay.internal.network.request;

import android.content.Context;

import com.renvozo.iab.googlepay.core.net.ApiRequest;
import com.renvozo.iab.googlepay.internal.network.ApiClient;
import com.renvozo.iab.googlepay.core.net.ResponseCallback;
import com.renvozo.iab.googlepay.internal.network.request.RequestExecutor;
import com.renvozo.iab.googlepay.core.util.HashUtils;
import com.renvozo.iab.googlepay.internal.network.annotation.Submit;
import com.renvozo.iab.googlepay.internal.network.request.base.BaseRequest;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * GooglePlay 创建 payment
 *
 */
public class GoogleSubsNotifyRequest extends BaseRequest {

    @Submit
    public final java.lang.String gnum;

    @Submit
    public final java.lang.String product_info;

    @Submit
    public final String uid;

    public GoogleSubsNotifyRequest(String gnum, String product_info, String uid) {
        this.gnum = gnum;
        this.product_info = product_info;
        this.uid = uid;
    }

    private final static String SIGN_KEY = "YOUR_SIGN_KEY";

    /**
     * Signs by sorting entries by key, joining key=value pairs with no separators and appending
     * SIGN_KEY; for example {uid=9, gnum=4} becomes gnum=4uid=9 followed by the key. The digest is
     * lowercased and put under sign in the same map, and that is the only key this step adds.
     */
    private HashMap<String, String> preSign(HashMap<String, String> params) {
        TreeMap<String, String> map = new TreeMap<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            map.put(entry.getKey(), entry.getValue());
        }
        StringBuilder signSb = new StringBuilder();
        Set<Map.Entry<String, String>> es = map.entrySet();
        for (Iterator i = es.iterator(); i.hasNext(); ) {
            Map.Entry entry = (Map.Entry) i.next();
            signSb.append(entry.getKey()).append("=").append(entry.getValue());
        }
        signSb.append(SIGN_KEY);
        String sign = HashUtils.digest(signSb.toString());
        sign = sign.toLowerCase();// 变为小写
        params.put("sign", sign);
        return params;
    }

    /**
     * GooglePlay 创建 payment
     * <p>
     * 执行网络请求 payment/google_play/pay.json
     *
     * @param context  Context
     * @param callback ApiRequest 回调
     */
    public void requestNotify(Context context, ResponseCallback callback, boolean showLoading) {
        HashMap<String, String> params = generateParams(context);
        // showLoading is forwarded as the dialog flag, with an empty message.
        ApiRequest apiRequest = new ApiRequest<>(context,
                callback,
                preSign(params),
                showLoading,
                "");

        RequestExecutor.execute(ApiClient.getInstance().getApiService().googleSubsPayNotify(apiRequest.params), apiRequest);
    }

}
