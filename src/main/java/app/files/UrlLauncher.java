/*
 * Opens a URL through a chooser limited to browser activities other than this app.
 * queryBrowsableActivities finds every activity that handles a browsable http view.
 * openWithChooser makes one explicit intent per such activity, copying the data and type of the
 * given intent. The first of these intents becomes the chooser's base intent, and the rest are
 * passed as initial intents.
 */
package app.files;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class UrlLauncher {

    public static void openWithChooser(Activity activity, Intent intent) {
        List<Intent> targetedShareIntents = new ArrayList<Intent>();
        String packageName = activity.getApplicationContext().getPackageName();
        List<ResolveInfo> resInfo = queryBrowsableActivities(activity.getPackageManager());
        // Skips the app's own activities so it is never offered as a choice.
        for (ResolveInfo resolveInfo : resInfo) {
            String targetedPackage = resolveInfo.activityInfo.packageName;
            if (packageName.equals(targetedPackage)) {
                continue;
            }
            Intent targetedIntent = new Intent(Intent.ACTION_VIEW);
            targetedIntent.setDataAndType(intent.getData(), intent.getType());
            targetedIntent.setPackage(targetedPackage);
            targetedIntent.setComponent(
                    new ComponentName(targetedPackage, resolveInfo.activityInfo.name));
            targetedShareIntents.add(targetedIntent);
        }
        // If no other browser exists, nothing is started.
        if (targetedShareIntents.size() > 0) {
            Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Open with");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[] {}));
            activity.startActivity(chooserIntent);
        }
    }

    /**
     * The context is cast to Activity, so callers must pass an Activity. An empty URL does
     * nothing.
     */
    public static void openUrl(Context context, String url) {
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            openWithChooser((Activity) context, intent);
        }
    }

    public static List<ResolveInfo> queryBrowsableActivities(PackageManager packageManager) {
        Intent intent =
                new Intent()
                        .setAction(Intent.ACTION_VIEW)
                        .addCategory(Intent.CATEGORY_BROWSABLE)
                        .setData(Uri.parse("http:"));
        // A data URI of just "http:" is enough to match any activity that accepts http view
        // intents in the browsable category.
        return packageManager.queryIntentActivities(intent, 0);
    }
}
