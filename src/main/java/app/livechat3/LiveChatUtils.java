/*
 * Static helpers that fetch the user id, country, app id and environment from services in
 * ServiceRegistry, plus a check for an activity that is finishing or destroyed.
 */
package app.livechat3;

import android.app.Activity;
import android.text.TextUtils;

import app.servicerouter.ServiceRegistry;
import garvatia.api.AppInfoProvider2;
import garvatia.api.UserIdHolder;

public class LiveChatUtils {

      /**
       * Returns -1 when the user id is null or empty; otherwise it parses the id, so "1024" gives
       * 1024.
       */
      public static long getUserIdAsLong() {
            String userId = ServiceRegistry.INSTANCE.getService(UserIdHolder.class).getUserId();
            if (userId == null || TextUtils.isEmpty(userId)) {
                  return -1;
            }
            return Long.valueOf(userId);
      }

      /**
       * Null counts as invalid, so callers need no separate null check.
       */
      public static boolean isActivityInvalid(Activity activity) {
            return activity == null || activity.isFinishing() || activity.isDestroyed();
      }

      public static String getCountry2() {
            return ServiceRegistry.INSTANCE.getService(AppInfoProvider2.class).getApplicationInfo().getCountry();
      }

      public static String getLocale() {
            return ServiceRegistry.INSTANCE.getService(AppInfoProvider2.class).getAppId();
      }

      public static String getEnvironment2() {
            return ServiceRegistry.INSTANCE.getService(AppInfoProvider2.class).getApplicationInfo().getEnvironment();
      }

}
