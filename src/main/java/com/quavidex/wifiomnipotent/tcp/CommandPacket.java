/*
 * Builds one request frame: '$', a two-byte big-endian length, the command byte, the Base64 of the
 * content, an XOR checksum and 'B'. TCPClient sends these bytes and strips the same six framing
 * bytes from replies.
 */
package com.quavidex.wifiomnipotent.tcp;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.ByteBuffer;

public class CommandPacket {
    private int command;
    private String content;

    public CommandPacket(int command, String content) {
        this.command = command;
        this.content = content;
    }

    //获取byte[]形式的帧数据
    public byte[] getBytes() {

        // Empty or null content yields a six-byte frame; for example, command 3 gives $ 00 02 03
        // 01 B, since the checksum is 0 ^ 2 ^ 3 = 1.
        byte[] content = new byte[0];
        if (!TextUtils.isEmpty(this.content)) {
            // 内容转base64字符串，去掉末尾的换行符
            byte[] encoded = Base64.encode(this.content.getBytes(), Base64.DEFAULT);
            // Drops the final byte, the newline that Base64.DEFAULT appends.
            content = new byte[encoded.length - 1];
            System.arraycopy(encoded, 0, content, 0, encoded.length - 1);
        }

        ByteBuffer byteBuffer = ByteBuffer.allocate(6 + content.length);
        byteBuffer.put((byte) '$');

        // 计算帧包含内容的长度
        byte lengthHigh = 0;
        byte lengthLow = 2;
        if (content.length == 0) {
            byteBuffer.put((byte) 0);
            byteBuffer.put((byte) 0x02);
        } else {
            // The length counts the content plus two bytes; 10 content bytes give 12, hex "c",
            // padded to "000c", so the high byte is 0x00 and the low byte 0x0C.
            int contentLength = content.length + 2;
            String lengthOfHexString = Integer.toHexString(contentLength);
            int hexLength = lengthOfHexString.length();
            if (hexLength < 4) {
                for (int i = 0; i < 4 - hexLength; i++) {
                    lengthOfHexString = "0"+lengthOfHexString;
                }
            }

            String lengthHighS = lengthOfHexString.substring(0,2);
            String lengthLowS = lengthOfHexString.substring(2,4);
            lengthHigh = (byte) getIntValueByHexString(lengthHighS);
            lengthLow = (byte) getIntValueByHexString(lengthLowS);

            byteBuffer.put(lengthHigh);
            byteBuffer.put(lengthLow);
        }
        byteBuffer.put((byte) command);
        byteBuffer.put(content);

        // 计算校验和
        byte sum = (byte) (lengthHigh ^ lengthLow ^ command);
        for (byte b : content) {
            sum ^= b;
        }
        byteBuffer.put(sum);
        byteBuffer.put((byte) 'B');

        return byteBuffer.array();
    }

    /**
     * 将16进制的String的值转int(10进制的数值)。
     */
    private int getIntValueByHexString(String hexString) {
        return Integer.valueOf(hexString, 16);
    }
}
