/*
 * Holds one message string, set at construction and read through getMsg.
 */
package com.sylator.android.wxapi;

/**
 * 微信登录取得的用户信息（JSON文字），经 EventBus 交给登录页
 */
public class WXEvent {

    private String msg;

    public WXEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
