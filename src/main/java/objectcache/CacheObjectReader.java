package objectcache;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import app.cache.manager.FileUtils;

/**
 * Reads back an object the media cache stored serialized: the file name in the directory. Null
 * when the file is missing or unreadable.
 */
public final class CacheObjectReader {

    private CacheObjectReader() {
    }

    public static Object read(String directory, String name) {
        File file = new File(directory, name);
        if (!file.isFile()) {
            return null;
        }
        try {
            return FileUtils.deserialize(Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            return null;
        }
    }
}
