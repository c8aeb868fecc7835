/*
 * Stand-in for a speaker (a device): see README, "Stand-ins". It plays one speaker on this machine
 * with the app's protocol: it announces itself over UDP to port 5354 of its address about every
 * 2 s, and answers one CommandPacket frame per TCP connection on port 9080 of that address.
 * Settings (options name=value, or system properties speaker.name): address, name, uuid, mac,
 * battery (0-10), rssi, firmware, newFirmware, failDownload, updateMillis, networks (ssid:rssi,...).
 */
package speaker;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class FakeSpeaker {
    public static final int UDP_PORT = 5354;
    public static final int TCP_PORT = 9080;
    private static final String PRODUCT_ID = "wifi_speaker";
    private static final String DEFAULT_LANGUAGE = "en-US";

    private final Properties settings;
    private final InetAddress address;
    private String firmware;
    private volatile String ssid = "";
    private volatile String newConf = "0";
    private volatile boolean announcing = true;
    private volatile int volume = 5;
    private volatile String language = DEFAULT_LANGUAGE;
    private volatile int loginState = 0;
    private volatile long updateStart = -1;
    private final String codeVerifier = UUID.randomUUID().toString();

    private ServerSocket server;
    private Thread serving;
    private DatagramSocket udp;
    private ScheduledExecutorService announcer;

    public FakeSpeaker(Properties settings) throws IOException {
        this.settings = settings;
        address = InetAddress.getByName(get("address", "127.0.0.1"));
        firmware = get("firmware", "1.0.0");
    }

    private String get(String key, String defaultValue) {
        return settings.getProperty(key, defaultValue);
    }

    public void start() throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(address, TCP_PORT));
        udp = new DatagramSocket();
        serving = new Thread(this::serve, "speaker-tcp");
        serving.setDaemon(true);
        serving.start();
        announcer = Executors.newSingleThreadScheduledExecutor();
        announcer.scheduleAtFixedRate(this::announce, 0, 2, TimeUnit.SECONDS);
    }

    /**
     * Returns once the port is free: the accept thread holds it until it wakes.
     */
    public void stop() throws Exception {
        announcer.shutdownNow();
        udp.close();
        server.close();
        serving.join();
    }

    private void announce() {
        if (!announcing) return;
        JsonObject info = new JsonObject();
        info.addProperty("lan_ip", address.getHostAddress());
        info.addProperty("audio_name", get("name", "Speaker"));
        info.addProperty("mac", get("mac", "00:11:22:33:44:55"));
        info.addProperty("uuid", get("uuid", "speaker-0001"));
        info.addProperty("new_conf", newConf);
        info.addProperty("product_id", PRODUCT_ID);
        byte[] frame = frame(0, info.toString());
        try {
            udp.send(new DatagramPacket(frame, frame.length, address, UDP_PORT));
        } catch (IOException e) {
            System.err.println("speaker: announce failed: " + e);
        }
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                if (in.read() != '$') continue;
                int length = in.readUnsignedShort();
                byte[] body = new byte[length];
                in.readFully(body);
                int command = body[0] & 0xff;
                int sum = (length >> 8) ^ (length & 0xff);
                for (int i = 0; i < length - 1; i++) sum ^= body[i];
                String content = new String(Base64.getMimeDecoder().decode(
                        new String(body, 1, length - 2, StandardCharsets.US_ASCII)), StandardCharsets.UTF_8);
                JsonObject request = content.isEmpty() ? new JsonObject() : new Gson().fromJson(content, JsonObject.class);
                JsonObject reply = (sum & 0xff) == (body[length - 1] & 0xff) ? handle(command, request) : null;
                if (reply == null) {
                    reply = new JsonObject();
                    reply.addProperty("ret", "FAIL");
                }
                socket.getOutputStream().write(frame(command, reply.toString()));
            } catch (Exception e) {
                if (!server.isClosed()) System.err.println("speaker: request failed: " + e);
            }
        }
    }

    /**
     * The reply to one command, or null for a refusal.
     */
    private JsonObject handle(int command, JsonObject request) throws Exception {
        JsonObject reply = new JsonObject();
        reply.addProperty("ret", "OK");
        switch (command) {
            case 0x01:
                JsonArray list = new JsonArray();
                for (String network : get("networks", "Home:-50,Office:-70").split(",")) {
                    JsonObject entry = new JsonObject();
                    entry.addProperty("ssid", network.substring(0, network.lastIndexOf(':')));
                    entry.addProperty("rssi", Integer.parseInt(network.substring(network.lastIndexOf(':') + 1)));
                    list.add(entry);
                }
                reply.add("list", list);
                break;
            case 0x02:
                if (!request.has("ssid") || request.get("ssid").getAsString().isEmpty()) return null;
                ssid = request.get("ssid").getAsString();
                newConf = "1";
                break;
            case 0x03:
                reply.addProperty("apcli0", address.getHostAddress());
                reply.addProperty("DeviceName", get("name", "Speaker"));
                reply.addProperty("battery_percent", get("battery", "7"));
                reply.addProperty("rssi", get("rssi", "-50"));
                reply.addProperty("firmware", firmware);
                reply.addProperty("Release", "release-" + firmware);
                reply.addProperty("MAC", get("mac", "00:11:22:33:44:55"));
                reply.addProperty("uuid", get("uuid", "speaker-0001"));
                reply.addProperty("ssid", ssid);
                reply.addProperty("bt_ver", "5.0");
                reply.addProperty("project", PRODUCT_ID);
                reply.addProperty("volume", volume);
                break;
            case 0xA1:
                volume = request.get("volume").getAsInt();
                break;
            case 0xA2:
                reply.addProperty("volume", volume);
                break;
            case 0xF1:
                reply.addProperty("state", loginState);
                break;
            case 0xF2:
                reply.addProperty("productId", PRODUCT_ID);
                reply.addProperty("dsn", get("uuid", "speaker-0001"));
                reply.addProperty("codeVerifier", codeVerifier);
                reply.addProperty("codeChallenge", Base64.getUrlEncoder().withoutPadding().encodeToString(
                        MessageDigest.getInstance("SHA-256").digest(codeVerifier.getBytes(StandardCharsets.US_ASCII))));
                reply.addProperty("codeChallengeMethod", "S256");
                break;
            case 0xF3:
                if (!request.has("authCode") || request.get("authCode").getAsString().isEmpty()) return null;
                loginState = 1;
                break;
            case 0xF4:
                loginState = 0;
                break;
            case 0xF5:
                language = request.get("language").getAsString();
                break;
            case 0xF6:
                reply.addProperty("language", language);
                break;
            case 0xE1:
                updateStart = System.currentTimeMillis();
                break;
            case 0xE2:
                updateState(reply);
                break;
            case 0xE3:
                ssid = "";
                newConf = "0";
                language = DEFAULT_LANGUAGE;
                loginState = 0;
                announcing = false;
                break;
            default:
                return null;
        }
        return reply;
    }

    /**
     * 0: nothing newer; 1: newer firmware, not started; 6: downloading (8 when the download fails);
     * 0 again once the progress reaches 100, now on the new firmware.
     */
    private synchronized void updateState(JsonObject reply) {
        String newFirmware = get("newFirmware", "");
        int state;
        int progress = 0;
        if (newFirmware.isEmpty() || newFirmware.equals(firmware)) {
            state = 0;
        } else if (updateStart < 0) {
            state = 1;
        } else {
            long millis = Long.parseLong(get("updateMillis", "10000"));
            progress = (int) Math.min(100, (System.currentTimeMillis() - updateStart) * 100 / millis);
            if (Boolean.parseBoolean(get("failDownload", "false"))) {
                state = 8;
            } else if (progress < 100) {
                state = 6;
            } else {
                state = 0;
                firmware = newFirmware;
            }
        }
        reply.addProperty("state", state);
        reply.addProperty("progress", progress);
    }

    /**
     * '$', the length (content + 2) in two bytes, the command, the Base64 content, the XOR
     * checksum of the length, command and content bytes, and 'B'.
     */
    static byte[] frame(int command, String json) {
        byte[] content = Base64.getEncoder().encode(json.getBytes(StandardCharsets.UTF_8));
        int length = content.length + 2;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write('$');
        out.write(length >> 8);
        out.write(length);
        out.write(command);
        out.write(content, 0, content.length);
        int sum = (length >> 8) ^ length ^ command;
        for (byte b : content) sum ^= b;
        out.write(sum);
        out.write('B');
        return out.toByteArray();
    }

    /**
     * Starts one speaker and runs until stopped.
     */
    public static void main(String[] args) throws Exception {
        Properties settings = new Properties();
        System.getProperties().stringPropertyNames().stream().filter(key -> key.startsWith("speaker."))
                .forEach(key -> settings.setProperty(key.substring(8), System.getProperty(key)));
        for (String arg : args) {
            String[] pair = arg.replaceFirst("^--", "").split("=", 2);
            settings.setProperty(pair[0], pair.length > 1 ? pair[1] : "true");
        }
        new FakeSpeaker(settings).start();
        System.out.println("speaker: serving TCP " + TCP_PORT + ", announcing to UDP " + UDP_PORT + " of " + settings.getProperty("address", "127.0.0.1"));
        Thread.currentThread().join();
    }
}
