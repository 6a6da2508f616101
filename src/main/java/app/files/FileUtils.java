/*
 * Helpers for deleting, copying, hashing, reading and naming local files. Deletion is shared
 * recursion: deleteRecursively clears a directory's contents through clearDirectory, which calls
 * deleteRecursively again on each child, and deleteDirectory also removes the emptied directory.
 * Most helpers catch their own exceptions and return a neutral value (false, 0, "" or null)
 * instead of throwing.
 */
package app.files;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.log3.MediaLog;
import tasks.TaskExecutor2;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.List;

public class FileUtils {

    /**
     * Reads exactly the first 16 bytes, which matches an MD5 digest, and throws if the array is
     * shorter. The shift binds tighter than the mask, so the sign-extended byte 0xAB gives
     * (0x0FFFFFFA & 15) = 10 -> 'a', then 'b'.
     */
    public static String bytesToHex(byte[] bytes) {
        char[] digits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        char[] hex = new char[32];
        int index = 0;

        for(int i = 0; i < 16; i++) {
            byte b = bytes[i];
            hex[index++] = digits[b >>> 4 & 15];
            hex[index++] = digits[b & 15];
        }

        return new String(hex);
    }



    /**
     * Removes everything inside the directory but keeps the directory itself. It does nothing for
     * null, a plain file or an unreadable listing.
     */
    public static void clearDirectory(@Nullable File file) {
        if (file != null && file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null && children.length > 0) {
                for (int i = 0; i < children.length; i++) {
                    FileUtils.deleteRecursively(children[i]);
                }
            }
        }
    }

    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void closeAll(Closeable ... closeables) {
        if (closeables != null && closeables.length > 0) {
            for (Closeable closeable : closeables) {
                FileUtils.closeQuietly(closeable);
            }
        }
    }

    /**
     * An existing destination file is truncated and overwritten. Any exception during the copy
     * gives false, and a missing source also gives false. The whole source is moved with a single
     * transferFrom call, starting at offset 0.
     */
    public static boolean copyFile(File pathTo, File pathDest) {
        if (pathTo != null && pathDest != null) {
            if (!pathTo.exists()) {
                return false;
            } else {
                boolean result = true;
                FileChannel fic = null;
                FileChannel foc = null;

                try {
                    fic = (new FileInputStream(pathTo)).getChannel();
                    foc = (new FileOutputStream(pathDest)).getChannel();
                    foc.transferFrom(fic, 0, fic.size());
                } catch (Exception ex) {
                    ex.printStackTrace();
                    result = false;
                } finally {
                    IoUtils.closeSilently(fic);
                    IoUtils.closeSilently(foc);
                }

                return result;
            }
        } else {
            return false;
        }
    }

    public static void deleteDirectory(@Nullable File dir) {
        if (dir != null && dir.isDirectory()) {
            File[] fList = dir.listFiles();
            if (fList != null && fList.length > 0) {
                for (int i = 0; i < fList.length; i++) {
                    deleteRecursively(fList[i]);
                }
            }
            dir.delete();
        }
    }

    /**
     * Only regular files are deleted. A directory at this path is left alone.
     */
    public static void deleteFileIfExists(File file) {
        if (file.isFile() && file.exists()) {
            file.delete();
        }
    }

    /**
     * Null or empty lists are ignored. Otherwise the work goes to TaskExecutor2.submit as
     * deleteFilePaths, so the caller gets no result from the deletion.
     */
    public static void deleteFilesAsync(List<String> files) {
        if (files != null && files.size() > 0) {
            TaskExecutor2.submit(() -> FileUtils.deleteFilePaths(files));
        }
    }

    /**
     * Directories are emptied first, because File.delete removes only empty directories.
     */
    public static void deleteRecursively(File file) {
        if (file.isDirectory()) {
            clearDirectory(file);
            file.delete();
        } else if (file.isFile()) {
            file.delete();
        }
    }

    public static String toFileUri(@NonNull String filePath) {
        return filePath.startsWith("/") ? ("file://" + filePath) : filePath;
    }

    /**
     * Hashes the file in 2048-byte blocks and returns 32 lowercase hex characters. It returns ""
     * if the file is missing or any step throws.
     */
    public static String getFileMd5(String filePath) {
        String str = "";

        try {
            File file = new File(filePath);
            if (file.exists()) {
                MediaLog.logDebug("SSZMediaManager", "getFileMD5 filePath = " + filePath);
                MessageDigest digest = MessageDigest.getInstance("MD5");
                InputStream stream = new FileInputStream(file);
                try {
                    byte buffer[] = new byte[2048];

                    while (true) {
                        int read = stream.read(buffer);
                        if (read == -1) {
                            stream.close();
                            str = bytesToHex(digest.digest());
                            digest.reset();
                            break;
                        }
                        digest.update(buffer, 0, read);
                    }
                } finally {
                    closeQuietly(stream);
                }

                MediaLog.logDebug("SSZMediaManager", "getFileMD5 md5 " + str);
            }
        } catch (Exception ex) {
            MediaLog.logVerbose("SSZMediaManager", "getFileMD5 msg : " + ex.getMessage());
        }
        return str;
    }

    /**
     * For content URIs the provider's DISPLAY_NAME is tried first. If that gives nothing, the text
     * after the last separator of the URI path is used, so ".../images/b.jpg" becomes "b.jpg".
     */
    public static String getFileName(Context context, Uri uri) {
        String result = null;
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);

            try {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        if (result == null) {
            result = uri.getPath();
            int cut = result.lastIndexOf(File.separator);
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }

        return result;
    }

    /**
     * The name part of a path, as getFileNameFromPath gives it (the form the music, draft and voice-over code calls).
     */
    public static String getFileName(String filePath) {
        return getFileNameFromPath(filePath);
    }

    /**
     * A trailing slash leaves the input whole, so "/a/b/" stays "/a/b/" while "/a/b.mp3" gives
     * "b.mp3". Null or empty input is returned as is.
     */
    public static String getFileNameFromPath(String filePath) {
        String fileName = filePath;
        try {
            if (!TextUtils.isEmpty(filePath) && filePath.contains("/")) {
                int pos = filePath.lastIndexOf("/");
                if (pos < filePath.length() - 1) {
                    fileName = filePath.substring(pos + 1);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return fileName;
    }

    /**
     * Strips the directory part and then only the last extension, so "/a/b.tar.gz" gives "b.tar".
     * A path without '/' keeps its full name because lastIndexOf returns -1 and -1 + 1 = 0.
     */
    public static String getFileNameWithoutExtension(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            try {
                filePath = filePath.substring(filePath.lastIndexOf("/") + 1);
                if (filePath.contains(".")) {
                    filePath = filePath.substring(0, filePath.lastIndexOf("."));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return filePath;
    }

    /**
     * Uses integer division, so 1500 bytes gives 1 and any file under 1024 bytes gives 0. A
     * missing file also gives 0.
     */
    public static int getFileSizeKb(String filePath) {
        int fileSize = 0;
        try {
            File file = new File(filePath);
            if (file.exists()) {
                fileSize = (int) (file.length() / 1024L);
            }
        } catch (Throwable ex) {
        }

        return fileSize;
    }

    /**
     * Rounds down to whole megabytes, so 1048575 bytes gives 0.
     */
    public static int getFileSizeMb(String path) {
        int size = 0;
        try {
            File file = new File(path);
            if (file.exists()) {
                size = (int) (file.length() / 1024 / 1024);
            }
        } catch (Exception ex) {
        }
        return size;
    }

    public static boolean isFileExists(String path) {
        if (TextUtils.isEmpty(path)) {
            MediaLog.logDebug("FileUtils", "isFileExists empty");
            return false;
        } else {
            MediaLog.logDebug("FileUtils", "isFileExists filePath: " + path);
            return FileUtils.fileExists(new File(path));
        }
    }

    public static Object deleteFilePaths(List<String> files) throws Exception {
        try {
            for (String item : files) {
                if (!TextUtils.isEmpty(item)) {
                    File file = new File(PathUtils.stripFileScheme(item));
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public static void ensureDirectory(File path) {
        if (!path.exists()) {
            // mkdirs also creates any missing parent directories.
            path.mkdirs();
        }
    }

    /**
     * Returns "" for an empty path or a missing file, and null if reading fails. The bytes are
     * decoded as UTF-8, one byte per read call.
     */
    public static String readTextFile(Context context, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return "";
        }

        String result = null;
        InputStream inputStream = null;
        ByteArrayOutputStream ostream = null;

        try {
            inputStream = new FileInputStream(file);
            ostream = new ByteArrayOutputStream();
            int quotient;
            while((quotient = inputStream.read()) != -1) {
                ostream.write(quotient);
            }
            byte[] bytes = ostream.toByteArray();
            result = new String(bytes, "UTF-8");
            // These patterns are literal backslash text, not line breaks: the four characters
            // backslash, r, backslash, n become one real newline, and so does backslash, n,
            // backslash, n.
            result = result.replace("\\r\\n", "\n");
            result = result.replace("\\n\\n", "\n");

        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            IoUtils.closeSilently(ostream);
            IoUtils.closeSilently(inputStream);
        }

        return result;
    }

    /**
     * Splits at the last dot anywhere in the string, and the extension keeps its dot: "clip.mp4"
     * gives {"clip", ".mp4"}. With no dot, the extension is "".
     */
    public static String[] splitFileName(String filePath) {
        String name = filePath;
        String ext = "";
        int dot = filePath.lastIndexOf(".");
        if (dot != -1) {
            name = filePath.substring(0, dot);
            ext = filePath.substring(dot);
        }
        return new String[]{name, ext};
    }

    public static void deleteFileOrDirectory(File file) {
        deleteRecursively(file);
    }

    public static boolean fileExists(File file) {
        return (file != null) && file.exists();
    }



}
