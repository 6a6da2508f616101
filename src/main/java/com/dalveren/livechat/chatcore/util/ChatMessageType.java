package com.dalveren.livechat.chatcore.util;

/**
 * The kinds of event the live-chat server sends on a session, by their names on the wire; the
 * declaration order is the order a session goes through them.
 */
public enum ChatMessageType {
    CHATREQUESTSUCCESS("ChatRequestSuccess"),
    QUEUEUPDATE("QueueUpdate"),
    CHATESTABLISHED("ChatEstablished"),
    CHATMESSAGE("ChatMessage"),
    AGENTTYPING("AgentTyping"),
    AGENTNOTTYPING("AgentNotTyping"),
    CHATEND("ChatEnd"),
    CHATREQUESTFAIL("ChatRequestFail"),
    AGENTDISCONNECT("AgentDisconnect");

    private final String value;

    ChatMessageType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
