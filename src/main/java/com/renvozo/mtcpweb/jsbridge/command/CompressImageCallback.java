/*
 * Receives the parsed compression parameters for a CompressImageCommand and passes them to
 * handleModel, which compresses the image and posts the result to the page.
 */
package com.renvozo.mtcpweb.jsbridge.command;

import sdk.common.webview.params.ParamsRequest;
import lib.shared.webview.util.ToastLogUtils;

/**
 * 压缩图片回调
 */
public class CompressImageCallback extends ParamsRequest.ParamsCallback<CompressImageCommand.Model> {
    public final CompressImageCommand command;

    public CompressImageCallback(CompressImageCommand command, Class clazz) {
        // ParamsCallback is an inner class of ParamsRequest, so the qualified super call makes the
        // command its enclosing instance.
        command.super(clazz);
        this.command = command;
    }

    @Override
    public void onReceiveValue(CompressImageCommand.Model model) {
        ToastLogUtils.logDebug("CompressImageCommand", "onReceiveValue: " + model);
        CompressImageCommand.handleModel(command, model);
    }
}
