// Stand-in for xUtils' RequestParams: request headers and form body parameters.
// addBodyParameter takes the app's List<org.apache.http.NameValuePair>; pairs are read through their
// getName()/getValue() methods so this stub does not need the Apache jar to compile.
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    private final List<String[]> headers = new ArrayList<String[]>();
    private final List<String[]> bodyParams = new ArrayList<String[]>();

    public void addHeader(String name, String value) {
        headers.add(new String[]{name, value});
    }

    /**
     * Takes List<?> and throws IllegalArgumentException at run time on an element without
     * getName/getValue, whereas xUtils takes List<NameValuePair>, so a wrong element would not
     * compile.
     */
    public void addBodyParameter(List<?> nameValuePairs) {
        for (Object pair : nameValuePairs) {
            try {
                Object name = pair.getClass().getMethod("getName").invoke(pair);
                Object value = pair.getClass().getMethod("getValue").invoke(pair);
                bodyParams.add(new String[]{String.valueOf(name), value == null ? null : value.toString()});
            } catch (Exception ex) {
                throw new IllegalArgumentException("not a name/value pair: " + pair, ex);
            }
        }
    }

    public List<String[]> getHeaders() {
        return headers;
    }

    // The form-urlencoded (UTF-8) body, or null when no body parameters were added.
    public String getBodyString() {
        if (bodyParams.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        try {
            for (String[] p : bodyParams) {
                sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(p[0], "UTF-8")).append('=')
                        .append(p[1] == null ? "" : URLEncoder.encode(p[1], "UTF-8"));
            }
        } catch (UnsupportedEncodingException ex) {
            throw new IllegalStateException(ex);
        }
        return sb.toString();
    }
}
