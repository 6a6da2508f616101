package packet;

/**
 * A core-server frame: the command id and its body. On the wire it is the little-endian length of
 * what follows, one command byte, then the body.
 */
public class CommandPacket {

    private final int command;
    private final byte[] data;

    public CommandPacket(int command, byte[] data) {
        this.command = command;
        this.data = data == null ? new byte[0] : data;
    }

    public int getCommand() {
        return command;
    }

    public byte[] getData() {
        return data;
    }

    public byte[] toByteArray() {
        int length = data.length + 1;
        byte[] out = new byte[length + 4];
        out[0] = (byte) (length & 0xFF);
        out[1] = (byte) ((length >> 8) & 0xFF);
        out[2] = (byte) ((length >> 16) & 0xFF);
        out[3] = (byte) ((length >> 24) & 0xFF);
        out[4] = (byte) command;
        System.arraycopy(data, 0, out, 5, data.length);
        return out;
    }

    @Override
    public String toString() {
        return "CommandPacket{command=" + command + ", length=" + data.length + "}";
    }
}
