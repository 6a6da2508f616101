/*
 * Holds a user's device and client details and sends them as a set-user-info packet. setUserInfo
 * stores every value and sends at once through sendNow, so that path registers no reply callback.
 * buildPacketDeprecated then reads the stored fields into a request with a nested device
 * extension.
 */
package request;

import com.dalveren.protocol.action.Command;
import com.dalveren.protocol.action.DeviceExt;
import com.dalveren.protocol.action.SetUserInfo;

import okio.ByteString;

import packet.CommandPacket;

import app.AppContextHolder;
import security.RootDetector;

/**
 * 设置用户信息
 */

public class SetUserInfoRequest extends BaseRequest {

    public String deviceId;
    public String language;
    public byte[] deviceFingerprint;
    public String userAgent;
    public boolean fingerprintTempered;
    public byte[] fingerprintBytes;
    public String pnToken;
    public String machineCode;
    public String country;
    public int appVersion;

    @Override
    public CommandPacket buildPacketDeprecated() {
        SetUserInfo.Builder req = new SetUserInfo.Builder();
        // The device id is sent both at the top level and inside the extension.
        req.requestid(getSession().buildKey())
                .country(country)
                .deviceid(ByteString.encodeUtf8(deviceId))
                .pn_token(ByteString.encodeUtf8(pnToken))
                .machine_code(machineCode)
                .appversion(appVersion)
                .language(language)
                .ext(new DeviceExt.Builder()
                        .deviceid(ByteString.encodeUtf8(deviceId))
                        .device_fingerprint(ByteString.of(deviceFingerprint))
                        .user_agent(userAgent)
                        .is_rooted(RootDetector.isRooted(AppContextHolder.accessor.getAppContext()))
                        .fingerprint_before_temper(fingerprintTempered ? ByteString.of(fingerprintBytes) : null)
                        .is_fingerprint_tempered(fingerprintTempered)
                        .build());
        return new CommandPacket(Command.CMD_SET_USER_INFO.getValue(), req.build().toByteArray());
    }

    public void setUserInfo(String deviceId, String language,
                            byte[] deviceFingerprint, String userAgent,
                            boolean fingerprintTempered, byte[]fingerprintBytes,
                            String pnToken, String machineCode, String country, int appVersion) {
        this.deviceId = deviceId;
        this.language = language;
        this.deviceFingerprint = deviceFingerprint;
        this.userAgent = userAgent;
        this.fingerprintTempered = fingerprintTempered;
        this.fingerprintBytes = fingerprintBytes;
        this.pnToken = pnToken;
        this.machineCode = machineCode;
        // A null country throws NullPointerException here, and uppercasing uses the default
        // locale.
        this.country = country.toUpperCase();
        this.appVersion = appVersion;
        // Sending happens inside the setter, so all fields must be passed in one call; changing
        // fields afterwards does not resend.
        sendNow();
    }
}
