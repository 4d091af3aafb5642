/*
 * Checks strings against the character range U+4E00 to U+9FA5, alone or mixed with ASCII letters
 * and digits.
 */
package com.bradaza.healthy.utils;

/**
 * 汉字匹配工具类
 */

public class CheckRegularUtils {
    public static boolean checkStr(String str){
        // matches() needs the whole string to fit, so only one single character in the range
        // passes.
        return str.matches("[\\u4e00-\\u9fa5]");
    }

    /**
     * 用户名是否是字母数字或汉字
     * @param userName
     * @return
     */
    public static boolean isLetterDigitOrChinese(String userName){
        String regex = "[a-z0-9A-Z\\u4e00-\\u9fa5]+";
        return userName.matches(regex);
    }
}
