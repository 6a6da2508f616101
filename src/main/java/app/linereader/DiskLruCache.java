package app.linereader;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A size-bounded disk cache whose values are directories: value {@code i} of {@code key} lives in
 * {@code <dir>/<key>.<i>/}. An edit writes into {@code <key>.<i>.tmp/}; commit moves the written
 * directories into place, abort deletes them. The least recently used entries (by directory time)
 * are removed once the cache grows past its maximum size, down to {@code maxSize * cleanupFactor}
 * when the factor lies in (0, 1). Entries left from an earlier run are found again on open; edits
 * left unfinished are deleted.
 */
public final class DiskLruCache implements Closeable {

    private static final String DIRTY_SUFFIX = ".tmp";

    private final File directory;
    private final int valueCount;
    private final long maxSize;
    private final float cleanupFactor;
    /** Written in the cache directory's journal file, so that a cache of another app version is started anew. */
    private final long appVersion;
    private final Map<String, DiskLruCacheEditor> editors = new HashMap<>();
    private long size;
    private boolean closed;

    private DiskLruCache(File directory, long appVersion, int valueCount, long maxSize, float cleanupFactor) {
        this.directory = directory;
        this.appVersion = appVersion;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
        this.cleanupFactor = cleanupFactor;
    }

    /**
     * Opens the cache in {@code directory}, creating it if needed.
     *
     * @param enableDiskNumLimit the editor SDK's config flag; this cache bounds bytes only
     * @param readOnly the fork's last flag; every caller passes false, the only behaviour here
     */
    public static DiskLruCache open(File directory, long appVersion, int valueCount, long maxSize,
                                    boolean enableDiskNumLimit, float cleanupFactor, boolean readOnly)
            throws IOException {
        if (maxSize <= 0) throw new IllegalArgumentException("maxSize <= 0");
        if (valueCount <= 0) throw new IllegalArgumentException("valueCount <= 0");
        DiskLruCache cache = new DiskLruCache(directory, appVersion, valueCount, maxSize, cleanupFactor);
        cache.readDirectory();
        return cache;
    }

    private void readDirectory() throws IOException {
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new FileNotFoundException("cannot create " + directory);
        }
        File versionFile = new File(directory, "journal");
        String version = String.valueOf(appVersion);
        if (versionFile.exists() && !version.equals(readText(versionFile))) {
            deleteContents(directory);
        }
        try (OutputStream out = new FileOutputStream(versionFile)) {
            out.write(version.getBytes(CharsetHolder.CHARSET));
        }
        size = 0;
        File[] files = directory.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.getName().endsWith(DIRTY_SUFFIX)) {
                deleteRecursively(file);
            } else if (file.isDirectory()) {
                size += sizeOf(file);
            }
        }
    }

    /** The editor for {@code key}, or null when another edit of it is in progress. */
    public synchronized DiskLruCacheEditor edit(String key) throws IOException {
        checkNotClosed();
        if (editors.containsKey(key)) return null;
        DiskLruCacheEditor editor = new DiskLruCacheEditor(key);
        editors.put(key, editor);
        return editor;
    }

    /** The edit of {@code key} in progress, or null. */
    public synchronized DiskLruCacheEditor getCurrentEditor(String key) {
        return editors.get(key);
    }

    /** The directory that the edit of {@code key} in progress writes value {@code index} into; null without one. */
    public synchronized String getEditDirPath(String key, int index) {
        DiskLruCacheEditor editor = editors.get(key);
        return editor == null ? null : editor.getDirPath(index);
    }

    /** The directory of value {@code index} of a committed entry, or "" when there is none. */
    public synchronized String getEntryPath(String key, int index) {
        File clean = cleanDir(key, index);
        if (!clean.isDirectory()) return "";
        // reading an entry makes it the most recently used
        clean.setLastModified(System.currentTimeMillis());
        return clean.getAbsolutePath();
    }

    /** Deletes the committed entry of {@code key}; true when there was one. */
    public synchronized boolean remove(String key) throws IOException {
        checkNotClosed();
        if (editors.containsKey(key)) return false;
        boolean removed = false;
        for (int i = 0; i < valueCount; i++) {
            File clean = cleanDir(key, i);
            if (clean.exists()) {
                size -= sizeOf(clean);
                deleteRecursively(clean);
                removed = true;
            }
        }
        return removed;
    }

    public synchronized long size() {
        return size;
    }

    @Override
    public synchronized void close() {
        for (DiskLruCacheEditor editor : new ArrayList<>(editors.values())) {
            editor.abortQuietly();
        }
        closed = true;
    }

    private void checkNotClosed() {
        if (closed) throw new IllegalStateException("cache is closed");
    }

    private File cleanDir(String key, int index) {
        return new File(directory, key + "." + index);
    }

    private File dirtyDir(String key, int index) {
        return new File(directory, key + "." + index + DIRTY_SUFFIX);
    }

    private synchronized void completeEdit(DiskLruCacheEditor editor, boolean success) throws IOException {
        if (editors.get(editor.key) != editor) throw new IllegalStateException("edit is not current");
        editors.remove(editor.key);
        for (int i = 0; i < valueCount; i++) {
            File dirty = dirtyDir(editor.key, i);
            if (!dirty.exists()) continue;
            if (!success) {
                deleteRecursively(dirty);
                continue;
            }
            File clean = cleanDir(editor.key, i);
            if (clean.exists()) {
                size -= sizeOf(clean);
                deleteRecursively(clean);
            }
            if (!dirty.renameTo(clean)) throw new IOException("cannot commit " + dirty);
            clean.setLastModified(System.currentTimeMillis());
            size += sizeOf(clean);
        }
        if (success && size > maxSize) trimToSize();
    }

    /** Removes the least recently used entries until the size is down to the cleanup target. */
    private void trimToSize() throws IOException {
        long target = cleanupFactor > 0f && cleanupFactor < 1f ? (long) (maxSize * cleanupFactor) : maxSize;
        List<File> entries = new ArrayList<>();
        File[] files = directory.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory() && !file.getName().endsWith(DIRTY_SUFFIX)) entries.add(file);
        }
        entries.sort((a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        for (File entry : entries) {
            if (size <= target) break;
            size -= sizeOf(entry);
            deleteRecursively(entry);
        }
    }

    private static long sizeOf(File file) {
        if (file.isFile()) return file.length();
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) total += sizeOf(child);
        }
        return total;
    }

    private static void deleteRecursively(File file) throws IOException {
        deleteContents(file);
        if (file.exists() && !file.delete()) throw new IOException("failed to delete " + file);
    }

    private static void deleteContents(File dir) throws IOException {
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File child : children) deleteRecursively(child);
    }

    private static String readText(File file) throws IOException {
        return new String(java.nio.file.Files.readAllBytes(file.toPath()), CharsetHolder.CHARSET);
    }

    /** One edit of an entry; values are written into their edit directories until commit or abort. */
    public final class DiskLruCacheEditor {
        private final String key;

        private DiskLruCacheEditor(String key) {
            this.key = key;
        }

        /** The edit directory of value {@code index}, created if needed. */
        public String getDirPath(int index) {
            File dirty = dirtyDir(key, index);
            dirty.mkdirs();
            return dirty.getAbsolutePath();
        }

        /** Writes value {@code index} as one file named after the key in its edit directory. */
        public OutputStream newOutputStream(int index) throws IOException {
            return new FileOutputStream(new File(getDirPath(index), key));
        }

        /** Writes {@code file}, a file inside one of this edit's directories. */
        public OutputStream openFileOutputStream(File file) throws IOException {
            File parent = file.getParentFile();
            if (parent != null) parent.mkdirs();
            return new FileOutputStream(file);
        }

        public void commit() throws IOException {
            completeEdit(this, true);
        }

        public void abort() throws IOException {
            completeEdit(this, false);
        }

        private void abortQuietly() {
            try {
                abort();
            } catch (IOException | IllegalStateException ignored) {
                // closing the cache drops the edit either way
            }
        }
    }
}
