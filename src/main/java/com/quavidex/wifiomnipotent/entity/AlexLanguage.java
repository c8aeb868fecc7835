/*
 * Speaker reply that adds a single language string to the base response fields.
 */
package com.quavidex.wifiomnipotent.entity;

import com.quavidex.wifiomnipotent.tcp.BaseResponse;

public class AlexLanguage extends BaseResponse {
    private String language;

    public String getLanguage() {
        return language;
    }
}
