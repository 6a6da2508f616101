/*
 * Logs each TCP request and response at debug level under the NETWORK: tag, writing the command
 * name and the message as JSON. Both methods return their argument unchanged.
 */
package app.network.logging;

import android.util.Log;

import androidx.annotation.Nullable;

import com.google.gson.Gson;

import tcp.AppConfigProvider;
import tcp.TcpRequest;

import tcpmodel.ConsentConfig;
import tcpmodel.OrderCompleteInfo;

/**
 * TCP请求日志拦截器
 */
public class NetworkLogInterceptor implements AppConfigProvider {

    /**
     * When null, every message is logged as (in binary) instead of JSON.
     */
    @Nullable
    public final Gson gson;

    public NetworkLogInterceptor(@Nullable Gson gson) {
        this.gson = gson;
    }

    @Override
    public OrderCompleteInfo logRequest(OrderCompleteInfo tcpRequest) {

        TcpRequest request = tcpRequest.getRequest();
        // The packet is cast to CommandPacket; any other packet type throws ClassCastException.
        CommandPacket commandPacket = (CommandPacket) request.getPacket();

        StringBuilder logBuilder = new StringBuilder();
        logBuilder.append("Request-> ").append(request.getCommand()).append(" | Data-> ");
        if (gson != null && commandPacket.getMessage() != null) {
            logBuilder.append(gson.toJson(commandPacket.getMessage()));
        } else {
            logBuilder.append("(in binary)");
        }
        Log.d("NETWORK:", logBuilder.toString());
        return tcpRequest;
    }

    @Override
    public ConsentConfig logResponse(ConsentConfig tcpResponse) {
        CommandPacket commandPacket = (CommandPacket) tcpResponse.getResponse().getPacket();

        StringBuilder logBuilder = new StringBuilder();
        // The response line names the command of the request that produced it, read through the
        // request event.
        logBuilder.append("Response-> ").append(tcpResponse.getRequestEvent().getRequest().getCommand()).append(" | Data-> ");
        if (gson != null && commandPacket.getMessage() != null) {
            logBuilder.append(gson.toJson(commandPacket.getMessage()));
        } else {
            logBuilder.append("(in binary)");
        }
        Log.d("NETWORK:", logBuilder.toString());
        return tcpResponse;
    }

}
