// Stand-in for xUtils' HttpUtils: real HTTP with HttpURLConnection on a background thread;
// onStart/onSuccess/onFailure are delivered on the main looper.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Locale;

public class HttpUtils {

    /**
     * Connect and read timeouts are fixed at 15 s here and cannot be changed, whereas xUtils'
     * HttpUtils lets them be configured.
     */
    private static final int TIMEOUT_MS = 15000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public <T> HttpHandler<T> send(HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
        return start(method, url, params, null, false, false, callBack);
    }

    // Saves the response body to target. autoResume continues a partial file with a Range request;
    // autoRename saves under the file name the server gives in Content-Disposition.
    public HttpHandler<File> download(String url, String target, RequestParams params, boolean autoResume,
                                      boolean autoRename, RequestCallBack<File> callBack) {
        return start(HttpMethod.GET, url, params, target, autoResume, autoRename, callBack);
    }

    private <T> HttpHandler<T> start(final HttpMethod method, final String url, final RequestParams params,
                                     final String target, final boolean autoResume, final boolean autoRename,
                                     final RequestCallBack<T> callBack) {
        final HttpHandler<T> handler = new HttpHandler<T>();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!handler.isCancelled() && callBack != null) {
                    callBack.onStart();
                }
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                Object result = null;
                HttpException error = null;
                try {
                    result = target == null ? fetchString(method, url, params, handler)
                            : fetchFile(url, params, new File(target), autoResume, autoRename, handler);
                } catch (HttpException ex) {
                    error = ex;
                } catch (Exception ex) {
                    error = new HttpException(ex.toString(), ex);
                }
                deliver(handler, callBack, result, error);
            }
        }, "HttpUtils").start();
        return handler;
    }

    @SuppressWarnings("unchecked")
    private <T> void deliver(final HttpHandler<T> handler, final RequestCallBack<T> callBack, final Object result,
                             final HttpException error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A cancelled request gets no callback at all here, while xUtils calls
                // RequestCallBack.onCancelled instead.
                if (handler.isCancelled() || callBack == null) {
                    return;
                }
                if (error != null) {
                    callBack.onFailure(error, error.getMessage());
                } else {
                    callBack.onSuccess(new ResponseInfo<T>((T) result));
                }
            }
        });
    }

    private static HttpURLConnection open(HttpMethod method, String url, RequestParams params, long rangeFrom)
            throws IOException {
        String body = params == null ? null : params.getBodyString();
        if (method == HttpMethod.GET && body != null) {
            url = url + (url.contains("?") ? "&" : "?") + body;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        conn.setRequestMethod(method.name());
        if (params != null) {
            for (String[] header : params.getHeaders()) {
                conn.addRequestProperty(header[0], header[1]);
            }
        }
        if (rangeFrom > 0) {
            conn.setRequestProperty("Range", "bytes=" + rangeFrom + "-");
        }
        if (method == HttpMethod.POST && body != null) {
            byte[] bytes = body.getBytes("UTF-8");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            conn.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
        }
        return conn;
    }

    private static void checkStatus(HttpURLConnection conn) throws IOException, HttpException {
        int code = conn.getResponseCode();
        if (code < 200 || code >= 300) {
            throw new HttpException("HTTP " + code + " " + conn.getResponseMessage(), null);
        }
    }

    private static String fetchString(HttpMethod method, String url, RequestParams params, HttpHandler<?> handler)
            throws IOException, HttpException {
        HttpURLConnection conn = open(method, url, params, 0);
        try {
            checkStatus(conn);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            copy(conn.getInputStream(), bytes, handler);
            return new String(bytes.toByteArray(), charset(conn.getContentType()));
        } finally {
            conn.disconnect();
        }
    }

    private static File fetchFile(String url, RequestParams params, File target, boolean autoResume,
                                  boolean autoRename, HttpHandler<?> handler) throws IOException, HttpException {
        long have = autoResume && target.isFile() ? target.length() : 0;
        HttpURLConnection conn = open(HttpMethod.GET, url, params, have);
        try {
            if (have > 0 && conn.getResponseCode() == 416) {
                return target;
            }
            checkStatus(conn);
            File file = target;
            String name = autoRename ? fileName(conn.getHeaderField("Content-Disposition")) : null;
            if (name != null) {
                file = new File(target.getParentFile(), name);
            }
            boolean append = have > 0 && file.equals(target) && conn.getResponseCode() == 206;
            File dir = file.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            copy(conn.getInputStream(), new FileOutputStream(file, append), handler);
            return file;
        } finally {
            conn.disconnect();
        }
    }

    private static void copy(InputStream in, OutputStream out, HttpHandler<?> handler) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int n;
            // No progress is reported while the body is read, whereas xUtils calls
            // RequestCallBack.onLoading as data arrives.
            while ((n = in.read(buffer)) != -1) {
                if (handler.isCancelled()) {
                    throw new InterruptedIOException("cancelled");
                }
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    private static Charset charset(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.toLowerCase(Locale.US).startsWith("charset=")) {
                    try {
                        return Charset.forName(part.substring(8).replace("\"", "").trim());
                    } catch (RuntimeException ignored) {
                        break;
                    }
                }
            }
        }
        return Charset.forName("UTF-8");
    }

    private static String fileName(String disposition) {
        if (disposition == null) {
            return null;
        }
        int i = disposition.toLowerCase(Locale.US).indexOf("filename=");
        if (i < 0) {
            return null;
        }
        String name = disposition.substring(i + 9).split(";")[0].replace("\"", "").trim();
        name = new File(name).getName();
        return name.isEmpty() ? null : name;
    }
}
