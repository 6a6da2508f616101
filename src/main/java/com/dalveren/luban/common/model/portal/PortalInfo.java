package com.dalveren.luban.common.model.portal;

import com.dalveren.luban.common.model.common.CommonInfo;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A crash report as the APM portal takes it: the session, the device and one item per event. */
public class PortalInfo {
    private String sessionId;
    private String deviceId;
    private String appId;
    private String appVersion;
    private List<Item> items;
    private Map<String, String> appInfo;
    private DeviceInfo deviceInfo;

    public String getSessionId() { return sessionId; }
    public void setSessionId(String sessionId) { this.sessionId = sessionId; }
    public String getDeviceId() { return deviceId; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public String getAppId() { return appId; }
    public void setAppId(String appId) { this.appId = appId; }
    public String getAppVersion() { return appVersion; }
    public void setAppVersion(String appVersion) { this.appVersion = appVersion; }
    public List<Item> getItems() { return items; }
    public void setItems(List<Item> items) { this.items = items; }
    /** The items under the name the second crash handler uses. */
    public List<Item> getEntries() { return items; }
    public void setEntries(List<Item> entries) { this.items = entries; }
    /** The items under the name the RN crash reporter uses. */
    public List<Item> getEvents() { return items; }
    public void setEvents(List<Item> events) { this.items = events; }
    public void setAppInfo(Map<String, String> appInfo) { this.appInfo = appInfo; }
    public void setDeviceInfo(DeviceInfo deviceInfo) { this.deviceInfo = deviceInfo; }

    /** One frame of a (native) stack trace. */
    public static class StacktraceElement {
        public String method;
        public String file;
        public int lineNumber;

        public StacktraceElement() {}

        public StacktraceElement(String method, String file, int lineNumber) {
            this.method = method;
            this.file = file;
            this.lineNumber = lineNumber;
        }
    }

    /** One exception of a crash (the throwable, then its causes). */
    public static class ExceptionInfo {
        private String type;
        private String message;
        private List<String> stacktrace = new ArrayList<>();

        public ExceptionInfo() {}

        public ExceptionInfo(String type, String message, List<String> stacktrace) {
            this.type = type;
            this.message = message;
            this.stacktrace = stacktrace;
        }

        public String getType() { return type; }
        public String getMessage() { return message; }
        public List<String> getStacktrace() { return stacktrace; }
    }

    /** The device part of an item. */
    public static class DeviceInfo {
        private Map<String, String> systemInfo;

        public Map<String, String> getSystemInfo() { return systemInfo; }
        public void setSystemInfo(Map<String, String> systemInfo) { this.systemInfo = systemInfo; }
    }

    /** One step the app went through before a report (BreadcrumbTracker keeps the last ones). */
    public static class Breadcrumb {
        private String name;
        private String timestamp;
        private String type;
        private BreadcrumbMetadata metadata;

        public void setName(String name) { this.name = name; }
        public void setTimestamp(String timestamp) { this.timestamp = timestamp; }
        public void setType(String type) { this.type = type; }
        public void setMetadata(BreadcrumbMetadata metadata) { this.metadata = metadata; }
    }

    /** What a lifecycle breadcrumb adds: whether the activity had saved state, and the step before it. */
    public static class BreadcrumbMetadata {
        private Boolean hasBundle;
        private String previousState;

        public void setHasBundle(boolean hasBundle) { this.hasBundle = hasBundle; }
        public void setPreviousState(String previousState) { this.previousState = previousState; }
    }

    /** One event of a report. */
    public static class Item {
        private String sessionId;
        private String buildId;
        private int attribute;
        private String packageName;
        private Map<String, String> extraInfo = new HashMap<>();
        private String level;
        private String eventName;
        private boolean isAv;
        private List<ExceptionInfo> exceptions;
        private String userId;
        private long uptime;
        private long time;
        private String networkType;
        private String country;
        private String language;
        private String abiInfo;
        private String threadInfo;
        private Map<String, String> memoryInfo;
        private Map<String, String> specifics;
        private Map<String, String> eventInfo;
        private Map<String, String> anr;
        private List<Map<String, String>> extra2 = new ArrayList<>();
        private CommonInfo commonInfo;
        private String eventType;
        private String processName;
        private DeviceInfo deviceInfo = new DeviceInfo();
        private String eventId;
        private String zipContent;
        private String attachment;

        public String getSessionId() { return sessionId; }
        public void setSessionId(String v) { sessionId = v; }
        public String getBuildId() { return buildId; }
        public void setBuildId(String v) { buildId = v; }
        public int getAttribute() { return attribute; }
        public void setAttribute(int v) { attribute = v; }
        public int getAttributeType() { return attribute; }
        public void setAttributeType(int v) { attribute = v; }
        public String getPackageName() { return packageName; }
        public void setPackageName(String v) { packageName = v; }
        public Map<String, String> getExtraInfo() { return extraInfo; }
        public Map<String, String> getExtra() { return extraInfo; }
        public void setExtra(Map<String, String> v) { extraInfo = v; }
        /** The item's extra info, for the provider to fill. */
        public Map<String, String> build() { return extraInfo; }
        public String getLevel() { return level; }
        public void setLevel(String v) { level = v; }
        public String getEventName() { return eventName; }
        public void setEventName(String v) { eventName = v; }
        public String getStack() { return eventName; }
        public void setStack(String v) { eventName = v; }
        public boolean getIsAv() { return isAv; }
        public void setIsAv(boolean v) { isAv = v; }
        public boolean getFlag() { return isAv; }
        public void setFlag(boolean v) { isAv = v; }
        public List<ExceptionInfo> getExceptions() { return exceptions; }
        public List<ExceptionInfo> getEvents() { return exceptions; }
        public void setStackTrace(List<ExceptionInfo> v) { exceptions = v; }
        public List<ExceptionInfo> getCustomInfo() { return exceptions; }
        public void setCustomInfo(List<ExceptionInfo> v) { exceptions = v; }
        public String getUserId() { return userId; }
        public void setUserId(String v) { userId = v; }
        public long getUptime() { return uptime; }
        public void setUptime(long v) { uptime = v; }
        public long getTime() { return time; }
        public void setTime(long v) { time = v; }
        public String getNetworkType() { return networkType; }
        public void setNetworkType(String v) { networkType = v; }
        public String getNetwork() { return networkType; }
        public void setNetwork(String v) { networkType = v; }
        public String getCountry() { return country; }
        public void setCountry(String v) { country = v; }
        public String getLanguage() { return language; }
        public void setLanguage(String v) { language = v; }
        public String getAbiInfo() { return abiInfo; }
        public void setAbiInfo(String v) { abiInfo = v; }
        public String getCpuInfo() { return abiInfo; }
        public void setCpuInfo(String v) { abiInfo = v; }
        public String getThreadInfo() { return threadInfo; }
        public void setThreadInfo(String v) { threadInfo = v; }
        public Map<String, String> getMemoryInfo() { return memoryInfo; }
        public void setMemoryInfo(Map<String, String> v) { memoryInfo = v; }
        public Map<String, String> getMemory() { return memoryInfo; }
        public void setMemory(Map<String, String> v) { memoryInfo = v; }
        public Map<String, String> getSpecifics() { return specifics; }
        public void setSpecifics(Map<String, String> v) { specifics = v; }
        public Map<String, String> getEventInfo() { return eventInfo; }
        public void setEventInfo(Map<String, String> v) { eventInfo = v; }
        public Map<String, String> getAnr() { return anr; }
        public void setAnr(Map<String, String> v) { anr = v; }
        public List<Map<String, String>> getExtra2() { return extra2; }
        public CommonInfo getCommonInfo() { return commonInfo; }
        public void setCommonInfo(CommonInfo v) { commonInfo = v; }
        public CommonInfo getEvent() { return commonInfo; }
        public void setEvent(CommonInfo v) { commonInfo = v; }
        public String getEventType() { return eventType; }
        public void setEventType(String v) { eventType = v; }
        public String getProcessName() { return processName; }
        public void setProcessName(String v) { processName = v; }
        public String getProcess() { return processName; }
        public void setProcess(String v) { processName = v; }
        public DeviceInfo getDeviceInfo() { return deviceInfo; }
        public DeviceInfo getDevice() { return deviceInfo; }
        public void setDevice(DeviceInfo v) { deviceInfo = v; }
        public String getEventId() { return eventId; }
        public void setEventId(String v) { eventId = v; }
        /** The crash's id in the report file's name: the event id. */
        public String getCrashId() { return eventId; }
        public String getZipContent() { return zipContent; }
        public void setZipContent(String v) { zipContent = v; }
        public String getAttachment() { return attachment; }
        public void setAttachment(String v) { attachment = v; }
    }

    /** An item under the name the second crash handler builds it by. */
    public static class Entry extends Item {}

    /** One log line of an event. */
    public static class LogItem {
        private String content;

        public void setContent(String content) { this.content = content; }
    }

    /** An item as the RN crash reporter builds it: its own names for the item's fields, and the state of the app. */
    public static class Event extends Item {
        private List<LogItem> logs;
        private boolean isCrash;
        private Map<String, String> storageInfo;
        private Map<String, String> launchInfo;
        private String appState;
        private Map<String, String> attributes;
        private String sdkVersion;

        public void setProcessInfo(String v) { setProcessName(v); }
        public void setUserInfo(String v) { setUserId(v); }
        public void setNetworkInfo(String v) { setNetworkType(v); }
        public void setThreads(String v) { setThreadInfo(v); }
        public void setTimestamp(long v) { setTime(v); }
        public void setSessionInfo(CommonInfo v) { setCommonInfo(v); }
        public void setLogs(List<LogItem> v) { logs = v; }
        public void setIsCrash(boolean v) { isCrash = v; }
        public void setStorageInfo(Map<String, String> v) { storageInfo = v; }
        public void setLaunchInfo(Map<String, String> v) { launchInfo = v; }
        public void setAppState(String v) { appState = v; }
        public void setAttributes(Map<String, String> v) { attributes = v; }
        public void setSdkVersion(String v) { sdkVersion = v; }
    }
}
