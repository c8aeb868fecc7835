/*
 * Keeps a UUID-keyed registry of speakers found by UDP discovery and tells Observers when an entry
 * changes. addDevice builds a bare record from the discovery packet, or only refreshes the IP of a
 * known one. For new entries only, it then asks SpeakerClient for full details. The reply flows
 * into updateDeviceInfo, which merges it into the stored record and notifies with the UUID.
 * removeByUUID notifies the same way, while clear drops everything without notifying.
 */
package com.quavidex.wifiomnipotent.util;

import android.text.TextUtils;

import com.quavidex.wifiomnipotent.entity.AlexLanguage;
import com.quavidex.wifiomnipotent.entity.DeviceInfo;
import com.quavidex.wifiomnipotent.entity.UDPInfo;
import com.quavidex.wifiomnipotent.tcp.IResponse;
import com.quavidex.wifiomnipotent.tcp.SpeakerClient;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceManager extends Observable {

    private static DeviceManager instance;

    /**
     * 设备
     */
    private ConcurrentHashMap<String, DeviceInfo> deviceMaps = new ConcurrentHashMap<>();

    public static DeviceManager getInstance() {
        if (null == instance)
            instance = new DeviceManager();

        return instance;
    }

    public List<DeviceInfo> getDevices() {
        return new ArrayList<>(deviceMaps.values());
    }

    public DeviceInfo getDevice(String uuid) {
        return deviceMaps.get(uuid);
    }

    /**
     * A known UUID only gets its IP refreshed, with no request and no notification; an unknown
     * UUID gets a record built from the packet and then a details request to that IP.
     */
    public void addDevice(UDPInfo udpInfo) {
        DeviceInfo deviceInfo = deviceMaps.get(udpInfo.getUuid());

        if (deviceInfo != null) {
            if (!deviceInfo.getIp().equals(udpInfo.getIp())) {
                deviceInfo.setIp(udpInfo.getIp());
            }

            return;
        }

        DeviceInfo info = new DeviceInfo();
        info.setIp(udpInfo.getIp());
        info.setDeviceName(udpInfo.getName());
        info.setMAC(udpInfo.getMac());
        info.setUuid(udpInfo.getUuid());
        deviceMaps.put(udpInfo.getUuid(), info);

        // Observers hear nothing about a new device until this reply reaches updateDeviceInfo.
        getDeviceInfo(udpInfo.getIp());
    }

    public void getDeviceInfo(String ip) {
        SpeakerClient.getInstance().getDeviceInfo(ip, new IResponse<DeviceInfo>() {
            @Override
            public void onSuccess(DeviceInfo t) {
                updateDeviceInfo(t);
            }

            @Override
            public void onFailure(int code) {
                Logger.e("getDeviceInfo onFailure: " + code);
            }
        });
    }

    public void getAlexaLanguage(String ip,String uuid){
        SpeakerClient.getInstance().getAlexLanguage(ip, new IResponse<AlexLanguage>() {
            @Override
            public void onSuccess(AlexLanguage t) {
                // The record is looked up when the reply arrives, since it may have been removed
                // in the meantime.
                DeviceInfo deviceInfo = deviceMaps.get(uuid);
                // A missing or empty language leaves the stored value alone; a successful update
                // notifies no observer.
                if (t == null || deviceInfo == null || TextUtils.isEmpty(t.getLanguage())) return;
                deviceInfo.setAlexaLanguage(t.getLanguage());
            }

            @Override
            public void onFailure(int code) {
            }
        });
    }

    public void updateDeviceInfo(DeviceInfo deviceInfo) {
        if (deviceInfo == null) return;
        DeviceInfo info = deviceMaps.get(deviceInfo.getUuid());

        // Fall back to matching by IP when the UUID is not known yet
        if (info == null) {
            for (String key : deviceMaps.keySet()) {
                DeviceInfo deviceInfo1 = deviceMaps.get(key);
                if (deviceInfo1 != null && deviceInfo1.getIp().equals(deviceInfo.getIp())) {
                    info = deviceInfo1;
                    break;
                }
            }
        }

        if (info == null) return;
        // The reply is merged into the stored object, so existing references from getDevice see
        // the new values.
        info.update(deviceInfo);

        setChanged();
        // Observers receive the stored record's UUID, which can differ from the reply's when it
        // was matched by IP.
        notifyObservers(info.getUuid());
    }

    /**
     * Observers are notified with the UUID when an entry was removed.
     */
    public void removeByUUID(String uuid) {
        // Observers are notified only when something was actually removed.
        if (deviceMaps.remove(uuid) == null) return;
        setChanged();
        notifyObservers(uuid);
    }

    public void clear() {
        deviceMaps.clear();
    }
}
