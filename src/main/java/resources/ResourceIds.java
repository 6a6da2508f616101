/*
 * Drawable resource IDs read once from the generated R class when this class loads.
 */
package resources;

public final class ResourceIds {

    public static final int iconRes;
    public static final int badgeRes;

    static {
        iconRes = R.drawable.notification_small_icon; // 小图标
        badgeRes = R.drawable.ic_notification_default; // 角标图标
    }
}
