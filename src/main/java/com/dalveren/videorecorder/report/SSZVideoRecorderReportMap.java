/*
 * Holds report values in two int-keyed SparseArrays, one for strings and one for longs, with ints
 * and booleans also stored as longs. Reads of an absent key return the class default string or 0.
 * String puts can join onto the stored value. In the two-argument put, key 13 joins with "|". The
 * three-argument put joins with ";" when append is set. Both join only while the existing text is
 * under 50000 characters.
 */
package com.dalveren.videorecorder.report;

import android.util.SparseArray;

import androidx.annotation.Keep;

import app.log3.MediaLog;

@Keep
public class SSZVideoRecorderReportMap {


    private SparseArray<String> stringReportMap;
    private SparseArray<Long> integerReportMap;
    private static final String DEFAULT_STRING = "";
    private static final long DEFAULT_LONG = 0L;
    private static final long TRUE = 1L;
    /**
     * Booleans are stored as 1 and -1 so a stored false differs from an absent key, which reads as
     * 0; getBoolean treats both as false.
     */
    private static final long FALSE = -1L;

    public void putString(int key, String value) {
        // values under key 13 are accumulated, separated by "|"
        if (key == 13) {
            String gate = stringReportMap.get(13);
            if (gate != null && (gate.length() < 50000)) {
                // For example, stored "a" plus "b" gives "a|b"; once the text reaches 50000
                // characters the new value replaces it instead.
                value = gate + "|" + value;
            }
        }
        stringReportMap.put(key, value);
    }

    public SSZVideoRecorderReportMap() {
        stringReportMap = new SparseArray<>();
        integerReportMap = new SparseArray<>();
    }

    public SSZVideoRecorderReportMap(int capacityString, int capacityInterger) {
        stringReportMap = new SparseArray<>(capacityString);
        integerReportMap = new SparseArray<>(capacityInterger);
    }

    public void putString(int key, String value, boolean append) {

        if (append) {
            String existString = stringReportMap.get(key);
            if (existString != null && (existString.length() < 50000)) {
                value = existString + ";" + value;
            }
        }
        stringReportMap.put(key, value);
    }

    public boolean getBoolean(int key) {
        return getLong(key) == 1L;
    }

    public int getInteger(int key) {
        return (int) getLong(key);
    }

    public long getLong(int key) {
        return integerReportMap.get(key, DEFAULT_LONG);
    }

    public String getString(int key) {
        return stringReportMap.get(key, DEFAULT_STRING);
    }

    public void printMap() {
        MediaLog.logNotice("videorecorderinfo", stringReportMap.toString() + integerReportMap.toString());
    }

    public void putBoolean(int key, boolean value) {
        integerReportMap.put(key, value ? TRUE : FALSE);
    }

    public void putInteger(int key, int value) {
        integerReportMap.put(key, Long.valueOf(value));
    }

    public void putLong(int key, long value) {
        integerReportMap.put(key, value);
    }

}
