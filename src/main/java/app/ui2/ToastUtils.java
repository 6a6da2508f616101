/*
 * Shows centered toasts built from one custom layout that holds a message text and an icon,
 * keeping at most one on screen. The last toast is stored in a static field and cancelled before
 * each new one. showToast sets the text, the duration and whether the icon is visible. The short
 * and long helpers pick the duration and icon flag, and the ById variants first resolve a string
 * resource. showCustomToast always uses the short duration, sizes the icon in dp and sets the
 * given drawable as its background.
 */
package app.ui2;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.files.DisplayUtils;
import app.resid.ResIdGroupOne;
import app.resid.ResIdGroupTwo;
import x5.ResourceUtils;

public class ToastUtils {
    /**
     * Last toast shown by either builder method; it is replaced on every call, so only the newest
     * can be cancelled.
     */
    public static Toast currentToast;

    /**
     * @param message     提醒内容
     * @param duration    显示多久
     * @param isShowLogo  是否显示 LOGO
     */
    public static void showToast(Context context, String message, int duration, boolean isShowLogo) {
        // A null context is ignored silently, and no toast is shown.
        if (context == null) {
            return;
        }

        // 使用 Application 的 Context
        context = context.getApplicationContext();

        // 检查是否有正在显示的 Toast
        if (currentToast != null) {
            // 如果有，取消它
            currentToast.cancel();
            // Cancelling first means a new message cuts the previous one short instead of waiting
            // behind it.
            currentToast = null;
        }

        // 创建一个新的 Toast
        currentToast = new Toast(context);

        // 加载自定义的布局
        View toastView;
        // Inflated without a parent, because a toast view is not attached to any existing
        // hierarchy.
        toastView = LayoutInflater.from(context).inflate(ResIdGroupTwo.firstResId, null);

        // 设置自定义布局
        currentToast.setView(toastView);

        // 设置 Toast 在中间位置展示
        currentToast.setGravity(Gravity.CENTER, 0, 0);

        // 设置 Toast 显示的时长
        currentToast.setDuration(duration);

        // 设置文本内容
        TextView messageTextView = currentToast.getView().findViewById(ResIdGroupOne.messageId);
        // If the layout lacks the message or icon view, that step is skipped and the toast still
        // shows.
        if (messageTextView != null) {
            messageTextView.setText(message);
        }

        // 获取图标并设置是否显示
        ImageView iconImageView = currentToast.getView().findViewById(ResIdGroupOne.iconId);
        if (iconImageView != null ) {
            if (isShowLogo) {
                iconImageView.setVisibility(View.VISIBLE);
            } else {
                iconImageView.setVisibility(View.GONE);
            }
        }

        // 显示 Toast
        currentToast.show();
    }

    /**
     * The string is resolved through ResourceUtils, not through the passed context.
     */
    public static void showShortToastById(Context context, int stringId) {
        showShortToast(context, ResourceUtils.getString(stringId));
    }

    public static void showShortToast(Context context, String message) {
        showToast(context, message, Toast.LENGTH_SHORT, false);
    }

    public static void showShortToastWithIconById(Context context, int stringId) {
        showShortToastWithIcon(context, ResourceUtils.getString(stringId));
    }

    public static void showShortToastWithIcon(Context context, String message) {
        showToast(context, message, Toast.LENGTH_SHORT, true);
    }

    /**
     * The long toast always shows the icon. Short toasts show it only through the WithIcon
     * variants.
     */
    public static void showLongToast(Context context, String message) {
        showToast(context, message, Toast.LENGTH_LONG, true);
    }


    public static void showCustomToast(Context context, String message, int imageResId, int width, int height) {

        if (context == null) {
            return;
        }

        // 使用 Application 的 Context
        Context applicationContext = context.getApplicationContext();

        // 检查是否有正在显示的 Toast
        if (currentToast != null) {
            // 如果有，取消它
            currentToast.cancel();
            // Same single-toast rule as showToast: any previous toast is cancelled before this one
            // is built.
            currentToast = null;
        }

        // 创建一个新的 Toast
        currentToast = new Toast(applicationContext);

        // 加载自定义的布局
        View toastView = LayoutInflater.from(applicationContext).inflate(ResIdGroupTwo.firstResId, null);

        // 设置自定义布局
        currentToast.setView(toastView);

        // 设置 Toast 在中间位置展示
        currentToast.setGravity(Gravity.CENTER, 0, 0);

        // 设置 Toast 显示的时长
        currentToast.setDuration(Toast.LENGTH_SHORT);

        // 设置文本内容
        TextView messageTextView = currentToast.getView().findViewById(ResIdGroupOne.messageId);
        if (messageTextView != null) {
            messageTextView.setText(message);
        }

        // 获取图标并设置尺寸
        ImageView iconImageView = currentToast.getView().findViewById(ResIdGroupOne.iconId);
        // 获得 LayoutParams 并设置尺寸
        ViewGroup.LayoutParams params = iconImageView.getLayoutParams();
        // width and height are taken in dp and converted to pixels for the icon's layout params.
        params.width = DisplayUtils.dp2px(applicationContext, width);
        params.height = DisplayUtils.dp2px(applicationContext, height);
        iconImageView.setLayoutParams(params);

        // 设置自定义图标
        iconImageView.setBackground(context.getResources().getDrawable(imageResId));

        // 显示 Toast
        currentToast.show();
    }
}
