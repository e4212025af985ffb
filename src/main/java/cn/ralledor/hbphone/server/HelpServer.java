/*
 * Fetches one help page by numeric topic from help/page and delivers the reply as a map from
 * string keys to strings.
 */
package cn.ralledor.hbphone.server;

import cn.ralledor.hbphone.ui.handler.ResultHandler;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * 帮助页面
 */
public class HelpServer extends BaseServer {

    /** The help page of a topic (1 购票, 2 取票, 3 退票, 4 常见问题, 5 关于我们) as {"title", "content"}. */
    public void getHelpPage(int helptag, ResultHandler handler) {
        Map<String, String> params = new HashMap<String, String>();
        // The topic number is sent as decimal text, e.g. 3 as "3".
        params.put("helptag", String.valueOf(helptag));
        post("help/page", params, handler, new TypeToken<Map<String, String>>() {
        }.getType());
    }
}
