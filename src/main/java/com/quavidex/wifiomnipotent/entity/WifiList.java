/*
 * Each entry pairs an SSID with an int rssi; ConfigActivity hands the list to its adapter and
 * sends the picked entry's SSID back to the speaker.
 */
package com.quavidex.wifiomnipotent.entity;

import com.quavidex.wifiomnipotent.tcp.BaseResponse;

import java.util.List;

/**
 * The networks the speaker sees.
 */
public class WifiList extends BaseResponse {
    private List<DetailInfo> list;

    public List<DetailInfo> getList() {
        return list;
    }

    public static class DetailInfo {
        private String ssid;
        private int rssi;

        public String getSsid() {
            return ssid;
        }

        public int getRssi() {
            return rssi;
        }
    }
}
