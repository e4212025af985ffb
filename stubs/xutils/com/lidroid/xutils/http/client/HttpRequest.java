// Stand-in for xUtils' HttpRequest: only its HttpMethod enum is used.
package com.lidroid.xutils.http.client;

public final class HttpRequest {

    public enum HttpMethod {
        /**
         * Only GET and POST exist here, while xUtils' HttpMethod also has PUT, DELETE and others.
         */
        GET, POST
    }

    private HttpRequest() {
    }
}
