/*
 * Holds the device status reply that Gson parses from JSON. Keys map by field name, except where
 * SerializedName renames them: apcli0 becomes ip, and battery_percent and bt_ver map to their
 * fields. Plain getters and setters expose each field, update copies another instance's values in,
 * and toString builds a log string.
 */
package com.quavidex.wifiomnipotent.entity;

import com.quavidex.wifiomnipotent.tcp.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class DeviceInfo extends BaseResponse {

    /**
     * The class has a no-argument constructor, so Gson keeps this "0" when the reply lacks an rssi
     * key; batteryPercent behaves the same way.
     */
    private String rssi = "0";
    private String firmware;
    /**
     * Gson matches the capitalised key Release as written, as it does for MAC and DeviceName.
     */
    private String Release;
    private String MAC;
    private String uuid;
    /**
     * The JSON key apcli0 supplies this address, so a reply without it leaves ip null.
     */
    @SerializedName("apcli0")
    private String ip;
    private String project;
    private String DeviceName;
    @SerializedName("battery_percent")
    private String batteryPercent = "0";
    @SerializedName("bt_ver")
    private String btVersion;
    /**
     * A primitive, so a missing volume key parses as 0.
     */
    private int volume;
    private String ssid;
    /**
     * Not renamed, so it is read from the JSON key alexaLanguage.
     */
    private String alexaLanguage;

    public String getAlexaLanguage() {
        return alexaLanguage;
    }

    public void setAlexaLanguage(String alexaLanguage) {
        this.alexaLanguage = alexaLanguage;
    }

    public String getRssi() {
        return rssi;
    }

    public void setRssi(String rssi) {
        this.rssi = rssi;
    }

    public String getFirmware() {
        return firmware;
    }

    public void setFirmware(String firmware) {
        this.firmware = firmware;
    }

    public String getRelease() {
        return Release;
    }

    public void setRelease(String release) {
        Release = release;
    }

    public String getMAC() {
        return MAC;
    }

    public void setMAC(String MAC) {
        this.MAC = MAC;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public String getDeviceName() {
        return DeviceName;
    }

    public void setDeviceName(String deviceName) {
        DeviceName = deviceName;
    }

    public String getBatteryPercent() {
        return batteryPercent;
    }

    public void setBatteryPercent(String batteryPercent) {
        this.batteryPercent = batteryPercent;
    }

    public String getBtVersion() {
        return btVersion;
    }

    public void setBtVersion(String btVersion) {
        this.btVersion = btVersion;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    /**
     * Copies every field except ip and alexaLanguage, which keep their current values; a null
     * argument throws NullPointerException.
     */
    public void update(DeviceInfo deviceInfo) {
        this.rssi = deviceInfo.getRssi();
        this.firmware = deviceInfo.getFirmware();
        this.Release = deviceInfo.getRelease();
        this.MAC = deviceInfo.getMAC();
        this.uuid = deviceInfo.getUuid();
        this.ssid = deviceInfo.getSsid();
        this.project = deviceInfo.getProject();
        this.DeviceName = deviceInfo.getDeviceName();
        this.batteryPercent = deviceInfo.getBatteryPercent();
        this.btVersion = deviceInfo.getBtVersion();
        this.volume = deviceInfo.getVolume();
    }

    /**
     * Lists alexaLanguage first and leaves out rssi and ip.
     */
    @Override
    public String toString() {
        return "DeviceInfo{" +
                "alexaLanguage='" + alexaLanguage + '\'' +
                ", firmware='" + firmware + '\'' +
                ", Release='" + Release + '\'' +
                ", MAC='" + MAC + '\'' +
                ", uuid='" + uuid + '\'' +
                ", ssid='" + ssid + '\'' +
                ", project='" + project + '\'' +
                ", DeviceName='" + DeviceName + '\'' +
                ", batteryPercent='" + batteryPercent + '\'' +
                ", btVersion='" + btVersion + '\'' +
                ", volume=" + volume +
                '}';
    }
}
