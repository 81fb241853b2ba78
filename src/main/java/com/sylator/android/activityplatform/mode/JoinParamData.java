/*
 * Sign-up details for joining an activity: name, sex and mobile, created empty and filled through
 * setters.
 */
package com.sylator.android.activityplatform.mode;

import java.io.Serializable;

public class JoinParamData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    /**
     * Held as an int; a fresh instance holds 0 until setSex is called.
     */
    private int sex;
    private String mobile;

    public JoinParamData() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
