/*
 * WebSocket client built on OkHttp internals. connect sends the HTTP upgrade request, checks the
 * 101 handshake, then builds a reader and writer over the exchange's streams and reads frames on
 * the callback thread until a close frame arrives. Outgoing data, close frames and pongs are
 * queued under the object's lock and written one frame at a time by writerRunnable on a
 * DynamicIntervalExecutor, which also runs pings at the interval PingSettings gives. failWebSocket
 * and the close paths share the failed, enqueuedClose, receivedCloseCode and streams fields, and
 * whichever step sees both directions closed takes the streams, closes them and reports onClosed.
 * Unanswered pings are counted and fail the socket past the configured limit.
 */
package okhttp3.internal.ws;

import app.log.LoggerFacade;

import java.io.IOException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.EventListener;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.internal.connection.RealCall;
import okhttp3.internal.Util;
import okhttp3.internal.connection.Exchange;

import okio.BufferedSink;
import okio.ByteString;
import okio.Okio;

/**
 * 真实的WebScoket
 * A web socket that reads messages directly into a callback while the blocking {@link #loopReader()} call
 * is looping. Writing is non-blocking: frames are queued and written on the executor.
 */
public final class CustomizedRealWebSocket implements WebSocket, WebSocketReader.FrameCallback {

    /**
     * Read on each use: the interval is handed to the executor as a supplier, and the failure
     * limit is fetched on every ping.
     */
    public interface PingSettings
    {
        Long getPingIntervalMills();

        int getMaxFailureCount();
    }

    /**
     * Caps the bytes of queued message payloads; pongs and close frames do not count toward it.
     */
    private static final long MAX_QUEUE_SIZE = 1L << 24; // 16MiB.
    /**
     * A graceful close cancels the call if the peer has not closed within one minute of our close
     * frame being written.
     */
    private static final long CANCEL_AFTER_CLOSE_MILLIS = 60 * 1000;
    private static final String TAG = "CustomizeRealWebSocket";

    private static final List<Protocol> ONLY_HTTP1 = Collections.singletonList(Protocol.HTTP_1_1);

    public final WebSocketListener listener;
    private final Request originalRequest;

    private final Random random;

    /**
     * Base64 of 16 random bytes sent as Sec-WebSocket-Key; checkUpgradeSuccess hashes it again to
     * verify the server's accept header.
     */
    private final String key;

    /**
     * Runs on the executor; the lambda below drains the queues and turns an IOException into
     * failWebSocket.
     */
    private final Runnable writerRunnable;
    private final PingSettings pingSettings;

    private WebSocketReader reader;

    private DynamicIntervalExecutor executor;

    private boolean failed;
    private Call call;
    private ScheduledFuture<?> cancelFuture;

    private boolean enqueuedClose;

    private WebSocketWriter writer;


    /**
     * Pongs have their own queue and are written ahead of any queued message or close.
     */
    private final ArrayDeque<ByteString> pongQueue = new ArrayDeque<>();
    private final ArrayDeque<Object> messageAndCloseQueue = new ArrayDeque<>();
    /**
     * Sum of data sizes of Message entries still queued; grows in send and shrinks only after a
     * frame is written.
     */
    private long queueSize;
    private int sentPingCount;
    /**
     * Consecutive pings sent while the previous one was still unanswered; reset when a pong
     * arrived in time.
     */
    private int missedPongCount;
    /**
     * Stays -1 until the peer's close frame is read; loopReader stops once it changes.
     */
    private int receivedCloseCode = -1;
    private String receivedCloseReason;
    private RealWebSocket.Streams streams;

    private int receivedPingCount;
    private int receivedPongCount;

    /**
     * Set when a ping is sent and cleared by any incoming pong.
     */
    private boolean awaitingPong;

    public CustomizedRealWebSocket(
            Request request, WebSocketListener listener, Random random, PingSettings pingSettings)
    {
        //noinspection ConstantConditions
        if (!"GET".equals(request.method()))
        {
            // The upgrade handshake is a GET request, so any other method is rejected here.
            throw new IllegalArgumentException("Request must be GET: " + request.method());
        }

        this.pingSettings = pingSettings;
        this.originalRequest = request;
        this.listener = listener;
        this.random = random;

        byte[] nonce = new byte[16];
        random.nextBytes(nonce);
        // Derived from the supplied Random, so a seeded Random yields the same key every time.
        key = ByteString.of(nonce).base64();

        writerRunnable = () -> {
            try
            {
                // Empty body: each call writes at most one frame, so the loop repeats until both
                // queues are empty or the socket has failed.
                while (writeOneFrame())
                {
                }
            }
            catch (IOException e)
            {
                failWebSocket(e, null);
            }
        };
    }

    /**
     * Also the supplier given to the executor, so every read of the interval is logged.
     */
    private Long getPingInterval() {
        var pingIntervalMills = pingSettings.getPingIntervalMills();
        LoggerFacade.info(TAG, () -> "getPingInterval: " + pingIntervalMills);
        return pingIntervalMills;
    }

    private int getPingMaxFailedCounts(){
        var pingMaxFailedCounts = pingSettings.getMaxFailureCount();
        LoggerFacade.info(TAG, () -> "getPingMaxFailedCounts: " + pingMaxFailedCounts);
        return pingMaxFailedCounts;
    }

    /**
     * Before connection the executor is null, so queued frames wait until initReaderAndWriter
     * starts the writer.
     */
    private void runWriter() {
        if (executor != null) {
            executor.execute(writerRunnable);
        }
    }

    /**
     * Verify we didn't get a protocol error during the HTTP upgrade and then initiate the exchange
     * with the streams if no error was detected.
     */
    public void checkUpgradeSuccess(Response response, Exchange exchange) throws IOException {
        // Checks run in order: status 101, Connection: Upgrade, Upgrade: websocket (both
        // case-insensitive), then the accept hash; the first mismatch throws ProtocolException.
        if (response.code() != 101) {
            throw new ProtocolException("Expected HTTP 101 response but was '"
                    + response.code() + " " + response.message() + "'");
        }

        String headerConnection = response.header("Connection");
        if (!"Upgrade".equalsIgnoreCase(headerConnection)) {
            throw new ProtocolException(
                    "Expected 'Connection' header value 'Upgrade' but was '" + headerConnection + "'");
        }

        String headerUpgrade = response.header("Upgrade");
        if (!"websocket".equalsIgnoreCase(headerUpgrade)) {
            throw new ProtocolException(
                    "Expected 'Upgrade' header value 'websocket' but was '" + headerUpgrade + "'");
        }

        String headerAccept = response.header("Sec-WebSocket-Accept");
        // Expected value is the Base64 SHA-1 of key joined with ACCEPT_MAGIC, compared exactly.
        String acceptExpected = ByteString.encodeUtf8(key + WebSocketProtocol.ACCEPT_MAGIC)
                .sha1().base64();
        if (!acceptExpected.equals(headerAccept)) {
            throw new ProtocolException("Expected 'Sec-WebSocket-Accept' header value '"
                    + acceptExpected + "' but was '" + headerAccept + "'");
        }

        if (exchange == null) {
            throw new ProtocolException("Web Socket exchange missing: bad interceptor?");
        }
    }

    @Override
    public boolean close(int code, String reason) {
        return close(code, reason, CANCEL_AFTER_CLOSE_MILLIS);
    }

    @Override
    public Request request() {
        return originalRequest;
    }

    @Override
    public synchronized long queueSize() {
        return queueSize;
    }


    public void connect(OkHttpClient client)
    {
        // Copies the client with no event listener and HTTP/1.1 only, since the upgrade handshake
        // runs over HTTP/1.1.
        client = client.newBuilder()
                .eventListener(EventListener.NONE)
                .protocols(ONLY_HTTP1)
                .build();

        Request request = originalRequest.newBuilder()
                .header("Upgrade", "websocket")
                .header("Connection", "Upgrade")
                .header("Sec-WebSocket-Key", key)
                .header("Sec-WebSocket-Version", "13")
                .build();

        // The third argument marks this RealCall as a web socket call.
        call = new RealCall(client, request, true);
        call.enqueue(new Callback() { // 发起WebSocket请求
            @Override
            public void onResponse(Call call, Response response) { // 收到response可用， 可以初始化reader和writer即可以处理读写消息
                Exchange exchange = response.exchange();

                RealWebSocket.Streams streams;
                try
                {
                    checkUpgradeSuccess(response, exchange);   // 检查升级是否成功？
                    streams = exchange.newWebSocketStreams();  // 若成功，从exchange中取得 socket然后返回 streams（source, sink）
                }
                catch (IOException e)
                {
                    // The exchange can be null here, so the upgrade-failed notice is sent only
                    // when one exists.
                    if (exchange != null)
                    {
                        exchange.webSocketUpgradeFailed();
                    }
                    failWebSocket(e, response);
                    Util.closeQuietly(response);
                    return;
                }

                // Process all web socket messages.
                try
                {
                    String name = "OkHttp WebSocket " + request.url().redact();
                    initReaderAndWriter(name, streams);
                    listener.onOpen(CustomizedRealWebSocket.this, response);
                    // Blocks this callback thread until a close frame arrives; a read error or a
                    // listener exception fails the socket.
                    loopReader();
                }
                catch (Exception e)
                {
                    failWebSocket(e, null);
                }
            }

            @Override
            public void onFailure(Call call, IOException e)
            {
                failWebSocket(e, null);
            }
        });

    }

    /**
     * Runs once: the first caller sets failed, takes the streams, cancels any pending cancel and
     * shuts the executor under the lock, and later calls return at once. The listener is told
     * outside the lock, and the streams are closed even if onFailure throws.
     */
    public void failWebSocket(Exception e, Response response)
    {
        RealWebSocket.Streams streamsToClose;
        synchronized (this)
        {
            if (failed)
            {
                return; // Already failed.
            }
            failed = true;
            streamsToClose = streams;
            streams = null;
            if (cancelFuture != null)
            {
                cancelFuture.cancel(false);
            }
            if (executor != null)
            {
                executor.shutdown();
            }
        }

        try
        {
            listener.onFailure(this, e, response);
        }
        finally
        {
            closeQuietly(streamsToClose);
        }
    }

    /**
     * Closes the streams if there are any: a connect that fails has none yet, and OkHttp 4's
     * closeQuietly takes no null.
     */
    private static void closeQuietly(RealWebSocket.Streams streams)
    {
        if (streams != null)
        {
            Util.closeQuietly(streams);
        }
    }

    public void initReaderAndWriter(String name, RealWebSocket.Streams streams) throws IOException
    {
        synchronized (this)
        {
            // Writer and executor are set under the lock so concurrent send calls see them; frames
            // queued before this point are flushed below.
            this.streams = streams;
            this.writer =
                    new WebSocketWriter(streams.getClient(), streams.getSink(), random, false, false, 0L);

            this.executor = new DynamicIntervalExecutor(name, this::getPingInterval);
            // An interval of 0 schedules no pings at all.
            if (getPingInterval() != 0)
            {
                executor.scheduleWithDynamicRate(new CustomizedRealWebSocket.PingRunnable());
            }

            if (!messageAndCloseQueue.isEmpty())
            {
                runWriter(); // Send messages that were enqueued before we were connected.
            }
        }

        // Built after the lock is released; loopReader and processNextFrame both rely on it being
        // set.
        reader = new WebSocketReader(streams.getClient(), streams.getSource(), this, false, false);
    }

    public void loopReader() throws IOException
    {
        while (receivedCloseCode == -1)
        {
            reader.processNextFrame(); // 读WebSocket Frame信息　
        }
    }

    @Override
    public void onReadClose(int code, String reason)
    {
        // -1 is the not-closed marker, so it cannot be taken as a real code.
        if (code == -1)
        {
            throw new IllegalArgumentException();
        }

        RealWebSocket.Streams streamsToClose = null;
        synchronized (this)
        {
            if (receivedCloseCode != -1)
            {
                throw new IllegalStateException("already closed");
            }
            receivedCloseCode = code;
            receivedCloseReason = reason;
            // If our close frame was queued and already written, both directions are now closed,
            // so this thread takes the streams and stops the executor; otherwise writeOneFrame
            // does this when it writes our close.
            if (enqueuedClose && messageAndCloseQueue.isEmpty())
            {
                streamsToClose = this.streams;
                this.streams = null;
                if (cancelFuture != null)
                {
                    cancelFuture.cancel(false);
                }
                this.executor.shutdown();
            }
        }

        try
        {
            // onClosing is always reported; onClosed only when this call finished the close.
            listener.onClosing(this, code, reason);
            if (streamsToClose != null)
            {
                listener.onClosed(this, code, reason);
            }
        }
        finally
        {
            closeQuietly(streamsToClose);
        }
    }

    @Override
    public void onReadMessage(String text) throws IOException
    {
        listener.onMessage(this, text);
    }

    @Override
    public void onReadMessage(ByteString bytes) throws IOException
    {
        listener.onMessage(this, bytes);
    }

    @Override
    public synchronized void onReadPing(ByteString payload)
    {
        // Don't enqueue a pong once our own close frame has left the queue.
        if (!failed && !(enqueuedClose && messageAndCloseQueue.isEmpty()))
        {
            pongQueue.add(payload);
            runWriter();
            receivedPingCount++;
        }
    }

    @Override
    public synchronized void onReadPong(ByteString payload)
    {
        // Any pong, asked for or not, clears awaitingPong, so the next ping resets
        // missedPongCount.
        receivedPongCount++;
        awaitingPong = false;
    }

    @Override
    public boolean send(String text)
    {
        Objects.requireNonNull(text, "text == null");
        return send(ByteString.encodeUtf8(text), WebSocketProtocol.OPCODE_TEXT);
    }

    @Override
    public boolean send(ByteString bytes)
    {
        Objects.requireNonNull(bytes, "bytes == null");
        return send(bytes, WebSocketProtocol.OPCODE_BINARY);
    }

    /**
     * Enqueues a pong with the supplied {@code payload}. Returns false if the web socket has failed
     * or its close frame has already left the queue.
     */
    public synchronized boolean pong(ByteString payload)
    {
        if (!failed && !(enqueuedClose && messageAndCloseQueue.isEmpty()))
        {
            pongQueue.add(payload);
            runWriter();
            return true;
        }

        return false;
    }

    /**
     * Attempts to cancel the call. This will attempt to close the socket if it is open.
     */
    @Override
    public void cancel()
    {
        call.cancel();
    }

    /**
     * Single-step alternative to loopReader: true while no close has been read, false after a
     * close or after any error, which it turns into failWebSocket.
     */
    public boolean processNextFrame() throws IOException
    {
        try
        {
            reader.processNextFrame();
            return receivedCloseCode == -1;
        }
        catch (Exception e)
        {
            failWebSocket(e, null);
            return false;
        }
    }

    /**
     * Example: with 16 MiB minus 10 bytes queued, a 20-byte message pushes past the cap, so it is
     * rejected and a close with code 1001 is queued instead.
     */
    private synchronized boolean send(ByteString data, int formatOpcode)
    {
        // Don't send new frames after we've failed or enqueued a close frame.
        if (failed || enqueuedClose)
        {
            return false;
        }

        // If this frame overflows the buffer, reject it and close the web socket.
        if (queueSize + data.size() > MAX_QUEUE_SIZE)
        {
            close(1001 /* CLOSE_GOING_AWAY */, null);
            return false;
        }

        // Enqueue the message frame.
        queueSize += data.size();
        messageAndCloseQueue.add(new Message(formatOpcode, data));

        runWriter();

        return true;
    }

    /**
     * Picks the next frame under the lock and writes it outside, so senders are not blocked by
     * socket I/O. A pong wins over messages. Returns false when failed or when both queues are
     * empty, which ends writerRunnable's loop.
     */
    public boolean writeOneFrame() throws IOException
    {
        WebSocketWriter writer;
        ByteString pong;
        Object messageOrClose = null;
        int receivedCloseCode = -1;
        String receivedCloseReason = null;
        RealWebSocket.Streams streamsToClose = null;

        synchronized (this)
        {
            if (failed)
            {
                return false; // Failed web socket.
            }

            writer = this.writer;
            pong = pongQueue.poll();
            if (pong == null)
            {
                messageOrClose = messageAndCloseQueue.poll();
                if (messageOrClose instanceof CustomizedRealWebSocket.Close)
                {
                    // Peer already closed: writing our close completes the handshake, so the
                    // streams are taken and the executor stopped; otherwise a cancel is scheduled
                    // in case the peer never answers.
                    receivedCloseCode = this.receivedCloseCode;
                    receivedCloseReason = this.receivedCloseReason;
                    if (receivedCloseCode != -1)
                    {
                        streamsToClose = this.streams;
                        this.streams = null;
                        this.executor.shutdown();
                    }
                    else
                    {
                        // When we request a graceful close also schedule a cancel of the web socket.
                        cancelFuture = executor.schedule(new CustomizedRealWebSocket.CancelRunnable(),
                                ((CustomizedRealWebSocket.Close) messageOrClose).cancelAfterCloseMillis,
                                TimeUnit.MILLISECONDS);
                    }
                }
                else if (messageOrClose == null)
                {
                    return false; // The queue is exhausted.
                }
            }
        }

        try
        {
            if (pong != null)
            {
                writer.writePong(pong);
            }
            else if (messageOrClose instanceof CustomizedRealWebSocket.Message)
            {
                ByteString data = ((CustomizedRealWebSocket.Message) messageOrClose).data;
                writer.writeMessageFrame(((CustomizedRealWebSocket.Message) messageOrClose).formatOpcode, data);
                synchronized (this)
                {
                    // Only reached after a successful write; if the write throws, those bytes stay
                    // counted.
                    queueSize -= data.size();
                }
            }
            else if (messageOrClose instanceof CustomizedRealWebSocket.Close)
            {
                CustomizedRealWebSocket.Close close = (CustomizedRealWebSocket.Close) messageOrClose;
                writer.writeClose(close.code, close.reason);

                // We closed the writer: now both reader and writer are closed.
                if (streamsToClose != null)
                {
                    listener.onClosed(this, receivedCloseCode, receivedCloseReason);
                }
            }
            else
            {
                throw new AssertionError();
            }

            return true;
        }
        finally
        {
            // Closes streams only when the peer had closed first and this call finished the close.
            closeQuietly(streamsToClose);
        }
    }

    /**
     * Example with a limit of 2 and no pongs: ping 1 sends with no count, pings 2 and 3 raise
     * missedPongCount to 1 and 2 and still send, and ping 4 reaches 3, which exceeds 2 and fails
     * the socket. sentPingCount is raised even on that failing attempt.
     */
    public void writePingFrame()
    {
        WebSocketWriter writer;
        int retryCounts = -1;
        synchronized (this)
        {
            if (failed)
            {
                return;
            }
            writer = this.writer;
            if (awaitingPong)
            {
                retryCounts = ++missedPongCount;
            }
            else
            {
                missedPongCount = 0;
            }
            sentPingCount++;
            awaitingPong = true;
        }

        var maxFailCounts = getPingMaxFailedCounts();
        if (retryCounts != -1 && retryCounts > maxFailCounts)
        {
            // Give up, we didn't get a pong reply in maxFailCounts times
            failWebSocket(new SocketTimeoutException("send ping failed after " + maxFailCounts + " times"), null);
            return;
        }

        try
        {
            // Written directly with the writer, not through the queues, so it is not held behind
            // queued messages.
            writer.writePing(ByteString.EMPTY);
        }
        catch (IOException e)
        {
            failWebSocket(e, null);
        }
    }

    /**
     * @param cancelAfterCloseMillis The timeout after which the socket will be canceled if the peer
     *                               doesn't close.
     */
    public synchronized boolean close(int code, String reason, long cancelAfterCloseMillis)
    {
        // Validation happens before the state check, so an invalid code or an oversized reason
        // throws even after a close was queued.
        WebSocketProtocol.INSTANCE.validateCloseCode(code);

        ByteString reasonBytes = null;
        if (reason != null)
        {
            reasonBytes = ByteString.encodeUtf8(reason);
            // Reason length is measured in UTF-8 bytes, not characters.
            if (reasonBytes.size() > WebSocketProtocol.CLOSE_MESSAGE_MAX)
            {
                throw new IllegalArgumentException("reason.size() > " + WebSocketProtocol.CLOSE_MESSAGE_MAX + ": " + reason);
            }
        }

        // Only the first close queues a frame; later calls and calls after failure return false.
        if (!failed && !enqueuedClose)
        {
            enqueuedClose = true;
            messageAndCloseQueue.add(new CustomizedRealWebSocket.Close(code, reasonBytes, cancelAfterCloseMillis));
            runWriter();
            return true;
        }
        return false;
    }

    public synchronized int sentPingCount() {
        return sentPingCount;
    }

    public synchronized int receivedPingCount() {
        return receivedPingCount;
    }

    public synchronized int receivedPongCount() {
        return receivedPongCount;
    }

    /**
     * An enqueued outgoing data frame.
     */
    public static final class Message {
        public final int formatOpcode;
        public final ByteString data;

        public Message(int formatOpcode, ByteString data) {
            this.formatOpcode = formatOpcode;
            this.data = data;
        }
    }

    /**
     * A request to initiate a graceful close from this peer to the remote peer.
     */
    public static final class Close {
        public final int code;
        public final ByteString reason;
        public final long cancelAfterCloseMillis;

        public Close(int code, ByteString reason, long cancelAfterCloseMillis) {
            this.code = code;
            this.reason = reason;
            this.cancelAfterCloseMillis = cancelAfterCloseMillis;
        }
    }

    /**
     * Scheduled by initReaderAndWriter at the dynamic ping rate.
     */
    public final class PingRunnable implements Runnable {
        @Override public void run() {
            writePingFrame();
        }
    }

    /**
     * Fired by the timer set when our close frame is written; cancelling the call closes the
     * socket if the peer never closes.
     */
    public final class CancelRunnable implements Runnable {
        @Override public void run() {
            cancel();
        }
    }
}
