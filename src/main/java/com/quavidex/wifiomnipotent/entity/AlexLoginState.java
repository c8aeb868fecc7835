/*
 * Gson-filled reply carrying an integer login state plus the inherited ret status.
 */
package com.quavidex.wifiomnipotent.entity;

import com.quavidex.wifiomnipotent.tcp.BaseResponse;

public class AlexLoginState extends BaseResponse {
    private int state;

    public int getState() {
        return state;
    }
}
