/*
 * Routes incoming byte payloads for one command id to a registered decoder chosen by the first two
 * bytes of each payload. Decoders are stored in a registry keyed by service id and message type,
 * so they must be registered before bytes arrive. onBytesReceived passes the bytes to the matching
 * decoder's handle, and decode returns that decoder's parsed body. When nothing matches,
 * onBytesReceived does nothing and decode returns an "UNKNOWN" pair with a fallback response.
 */
package action2;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalveren.protocol.action.Command;
import com.squareup.wire.Message;

import app.tcp.BaseTcpProcessor;

import app.wire.MessageDecoder;

import app.core.message.BaseMessageDecoder;

import app.core.message.ResponseDispatcher;

import java.io.IOException;
import java.util.HashMap;

public class CommandDispatcher extends BaseTcpProcessor implements
        MessageDecoder<Message> {


    public final ServiceRegistry registry = new ServiceRegistry();

    @Override
    public int getCommandId() {
        return Command.CMD_LONG_CMD.getValue();
    }

    @Override
    public void onBytesReceived(@Nullable byte[] bytes, int id) throws IOException {
        // A null result means the payload is dropped with no error or log.
        BaseMessageDecoder<? extends Message> handler = findHandler(bytes);
        if (handler != null) {
            handler.handle(bytes);
        }
    }

    @NonNull
    @Override
    public Pair<String, Message> decode(@Nullable byte[] bytes) throws IOException {
        BaseMessageDecoder<? extends Message> handler = findHandler(bytes);
        if (handler == null) {
            // The label "UNKNOWN" lets callers tell an unmatched payload apart from a decoded one.
            return new Pair<>("UNKNOWN", ResponseDispatcher.getUnknownResp());
        }
        return (Pair<String, Message>) handler.parseBody(bytes);
    }

    // The first two bytes carry the service id and the message type.
    @Nullable
    public final BaseMessageDecoder<? extends Message> findHandler(@Nullable byte[] receivedBytes) {
        if (receivedBytes == null) {
            return null;
        }
        // Payloads of zero to two bytes find no handler, even though only two bytes are read
        // below.
        if (receivedBytes.length < 3) {
            return null;
        }
        // Masking turns the signed byte into 0 to 255, so a byte of -1 looks up service 255 rather
        // than -1.
        int serviceId = receivedBytes[0] & 0xFF;
        int typeId = receivedBytes[1] & 0xFF;
        return registry.find(serviceId, typeId);
    }

    public void register(@NonNull BaseMessageDecoder<? extends Message> handler) {
        registry.add(handler);
    }

    public static class ServiceRegistry {
        public final HashMap<String, BaseMessageDecoder<? extends Message>> handlers = new HashMap<>();

        public ServiceRegistry() {
        }

        public static String buildKey(int serviceId, int typedId) {
            // For example, service 3 and type 7 give "3_7". The underscore keeps pairs such as
            // 1,23 ("1_23") and 12,3 ("12_3") distinct.
            return serviceId + "_" + typedId;
        }

        public static String keyOf(@NonNull BaseMessageDecoder<? extends Message> handler) {
            return buildKey(handler.getServiceId(), handler.getMessageType());
        }

        @Nullable
        public BaseMessageDecoder<? extends Message> find(int serviceId, int typedId) {
            return handlers.get(buildKey(serviceId, typedId));
        }

        public void add(@NonNull BaseMessageDecoder<? extends Message> handler) {
            // A later decoder with the same service id and type replaces the earlier one.
            handlers.put(keyOf(handler), handler);
        }
    }


}
