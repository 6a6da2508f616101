/*
 * Writes the action's raw byte array to rootDir/fileName for resType 1001, returning FileStorage's
 * success flag.
 */
package media.writer;

import app.media.file.MediaWriteAction;

import cache.disk.FileStorage;

public class DataWriteHandler extends WriteHandler {

    public DataWriteHandler() {
        super(1001);
    }

    @Override
    public boolean doWrite(MediaWriteAction action) {
        return FileStorage.writeBytes(action.getData(), action.getRootDir(), action.getFileName());
    }
}
