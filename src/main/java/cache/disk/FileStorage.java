/*
 * Static helpers for a disk cache. They delete a file or directory tree, read a file into bytes or
 * into a deserialized object, write bytes, set a file's modification time, and write a record.txt
 * inside a cached resource's path. Most methods log their paths under one tag, and read and write
 * I/O failures are caught and returned as null or false rather than thrown.
 */
package cache.disk;

import app.cache.manager.FileUtils;
import app.log3.MediaLog;
import app.media.file.MediaPathResolver;
import app.media.file.MediaWriteAction;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileStorage {

    public static final String logTag = "c";

    /**
     * Deletes depth-first and is synchronized on the class, so concurrent deletes do not
     * interleave. A null or missing file counts as success and returns true.
     */
    public static synchronized boolean deleteFile(File file) {
        MediaLog.logInfo(logTag, "delete file: " + (file == null ? "null file" : file.getPath()));
        File f;
        if (file != null && file.exists()) {
            if ((f = file).isDirectory()) {
                File[] children = f.listFiles();
                // listFiles returns null when the directory cannot be listed, and that fails the
                // delete.
                if (children == null) {
                    return false;
                }
                for (File file1 : children) {
                    boolean success;
                    // The first child that cannot be deleted stops the walk and returns false,
                    // leaving later children and the directory itself in place.
                    if (!(success = deleteFile(file1))) {
                        return success;
                    }
                }
            }
            // A directory is deleted only after its children, because File.delete fails on a
            // non-empty directory.
            return f.delete();
        }
        MediaLog.logInfo(logTag, "delete file: file not exist");
        return true;
    }

    /**
     * Returns the whole file, or null when the file is missing or reading fails. The 4096-byte
     * buffer only sets the chunk size: a 10000-byte file is read as 4096, 4096 and 1808 bytes.
     */
    public static byte[] readBytes(String path, String fileName) {
        MediaLog.logInfo(logTag, "get: rootDir: " + path + " fileName: " + fileName);
        File saveFile = new File(path, fileName);
        if (saveFile.exists()) {
            FileInputStream input = null;
            try {
                input = new FileInputStream(saveFile);
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                byte[] bytes = new byte[4096];
                int readCount = -1;
                while ((readCount = input.read(bytes)) != -1) {
                    output.write(bytes, 0, readCount);
                }
                return output.toByteArray();
            } catch (IOException e) {
                MediaLog.logErrorWithThrowable(logTag, "get: io exception", e);
                e.printStackTrace();
            } finally {
                // The stream is closed in finally on success and failure alike.
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns null when no bytes could be read, and otherwise whatever FileUtils.deserialize makes
     * of the bytes.
     */
    public static Object readObject(String directory, String saveFileName) {
        MediaLog.logInfo(logTag, "get object: rootDir: " + directory + " fileName: " + saveFileName);
        byte[] data = readBytes(directory, saveFileName);
        if (data == null) {
            MediaLog.logInfo(logTag, "get object: data == null");
            return null;
        }
        return FileUtils.deserialize(data);
    }

    /**
     * Creates the directory and any missing parents, and does nothing when the path already
     * exists.
     */
    public static void ensureDir(String dirs) {
        File fileDir = new File(dirs);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
    }

    public static boolean writeBytes(byte[] data, String directory, String fileName) {
        MediaLog.logInfo(logTag, "put data: length of data " + (data == null ? "null data" : data.length) + " rootPath: " + directory + " fileName: " + fileName);

        // The directory is created before the null check, so even a rejected null write leaves it
        // on disk.
        ensureDir(directory);

        if (data == null) {
            MediaLog.logInfo(logTag, "put data: data == null");
            return false;
        }
        BufferedOutputStream bos = null;
        File saveFile = null;
        try {
            saveFile = new File(directory, fileName);
            if (!saveFile.exists()) {
                saveFile.createNewFile();
            }
            // FileOutputStream truncates an existing file, so the new data replaces the old
            // content.
            bos = new BufferedOutputStream(new FileOutputStream(saveFile));
            bos.write(data);
            bos.flush();
        } catch (IOException e) {
            MediaLog.logErrorWithThrowable(logTag, "put data: io exception", e);
            // On failure the partly written file is deleted, so no truncated cache entry is left
            // behind.
            deleteFile(saveFile);
            return false;
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * Sets the modification time to now; returns false for a missing file or when the file system
     * refuses the change.
     */
    public static boolean updateModifyDate(String rootDirectory, String fileName) {
        MediaLog.logInfo(logTag, "update file modify date: parentPath: " + rootDirectory + " fileName: " + fileName);
        File saveFile = new File(rootDirectory, fileName);
        if (!saveFile.exists()) {
            MediaLog.logInfo(logTag, "update file modify date: file not exist");
            return false;
        }
        return saveFile.setLastModified(System.currentTimeMillis());
    }

    public static void writeRecordTxt(MediaWriteAction writeAction) {
        // The record file sits inside the cache entry path built from the resource type's cache
        // directory and the uuid, and holds the md5 and the current time in milliseconds, joined
        // by a semicolon.
        String recordTxtFilePath = FileUtils.buildCacheFileName(MediaPathResolver.getInstance().getCachePath(writeAction.getResType()), writeAction.getUuid(), 0) + File.separator + "record.txt";
        MediaLog.logDebug("write", "writeRecordTxt: textFilePath = " + recordTxtFilePath);
        FileUtils.writeText(recordTxtFilePath, writeAction.getMd5() + ";" + System.currentTimeMillis());
    }

}
