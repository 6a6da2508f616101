/*
 * Builds the minimum-app-version query through BaseRequest's packet path, tagging it with the
 * session key, the country from AppRuntime's config and the fixed machine code "android".
 */
package request;

import com.dalveren.protocol.action.Command;
import com.dalveren.protocol.action.GetMinAppversion;

import action2.AppRuntime;

import packet.CommandPacket;

/**
 * 获取服务器支持的最小版本
 */

public class GetMinAppVersionRequest extends BaseRequest {

    @Override
    public CommandPacket buildPacketDeprecated() {
        GetMinAppversion.Builder req = new GetMinAppversion.Builder();
        // The request id equals the key that send registers the callback under.
        req.requestid(getSession().buildKey())
                .country(AppRuntime.instance.config().country())
                .machine_code("android");
        return new CommandPacket(Command.CMD_GET_MIN_APPVERSION.getValue(), req.build().toByteArray());
    }
}
