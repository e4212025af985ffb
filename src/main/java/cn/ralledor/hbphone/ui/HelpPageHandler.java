/*
 * Takes the help reply as a map and shows its content entry in the page. The page's dialog is
 * named as the loading dialog.
 */
package cn.ralledor.hbphone.ui;

import android.app.Dialog;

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
    protected Dialog dialog() {
        return activity.dialog;
    }

    @Override
    protected void onSuccess(Object obj) {
        String content = ((Map<String, String>) obj).get("content");
        // Missing content shows an empty page.
        activity.showPage(content == null ? "" : content);
    }
}
