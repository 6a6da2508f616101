package app.chat.res;

/**
 * Three int ids, each assigned once during class initialization.
 */
public final class StringRes2 {

    static {
        stringId1 = 0x7f130358;
        stringId2 = 0x7f13035a;
        stringId3 = 0x7f13035c;
    }

    public static final int stringId1;
    public static final int stringId2;
    public static final int stringId3;

    // The same ids under the names the chat code reads them by.
    public static final int chatMessageCensored = stringId1;
    public static final int chatUnsupportedMessage = stringId2;
    public static final int error_unknown2 = stringId3;
}
