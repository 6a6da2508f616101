/*
 * Base class for TCP command handlers. Each transport callback is forwarded to an overridable
 * hook, and any exception that hook throws is logged through PacketLogger and does not leave the
 * callback. Binary payloads go to onBytesReceived, text payloads go to onTextReceived, request
 * errors go to onErrorReceived, and getCommand reports the subclass's getCommandId.
 */
package app.tcp;

import com.garena.tcpcore.exception.TCPError;

import app.network.debug.PacketLogger;

import java.io.IOException;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

import processor.BytesProcessor;
import processor.CommandSource;
import processor.ProcessorRouter;

import app.tcp2.TcpErrorListener;

public abstract class BaseTcpProcessor implements CommandSource, BytesProcessor, TcpErrorListener {

    public BaseTcpProcessor() {
        super();
        String.format(Locale.ENGLISH, "CMD:%03d | ", Integer.valueOf(this.getCommandId()))
                .concat(this.getClass().getSimpleName());
    }

    @Override
    @Deprecated
    public void onBytes(byte[] data, int length) {
        try {
            this.onBytesReceived(data, length);
        } catch(Exception e) {
            PacketLogger.INSTANCE.logException(e);
        }
    }

    public void onBytesReceived(byte[] bytes, int size) throws IOException {
    }

    public void onErrorReceived(@NotNull String requestId, @NotNull TCPError error) {
    }

    @Override
    public void onRequestError(@NotNull String requestId, @NotNull TCPError error) {
        try {
            this.onErrorReceived(requestId, error);
        } catch(Exception e) {
            PacketLogger.INSTANCE.logException(e);
        }
    }

    @Override
    public void onRawBytes(byte[] data, int length) {
        try {
            // Decodes the first length bytes with the platform default charset before passing them
            // on as text.
            this.onTextReceived(new String(data, 0, length));
        } catch(Exception e) {
            PacketLogger.INSTANCE.logException(e);
        }
    }

    public void onTextReceived(String data) {
    }

    @Override
    public int getCommand() {
        return this.getCommandId();
    }

    /**
     * Hands the given string to the shared ProcessorRouter as a response.
     */
    public void logMessage(String message) {
        ProcessorRouter.getInstance().handleResponse(message);
    }
}
