/*
 * Builds lists of the device's accessibility services, filters them against blocklists that are
 * decoded once at class load, and reports counts and capped lists of the rest through
 * EventReporter. getEnabledServices merges the AccessibilityManager's enabled list with entries
 * parsed from a Secure settings string, and getInstalledServices takes the manager's installed
 * list; both pass manager results through toServiceEntries. reportServices drives the flow and
 * leaves out entries that isBlocked matches, so the blocklist fields must be filled before any
 * report, which static initialization ensures. containsBlockedPackage and isGlobalSettingEnabled
 * are separate checks that share only the decoded lists and codec.
 */
package com.dalveren.shpssdk.device;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.view.accessibility.AccessibilityManager;

import com.dalveren.shpssdk.codec.XorHexCodec;
import com.dalveren.shpssdk.device.event.EventReporter;
import com.dalveren.shpssdk.model.InstalledApp;

import java.util.ArrayList;
import java.util.List;

public class AccessibilityServiceChecker {
    /**
     * Caps each reported list at five entries; it does not limit how many services are read or
     * counted.
     */
    private static final int MAX_SERVICES = 5;

    /**
     * Exact package names, each decoded and then Base64-decoded; containsBlockedPackage compares
     * against it with equals, so partial names never match.
     */
    private static final List<String> blockedPackages;
    private static final String[] blockedPackagePrefixes;
    private static final String[] blockedNameFragments;

    static {
        blockedPackages = new ArrayList<>();

        // One try covers both entries, so a failure on the first leaves the list empty and a
        // failure on the second leaves one entry; the error is swallowed and class loading goes
        // on.
        try {
            String encodedStr = "413E1218432C071A43403E5C40423247433A4121422C211943073921";
            String xorKey = "wuwuvuvuv";
            String blockedPackageStr = XorHexCodec.decodeXor(encodedStr, xorKey);
            blockedPackages.add(new String(Base64.decode(blockedPackageStr, Base64.DEFAULT)));

            encodedStr = "421A0C3F412D250343403E5E40433047403A4121402C201B43043921";
            xorKey = "wuuuwwvvv";
            blockedPackageStr = XorHexCodec.decodeXor(encodedStr, xorKey);
            blockedPackages.add(new String(Base64.decode(blockedPackageStr, Base64.DEFAULT)));
        } catch (Throwable e) {
        }

        String xorKey1 = "vuvuwvvvw";
        String xorKey2 = "uuwvuuwwv";
        String xorKey3 = "vwvwuwvvv";
        String xorKey4 = "uvwuvwvuu";
        String xorKey5 = "uvwwvvwuw";
        String xorKey6 = "wwuvwvuuv";
        String xorKey7 = "wvvvwuwuw";
        String xorKey8 = "uvuwwwuuw";
        String xorKey9 = "wwvuwuvvv";
        String xorKey10 = "wuuwvvwvw";

        // Each prefix is decoded with its own key; isBlocked tests package names against these
        // with startsWith.
        blockedPackagePrefixes = new String[]{
                XorHexCodec.decodeXor("151A1B5B101919111B135B", xorKey1),
                XorHexCodec.decodeXor("161A1A58141B1305191C1159", xorKey2),
                XorHexCodec.decodeXor("15181B5906161B0503181058", xorKey3),
                XorHexCodec.decodeXor("16191A5B0E1E171A181C58", xorKey4),
                XorHexCodec.decodeXor("16191A591B1F021C59", xorKey5),
                XorHexCodec.decodeXor("14181858061F1D1A1959", xorKey6),
                XorHexCodec.decodeXor("14191B581F001602121E58", xorKey7),
                XorHexCodec.decodeXor("1619185913161018181B58", xorKey8),
                XorHexCodec.decodeXor("14181B5B011C001958", xorKey9),
                XorHexCodec.decodeXor("141A18591906071959", xorKey10),
        };

        xorKey1 = "wwwwuuwvv";
        xorKey2 = "uuvuvwuwv";
        xorKey3 = "vwwwwvvuv";

        // Matched with contains against the value of getAppSignature, not against the package
        // name.
        blockedNameFragments = new String[]{
                XorHexCodec.decodeXor("160203181C1B0402171B1B", xorKey1),
                XorHexCodec.decodeXor("1400021A101E191B", xorKey2),
                XorHexCodec.decodeXor("15161B1B0513151A0412", xorKey3),
        };
    }

    /**
     * Matched against the whole package name by exact equality; this initializer runs after the
     * static block, in textual order.
     */
    private static final List<String> blockedServices = new ArrayList<String>() {
        {
            add(XorHexCodec.decodeXor("161A1B59171A1D1C011407", "uuvwvvuuv"));
            add(XorHexCodec.decodeXor("16191858141C0206051C1510581700021A18140210", "uvuvvuvuu"));
            add(XorHexCodec.decodeXor("14181A591A1A1618141B1615591703031A18160312", "wwwwvvwuu"));
            add(XorHexCodec.decodeXor("14181B59031B03061B1E1A06051A", "wwvwuvvuw"));
        }
    };

    /**
     * Reads an integer from Settings.Global with a default of 0, so a missing setting gives false;
     * any positive value gives true, and any throwable is logged as a warning and also gives
     * false.
     */
    public static boolean isGlobalSettingEnabled(Context context) {
        try {
            int result = Settings.Global.getInt(context.getContentResolver(),
                    XorHexCodec.decodeXor("16111528131916171A1211", "wuwwvwwuv"), 0);
            return result > 0;
        } catch (Throwable e) {
            Logger2.logThrowableAsWarn(e);
            return false;
        }
    }

    /**
     * Sends event 4201 with both list sizes joined by a decoded separator, then 4199 with up to
     * five enabled entries and 4200 with up to five installed entries that are not enabled. The
     * returned count is the full enabled list size, taken before blocking and capping, so it can
     * exceed what 4199 carries.
     */
    public static int reportServices(Context context) {
        List<InstalledApp> enabledServiceList = getEnabledServices(context);
        List<InstalledApp> installedServiceList = getInstalledServices(context);
        EventReporter.getInstance().report(4201, enabledServiceList.size() + XorHexCodec.decodeXor("28", "wwvuvvvwv") + installedServiceList.size());
        List<InstalledApp> serviceEntries = new ArrayList<>();
        List<String> enabledAppsStr = new ArrayList<>();
        List<String> installedAppsStr = new ArrayList<>();

        if (context != null) {
            context.getPackageManager();
        }

        // Blocked entries are skipped without counting toward the cap. For example, with seven
        // enabled services of which two are blocked, the loop keeps the first five that pass and
        // stops.
        for (InstalledApp service : enabledServiceList) {
            if (serviceEntries.size() == MAX_SERVICES) {
                break;
            }
            if (isBlocked(service)) {
                continue;
            }
            serviceEntries.add(service);
            enabledAppsStr.add(service.toString());
        }

        EventReporter.getInstance().report(4199, enabledAppsStr);
        // The cap is checked against installedAppsStr, and entries already kept as enabled are
        // skipped by InstalledApp equality, so a service shows up in at most one of the two
        // reports.
        for (InstalledApp service : installedServiceList) {
            if (installedAppsStr.size() == MAX_SERVICES) {
                break;
            }
            if (isBlocked(service)) {
                continue;
            }
            if (serviceEntries.contains(service)) {
                continue;
            }
            installedAppsStr.add(service.toString());
        }

        EventReporter.getInstance().report(4200, installedAppsStr);
        return enabledServiceList.size();
    }

    /**
     * Returns false for null or empty input, otherwise true as soon as one element equals a
     * blocklisted package; a null element simply fails to match.
     */
    public static boolean containsBlockedPackage(String[] packages) {
        if (packages == null || packages.length <= 0) {
            return false;
        }
        for (String packageName : packages) {
            if (blockedPackages.contains(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Converts manager results into InstalledApp entries. Items with no ResolveInfo, no
     * ServiceInfo, or an empty package or class name are dropped. A repeat by InstalledApp
     * equality keeps the first occurrence. Only entries built here get their ResolveInfo set and
     * markRooted called.
     */
    private static List<InstalledApp> toServiceEntries(List<AccessibilityServiceInfo> serviceInfos) {
        List<InstalledApp> serviceEntries = new ArrayList<>();
        if (serviceInfos == null || serviceInfos.isEmpty()) {
            return serviceEntries;
        }
        for (AccessibilityServiceInfo info : serviceInfos) {
            ResolveInfo resolveInfo = info.getResolveInfo();
            if (resolveInfo == null) {
                continue;
            }
            ServiceInfo serviceInfo = resolveInfo.serviceInfo;
            if (serviceInfo == null) {
                continue;
            }
            String packageName = serviceInfo.packageName;
            String className = serviceInfo.name;
            if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(className)) {
                continue;
            }
            InstalledApp entry = new InstalledApp(packageName, className);
            if (serviceEntries.contains(entry)) {
                continue;
            }
            entry.setResolveInfo(resolveInfo);
            entry.markRooted(info.packageNames);
            serviceEntries.add(entry);
        }
        return serviceEntries;
    }


    /**
     * Returns an empty list when the context is null or the system service lookup gives null.
     */
    private static List<InstalledApp> getInstalledServices(Context context) {
        List<InstalledApp> serviceEntries = new ArrayList<>();
        if (context != null) {
            String systemServiceName = XorHexCodec.decodeXor("1415161304061E171F191F010F", "uvuvwuwuv");
            AccessibilityManager accessManager = (AccessibilityManager) context.getSystemService(systemServiceName);
            if (accessManager != null) {
                serviceEntries.addAll(toServiceEntries(accessManager.getInstalledAccessibilityServiceList()));
            }
        }
        return serviceEntries;
    }

    /**
     * Manager entries are added first, so when the settings string names the same component, the
     * settings copy is dropped as a duplicate and the richer manager entry with its ResolveInfo
     * stays.
     */
    private static List<InstalledApp> getEnabledServices(Context context) {
        List<InstalledApp> serviceEntries = new ArrayList<>();
        if (context != null) {
            String systemServiceName = XorHexCodec.decodeXor("1614141204041C151E1B1E030E", "wwwwwwuww");
            AccessibilityManager accessManager = (AccessibilityManager) context.getSystemService(systemServiceName);
            if (accessManager != null) {
                // A feedback mask of -1 has every bit set, so enabled services of every feedback
                // type are returned.
                serviceEntries.addAll(toServiceEntries(accessManager.getEnabledAccessibilityServiceList(-1)));
            }
            String enabledServices = Settings.Secure.getString(context.getContentResolver(),
                    XorHexCodec.decodeXor("131916171A1312281715141206051F141E1A1F030E2A051304011F151204", "vwwuvvvwv"));
            if (!TextUtils.isEmpty(enabledServices)) {
                // The settings value holds components separated by ':'; empty pieces, which
                // consecutive colons produce, are skipped.
                TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
                splitter.setString(enabledServices);
                while (splitter.hasNext()) {
                    String component = splitter.next();
                    if (TextUtils.isEmpty(component)) {
                        continue;
                    }
                    String separator = XorHexCodec.decodeXor("59", "vvuuuuuuv");
                    // Splits at the first separator only, so everything after it, including
                    // further separators, becomes the class name; a piece with no separator or
                    // with an empty side is dropped.
                    int separatorIndex = component.indexOf(separator);
                    if (separatorIndex < 0) {
                        continue;
                    }
                    String packageName = component.substring(0, separatorIndex);
                    String className = component.substring(separatorIndex + 1);
                    if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(className)) {
                        continue;
                    }
                    InstalledApp entry = new InstalledApp(packageName, className);
                    if (serviceEntries.contains(entry)) {
                        continue;
                    }
                    serviceEntries.add(entry);
                }
            }
        }
        return serviceEntries;
    }

    /**
     * Null or invalid entries count as blocked, so they never reach a report. A valid entry is
     * blocked by a package prefix, by a name fragment within getAppSignature, or by an exact
     * package match in blockedServices, checked in that order.
     */
    private static boolean isBlocked(InstalledApp serviceEntry) {
        if (serviceEntry == null || !serviceEntry.isValid()) {
            return true;
        }
        String packageName = serviceEntry.getPackageName();
        String serviceName = serviceEntry.getAppSignature();
        for (String prefix : blockedPackagePrefixes) {
            if (packageName.startsWith(prefix)) {
                return true;
            }
        }
        for (String fragment : blockedNameFragments) {
            if (serviceName.contains(fragment)) {
                return true;
            }
        }
        if (blockedServices.contains(packageName)) {
            return true;
        }
        return false;
    }
}
