/*
 * Bridge command that returns Google Play price information to the page. It holds the
 * BillingClient shared by GetGooglePriceCallback, BillingSetupListener and SkuDetailsListener.
 * Every outcome passes through notifyResult to buildAndSendResult, which builds a status and
 * message map, sends it under the request's handler code, then ends the connection. Incoming
 * events are ignored.
 */
package com.renvozo.mtcpweb.jsbridge.command;

import android.app.Activity;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import sdk.common.web.bridge.command.BaseCommand;
import sdk.common.web.bridge.response.ResponseBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetGooglePriceCommand extends BaseCommand {
    /**
     * Null until GetGooglePriceCallback receives valid parameters; it is set anew on each request.
     */
    public BillingClient billingClient;

    @Override
    public void handleEvent(@NonNull Object event) {

    }

    public GetGooglePriceCommand(@NonNull Activity activity, @NonNull CommonWebView webview, @NonNull Uri uri) {
        super(activity, webview, uri);
    }

    @Override
    public void handleRequest() {
        requestParams(new GetGooglePriceCallback(this, Model.class));
    }

    /**
     * Static entry used by the callback and both listeners to send the single reply for a request.
     */
    public static void notifyResult(GetGooglePriceCommand that, int status, List<Map<String, Object>> data) {
        that.buildAndSendResult(status, data);
    }

    public final void buildAndSendResult(int status, List<Map<String, Object>> data) {
        HashMap<String, Object> map = new HashMap<>();
        // The status is sent as a string, e.g. code 3 becomes "3".
        map.put("status", "" + status);
        String msg;
        switch (status) {
            case BillingClient.BillingResponseCode.OK:
                // Only the OK case includes the product list; in every other case the data
                // argument is ignored and the page gets only status and msg.
                map.put("data", data);
                map.put("msg", "获取价格信息成功");
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                msg = "用户取消了操作。";
                map.put("msg", msg);
                break;
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                msg = "服务不可用（例如，无网络）";
                map.put("msg", msg);
                break;
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                msg = "Google Play 不支持此设备上的结算。";
                map.put("msg", msg);
                break;
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                msg = "请求的商品不可用。";
                map.put("msg", msg);
                break;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                msg = "开发者错误（例如，传递了无效参数）。";
                map.put("msg", msg);
                break;
            case BillingClient.BillingResponseCode.ERROR:
                msg = "一般错误。";
                map.put("msg", msg);
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                msg = "商品已经拥有。";
                map.put("msg", msg);
                break;
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                msg = "商品尚未拥有。";
                map.put("msg", msg);
                break;
            // Codes not listed above, such as SERVICE_TIMEOUT, FEATURE_NOT_SUPPORTED or
            // SERVICE_DISCONNECTED, get this generic message with their numeric status kept.
            default:
                msg = "其他错误。";
                map.put("msg", msg);
                break;
        }
        // The reply is sent before the connection is closed, so a failure in endConnection cannot
        // block the response.
        this.sendResponse(ResponseBuilder.build(this.getHandlerCode(), map));
        // Ends the connection only when the client is ready; a client that never connected is left
        // as is.
        if (null != billingClient && billingClient.isReady()) {
            billingClient.endConnection();
        }
    }

    public static class Model implements UnProguard {
        /**
         * productType goes to the SKU query's type; productIds becomes its SKU list and must be
         * non-empty.
         */
        public String   productType;
        public String[] productIds;
    }
}
