/*
 * Application singleton that tracks open activities and keeps a live device list from UDP
 * broadcasts. Each broadcast arrives through the DeviceUdpServer callback, is parsed from JSON
 * into UDPInfo, is stored in DeviceManager and is timestamped. checkStatus runs a repeating task
 * that restarts the UDP listener when the local IP changes and expires silent devices. checkAudio
 * runs another repeating task that finishes all tracked activities when Wi-Fi is down or no
 * devices remain. A Wi-Fi state receiver clears the device list on every network state change.
 */
package com.quavidex.wifiomnipotent;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.quavidex.wifiomnipotent.entity.Event;
import com.quavidex.wifiomnipotent.entity.UDPInfo;
import com.quavidex.wifiomnipotent.tcp.ThreadTools;
import com.quavidex.wifiomnipotent.util.Constants;
import com.quavidex.wifiomnipotent.util.DeviceManager;
import com.quavidex.wifiomnipotent.util.IpUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

public class OmnipotentApp extends Application implements DeviceUdpServer.IUdpServerCallback {

    private static OmnipotentApp instance;
    /**
     * Keyed by activity class, so a second activity of the same class replaces the first. The
     * linked map keeps insertion order for finishActivity.
     */
    private HashMap<Class<?>, Activity> activities = new LinkedHashMap<Class<?>, Activity>();
    private static Gson gson;
    /**
     * Maps each device uuid to the time in ms its last broadcast arrived. It is written on the UDP
     * listener thread and read by the checkStatus task, so it needs a concurrent map.
     */
    private ConcurrentHashMap<String, Long> deviceOnlineMaps = new ConcurrentHashMap<>();
    private static final int CHECK_SPEAKER_INTERVAL = 2000;
    /**
     * Lets WifiStateReceiver react only to a change from connected to disconnected.
     */
    private boolean lastIsConnected = false;
    private String lastIpAddress = "";

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        gson = new Gson();
        registerWifiReceiver();
        initLogger();
        lastIpAddress = IpUtils.getLocalIpAddress();
    }

    private void initLogger() {

        PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(false)
                .methodCount(1)
                .tag("OMNIPOTENT_LOGGER")
                .build();
        // isLoggable always returns false, so Logger calls made through this adapter produce no
        // output.
        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy) {
            @Override
            public boolean isLoggable(int priority, @Nullable String tag) {
                return false;
            }
        });
    }

    public static OmnipotentApp getInstance() {
        return instance;
    }

    public void startUdpServer() {
        DeviceUdpServer.getInstance().reset(this);
    }

    public void stopUdpServer() {
        DeviceUdpServer.getInstance().stopUdpServer();
    }

    private void registerWifiReceiver() {
        WifiStateReceiver receiver = new WifiStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(receiver, filter);
    }

    public void addActivity(Activity act, Class<?> cls) {
        activities.put(cls, act);
    }

    /**
     * Acts only if act is stored, and then removes the entry keyed by its runtime class.
     */
    public void removeActivity(Activity act) {
        if (activities.containsValue(act)) {
            activities.remove(act.getClass());
        }
    }

    public void finishActivity() {
        for (Class<?> cls : activities.keySet()) {
            Activity activity = activities.get(cls);
            if (activity != null)
                activity.finish();
        }
    }

    /**
     * The task resubmits itself on each pass, passing CHECK_SPEAKER_INTERVAL * 4 (8000) to
     * ThreadTools, so one call keeps it repeating. A second call starts a second chain.
     */
    public void checkStatus() {

        ThreadTools.submitTask(new Runnable() {
            @Override
            public void run() {

                String currentIpAddress = IpUtils.getLocalIpAddress();
                if (TextUtils.isEmpty(lastIpAddress)) lastIpAddress = currentIpAddress;
                if (!TextUtils.isEmpty(lastIpAddress) && !lastIpAddress.equals(currentIpAddress)
                        && !TextUtils.isEmpty(currentIpAddress)) {

                    lastIpAddress = currentIpAddress;
                    stopUdpServer();
                    ThreadTools.submitTask(()->startUdpServer(),true,CHECK_SPEAKER_INTERVAL);
                }

                // drop one device that has not broadcast for 30 seconds
                for (ConcurrentHashMap.Entry<String, Long> entry : deviceOnlineMaps.entrySet()) {

                    String uuid = entry.getKey();
                    long time = entry.getValue();

                    if (System.currentTimeMillis() - time > 30000) {
                        deviceOnlineMaps.remove(uuid);
                        DeviceManager.getInstance().removeByUUID(uuid);
                        EventBus.getDefault().post(new Event(Constants.EVENT_DEVICE_REMOVE, uuid));
                        break;
                    }
                }

                ThreadTools.submitTask(this, true, CHECK_SPEAKER_INTERVAL * 4);
            }
        }, true, CHECK_SPEAKER_INTERVAL * 4);
    }

    /**
     * Also resubmits itself, passing 2000. As long as Wi-Fi is down or DeviceManager has no
     * devices, every pass finishes all tracked activities again.
     */
    public void checkAudio() {

        ThreadTools.submitTask(new Runnable() {
            @Override
            public void run() {

                ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                if (!wifiInfo.isConnected() || DeviceManager.getInstance().getDevices().size() == 0) {
                    finishActivity();
                }

                ThreadTools.submitTask(this, true, CHECK_SPEAKER_INTERVAL);
            }
        }, true, CHECK_SPEAKER_INTERVAL);

    }

    /**
     * Runs on the UDP listener thread. Malformed JSON is dropped through JsonParseException, and a
     * packet with no uuid is ignored. Every valid packet re-adds the device and refreshes its
     * timestamp, which stops checkStatus from expiring it. Only newConf "1" also posts the
     * device-added event.
     */
    @Override
    public void onReceiveBroadcastInfo(String packetData, InetAddress address) {

        UDPInfo info;
        try {
            info = gson.fromJson(packetData, UDPInfo.class);
        } catch (JsonParseException e) {
            return;
        }
        if (info == null || info.getUuid() == null) return;
        DeviceManager.getInstance().addDevice(info);
        if ("1".equals(info.getNewConf())) {
            EventBus.getDefault().post(new Event(Constants.EVENT_DEVICE_ADDED_BYUDP, info));
        }

        deviceOnlineMaps.put(info.getUuid(), System.currentTimeMillis());
    }

    class WifiStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (!WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) return;
            // Any network state change, including a new connection, empties the device list. The
            // list refills from the next broadcasts.
            DeviceManager.getInstance().clear();

            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            if (!wifiInfo.isConnected() && lastIsConnected) {
                finishActivity();
            }
            lastIsConnected = wifiInfo.isConnected();
        }
    }


}
