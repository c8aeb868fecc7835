/*
 * Exercises the speaker protocol at three levels: SpeakerClient requests answered by the fake
 * speaker or by a bare ServerSocket on loopback port 9080, CommandPacket frames checked byte by
 * byte, and DeviceUdpServer filtering raw announcements. Every callback pushes into the one
 * results list and await takes the oldest entry, so results are read in the order they were
 * delivered. A frame is '$', a two-byte length, a command byte, the Base64 content, an XOR
 * checksum and a closing 'B'.
 */
package com.quavidex.wifiomnipotent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.util.Base64;

import com.quavidex.wifiomnipotent.entity.UpdateStateAndProgress;
import com.quavidex.wifiomnipotent.entity.Volume;
import com.quavidex.wifiomnipotent.tcp.BaseResponse;
import com.quavidex.wifiomnipotent.tcp.CommandPacket;
import com.quavidex.wifiomnipotent.tcp.IResponse;
import com.quavidex.wifiomnipotent.tcp.SpeakerClient;
import com.quavidex.wifiomnipotent.tcp.TCPClient;

import org.junit.Test;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The speaker volume, and the protocol beneath every screen: command frames, the
 * announcement check, and the reply decoding with its error codes.
 */
public class ProtocolTest extends AppHost {
    /**
     * Successes are stored as reply objects, failures as their Integer codes.
     */
    private final List<Object> results = new ArrayList<>();

    // TCPClient reads the reply type off the callback's own IResponse<T>.
    private abstract class Recorder<T extends BaseResponse> implements IResponse<T> {
        public void onSuccess(T result) {
            results.add(result);
        }

        public void onFailure(int code) {
            results.add(code);
        }
    }

    /**
     * Each concrete class names IResponse with its own type argument, so the reply type is among
     * that class's direct interfaces.
     */
    private class PlainReply extends Recorder<BaseResponse> implements IResponse<BaseResponse> {
    }

    private class VolumeReply extends Recorder<Volume> implements IResponse<Volume> {
    }

    private class UpdateReply extends Recorder<UpdateStateAndProgress> implements IResponse<UpdateStateAndProgress> {
    }

    private Object await() throws Exception {
        runUntil(() -> !results.isEmpty(), 20000);
        return results.remove(0);
    }

    @Test
    public void volumeIsSetAndRead() throws Exception {
        startSpeaker();
        SpeakerClient.getInstance().setVolume("127.0.0.1", 9, new PlainReply());
        assertEquals(true, ((BaseResponse) await()).isSuccess());
        SpeakerClient.getInstance().getVolume("127.0.0.1", new VolumeReply());
        assertEquals(9, ((Volume) await()).getVolume());
    }

    @Test
    public void commandFramesCarryLengthChecksumAndContent() {
        // With no content the length field is 2, counting only the checksum and 'B'; the checksum
        // is 0 ^ 2 ^ 0xF1.
        assertArrayEquals(new byte[]{'$', 0, 2, (byte) 0xF1, (byte) (2 ^ 0xF1), 'B'},
                new CommandPacket(0xF1, "").getBytes());

        char[] text = new char[300];
        Arrays.fill(text, 'a');
        byte[] frame = new CommandPacket(0xA1, new String(text)).getBytes();
        // Base64 of 300 bytes is 400 characters with a line break every 76; the last one is dropped.
        int length = 400 + 5 + 2;
        // Four bytes sit outside the counted length: '$', the two length bytes and the command.
        assertEquals(length + 4, frame.length);
        // 407 is 0x0197: high byte 1, low byte (byte) 0x97.
        assertEquals(length >> 8, frame[1]);
        assertEquals((byte) length, frame[2]);
        byte sum = (byte) (frame[1] ^ frame[2] ^ frame[3]);
        // XOR over both length bytes, the command and every content byte.
        for (int i = 4; i < frame.length - 2; i++) sum ^= frame[i];
        assertEquals(sum, frame[frame.length - 2]);
        assertEquals('B', frame[frame.length - 1]);
        assertEquals(new String(text), new String(Base64.decode(Arrays.copyOfRange(frame, 4, frame.length - 2), Base64.DEFAULT)));
    }

    @Test
    public void announcementsPassOnlyWithFramedBase64() throws Exception {
        List<String> heard = new ArrayList<>();
        DeviceUdpServer.getInstance().reset((info, address) -> heard.add(info));
        runFor(300);
        sendToListener("$", "$abcB", "$123not base64!!xx", "$123e30=xx", "$123eyJhIjoxfQ==xx");
        runUntil(() -> heard.size() == 2, 3000);
        // A further pause shows no third announcement arrives late.
        runFor(300);
        assertEquals(Arrays.asList("{}", "{\"a\":1}"), heard);
        DeviceUdpServer.getInstance().stopUdpServer();
    }

    @Test
    public void repliesDecodeOrFailWithTheirCodes() throws Exception {
        // No speaker is listening yet, so the connection itself fails.
        SpeakerClient.getInstance().getVolume("127.0.0.1", new VolumeReply());
        assertEquals(TCPClient.CONNECT_FAIL, await());

        startSpeaker();
        SpeakerClient.getInstance().postAlexAuthInfo("127.0.0.1", "", "", "", "", "", new PlainReply());
        assertEquals(TCPClient.REQUEST_FAIL, await());
        // Stopped to free port 9080 for the bare server below.
        speaker.stop();
        speaker = null;

        // A reply without "ret" fails, except the update state, which is read as it is.
        try (ServerSocket server = new ServerSocket()) {
            // Set before bind so the port just released by the speaker can be taken again.
            server.setReuseAddress(true);
            server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 9080));
            SpeakerClient.getInstance().checkUpdate("127.0.0.1", new UpdateReply());
            reply(server, "{\"state\":6,\"progress\":40}");
            assertEquals(40, ((UpdateStateAndProgress) await()).getProgress());
            SpeakerClient.getInstance().getVolume("127.0.0.1", new VolumeReply());
            reply(server, "{\"volume\":3}");
            assertEquals(TCPClient.REQUEST_FAIL, await());
        }
    }

    /**
     * Accepts one connection, reads at most 64 request bytes and ignores them, then writes one
     * framed reply with command 0 and closes.
     */
    private static void reply(ServerSocket server, String json) throws Exception {
        try (Socket socket = server.accept()) {
            socket.getInputStream().read(new byte[64]);
            socket.getOutputStream().write(new CommandPacket(0, json).getBytes());
        }
    }
}
