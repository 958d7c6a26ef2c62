/*
 * Mutable event built through chained setters; success stays false and result null until set, so
 * an event built with no calls reports failure.
 */
package com.melnodex.xgplayer.eventbus;

//订单最终结果：开通成功，或失败原因
public class PayResultEvent {
    private boolean success;
    private String result;

    public PayResultEvent setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public PayResultEvent setResult(String result) {
        this.result = result;
        return this;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getResult() {
        return result;
    }
}
