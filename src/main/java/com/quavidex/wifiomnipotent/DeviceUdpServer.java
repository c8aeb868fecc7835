/*
 * Listens for UDP datagrams on port 5354 on a background thread, strips a fixed frame from each
 * one, Base64-decodes the rest and passes the text and sender address to one registered callback.
 * One lazily created instance is shared. reset stores the callback and starts a listener thread.
 * stopUdpServer ends that thread by clearing the running flag and closing the socket, which
 * unblocks the pending receive. A Wi-Fi multicast lock is held while the listener runs.
 */
package com.quavidex.wifiomnipotent;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Base64;
import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.regex.Pattern;

public class DeviceUdpServer {

    private static final String TAG = "DeviceUdpServer";
    private static final int SERVER_PORT = 5354;

    public interface IUdpServerCallback {

        void onReceiveBroadcastInfo(String info, InetAddress address);

    }

    public static synchronized DeviceUdpServer getInstance() {

        if (mServer == null) {
            mServer = new DeviceUdpServer();
        }
        return mServer;
    }

    /**
     * Needs getInstance to have created mServer first. It does not stop a listener that is already
     * running, so OmnipotentApp.checkStatus calls stopUdpServer before calling this again.
     */
    public void reset(IUdpServerCallback callBack) {
        mCallback = callBack;
        mServer.initServer(callBack);
    }

    private boolean serverRunning;
    private DatagramSocket socket;
    private Thread mThread;
    private WifiManager.MulticastLock mMultiCastLock;
    private IUdpServerCallback mCallback;
    private static DeviceUdpServer mServer;

    private DeviceUdpServer() {

    }

    private void initServer(IUdpServerCallback callBack) {
        serverRunning = true;
        mCallback = callBack;
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                receive();
            }
        });
        mThread.start();
    }

    private void receive() {
        DatagramSocket ownSocket = null;
        try {
            ownSocket = socket = new DatagramSocket(SERVER_PORT);
            WifiManager wifiManager = (WifiManager) OmnipotentApp.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                mMultiCastLock = wifiManager.createMulticastLock("localWifi");
            }
            if (mMultiCastLock != null) {
                mMultiCastLock.acquire();
            }
            // The flag is only rechecked after a receive returns, so a stop depends on the socket
            // close to break out of the blocking call.
            while (serverRunning) {
                byte[] buffer = new byte[1024];
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                // payload is framed by a 4-byte header and a 2-byte trailer
                if (packet.getLength() < 6)
                    continue;
                // Example: a 14-byte packet yields the 8 characters at bytes 4 to 11, and a 6-byte
                // packet yields an empty string, which isBase64 rejects. The bytes are decoded
                // with the platform default charset.
                String temp = new String(buffer, 4, packet.getLength() - 6);
                if (!isBase64(temp))
                    continue;
                String data = new String(Base64.decode(temp.getBytes(), Base64.DEFAULT));
                if (mCallback != null) {
                    logShow("data = " + data);
                    logShow("address = " + packet.getAddress());
                    mCallback.onReceiveBroadcastInfo(data, packet.getAddress());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "udpReceiveThread>>>e: " + e);
            // an error other than a stop's close ends this listener: free its port and lock for the next start
            if (serverRunning && ownSocket != null) stopUdpServer();
        }
    }

    private void logShow(String log) {
    }

    /**
     * Accepts only whole groups of four Base64 characters, with the last group optionally padded
     * by one or two '='. The empty string fails because one final group is required, and so does
     * text containing line breaks.
     */
    private static boolean isBase64(String str) {
        String base64Pattern = "^([A-Za-z0-9+/]{4})*([A-Za-z0-9+/]{4}|[A-Za-z0-9+/]{3}=|[A-Za-z0-9+/]{2}==)$";
        return Pattern.matches(base64Pattern, str);
    }

    /**
     * serverRunning must be cleared before the close. The close makes receive throw, and the catch
     * then sees a stop instead of an error and does not call this method again. The lock is set to
     * null so a second call does not release it twice.
     */
    public void stopUdpServer() {
        serverRunning = false;
        mCallback = null;
        if (null != socket) {
            socket.close();
        }

        if (mThread != null) {
            mThread.interrupt();
        }
        if (mMultiCastLock != null) {
            mMultiCastLock.release();
            mMultiCastLock = null;
        }
    }

}
