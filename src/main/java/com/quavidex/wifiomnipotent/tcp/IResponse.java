/*
 * Callback pair; TCPClient parses replies into the type argument its implementing class declares.
 */
package com.quavidex.wifiomnipotent.tcp;

public interface IResponse<T extends BaseResponse> {

    void onSuccess(T result);

    void onFailure(int code);
}
