/*
 * Runs one request against port 9080 of a host on a worker thread. run connects and writes a
 * CommandPacket frame. It then reads the whole reply until the peer closes, strips the frame,
 * Base64-decodes the JSON and parses it with Gson into the callback's type argument. Results and
 * error codes are posted back through ThreadTools with the flag true. setCommand must be called
 * before submission, and each instance serves one request, since closing nulls the socket.
 */
package com.quavidex.wifiomnipotent.tcp;

import android.util.Base64;

import com.quavidex.wifiomnipotent.entity.UpdateStateAndProgress;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class TCPClient implements Runnable {
    private static final int PORT = 9080;
    private static final int CONNECTION_TIMEOUT = 15 * 1000;
    /**
     * Failure codes passed to onFailure; any other exception reports 0.
     */
    public static final int SOCKET_TIMEOUT = 701;
    public static final int CONNECT_FAIL = 702;
    public static final int REQUEST_FAIL = 703;
    private Socket tcpSocket = new Socket();
    private SocketAddress socketAddress;
    private BufferedSink sink;
    private BufferedSource source;
    private boolean isConnected;
    private CommandPacket commandPacket;
    private IResponse response;

    private Gson gson;

    public TCPClient(String host) {
        this.socketAddress = new InetSocketAddress(host, PORT);
        this.isConnected = false;
        gson = new Gson();
    }

    /**
     * Must precede run; without it the null packet throws and, since response is also null, no
     * callback fires.
     */
    public void setCommand(int command, String content, IResponse response) {
        this.commandPacket = new CommandPacket(command, content);
        this.response = response;
    }

    @Override
    public void run() {
        try {
            // 连接
            tcpSocket.connect(socketAddress, CONNECTION_TIMEOUT);
            isConnected = true;

            sink = Okio.buffer(Okio.sink(tcpSocket));
            sink.write(commandPacket.getBytes());
            sink.flush();

            source = Okio.buffer(Okio.source(tcpSocket));
            // Caps each read wait at 15 s; the loop condition repeats the same limit, but the loop
            // exits after one pass because isConnected is cleared.
            source.timeout().timeout(CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS);
            long startTime = System.currentTimeMillis();
            while (isConnected && System.currentTimeMillis() - startTime < CONNECTION_TIMEOUT) {
                // readByteArray reads until end of stream, so the reply is complete only once the
                // device closes the connection.
                byte[] bytesJSON = source.readByteArray();

                // Skips the four leading bytes ($, two length bytes, command) and the last two
                // (checksum, B); a reply shorter than 6 bytes throws and reports code 0.
                byte[] content = new byte[bytesJSON.length - 6];
                System.arraycopy(bytesJSON, 4, content, 0, bytesJSON.length - 6);
                String responseJson = new String(Base64.decode(content, Base64.DEFAULT));
                Logger.d("Response: " + responseJson);
                // The type comes from the callback's generic interface; parse or cast failures
                // fall into the catch and report code 0.
                Object object = gson.fromJson(responseJson, getConvertType());
                BaseResponse returnObj = (BaseResponse) object;
                if (returnObj.isSuccess()) {
                    successResponse(returnObj);
                } else {
                    // Update-progress replies count as success whatever ret holds.
                    if (object instanceof UpdateStateAndProgress) {
                        successResponse(returnObj);
                    }else {
                        errorResponse(REQUEST_FAIL);
                    }
                }
                isConnected = false;
            }
        } catch (Exception e) {
            e.printStackTrace();

            int errorCode = 0;
            // SocketTimeoutException covers connect and read timeouts; ConnectException covers
            // refused connections.
            if (e instanceof SocketTimeoutException) {
                errorCode = SOCKET_TIMEOUT;
            } else if (e instanceof ConnectException) {
                errorCode = CONNECT_FAIL;
            }
            errorResponse(errorCode);
        } finally {
            closeTCPSocket();
        }
    }

    /**
     * Delivery is skipped silently when no callback was set.
     */
    private void successResponse(final BaseResponse returnObj) {
        ThreadTools.submitTask(new Runnable() {
            @Override
            public void run() {
                if (response != null) {
                    response.onSuccess(returnObj);
                }
            }
        }, true);
    }

    private void errorResponse(final int code) {
        ThreadTools.submitTask(new Runnable() {
            @Override
            public void run() {
                if (response != null) {
                    response.onFailure(code);
                }
            }
        }, true);
    }

    private void logSourceSendData(byte[] data) {
        StringBuilder dataStr = new StringBuilder();
        // Each byte widens to int, so 0xA1 prints as ffffffa1.
        for (int d : data) {
            dataStr.append(Integer.toHexString(d)).append(" ");
        }
        Logger.d("send data: " + dataStr.toString());
    }

    private void logSourceReceiverData(byte[] data) {
        StringBuilder dataStr = new StringBuilder();
        for (int d : data) {
            dataStr.append(Integer.toHexString(d)).append(" ");
        }
        Logger.d("receive data: " + dataStr.toString());
    }

    /**
     * Works only when the callback's class directly implements IResponse with a concrete argument,
     * as an anonymous new IResponse<Volume>() does; otherwise the cast or the index fails.
     */
    private Type getConvertType() {
        //1、获取当前匿名内部类类型
        Class<?> aClass = response.getClass();
        //2、获取当前匿名内部类的父接口类型
        Type[] genericInterfaces = aClass.getGenericInterfaces();
        //3、获取第一个父接口的参数化类型
        ParameterizedType parameterizedType = (ParameterizedType) genericInterfaces[0];
        //4、获取父接口传入的参数类型 数组
        Type[] typeArr = parameterizedType.getActualTypeArguments();
        //5、对应当前接口 只需要一个参数类型
        Type type = typeArr[0];
        return type;
    }

    /**
     * 关闭TCPSocket和数据流
     */
    private void closeTCPSocket() {
        // Nulls each field after closing, so a second run on the same instance fails;
        // SpeakerClient creates a new TCPClient per call.
        try {
            if (sink != null) {
                sink.close();
                sink = null;
            }
            if (source != null) {
                source.close();
                source = null;
            }
            if (tcpSocket != null) {
                tcpSocket.close();
                tcpSocket = null;
            }
            isConnected = false;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
