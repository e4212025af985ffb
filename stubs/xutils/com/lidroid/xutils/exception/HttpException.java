// Stand-in for xUtils' HttpException: the failure handed to RequestCallBack.onFailure.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    /**
     * Only a message and a cause are kept, with no status code, unlike xUtils' HttpException.
     */
    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
