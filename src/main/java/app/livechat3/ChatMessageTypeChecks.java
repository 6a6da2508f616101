/*
 * Static predicates that classify a chat event type string by comparing it with the values of
 * ChatMessageType constants.
 */
package app.livechat3;

import com.dalveren.livechat.chatcore.util.ChatMessageType;

public class ChatMessageTypeChecks {

    /**
     * Agent disconnect also counts as a request failure here. Because equals is called on the
     * constant, a null type gives false rather than throwing.
     */
    public static boolean isChatRequestFail(String type) {
        return ChatMessageType.CHATREQUESTFAIL.getValue().equals(type)
                || ChatMessageType.AGENTDISCONNECT.getValue().equals(type);
    }

    /**
     * Typing and not-typing signals are grouped with ordinary chat messages.
     */
    public static boolean isChatMessage(String type) {
        return ChatMessageType.CHATMESSAGE.getValue().equals(type)
                || ChatMessageType.AGENTTYPING.getValue().equals(type)
                || ChatMessageType.AGENTNOTTYPING.getValue().equals(type);
    }

    public static boolean isChatEnd(String type) {
        return ChatMessageType.CHATEND.getValue().equals(type);
    }

    public static boolean isChatEstablished(String type) {
        return ChatMessageType.CHATESTABLISHED.getValue().equals(type);
    }

    public static boolean isChatRequestSuccess(String type) {
        return ChatMessageType.CHATREQUESTSUCCESS.getValue().equals(type);
    }

    public static boolean isQueueUpdate(String type) {
        return ChatMessageType.QUEUEUPDATE.getValue().equals(type);
    }
}
