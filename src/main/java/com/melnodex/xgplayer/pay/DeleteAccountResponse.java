/*
 * Result of deleting an account, fixed at construction. It holds a success flag and a message,
 * read through success() and getMessage().
 */
package com.melnodex.xgplayer.pay;

/**
 * 注销账号结果事件。不继承 DataResponse，免得登录页的 DataResponse 订阅也收到它。
 */
public class DeleteAccountResponse {
    private final boolean success;
    private final String message;

    public DeleteAccountResponse(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean success() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
