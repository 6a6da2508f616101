package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for Mars xlog's native writer, in plain Java: each line goes to a day's text file
 * {@code <logDir>/<namePrefix>_<yyyyMMdd>.xlog} (a further {@code _<n>} once a file passes the
 * maximum size), and to android.util.Log while the console log is open. Files older than the
 * maximum age are deleted when the appender opens. The native core's compression and its
 * encryption with the public key are not rebuilt: the lines are written as text.
 */
public class Xlog implements Log.LogImp {

    private static final String[] LEVELS = {"V", "D", "I", "W", "E"};

    private File logDir;
    private String namePrefix = "xlog";
    private Writer writer;
    private File current;
    private boolean consoleLogOpen;
    private long maxFileSize;
    private long maxAliveSeconds;

    @Override
    public synchronized void appenderOpen(int level, int mode, String cacheDir, String logDir, String namePrefix, int cacheDays, String pubKey) {
        this.logDir = new File(logDir);
        this.logDir.mkdirs();
        this.namePrefix = namePrefix;
        File[] files = this.logDir.listFiles();
        if (maxAliveSeconds > 0 && files != null) {
            long oldest = System.currentTimeMillis() - maxAliveSeconds * 1000L;
            for (File file : files) {
                if (file.getName().startsWith(namePrefix) && file.lastModified() < oldest) file.delete();
            }
        }
    }

    @Override
    public synchronized void log(int level, String tag, String msg) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        String label = level >= 0 && level < LEVELS.length ? LEVELS[level] : "F";
        if (consoleLogOpen) android.util.Log.println(Math.min(level + 2, android.util.Log.ASSERT), tag, msg);
        if (logDir == null) return;
        try {
            Writer out = writerFor(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()));
            out.write("[" + label + "][" + time + "][" + tag + "] " + msg + "\n");
        } catch (IOException ignored) {
            // A line that cannot be written is dropped, as the native writer drops it.
        }
    }

    private Writer writerFor(String day) throws IOException {
        File file = new File(logDir, namePrefix + "_" + day + ".xlog");
        for (int n = 1; maxFileSize > 0 && file.length() >= maxFileSize; n++) {
            file = new File(logDir, namePrefix + "_" + day + "_" + n + ".xlog");
        }
        if (!file.equals(current)) {
            if (writer != null) writer.close();
            writer = new FileWriter(file, true);
            current = file;
        }
        return writer;
    }

    @Override
    public synchronized void appenderFlush(boolean isSync) {
        if (writer == null) return;
        try {
            writer.flush();
        } catch (IOException ignored) {
            // Nothing to flush into.
        }
    }

    @Override
    public synchronized void setConsoleLogOpen(boolean open) {
        consoleLogOpen = open;
    }

    @Override
    public synchronized void setMaxFileSize(long size) {
        maxFileSize = size;
    }

    @Override
    public synchronized void setMaxAliveTime(long seconds) {
        maxAliveSeconds = seconds;
    }
}
