package app.device;

/** The device and client values the user agent carries. */
public class DeviceInfo {
    private final String deviceId;
    private final String deviceModel;
    private final String osVersion;
    private final String clientVersion;

    public DeviceInfo(String deviceId, String deviceModel, String osVersion, String clientVersion) {
        this.deviceId = deviceId;
        this.deviceModel = deviceModel;
        this.osVersion = osVersion;
        this.clientVersion = clientVersion;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getClientVersion() {
        return clientVersion;
    }
}
