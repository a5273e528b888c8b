/*
 * Dispatches a page command string: history back goes to the page event listener, and the
 * save-image commands switch long-press image saving on the webview. An empty response is sent
 * afterwards in every case.
 */
package com.renvozo.mtcpweb.jsbridge.command;

import sdk.common.webview.params.ParamsRequest;

public class PageEventCallback extends ParamsRequest.ParamsCallback<PageEventCommand.Model> {
    public final PageEventCommand command;

    public PageEventCallback(PageEventCommand command, Class classOfT) {
        command.super(classOfT);
        this.command = command;
    }

    @Override
    public void onReceiveValue(PageEventCommand.Model model) {
        // A null model, a null cmd or an unrecognized value performs no action, yet the page still
        // gets a response.
        if (model != null && model.cmd != null) switch (model.cmd) {
            case PageEventCommand.Model.CMD_HISTORY_BACK:
                PageEventCommand.getListener(command).goBack();
                break;
            case PageEventCommand.Model.CMD_ENABLE_SAVE_IMAGE:
                PageEventCommand.getWebView(command).setIsCanSaveImageOnLongPress(true);
                break;
            // A literal is used because the matching constant in PageEventCommand.Model is private
            // and not reachable from this class.
            case "disabledsaveimg":
                PageEventCommand.getWebView(command).setIsCanSaveImageOnLongPress(false);
                break;
        }
        // Replies with no data, so the page learns only that the command was handled.
        command.sendResponse(command.buildResponse(null));
    }
}
