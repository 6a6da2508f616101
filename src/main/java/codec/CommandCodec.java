package codec;

import com.dalveren.protocol.action.Command;

/**
 * Names a command id for the logs and error reports of a request: the Command's name, or the
 * number when the id is no Command.
 */
public final class CommandCodec {

    public static final CommandCodec instance = new CommandCodec();

    private CommandCodec() {
    }

    public String encode(int command) {
        for (Command c : Command.values()) {
            if (c.getValue() == command) {
                return c.name();
            }
        }
        return String.valueOf(command);
    }
}
