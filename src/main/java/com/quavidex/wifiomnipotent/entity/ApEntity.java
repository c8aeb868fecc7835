/*
 * Holds a network's SSID and password, set once by the constructor and only read after that.
 */
package com.quavidex.wifiomnipotent.entity;

public class ApEntity {
    private String ssid;
    private String password;

    public ApEntity(String ssid, String password) {
        this.ssid = ssid;
        this.password = password;
    }

    public String getSsid() {
        return ssid;
    }

    public String getPassword() {
        return password;
    }
}
