package floatview;

/** The live-chat bubble's callbacks to its owner (ChatBotManager). */
public final class ChatBotCallbacks {

    private ChatBotCallbacks() {}

    public interface Callback {
        /** The bubble's popup is closed. */
        void hideChatPopup();

        /** The bubble is tapped: the chat room opens. */
        void openChatRoom();

        /** The bubble's close button is tapped. */
        void onBubbleClick();
    }
}
