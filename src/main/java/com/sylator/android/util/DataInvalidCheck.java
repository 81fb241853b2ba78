/*
 * Validators that return true for rejected input and false for accepted input. User name and sdf
 * only reject null or empty strings; age, mobile and verification code also require all digits
 * plus a length or range rule. The "[0-9]*" pattern must match the whole string and also accepts
 * "", so the earlier null-or-empty test is what rejects the empty string.
 */
package com.sylator.android.util;

import java.util.regex.Pattern;

/**
 * 数据校验
 */
public class DataInvalidCheck {

    /**
     * 用户名校验
     * @param name      用户名
     * @return          如果为空，则返回true
     */
    public static boolean isUserNameInvalid(String name) {
        if(name == null || "".equals(name)) {
            return true;
        }
        return false;
    }

    /**
     * 校验校验码
     * @param sdf      校验码
     * @return         如果为空，则返回true
     */
    public static boolean isSdfInvalid(String sdf) {
        if(sdf == null || "".equals(sdf)) {
            return true;
        }
        return false;
    }

    /**
     * 年龄校验
     * @param age       年龄
     * @return          非法：true
     */
    public static boolean isAgeInvalid(String age) {
        if(age == null || "".equals(age)) {
            return true;
        }

        Pattern pattern = Pattern.compile("[0-9]*");
        // Digits only, no leading zero, at most 100: "100" passes, while "101", "07" and "0" all
        // fail.
        if(!pattern.matcher(age).matches() || age.startsWith("0") || NumFormatConvert.StrToInt(age) > 100) {
            return true;
        }
        return false;
    }

    /**
     * 判断为给定的手机是否为非法的手机号。
     *
     * @param phone 手机号码
     * @return true 非法手机号，false 合法手机号
     */
    public static boolean isMobileInvalid(String phone) {
        if(phone == null || "".equals(phone)) {
            return true;
        }

        Pattern pattern = Pattern.compile("[0-9]*");
        // Requires exactly eleven digits with 1 as the first; ten digits or a leading 2 fail.
        if(!pattern.matcher(phone).matches() || !phone.startsWith("1") || phone.length() != 11) {
            return true;
        }

        return false;
    }

    /**
     * 判断验证码是否不是6位数字。
     *
     * @param code 验证码
     * @return true 非法，false 合法
     */
    public static boolean isVerifyNumberInvalid(String code) {
        if(code == null || "".equals(code)) {
            return true;
        }

        Pattern pattern = Pattern.compile("[0-9]*");
        // Requires exactly six digits, with leading zeros allowed: "000123" passes and "12345"
        // fails.
        if(!pattern.matcher(code).matches() || code.length() != 6) {
            return true;
        }

        return false;
    }
}
