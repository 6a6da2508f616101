/*
 * Handles responses to the minimum-app-version command. Each payload is parsed as a
 * ResponseCommon, its request id is handed to the router through logMessage, and an error is
 * logged when the error code is not OK.
 */
package app.tcp;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalveren.protocol.action.Command;
import com.dalveren.protocol.action.Errcode;
import com.dalveren.protocol.action.ResponseCommon;

import action2.AppRuntime;

import app.wire.MessageDecoder;

import java.io.IOException;

import app.log.LoggerFacade;

public class GetMinAppProcessor extends BaseTcpProcessor implements MessageDecoder<ResponseCommon> {
    public static String formatResponseLog(ResponseCommon response) {
        return "GetMinAppProcessor onProcess response.errcode " + response.errcode;
    }

    @Override
    public int getCommandId() {
        return Command.CMD_GET_MIN_APPVERSION.getValue();
    }

    /**
     * errcode is unboxed, so a response without one throws; when that happens during
     * onBytesReceived, the base class's catch in onBytes logs it.
     */
    public final boolean isOk(ResponseCommon response) {
        return response.errcode.intValue() == Errcode.OK.getValue();
    }

    @Override
    @NonNull
    public Pair<String, ResponseCommon> decode(@Nullable byte[] data) throws IOException {
        ResponseCommon response = AppRuntime.INSTANCE.getWire()
                .parseFrom(data, 0, data.length, ResponseCommon.class);
        return new Pair<>(response.requestid, response);
    }

    @Override
    public void onBytesReceived(byte[] data, int length) throws IOException {
        ResponseCommon response = AppRuntime.INSTANCE.getWire()
                .parseFrom(data, 0, length, ResponseCommon.class);
        this.logMessage(response.requestid);
        if(!this.isOk(response)) {
            LoggerFacade.error("GetMinAppProcessor", () -> formatResponseLog(response));
        }
    }
}
