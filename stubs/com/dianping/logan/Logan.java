// Stand-in for Logan (Meituan-Dianping; its core is a native library and it is not served by Maven
// Central). Plain file writing instead of the native mmap/encrypt core: one text file per day under
// the configured path, named by the day's start in milliseconds, as the real files are.
package com.dianping.logan;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class Logan {
    private static LoganConfig config;
    private static boolean debug;
    private static final List<String> pending = new ArrayList<>();

    public static synchronized void init(LoganConfig loganConfig) {
        config = loganConfig;
        new File(loganConfig.path).mkdirs();
        deleteOldFiles();
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    /** Buffers one line; f() writes the buffered lines to today's file. */
    public static synchronized void w(String log, int type) {
        if (config == null) return;
        pending.add(System.currentTimeMillis() + "\t" + type + "\t" + log);
    }

    public static synchronized void f() {
        if (config == null || pending.isEmpty()) return;
        File file = new File(config.path, String.valueOf(dayStart(System.currentTimeMillis())));
        try (Writer out = new FileWriter(file, true)) {
            for (String line : pending) {
                out.write(line);
                out.write('\n');
            }
            pending.clear();
        } catch (IOException e) {
            if (debug) e.printStackTrace();
        }
    }

    /**
     * Hands the file of each date ("yyyy-MM-dd") that exists to the runnable, on a worker thread;
     * today's file is flushed and copied first (name + ".copy") so that writing can go on.
     */
    public static void s(String[] dates, SendLogRunnable runnable) {
        if (config == null) return;
        f();
        Thread worker = new Thread(() -> {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            long today = dayStart(System.currentTimeMillis());
            for (String date : dates) {
                long day;
                try {
                    day = dayStart(format.parse(date).getTime());
                } catch (ParseException e) {
                    continue;
                }
                File file = new File(config.path, String.valueOf(day));
                if (!file.isFile()) continue;
                if (day == today) {
                    File copy = new File(config.path, day + ".copy");
                    try {
                        Files.copy(file.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    } catch (IOException e) {
                        continue;
                    }
                    file = copy;
                }
                runnable.logFile = file;
                runnable.run();
            }
        }, "logan-send");
        worker.start();
    }

    private static long dayStart(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static void deleteOldFiles() {
        File[] files = new File(config.path).listFiles();
        if (files == null) return;
        long oldest = dayStart(System.currentTimeMillis()) - config.day * 24L * 3600L * 1000L;
        for (File file : files) {
            String name = file.getName();
            int dot = name.indexOf('.');
            try {
                long day = Long.parseLong(dot < 0 ? name : name.substring(0, dot));
                if (day < oldest) file.delete();
            } catch (NumberFormatException ignored) {
            }
        }
    }
}
