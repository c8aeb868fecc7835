/*
 * Singleton facade with one method per speaker command. Each call builds a fresh TCPClient for the
 * given IP, attaches a command code and optional JSON content, and submits it with
 * ThreadTools.submitTask(..., false). The reply type is set by the IResponse the caller passes,
 * because TCPClient reads it from that callback's declared type argument. The outcome returns
 * through onSuccess or onFailure, and the methods return at once without waiting.
 */
package com.quavidex.wifiomnipotent.tcp;

import com.quavidex.wifiomnipotent.entity.AlexLanguage;
import com.quavidex.wifiomnipotent.entity.AlexLoginInfo;
import com.quavidex.wifiomnipotent.entity.AlexLoginState;
import com.quavidex.wifiomnipotent.entity.DeviceInfo;
import com.quavidex.wifiomnipotent.entity.UpdateStateAndProgress;
import com.quavidex.wifiomnipotent.entity.Volume;
import com.quavidex.wifiomnipotent.entity.WifiList;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class SpeakerClient {
    /**
     * Static, yet assigned by the private constructor, which the holder runs once, so it is set
     * before getInstance returns.
     */
    private static Gson gson;

    private SpeakerClient() {
        gson = new Gson();
    }

    public static SpeakerClient getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is created when the JVM first initialises this class on the first
     * getInstance call, and initialisation happens once.
     */
    private static class SingletonHolder {
        private static final SpeakerClient INSTANCE = new SpeakerClient();
    }

    //获取WiFi列表
    public void getWifiList(String ip, IResponse<WifiList> response) {
        // Empty content produces a six-byte frame with no payload; the other query methods below
        // do the same with their own codes.
        TCPClient tcpClient = new TCPClient(ip);
        tcpClient.setCommand(1, "", response);
        ThreadTools.submitTask(tcpClient, false);
    }

    //发送WiFi信息
    public void sendWifiInfo(String ip, String ssid, String pwd, IResponse<BaseResponse> response) {
        // Serialised as a JSON object such as {"ssid":"x","pwd":"y"}; HashMap does not fix the key
        // order.
        Map<String, Object> param = new HashMap<>();
        param.put("ssid", ssid);
        param.put("pwd", pwd);
        String content = gson.toJson(param);
        TCPClient tcpClient = new TCPClient(ip);
        tcpClient.setCommand(2, content, response);
        ThreadTools.submitTask(tcpClient, false);
    }

    //获取设备信息
    public void getDeviceInfo(String ip, IResponse<DeviceInfo> deviceInfoIResponse) {
        TCPClient tcpClient = new TCPClient(ip);
        tcpClient.setCommand(3, "", deviceInfoIResponse);
        ThreadTools.submitTask(tcpClient, false);
    }

    //设置音量
    public void setVolume(String ip, int volume, IResponse<BaseResponse> response) {
        // The Integer serialises as a JSON number, for example {"volume":30}.
        Map<String, Object> params = new HashMap<>();
        params.put("volume", volume);
        String content = gson.toJson(params);
        TCPClient tcpClient = new TCPClient(ip);
        // Command 0xA1 sets the volume and 0xA2 reads it; codes in each group share a high nibble:
        // 0xA_ for volume, 0xF_ for alex, 0xE_ for update and reset.
        tcpClient.setCommand(0xA1, content, response);
        ThreadTools.submitTask(tcpClient, false);
    }

    //获取音量
    public void getVolume(String ip, IResponse<Volume> response) {
        TCPClient tcpClient = new TCPClient(ip);
        tcpClient.setCommand(0xA2, "", response);
        ThreadTools.submitTask(tcpClient, false);
    }

    //获取alex登录状态
    public void getAlexLoginState(String ip, IResponse<AlexLoginState> response) {
        TCPClient tcpClient = new TCPClient(ip);
        tcpClient.setCommand(0xF1, "", response);
        ThreadTools.submitTask(tcpClient, false);
    }

    //获取alex授权登录参数
    public void getAlexLoginInfo(String ip, IResponse<AlexLoginInfo> response) {
        TCPClient tcpClient = new TCPClient(ip);
        tcpClient.setCommand(0xF2, "", response);
        ThreadTools.submitTask(tcpClient, false);
    }

    //发送alex授权信息
    public void postAlexAuthInfo(String ip, String authCode, String redirectUri, String clientId, String codeVerifier, String sessionId, IResponse<BaseResponse> response) {
        // Five string fields go into one JSON object, which CommandPacket Base64-encodes before
        // sending.
        Map<String, Object> params = new HashMap<>();
        params.put("authCode", authCode);
        params.put("redirectUri", redirectUri);
        params.put("clientId", clientId);
        params.put("codeVerifier", codeVerifier);
        params.put("sessionId", sessionId);
        String content = gson.toJson(params);
        TCPClient tcpClient = new TCPClient(ip);
        tcpClient.setCommand(0xF3, content, response);
        ThreadTools.submitTask(tcpClient, false);
    }

    //注销alex账号
    public void logoutAlex(String ip, IResponse<BaseResponse> response) {
        TCPClient tcpClient = new TCPClient(ip);
        tcpClient.setCommand(0xF4, "", response);
        ThreadTools.submitTask(tcpClient, false);
    }

    //设置alex语言
    public void setAlexLanguage(String ip, String language, IResponse<BaseResponse> response) {
        Map<String, Object> params = new HashMap<>();
        params.put("language", language);
        String content = gson.toJson(params);
        TCPClient tcpClient = new TCPClient(ip);
        tcpClient.setCommand(0xF5, content, response);
        ThreadTools.submitTask(tcpClient, false);
    }

    //获取alex语言
    public void getAlexLanguage(String ip, IResponse<AlexLanguage> response) {
        TCPClient tcpClient = new TCPClient(ip);
        tcpClient.setCommand(0xF6, "", response);
        ThreadTools.submitTask(tcpClient, false);
    }

    //开始升级
    public void startUpdate(String ip, IResponse<BaseResponse> response) {
        TCPClient tcpClient = new TCPClient(ip);
        tcpClient.setCommand(0xE1, "", response);
        ThreadTools.submitTask(tcpClient, false);
    }

    //查询升级状态
    public void checkUpdate(String ip, IResponse<UpdateStateAndProgress> response) {
        // Replies of type UpdateStateAndProgress reach onSuccess even when ret is not OK, so the
        // callback must inspect the state itself.
        TCPClient tcpClient = new TCPClient(ip);
        tcpClient.setCommand(0xE2, "", response);
        ThreadTools.submitTask(tcpClient, false);
    }

    //恢复出厂设置
    public void restoreToDefault(String ip, IResponse<BaseResponse> response) {
        // Sends command 0xE3 with empty content; the reply is only checked for ret.
        TCPClient tcpClient = new TCPClient(ip);
        tcpClient.setCommand(0xE3, "", response);
        ThreadTools.submitTask(tcpClient, false);
    }
}
