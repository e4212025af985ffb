package cn.ralledor.hbphone.ui;

import cn.ralledor.hbphone.ui.handler.ResultHandler;

import java.util.Map;

/**
 * The help page reply: shown in the web view while the loading dialog covers the wait.
 */
class HelpPageHandler extends ResultHandler {

    private final WebHelpActivity activity;

    HelpPageHandler(WebHelpActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onStart() {
        activity.dialog.show();
    }

    @Override
    protected void onFinish() {
        if (activity.dialog.isShowing()) {
            activity.dialog.dismiss();
        }
    }

    @Override
    protected void onSuccess(Object obj) {
        String content = ((Map<String, String>) obj).get("content");
        activity.showPage(content == null ? "" : content);
    }
}
