/*
 * Asks the server which subscription purchase tokens are still valid, posting to the
 * valid_sub_list path. Unlike the in-app requests, it signs locally: preSign sorts the parameters,
 * joins them with SIGN_KEY, digests that string and stores the result under sign. The caller
 * decides whether a dialog is shown, and the response is parsed as SubsHistoryValidatorInfo.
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
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * GooglePlay 去获取历史的订阅单，有的是 Subscribed 的单子
 *
 */
public class GoogleSubsHistoryValidatorRequest extends BaseRequest {

    @Submit
    public final List<String> purchase_token;

    public GoogleSubsHistoryValidatorRequest(List<String> purchase_token) {
        this.purchase_token = purchase_token;
    }

    private final static String SIGN_KEY = "YOUR_SIGN_KEY";

    /**
     * The TreeMap orders entries by key, so the signature does not depend on HashMap iteration
     * order. Pairs are joined without separators: params {uid=7, gnum=3} give gnum=3uid=7 followed
     * by SIGN_KEY. The digest is lowercased and stored under sign, replacing any existing sign
     * entry.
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
     * GooglePlay 获取历史的订阅单
     * <p>
     * 执行网络请求 payment/google_play/valid_sub_list.json
     *
     * @param context      Context
     * @param callback     ApiRequest 回调
     * @param isShowDialog 是否显示 dialog
     */
    public void requestSubsHistoryValidator(Context context, ResponseCallback callback, boolean isShowDialog) {
        HashMap<String, String> params = generateParams(context);
        // Unlike the in-app requests, the dialog flag comes from the caller and the message is
        // empty.
        ApiRequest apiRequest = new ApiRequest<>(context,
                callback,
                preSign(params),
                isShowDialog,
                "");

        RequestExecutor.execute(ApiClient.getInstance().getApiService().googleSubsHistoryValidator(apiRequest.params), apiRequest);
    }

}
