/*
 * Read-only holder that Gson fills from JSON keys lan_ip, audio_name, mac, uuid, new_conf and
 * product_id. It has no setters and does not extend BaseResponse, so it carries no ret status.
 */
package com.quavidex.wifiomnipotent.entity;

import com.google.gson.annotations.SerializedName;

public class UDPInfo {
    @SerializedName("lan_ip")
    private String ip;
    @SerializedName("audio_name")
    private String name;
    private String mac;
    private String uuid;
    @SerializedName("new_conf")
    private String newConf;
    @SerializedName("product_id")
    private String productId;

    public String getIp() {
        return ip;
    }

    public String getName() {
        return name;
    }

    public String getUuid() {
        return uuid;
    }

    public String getNewConf() {
        return newConf;
    }

    public String getMac() {
        return mac;
    }

    public String getProductId() {
        return productId;
    }

}
