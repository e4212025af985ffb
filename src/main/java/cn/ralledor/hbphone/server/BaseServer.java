/*
 * Sends form-encoded POST requests on a background executor and reports each outcome to a
 * ResultHandler as messages. postTo sends SHOW_DIALOG on the caller's thread, then a worker runs
 * request and parses the body as JSON. A reply object whose success is "false" becomes FAIL
 * carrying the server's message; anything else becomes SUCCESS carrying either the raw body text
 * or a Gson object of replyType. reply always sends DISMISS_DIALOG before the outcome, and drops
 * both once cancel has set the shared flag.
 */
package cn.ralledor.hbphone.server;

import android.os.Message;

import cn.ralledor.hbphone.config.ServerConfig;
import cn.ralledor.hbphone.ui.handler.ResultHandler;
import cn.ralledor.hbphone.util.Logger;
import cn.ralledor.hbphone.util.TaskExecutor;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * 服务器请求的公共部分：表单 POST，结果以 ResultHandler 的消息送回
 */
public class BaseServer {

    /**
     * Holds the task of the latest postTo only, so cancel can interrupt nothing older than the
     * last request on this instance.
     */
    private Future<?> future;

    /**
     * Volatile because cancel writes it on the caller's thread while reply reads it on the worker
     * thread.
     */
    private volatile boolean cancelled;

    protected void post(String path, Map<String, String> params, ResultHandler handler, Type replyType) {
        // The path is joined straight onto ServerConfig.baseUrl with no separator added, so the
        // two must already fit together.
        postTo(ServerConfig.baseUrl + path, params, handler, replyType);
    }

    protected void postTo(final String url, final Map<String, String> params, final ResultHandler handler,
            final Type replyType) {
        // Cleared for every new request, so an earlier cancel on this instance does not silence
        // this one.
        cancelled = false;
        // Sent before the task is queued, so the dialog is showing even if the worker fails at
        // once.
        send(handler, ResultHandler.SHOW_DIALOG, null);
        future = TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String body;
                try {
                    // Connect, write, read and timeout failures all land here and become FAIL with
                    // a network message; no parsing is tried.
                    body = request(url, params);
                } catch (Exception e) {
                    Logger.error(url + " " + e);
                    reply(handler, ResultHandler.FAIL, "网络堵塞");
                    return;
                }
                try {
                    JsonElement json = JsonParser.parseString(body);
                    if (json.isJsonObject()) {
                        JsonObject jo = json.getAsJsonObject();
                        // getAsString yields "false" for both the string "false" and the JSON
                        // boolean false, so both count as a refusal; a refusal without message
                        // throws and is reported as a server error below.
                        if (jo.has("success") && "false".equals(jo.get("success").getAsString())) {
                            reply(handler, ResultHandler.FAIL, jo.get("message").getAsString());
                            return;
                        }
                    }
                    // String.class is compared by identity; then the untouched body is delivered,
                    // otherwise the parsed tree is mapped by Gson.
                    Object result = replyType == String.class ? body : new Gson().fromJson(json, replyType);
                    reply(handler, ResultHandler.SUCCESS, result);
                } catch (RuntimeException e) {
                    Logger.error(url + " " + e);
                    reply(handler, ResultHandler.FAIL, "服务器错误");
                }
            }
        });
    }

    /**
     * 同步发送表单请求，返回应答内容
     */
    public static String request(String url, Map<String, String> params) throws Exception {
        // Builds key=value pairs joined by '&', each side UTF-8 URL-encoded; a null value is sent
        // as empty, e.g. {a:"x y", b:null} gives "a=x+y&b=" in map order.
        StringBuilder form = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // 10 s to connect and 20 s between reads; exceeding either throws a timeout up to the
        // caller.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(20000);
        // Must be set before getOutputStream, which is what makes the request carry a body.
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        OutputStream out = conn.getOutputStream();
        out.write(form.toString().getBytes("UTF-8"));
        out.close();
        // For HTTP error statuses getInputStream throws, so such replies surface as exceptions
        // rather than as a body.
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        // Copies until read returns -1 at end of stream.
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        in.close();
        conn.disconnect();
        // Decoded as UTF-8 whatever charset the response declares.
        return buf.toString("UTF-8");
    }

    /**
     * When cancelled, neither dismiss nor outcome is sent, so the caller that cancelled must close
     * the dialog itself.
     */
    private void reply(ResultHandler handler, int what, Object obj) {
        if (cancelled) {
            return;
        }
        send(handler, ResultHandler.DISMISS_DIALOG, null);
        send(handler, what, obj);
    }

    /**
     * A null handler is allowed: the request still runs but nothing is delivered.
     */
    private static void send(ResultHandler handler, int what, Object obj) {
        if (handler != null) {
            handler.sendMessage(Message.obtain(handler, what, obj));
        }
    }

    /**
     * The flag is set first so the worker drops its reply even if the interrupt cannot break a
     * blocking read.
     */
    public void cancel() {
        cancelled = true;
        if (future != null) {
            future.cancel(true);
        }
    }
}
