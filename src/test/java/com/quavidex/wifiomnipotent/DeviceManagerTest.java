package com.quavidex.wifiomnipotent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.quavidex.wifiomnipotent.entity.DeviceInfo;
import com.quavidex.wifiomnipotent.entity.UDPInfo;
import com.quavidex.wifiomnipotent.util.DeviceManager;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The registry rules that the search, the speaker list and the details rest on.
 */
public class DeviceManagerTest extends AppHost {
    private final Gson gson = new Gson();

    @Test
    public void addRefreshFallbackAndRemoveRules() {
        DeviceManager manager = DeviceManager.getInstance();
        List<Object> notified = new ArrayList<>();
        manager.addObserver((observable, uuid) -> notified.add(uuid));

        manager.addDevice(gson.fromJson("{'lan_ip':'127.0.0.1','uuid':'u1','audio_name':'A'}", UDPInfo.class));
        // A known UUID only takes the new IP.
        manager.addDevice(gson.fromJson("{'lan_ip':'127.0.0.2','uuid':'u1','audio_name':'B'}", UDPInfo.class));
        assertEquals(1, manager.getDevices().size());
        assertEquals("127.0.0.2", manager.getDevice("u1").getIp());
        assertEquals("A", manager.getDevice("u1").getDeviceName());

        manager.updateDeviceInfo(gson.fromJson("{'uuid':'u1','DeviceName':'C','battery_percent':'5'}", DeviceInfo.class));
        assertEquals("C", manager.getDevice("u1").getDeviceName());
        // An unknown UUID falls back to the entry with the same IP.
        manager.updateDeviceInfo(gson.fromJson("{'uuid':'u9','apcli0':'127.0.0.2','DeviceName':'D'}", DeviceInfo.class));
        assertEquals("D", manager.getDevice("u1").getDeviceName());
        // Neither UUID nor IP known: dropped, and nobody is told.
        manager.updateDeviceInfo(gson.fromJson("{'uuid':'u7','apcli0':'127.0.0.7','DeviceName':'E'}", DeviceInfo.class));
        assertEquals("D", manager.getDevice("u1").getDeviceName());
        assertEquals(2, notified.size());
        assertEquals("u1", notified.get(0));

        manager.removeByUUID("u1");
        assertTrue(manager.getDevices().isEmpty());
        assertEquals("u1", notified.get(2));
        // Nothing left to remove: nobody is told.
        manager.removeByUUID("u1");
        assertEquals(3, notified.size());
    }
}
