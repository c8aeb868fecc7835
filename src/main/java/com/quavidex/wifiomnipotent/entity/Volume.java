/*
 * Gson-filled reply carrying the device's integer volume plus the inherited ret status.
 */
package com.quavidex.wifiomnipotent.entity;

import com.quavidex.wifiomnipotent.tcp.BaseResponse;

public class Volume extends BaseResponse {
    private int volume;

    public int getVolume() {
        return volume;
    }

}
