/*
 * Generic server reply, parsed by Gson. error builds a local failure: success stays false and data
 * null, and only the message is set. HttpUtils uses it for network failures.
 */
package com.melnodex.xgplayer.pay;

/**
 * 服务器的统一应答：success、data、message。登录的结果也作为 EventBus 事件发出。
 */
public class DataResponse<T> {
    private boolean success;
    private T data;
    private String message;

    public static <T> DataResponse<T> error(String message) {
        DataResponse<T> response = new DataResponse<>();
        response.message = message;
        return response;
    }

    /**
     * false unless the parsed reply set it.
     */
    public boolean success() {
        return success;
    }

    public T getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
