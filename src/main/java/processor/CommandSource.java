package processor;

/**
 * A handler of one core-server command id.
 */
public interface CommandSource {

    int getCommandId();

    int getCommand();
}
