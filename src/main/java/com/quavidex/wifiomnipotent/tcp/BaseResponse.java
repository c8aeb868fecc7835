/*
 * Base for parsed replies: success only when ret is exactly "OK", so null or "ok" fail.
 */
package com.quavidex.wifiomnipotent.tcp;

public class BaseResponse {
    private String ret;


    public boolean isSuccess() {
        return "OK".equals(ret);
    }
}
