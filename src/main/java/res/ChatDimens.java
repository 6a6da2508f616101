package res;

/**
 * The live chat's dimensions (ChatResourceLoader), equal to the R values.
 */
public final class ChatDimens {

    private ChatDimens() {
    }

    public static final int chat_avatar_size = com.dalveren.foody.driver.R.dimen.chat_avatar_size;
}
