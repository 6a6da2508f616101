/*
 * Parses lyric text, or a lyric file given by its path, into a SolneRixLyric through the native
 * library "Sargeras". Each entry point loads that library before use. When loading fails or the
 * input string is empty, it logs the reason and returns null; otherwise it returns the native
 * result unchanged.
 */
package com.dalveren.sz.solnerix;

import android.annotation.SuppressLint;

import androidx.annotation.Keep;

import com.dalveren.sz.sargeras.utils.SolneRixLogger;

import app.nativelib.NativeLibraryLoader;

@Keep
public class SolneRixLyricParser {
    private static final String TAG = "SolneRixLyricParser";

    @SuppressLint("LongLogTag")
    public static SolneRixLyric parseLyric(String lyric) {
        if (!NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
            SolneRixLogger.e(TAG, "isLoadedNative failed load so");
            return null;
        }

        // The argument must be non-null because isEmpty is called on it directly; an empty string
        // ends here with null.
        if (lyric.isEmpty()) {
            SolneRixLogger.e(TAG, "Can not parse empty lyric!");
            return null;
        }
        return nativeParseLyric(lyric);
    }

    @SuppressLint("LongLogTag")
    public static SolneRixLyric parseLyricWithFilePath(String path) {
        if (!NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
            SolneRixLogger.e(TAG, "isLoadedNative failed load so");
            return null;
        }

        // As in parseLyric, the path must be non-null; an empty path returns null without reaching
        // the native parser.
        if (path.isEmpty()) {
            SolneRixLogger.e(TAG, "Can not parse empty lyric file path!");
            return null;
        }
        return nativeParseLyricWithPath(path);
    }

    private static native SolneRixLyric nativeParseLyric(String lyric);
    private static native SolneRixLyric nativeParseLyricWithPath(String path);
}
