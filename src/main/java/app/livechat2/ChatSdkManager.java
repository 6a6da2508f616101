package app.livechat2;

import android.app.Application;

import app.servicerouter.ServiceRegistry;
import garvatia.api.UserConfig;
import garvatia.api.UserIdHolder;

/**
 * The live chat SDK's entry (ChatSdkInitializer hands on to it): it starts the process's
 * ChatBotManager on the application, shows the bubble of the user's cached session, follows a
 * change of user and drops the session at logout.
 */
public final class ChatSdkManager {

    private ChatSdkManager() {
    }

    /** Starts the manager on the application; the chat room opens only when the config enables chat. */
    public static void initSdk(Application app, UserConfig config) {
        ChatBotManager manager = ChatBotManager.getInstance();
        manager.chatEnabled = config.isEnabled();
        manager.start(app);
    }

    /** Shows the chat bubble of the session the current user has cached. */
    public static void startChat() {
        ChatBotManager.getInstance().init();
    }

    /** The registered user id becomes the new one, and the bubble follows that user's session. */
    public static void onUserIdChanged(String userId) {
        UserIdHolder holder = ServiceRegistry.INSTANCE.getService(UserIdHolder.class);
        if (holder != null) {
            holder.setUserId(userId);
        }
        ChatBotManager.getInstance().refreshChatBot();
    }

    public static void logout() {
        ChatBotManager.getInstance().release();
    }
}
