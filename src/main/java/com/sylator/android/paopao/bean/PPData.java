/*
 * Holds an int receive flag and an avatar URL string, each read and written through its own getter
 * and setter.
 */
package com.sylator.android.paopao.bean;

public class PPData {

    private int is_recv;
    private String avatar_url;

    public int getIs_recv() {
        return is_recv;
    }

    public void setIs_recv(int is_recv) {
        this.is_recv = is_recv;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }
}
