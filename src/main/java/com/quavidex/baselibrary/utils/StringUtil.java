/*
 * Static string checks and cleanup helpers that keep no state: validators for empty values,
 * e-mail, phone and QQ-style numbers, numeric and JSON text and letter-digit mixes, plus
 * special-character filtering, byte-length and emoji checks. isCellphone and isMobileNum reuse
 * isEmpty, isNumber combines isInteger and isDouble, and getErrorInfo cleans its text through
 * stringFilter.
 */
package com.quavidex.baselibrary.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 字符串工具类
 */
public class StringUtil {

    /**
     * 判断字符串是否为空
     *
     * @param string
     * @return
     */
    public static boolean isEmpty(String string) {
        // The literal text "null", as produced by concatenating a null reference, also counts as
        // empty.
        if (string == null || "".equals(string) || "null".equals(string)) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否为电子邮箱地址
     *
     * @param email
     * @return
     */
    public static boolean isEmail(String email) {
        if (email == null || "".equals(email)) {
            return false;
        }
        String regex = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(email);
        return m.matches();
    }

    /**
     * 判断是否是手机号码
     *
     * @return
     */
    public static boolean isCellphone(String cellphone) {
        if (StringUtil.isEmpty(cellphone)) {
            return false;
        }
        // Any text containing "cs" is accepted before the digit rule, so "cs01" returns true.
        if (cellphone.contains("cs")) {
            return true;
        }
        String regex = "1[0-9]{10}";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(cellphone);
        if (m.matches()) {
            return true;
        }
        return false;
    }


    public static boolean isQQ(String qq) {
        // 5 to 10 digits, the first of them not 0.
        String regex = "[1-9][0-9]{4,9}";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(qq);
        if (m.matches()) {
            return true;
        }
        return false;
    }

    /**
     * 判断字符串是否为数字
     *
     * @param message
     * @return
     */
    public static boolean isNumber(String message) {
        // A dotless value beyond int range, such as "9999999999", fails both checks, as does
        // "1e5", since isDouble requires a dot.
        return isInteger(message) || isDouble(message);
    }

    /**
     * 判断字符串是否为整数类型的数字
     *
     * @param message
     * @return
     */
    public static boolean isInteger(String message) {
        try {
            Integer.parseInt(message);
        } catch (NumberFormatException ex) {
            return false;
        }
        return true;
    }

    /**
     * 判断字符串是否为Double类型的数字
     *
     * @param message
     * @return
     */
    public static boolean isDouble(String message) {
        try {
            Double.parseDouble(message);
            // The dot rule leaves whole numbers like "12" to isInteger; "12.0" and ".5" return
            // true.
            if (message.contains(".")) {
                return true;
            } else {
                return false;
            }
        } catch (NumberFormatException ex) {
            return false;
        }
    }

    /**
     * 检测是否能转化为json
     *
     * @param json
     * @return
     */
    public static boolean isJson(String json) {
        try {
            // Concatenation turns null into "null", which is not object text, so null returns
            // false; array text such as "[1]" fails too.
            new JSONObject("" + json);
        } catch (JSONException e) {
            return false;
        }

        return true;
    }


    /**
     * 判断是否为中华人民共和国手机号码
     *
     * @param number
     * @return
     */
    public static boolean isMobileNum(String number) {
        if (isEmpty(number)) {
            return false;
        } else {
            // Eleven digits, the first of them '1'.
            if (!number.matches("1[0-9]{10}")) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * 判断是否同时包含字母和数字，且只由字母和数字组成
     *
     * @param letters
     * @return
     */
    public static boolean isLetterDigit(String letters) {
        boolean isDigit = false;//定义一个boolean值，用来表示是否包含数字
        boolean isLetter = false;//定义一个boolean值，用来表示是否包含字母
        // Character.isLetter also accepts non-ASCII letters, but the regex below rejects them, so
        // "é1" is false; an empty string leaves both flags false.
        for (int i = 0; i < letters.length(); i++) {   //循环遍历字符串
            if (Character.isDigit(letters.charAt(i))) {     //用char包装类中的判断数字的方法判断每一个字符
                isDigit = true;
            } else if (Character.isLetter(letters.charAt(i))) {  //用char包装类中的判断字母的方法判断每一个字符
                isLetter = true;
            }
        }
        String regex = "^[a-zA-Z0-9]+$";
        return isDigit && isLetter && letters.matches(regex);
    }


    /**
     * 字符串的过滤
     *
     * @param str
     * @return
     * @throws PatternSyntaxException
     */
    public static String stringFilter(String str) throws PatternSyntaxException {
        // Here \\: is an escaped colon, so this removes / : * ? < > { } | " newline and tab, and
        // keeps backslashes.
        String regEx = "[/\\:*?<>{}|\"\n\t]";//特殊字符
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("");
    }

    /**
     * 从返回的错误信息中提取成可显示的信息
     */
    public static String getErrorInfo(String errInfo) {

        // Example: {"errors":{"name":["bad"]}} is cut after the marker to name":["bad"]}},
        // filtered to name[bad], then turned into "name bad"; text without the marker is filtered
        // whole.
        int index = errInfo.indexOf("\"errors\":{\"");

        if (index == -1) {
            errInfo = errInfo.substring(0);
        } else {
            errInfo = errInfo.substring(index + "\"errors\":{\"".length());
        }
        return stringFilter(errInfo).replace("[", " ").replace("]", "");
    }


    /**
     * 判断字符串是否超出字节大小长度
     *
     * @param str
     * @param length
     * @return
     */
    public static boolean isExceedByteLength(String str, int length) {
        // getBytes uses the default charset; under UTF-8 one Chinese character counts as three
        // bytes.
        return str.getBytes().length > length;
    }


    /**
     * 验证是否包含emoji表情
     *
     * @param source 字符串
     * @return true is contain emoji
     */
    public static boolean containsEmoji(String source) {
        int len = source.length();

        for (int i = 0; i < len; i++) {
            // Each UTF-16 unit is tested alone, so a surrogate half of any supplementary
            // character, 0xFFFE, 0xFFFF, or a control character other than NUL, tab, LF and CR
            // makes this return true.
            char codePoint = source.charAt(i);

            if (!isEmojiCharacter(codePoint)) { //如果不能匹配,则该字符是Emoji表情
                return true;
            }
        }

        return false;
    }

    /**
     * 判断该字符串是否为非Emoji字符
     *
     * @param codePoint 比较的单个字符
     * @return true--是非Emoji字符, false--是Emoji字符
     */
    private static boolean isEmojiCharacter(char codePoint) {
        return (codePoint == 0x0)
                || (codePoint == 0x9)
                || (codePoint == 0xA)
                || (codePoint == 0xD)
                || ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
                || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
                || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }

}
