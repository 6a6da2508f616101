/*
 * Static helpers for the cache code: file and directory checks and sizes, the app version code,
 * MD5-based cache file names, plain text reading and writing, and Java object serialization to and
 * from bytes. Failures never reach the caller as checked exceptions. Each helper logs and returns
 * a fallback instead: null from serialize and deserialize, an empty string from toMd5Key and
 * readText, 0 from the size helpers, and 1 from getAppVersionCode. closeQuietly is the shared way
 * readText and writeText release their streams.
 */
package app.cache.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import app.log3.MediaLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件工具
 */
public class FileUtils {
    public static final String TAG = "b";


    /**
     * Returns false for a null or empty argument; otherwise true if a file or directory by that
     * name exists.
     */
    public static boolean isFileInDir(String dirPath, String fileName) {
        if (!TextUtils.isEmpty(dirPath) && !TextUtils.isEmpty(fileName)) {
            File fileName_ = new File(dirPath, fileName);
            return fileName_.exists();
        } else {
            return false;
        }
    }

    /**
     * From API 28 on, the long version code is used; older releases read the int field. If the
     * package lookup fails, 1 is returned.
     */
    public static synchronized long getAppVersionCode(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            if (null != pi) {
                long versionCode;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    versionCode = pi.getLongVersionCode();
                } else {
                    versionCode = pi.versionCode;
                }

                return versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            MediaLog.logDebug(TAG, " getAppVersion: failed " + e.getMessage());
            e.printStackTrace();
        }

        return 1L;
    }

    /**
     * A null or empty text gives "". Otherwise the 16-byte MD5 digest becomes 32 hex characters.
     * If MD5 is unavailable, the decimal hashCode is used, which can be negative. getBytes uses
     * the platform default charset.
     */
    public static String toMd5Key(String text) {
        String cacheKey;

        if (TextUtils.isEmpty(text)) {
            MediaLog.logNotice(TAG, " toMd5Key： key is empty");
            return "";
        }

        try {
            MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(text.getBytes());
            cacheKey = bytesToHex(mDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            MediaLog.logDebug(TAG, " toMd5Key: failed: msg = " + e.getMessage());
            cacheKey = String.valueOf(text.hashCode());
        }

        return cacheKey;
    }

    /**
     * Masking with 0xFF drops sign extension, and single digits get a leading zero: byte -1 gives
     * "ff" and byte 10 gives "0a".
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }

        return sb.toString();
    }

    /**
     * Returns null if writing fails, for example when the object graph is not Serializable.
     */
    public static byte[] serialize(Object object) {
        ByteArrayOutputStream baos = null;
        byte[] bytes = null;
        try {
            baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(object);
            oos.flush();
            bytes = baos.toByteArray();
            oos.close();
            baos.close();
        } catch (IOException e) {
            MediaLog.logErrorWithThrowable(TAG, " toByteArray: ", e);
            e.printStackTrace();
        }

        return bytes;
    }

    /**
     * Null arguments are skipped, and a failing close is logged without stopping the remaining
     * ones.
     */
    public static void closeQuietly(Closeable... ioables) {
        if (ioables == null || ioables.length <= 0) {
            return;
        }
        for (Closeable closeable : ioables) {
            if (closeable == null) {
                continue;
            }
            try {
                closeable.close();
            } catch (IOException e) {
                MediaLog.logErrorWithThrowable(TAG, " closeIO: ", e);
                e.printStackTrace();
            }
        }
    }

    /**
     * With prefix "v_" and grade 2, this gives "v_" plus the 32-character MD5 plus ".2.tmp", which
     * is buildCacheFileName's result with ".tmp" appended.
     */
    public static String buildTempFileName(String urlPrefix, String url, int grade) {
        return urlPrefix + FileUtils.toMd5Key(url) + "." + grade + ".tmp";
    }

    public static String buildCacheFileName(String urlPrefix, String url, int grade) {
        return urlPrefix + FileUtils.toMd5Key(url) + "." + grade;
    }

    /**
     * Lines are joined with no separators, so "a\nb" reads back as "ab". A missing path or a
     * directory gives "", and a read error returns whatever was read before it.
     */
    public static String readText(String filePath) {
        BufferedReader reader = null;
        StringBuilder buffer = new StringBuilder();
        File f = new File(filePath);
        if (f.isFile() && f.exists()) {
            try {
                reader = new BufferedReader(new FileReader(filePath));
                String line;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
            } catch (FileNotFoundException e) {
                MediaLog.logErrorWithThrowable(TAG, " readTxt: FileNotFoundException ", e);
                e.printStackTrace();
            } catch (IOException e) {
                MediaLog.logErrorWithThrowable(TAG, " readTxt: IOException ", e);
                e.printStackTrace();
            } finally {
                closeQuietly(reader);
            }
        }
        return buffer.toString();
    }

    /**
     * FileWriter truncates existing content. If the parent directory is missing, createNewFile
     * throws, which the outer catch swallows.
     */
    public static void writeText(String filePath, String text) {
        File f = new File(filePath);
        try {
            if (!f.exists()) {
                f.createNewFile();
            }
            BufferedWriter writer = null;
            try {
                writer = new BufferedWriter(new FileWriter(filePath));
                writer.write(text);
                writer.flush();
            } catch (IOException e) {
                MediaLog.logErrorWithThrowable(TAG, " writeTxt: IOException ", e);
                e.printStackTrace();
            } finally {
                closeQuietly(writer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callers must pass non-null bytes, as loadCacheConfig does. A stream or class-lookup failure
     * yields null.
     */
    public static Object deserialize(byte[] bytes) {
        ByteArrayInputStream bais = null;
        Object obj = null;
        try {
            //反序列化
            bais = new ByteArrayInputStream(bytes);
            ObjectInputStream ois = new ObjectInputStream(bais);
            obj = ois.readObject();
            ois.close();
            bais.close();
        } catch (IOException e) {
            MediaLog.logErrorWithThrowable(TAG, " toObject: ", e);
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            MediaLog.logErrorWithThrowable(TAG, " toObject: ", e);
            e.printStackTrace();
        }
        return obj;
    }


    /**
     * Reports the bytes available from a freshly opened stream, which is the file length for a
     * regular file. It returns 0 when the file is missing or opening fails.
     */
    public static long getFileSize(File file) {
        long fileSize = 0L;
        FileInputStream fis = null;
        if (file.exists()) {
            try {
                fis = new FileInputStream(file);
                fileSize = fis.available();
            } catch (IOException e) {
                MediaLog.logErrorWithThrowable(TAG, " getFileSize ", e);
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        MediaLog.logErrorWithThrowable(TAG, " getFileSize ", e);
                        e.printStackTrace();
                    }
                }
            }
        }
        return fileSize;
    }

    /**
     * Recursive. listFiles returns null for a non-directory or unreadable path, which counts as 0.
     * A 10-byte file plus a subdirectory holding a 5-byte file totals 15.
     */
    public static long getDirSize(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return 0;
        }
        long fileSize = 0L;
        for (int i = 0; i < files.length; i++) {
            File cur = files[i];
            if (cur.isDirectory()) {
                fileSize += getDirSize(cur);
            } else {
                fileSize += getFileSize(cur);
            }
        }
        return fileSize;
    }
}
