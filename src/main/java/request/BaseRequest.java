/*
 * Base for requests sent through AppRuntime. Each instance gets a RequestKey whose buildKey value
 * tags both the callback registration and the sent packet. send registers the callback and then
 * dispatches, while sendNow only dispatches. dispatch takes the payload either from a
 * MessageProvider implementation or from buildPacketDeprecated, and CommandCodec encodes the
 * command into the url sent with the packet.
 */
package request;

import com.squareup.wire.Message;

import action2.AppRuntime;
import action2.RequestKey;

import app.server.RequestCallbackRegistry;

import app.wire.MessageProvider;

import callback2.MessageCallback;

import packet.CommandPacket;

import codec.CommandCodec;

public abstract class BaseRequest {
    public final RequestKey session;

    public BaseRequest() {
        this.session = new RequestKey();
    }

    public final void send(MessageCallback<? extends Message> callback) {
        // The callback is registered before the packet goes out, under the same key the packet
        // carries.
        RequestCallbackRegistry.INSTANCE.registerCallback(session.buildKey(), ( MessageCallback<Message>)callback);
        sendNow();
    }

    public void dispatch() {
        // Subclasses implementing MessageProvider take this branch, and their
        // buildPacketDeprecated is never called.
        if (this instanceof MessageProvider) {
            MessageProvider provider = (MessageProvider) this;
            com.squareup.wire.Message req = provider.getMessage();
            CommandPacket commandPacket = new CommandPacket(provider.getType(), req.toByteArray());
            String url = CommandCodec.instance.encode(commandPacket.getCommand());
            AppRuntime.instance.sendPacket(commandPacket, url, getSession().buildKey(), req);
        } else {
            CommandPacket commandPacket = buildPacketDeprecated();
            // The default buildPacketDeprecated returns null, in which case nothing is sent.
            if (commandPacket != null) {
                String url = CommandCodec.instance.encode(commandPacket.getCommand());
                AppRuntime.instance.sendPacket(commandPacket, url, getSession().buildKey(), null);
            }
        }
    }

    public RequestKey getSession() {
        return session;
    }

    @Deprecated
    public CommandPacket buildPacketDeprecated() {
        return null;
    }

    public final void sendNow() {
        dispatch();
    }
}
