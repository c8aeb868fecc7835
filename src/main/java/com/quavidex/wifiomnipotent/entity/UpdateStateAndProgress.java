/*
 * Speaker reply that adds two ints, state and progress, to the base response.
 */
package com.quavidex.wifiomnipotent.entity;

import com.quavidex.wifiomnipotent.tcp.BaseResponse;

public class UpdateStateAndProgress extends BaseResponse {
    private int state;
    private int progress;

    public int getState() {
        return state;
    }

    public int getProgress() {
        return progress;
    }
}
