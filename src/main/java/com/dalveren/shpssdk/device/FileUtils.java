/*
 * Provides small file helpers: null-tolerant closing, reading a file into one string, and
 * overwriting a file with a string. Failures are caught and printed, not thrown, so callers get an
 * empty or partial string or a silently unwritten file.
 */
package com.dalveren.shpssdk.device;

import app.files.IoUtils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public final class FileUtils {
    /**
     * Only IOException is caught; any other exception from close propagates to the caller.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Lines are joined with their terminators removed, so "a\nb" comes back as "ab". The platform
     * default charset is used. A missing file or read error gives whatever was read so far,
     * possibly an empty string.
     */
    public static String readFile(File parent, String fileName) {
        StringBuilder builder = new StringBuilder();
        FileInputStream in = null;
        InputStreamReader isr = null;
        BufferedReader reader = null;
        try {
            File file = new File(parent, fileName);
            in = new FileInputStream(file);
            isr = new InputStreamReader(in);
            reader = new BufferedReader(isr);

            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeAll(isr, in, reader);
        }

        return builder.toString();
    }

    /**
     * Missing parent directories and the file are created first; errors there are ignored. A null
     * parent throws inside that try, leaving file null, so nothing is written.
     */
    public static void writeFile(File parent, String fileName, String content) {
        File file = null;
        try {
            if (!parent.exists()) {
                parent.mkdirs();
            }
            file = new File(parent, fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Throwable e) {
        }

        if (file != null) {
            FileOutputStream outputFile = null;
            try {
                // Opens without append, which truncates the file, so content replaces any earlier
                // data. Bytes use the platform default charset, and a null content throws inside
                // the try and is printed.
                outputFile = new FileOutputStream(file);
                outputFile.write(content.getBytes());
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                if (outputFile != null) {
                    try {
                        outputFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }
}
