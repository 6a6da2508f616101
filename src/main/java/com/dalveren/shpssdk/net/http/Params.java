/*
 * Collects request parameters as name/value pairs: numbers and booleans are turned into text with
 * String.valueOf and stored as strings, while files go into a separate map that exists only after
 * the first putFile call. Both maps are IdentityHashMaps keyed by a new Key on every call, so
 * adding the same name twice keeps both entries instead of replacing the first.
 */
package com.dalveren.shpssdk.net.http;

import java.io.File;
import java.util.IdentityHashMap;

public final class Params {
    private IdentityHashMap<Key, String> strings = new IdentityHashMap();
    /**
     * Stays null until putFile is first called, and Request2.Builder.build uses that null to pick
     * a map body over a file body.
     */
    private IdentityHashMap<Key, File> files;

    public class Key {
        private String name;

        public Key(String name) {
            this.name = name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public IdentityHashMap<Key, String> getStrings() {
        return strings;
    }

    public IdentityHashMap<Key, File> getFiles() {
        return files;
    }

    public Params putInt(String name, int value) {
        return this.put(name, String.valueOf(value));
    }

    public Params putByte(String name, byte value) {
        return this.put(name, String.valueOf(value));
    }

    public Params putLong(String name, long value) {
        return this.put(name, String.valueOf(value));
    }

    public Params putDouble(String name, double value) {
        return this.put(name, String.valueOf(value));
    }

    public Params putFloat(String name, float value) {
        return this.put(name, String.valueOf(value));
    }

    public Params putBoolean(String name, boolean value) {
        return this.put(name, String.valueOf(value));
    }

    /**
     * Each call creates a new Key, so put("a","1") then put("a","2") leaves two entries named "a".
     */
    public Params put(String name, String value) {
        strings.put(new Key(name), value);
        return this;
    }

    public Params putFile(String name, String filePath) {
        return this.putFile(name, new File(filePath));
    }

    public Params putFile(String name, File file) {
        // The map is created before the existence check, so it becomes non-null even when every
        // file passed in is skipped.
        if (files == null) {
            files = new IdentityHashMap();
        }

        // Files that do not exist are silently skipped
        if (!file.exists()) {
            return this;
        }
        files.put(new Key(name), file);
        return this;
    }
}
