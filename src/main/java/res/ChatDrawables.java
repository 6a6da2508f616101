package res;

/**
 * The live chat's per-country avatars (ChatResourceLoader), equal to the R values.
 */
public final class ChatDrawables {

    private ChatDrawables() {
    }

    public static final int chat_avatar_primary_id = com.dalveren.foody.driver.R.drawable.chat_avatar_primary_id;
    public static final int chat_avatar_primary_default = com.dalveren.foody.driver.R.drawable.chat_avatar_primary_default;
    public static final int chat_avatar_primary_my = com.dalveren.foody.driver.R.drawable.chat_avatar_primary_my;
    public static final int chat_avatar_primary_sg = com.dalveren.foody.driver.R.drawable.chat_avatar_primary_sg;
    public static final int chat_avatar_primary_ph = com.dalveren.foody.driver.R.drawable.chat_avatar_primary_ph;
    public static final int chat_avatar_primary_tw = com.dalveren.foody.driver.R.drawable.chat_avatar_primary_tw;
    public static final int chat_avatar_primary_th = com.dalveren.foody.driver.R.drawable.chat_avatar_primary_th;
    public static final int chat_avatar_primary_vn = com.dalveren.foody.driver.R.drawable.chat_avatar_primary_vn;
    public static final int chat_avatar_secondary_id = com.dalveren.foody.driver.R.drawable.chat_avatar_secondary_id;
    public static final int chat_avatar_secondary_mx = com.dalveren.foody.driver.R.drawable.chat_avatar_secondary_mx;
    public static final int chat_avatar_secondary_br = com.dalveren.foody.driver.R.drawable.chat_avatar_secondary_br;
    public static final int chat_avatar_secondary_my = com.dalveren.foody.driver.R.drawable.chat_avatar_secondary_my;
    public static final int chat_avatar_secondary_sg = com.dalveren.foody.driver.R.drawable.chat_avatar_secondary_sg;
    public static final int chat_avatar_secondary_ph = com.dalveren.foody.driver.R.drawable.chat_avatar_secondary_ph;
    public static final int chat_avatar_secondary_tw = com.dalveren.foody.driver.R.drawable.chat_avatar_secondary_tw;
    public static final int chat_avatar_secondary_th = com.dalveren.foody.driver.R.drawable.chat_avatar_secondary_th;
    public static final int chat_avatar_secondary_vn = com.dalveren.foody.driver.R.drawable.chat_avatar_secondary_vn;
    public static final int chat_avatar_secondary_default = com.dalveren.foody.driver.R.drawable.chat_avatar_secondary_default;
}
