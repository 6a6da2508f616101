/*
 * Assembles a device registration command. setDeviceInfo stores the identifiers, upper-cases the
 * country and then calls sendNow. buildPacketDeprecated packs the stored fields into a
 * RegisterDevice message wrapped in a CommandPacket. sendNow runs only after every field has been
 * assigned.
 */
package app.device4;

import com.dalveren.protocol.action.Command;
import com.dalveren.protocol.action.Device;
import com.dalveren.protocol.action.RegisterDevice;

import request.BaseRequest;

import okio.ByteString;

import packet.CommandPacket;

public class DeviceRegistration extends BaseRequest {
    public String deviceId;
    public String pnToken;
    public String machineCode;
    public String country;
    public int appVersion;

    @Override
    public CommandPacket buildPacketDeprecated() {
        Device.Builder builder = new Device.Builder();
        // Device id and push token are encoded as UTF-8 byte strings, while country and machine
        // code are passed as text.
        builder.deviceid(ByteString.encodeUtf8(this.deviceId)).pn_token(ByteString.encodeUtf8(this.pnToken)).appversion(this.appVersion).country(this.country).machine_code(this.machineCode);
        RegisterDevice.Builder builder2 = new RegisterDevice.Builder();
        // The request id is this request's session key, under which its reply is matched.
        builder2.requestid(getSession().buildKey()).device(builder.build());
        return new CommandPacket(Command.CMD_REGISTER_DEVICE.getValue(), builder2.build().toByteArray());
    }

    public void setDeviceInfo(String deviceId, String pnToken, String machineCode, String country, int appVersion) {
        this.deviceId = deviceId;
        this.pnToken = pnToken;
        this.machineCode = machineCode;
        // A null country throws here, before sendNow, so nothing is sent in that case.
        this.country = country.toUpperCase();
        this.appVersion = appVersion;
        sendNow();
    }
}
