/*
 * Sends a Wire message as a long command: dispatch serializes the message, puts a header byte and
 * a type byte in front of it, wraps the result in a CMD_LONG_CMD packet, and hands it to
 * AppRuntime along with the encoded type and the session key.
 */
package command;

import com.dalveren.protocol.action.Command;
import com.squareup.wire.Message;

import action2.AppRuntime;

import request.BaseRequest;

import app.wire.MessageProvider;

import packet.CommandPacket;

import codec.CommandCodec;

/**
 * 长包发送器
 */
public abstract class LongCommandSender extends BaseRequest implements MessageProvider {


    @Override
    public void dispatch() {
        Message message = getMessage();
        // 构建长包Packet
        CommandPacket packet = new CommandPacket(Command.CMD_LONG_CMD.getValue(), buildPacket(message.toByteArray()));

        String requestType = CommandCodec.instance.encode(getType());
        AppRuntime.instance.sendPacket(packet, requestType, getSession().buildKey(), message);
    }

    /**
     * 获取头部标签
     */
    public abstract int getHeaderType();

    /**
     * Example: a 3-byte body gives a 5-byte array of header, type, then the body; the byte casts
     * keep only the low 8 bits of each int.
     */
    public final byte[] buildPacket(byte[] bytes) {
        // header + type-when-long + body
        byte[] packet = new byte[bytes.length + 2];
        packet[0] = (byte) this.getHeaderType();
        packet[1] = (byte) this.getType();
        for (int i = 0; i < bytes.length; i++) {
            packet[i + 2] = bytes[i];
        }
        return packet;
    }


}
