package processor;

import com.garena.tcpcore.exception.TCPError;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import app.tcp2.TcpErrorListener;

/**
 * Hands each frame read from the core server to the processors registered for its command, and
 * each request error to the error listeners. Requests in flight are kept by id until their reply
 * is handled.
 */
public final class ProcessorRouter {

    private static final ProcessorRouter INSTANCE = new ProcessorRouter();

    private final Map<Integer, List<BytesProcessor>> processors = new ConcurrentHashMap<>();
    private final Map<Integer, TcpErrorListener> listeners = new ConcurrentHashMap<>();
    private final Set<String> pending = ConcurrentHashMap.newKeySet();

    public static ProcessorRouter getInstance() {
        return INSTANCE;
    }

    public <P extends BytesProcessor & CommandSource> void registerProcessor(P processor) {
        List<BytesProcessor> list = processors.computeIfAbsent(processor.getCommand(), k -> new CopyOnWriteArrayList<>());
        if (!list.contains(processor)) {
            list.add(processor);
        }
    }

    public <L extends TcpErrorListener & CommandSource> void registerListener(L listener) {
        listeners.put(listener.getCommand(), listener);
    }

    /** Hands a frame's body to the processors of its command; false when none is registered. */
    public boolean dispatch(int command, byte[] data) {
        List<BytesProcessor> list = processors.get(command);
        if (list == null || list.isEmpty()) {
            return false;
        }
        int length = data == null ? 0 : data.length;
        for (BytesProcessor processor : list) {
            processor.onBytes(data == null ? new byte[0] : data, length);
        }
        return true;
    }

    public void onRequestSent(String requestId) {
        if (requestId != null) {
            pending.add(requestId);
        }
    }

    /** A reply for requestId arrived: it is no longer in flight. */
    public void handleResponse(String requestId) {
        if (requestId != null) {
            pending.remove(requestId);
        }
    }

    public boolean isPending(String requestId) {
        return pending.contains(requestId);
    }

    /** A request of command failed (timeout, send error): its listener is told once. */
    public void dispatchError(int command, String requestId, TCPError error) {
        if (requestId != null && !pending.remove(requestId)) {
            return;
        }
        TcpErrorListener listener = listeners.get(command);
        if (listener != null) {
            listener.onRequestError(requestId == null ? "" : requestId, error);
        }
    }
}
