/*
 * Base of a chain of write handlers: each handler owns one resType code and either writes the
 * action itself or passes it to the next handler in the chain.
 */
package media.writer;

import app.media.file.MediaWriteAction;

public abstract class WriteHandler {
    public abstract boolean doWrite(MediaWriteAction action);

    public final int type;
    public WriteHandler nextHandler;

    public WriteHandler(int type) {
        this.type = type;
    }

    /**
     * The chain must be linked through this setter before handle is given types the current
     * handler does not own.
     */
    public void setNextHandler(WriteHandler next) {
        nextHandler = next;
    }

    public boolean handle(MediaWriteAction action) {
        // Matching is an exact int comparison against the code given to the constructor.
        if (action.getResType() == type) {
            return doWrite(action);
        }
        return nextHandler.handle(action);
    }
}
