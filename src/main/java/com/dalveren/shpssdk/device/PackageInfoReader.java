/*
 * Gathers the host app's package name, version name, label and APK path once per process, plus a
 * list of native library file names with no duplicates. The lazily created singleton does all of
 * this in its constructor. It takes the context from RiskTokenManager2, loads the package info,
 * and lists the native library directory. Only when that listing yields nothing does it scan the
 * APK's zip entries under a fixed prefix. If names were found but ApiClient.REQUIRED_ENTRY is not
 * among them, an error is reported. Getters return empty strings for values that were never found.
 */
package com.dalveren.shpssdk.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.TextUtils;

import com.dalveren.shpssdk.ApiClient;
import com.dalveren.shpssdk.codec.XorHexCodec;
import app.files.IoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads package metadata (name, version, label, APK path) and collects the names
 * of the app's native library files.
 */
public class PackageInfoReader {

    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile PackageInfoReader instance;

    public static PackageInfoReader getInstance() {
        // The unlocked check avoids taking the lock after creation. The second check inside the
        // lock stops two racing threads from both constructing.
        if (instance == null) {
            synchronized (PackageInfoReader.class) {
                if (instance == null) {
                    instance = new PackageInfoReader();
                }
            }
        }
        return instance;
    }

    // Collected values
    private PackageManager packageManager = null;
    private Resources resources = null;
    private String packageName = null;
    private String versionName = null;
    private String appLabel = null;
    private String nativeLibraryDir = null;
    private String apkPath = null;
    /**
     * Filled only during construction, and names already present are skipped. getEntryNames
     * returns this same list rather than a copy.
     */
    private List<String> entryNames = new ArrayList<>();

    private PackageInfoReader() {
        try {
            Context ctx = RiskTokenManager2.getInstance().getContext();
            // With no context, every field stays null, the entry list stays empty, and the getters
            // return empty strings.
            if (ctx == null) return;

            packageName = ctx.getPackageName();
            packageManager = ctx.getPackageManager();
            resources = ctx.getResources();

            // Must run before either scan, because it sets nativeLibraryDir and apkPath, which the
            // scans read.
            loadPackageInfo();

            // Scan native lib dir for entry names
            scanNativeLibraryDir();

            // If nothing was found, scan the APK zip entries instead
            if (entryNames.isEmpty()) {
                scanApkEntries();
            }

            // Report missing required native library entry
            if (!entryNames.isEmpty() && !entryNames.contains(ApiClient.REQUIRED_ENTRY)) {
                // An empty list skips this report, so finding no entries at all is not reported as
                // the required entry being missing.
                ErrorReporter.report(2, ErrorReporter.ErrorCode.REQUIRED_ENTRY_MISSING);
            }
        } catch (Throwable t) {
            // A failure keeps whatever fields were already set, and construction still completes.
            Logger2.logThrowableAsWarn(t);
        }
    }

    private void loadPackageInfo() {
        if (packageManager == null || TextUtils.isEmpty(packageName)) return;
        try {
            PackageInfo pi = packageManager.getPackageInfo(packageName, 0);
            if (pi == null) return;

            versionName = pi.versionName;

            ApplicationInfo appInfo = pi.applicationInfo;
            apkPath = appInfo.sourceDir;
            nativeLibraryDir = appInfo.nativeLibraryDir;

            // Get app label via resources
            if (resources != null) {
                // A label resource id takes precedence, and the non-localized label is used only
                // when no id is set. If neither exists, appLabel stays null.
                if (appInfo.labelRes != 0) {
                    appLabel = resources.getString(appInfo.labelRes);
                } else if (appInfo.nonLocalizedLabel != null) {
                    appLabel = appInfo.nonLocalizedLabel.toString();
                }
            }
        } catch (Throwable t) {
            // Values assigned before the failure stay set.
            t.printStackTrace();
        }
    }


    private void scanApkEntries() {
        if (TextUtils.isEmpty(apkPath)) return;

        String actualPath = apkPath;
        ZipFile zipFile = null;
        try {
            File apk = new File(actualPath);
            // A missing APK file ends the scan without adding any entries.
            if (!apk.exists()) return;

            // Prefer a matching sibling file in the APK's directory
            File parent = apk.getParentFile();
            // The first sibling whose name has a fixed prefix and contains either of two fixed
            // substrings replaces the path to open. Otherwise the APK itself is opened.
            if (parent != null) {
                File[] files = parent.listFiles();
                if (files != null && files.length > 0) {
                    for (File f : files) {
                        String name = f.getName();
                        if (!TextUtils.isEmpty(name)
                                && name.startsWith(XorHexCodec.decodeXor("0406191F032814191B111F12", "wvuvwwwvu"))
                                && (name.contains(XorHexCodec.decodeXor("160418", "wvuuuuwvu"))
                                || name.contains(XorHexCodec.decodeXor("0E4E40", "vvvwwwwwv")))) {
                            actualPath = f.getAbsolutePath();
                            break;
                        }
                    }
                }
            }

            zipFile = new ZipFile(actualPath);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Directory entries carry no file name, so only file entries are considered.
                if (entry.isDirectory()) continue;

                String entryName = entry.getName();
                if (!TextUtils.isEmpty(entryName)
                        && entryName.startsWith(XorHexCodec.decodeXor("1A1C175A", "vuuuvuwvv"))) {
                    // With no slash, lastIndexOf gives -1 and the start becomes 0, so the whole
                    // name is kept. A name ending in '/' gives an empty file name, which the empty
                    // check below drops.
                    int lastSlash = entryName.lastIndexOf('/') + 1;
                    if (lastSlash > entryName.length()) continue;
                    String fileName = entryName.substring(lastSlash);
                    if (!TextUtils.isEmpty(fileName) && !entryNames.contains(fileName)) {
                        entryNames.add(fileName);
                    }
                }
            }
        } catch (Throwable t) {
            Logger2.logThrowableAsWarn(t);
        } finally {
            // Runs on every exit from the try, closing the zip if it was opened.
            IoUtils.closeQuietly(zipFile);
        }
    }

    private void scanNativeLibraryDir() {
        if (TextUtils.isEmpty(nativeLibraryDir)) return;

        try {
            File dir = new File(nativeLibraryDir);
            File[] files = dir.listFiles();
            // listFiles returns null when the path can't be listed as a directory. Both null and
            // empty end the scan with nothing added, which lets the constructor fall back to the
            // APK scan.
            if (files == null || files.length <= 0) return;

            for (File file : files) {
                // Only regular files are counted; subdirectories are ignored.
                if (file.isFile()) {
                    String name = file.getName();
                    if (!TextUtils.isEmpty(name) && !entryNames.contains(name)) {
                        entryNames.add(name);
                    }
                }
            }
        } catch (Throwable t) {
            Logger2.logThrowableAsWarn(t);
        }
    }

    public List<String> getEntryNames() {
        return entryNames;
    }

    public String getVersionName() {
        return versionName == null ? "" : versionName;
    }

    public String getPackageName() {
        return packageName == null ? "" : packageName;
    }

    public String getAppLabel() {
        return appLabel == null ? "" : appLabel;
    }

    public String getApkPath() {
        return apkPath == null ? "" : apkPath;
    }
}
