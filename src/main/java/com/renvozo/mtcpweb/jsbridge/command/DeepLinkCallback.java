/*
 * Handles deep-link parameters by trying to open the link with the command's activity, then
 * replies to the page with result "true" or "false".
 */
package com.renvozo.mtcpweb.jsbridge.command;

import sdk.common.webview.params.ParamsRequest;

import java.util.HashMap;

public class DeepLinkCallback extends ParamsRequest.ParamsCallback<DeepLinkCommand.Model> {
    public final DeepLinkCommand command;

    public DeepLinkCallback(DeepLinkCommand command, Class classOfT) {
        command.super(classOfT);
        this.command = command;
    }

    @Override
    public void onReceiveValue(DeepLinkCommand.Model model) {
        // A null model short-circuits to false without attempting to open anything.
        boolean result = model != null && DeepLinkCommand.openDeepLink(command, DeepLinkCommand.getActivity(command), model.getDeeplink());
        HashMap<String, String> data = new HashMap<>();
        data.put("result", String.valueOf(result));
        command.sendResponse(command.buildResponse(data));
    }
}
