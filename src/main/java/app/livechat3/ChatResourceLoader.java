/*
 * Chooses per-country placeholder avatars and loads remote avatar images into ImageViews. The
 * constructor reads the country code through LiveChatUtils, maps it to a pair of drawable resource
 * ids and resolves both drawables once. The avatar URLs are set later through setters and read on
 * each bindAvatar call, so they must be set before binding. loadImage asks the ImageLoader service
 * in ServiceRegistry to fetch the URL. It falls back to the matching placeholder when the URL is
 * empty, when the service is missing or when anything throws.
 */
package app.livechat3;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.image.ImageLoader;
import app.servicerouter.ServiceRegistry;
import res.ChatDimens;
import res.ChatDrawables;
import util.ResourceUtils;

public class ChatResourceLoader {

      /**
       * Both are resolved once in the constructor. Either may be null when getDrawableById fails,
       * and a fallback then clears the view's image instead of showing a picture.
       */
      public final Drawable primaryPlaceholder, secondaryPlaceholder;

      /**
       * These are null until their setters run; loadImage treats null and empty alike and shows
       * the placeholder.
       */
      public String primaryAvatarUrl;
      public String secondaryAvatarUrl;

      public ChatResourceLoader() {
            Drawable defaultPrimary, defaultSecondary;
            int primary, secondary;
            final String countryCode = getCountryCode();
            // Each known country code picks its own pair; for example, "ID" gives the two _id
            // drawables. MX and BR keep the default primary with their own secondary. Any other
            // code, such as "FR", falls to the default pair.
            switch (countryCode) {
                  case "ID": {
                        primary = ChatDrawables.chat_avatar_primary_id;
                        secondary = ChatDrawables.chat_avatar_secondary_id;
                        break;
                  }
                  case "MX":
                        primary = ChatDrawables.chat_avatar_primary_default;
                        secondary = ChatDrawables.chat_avatar_secondary_mx;
                        break;
                  case "BR":
                        primary = ChatDrawables.chat_avatar_primary_default;
                        secondary = ChatDrawables.chat_avatar_secondary_br;
                        break;
                  case "MY":
                        primary = ChatDrawables.chat_avatar_primary_my;
                        secondary = ChatDrawables.chat_avatar_secondary_my;
                        break;
                  case "SG":
                        primary = ChatDrawables.chat_avatar_primary_sg;
                        secondary = ChatDrawables.chat_avatar_secondary_sg;
                        break;
                  case "PH":
                        primary = ChatDrawables.chat_avatar_primary_ph;
                        secondary = ChatDrawables.chat_avatar_secondary_ph;
                        break;
                  case "TW":
                        primary = ChatDrawables.chat_avatar_primary_tw;
                        secondary = ChatDrawables.chat_avatar_secondary_tw;
                        break;
                  case "TH":
                        primary = ChatDrawables.chat_avatar_primary_th;
                        secondary = ChatDrawables.chat_avatar_secondary_th;
                        break;
                  case "VN":
                        primary = ChatDrawables.chat_avatar_primary_vn;
                        secondary = ChatDrawables.chat_avatar_secondary_vn;
                        break;
                  default:
                        primary = ChatDrawables.chat_avatar_primary_default;
                        secondary = ChatDrawables.chat_avatar_secondary_default;

                        break;
            }

            defaultSecondary = getDrawableById(secondary);
            defaultPrimary = getDrawableById(primary);
            primaryPlaceholder = defaultPrimary;
            secondaryPlaceholder = defaultSecondary;
      }

      /**
       * Any throwable from the lookup is swallowed, and the empty string is returned instead.
       */
      public static String getStringById(int resource, Object... vars) {
            String txt = "";
            try {
                  txt = ResourceUtils.getString(resource, vars);
            } catch (Throwable throwable) {
            }
            return txt;
      }

      /**
       * Returns null instead of throwing when the lookup fails, so callers receive a null
       * placeholder rather than an error.
       */
      public static Drawable getDrawableById(int resource) {
            try {
                  return ResourceUtils.getDrawable(resource);
            } catch (Throwable throwable) {
            }
            return null;
      }

      public static String getCountryCode() {
            return LiveChatUtils.getCountry2();
      }

      /**
       * Loading is handed to the service together with the chat_avatar_size dimension in pixels,
       * so the image is requested at avatar size.
       */
      public final void loadImage(@NonNull ImageView view, @NonNull String url, Drawable placeHolder) {
            if (TextUtils.isEmpty(url)) {
                  Log.d("[LiveChat]Resource", "set default, url is null");
                  view.setImageDrawable(placeHolder);
                  return;
            }

            try {
                  int avatarSize = view.getContext().getResources().getDimensionPixelSize(ChatDimens.chat_avatar_size);
                  // The service is looked up again for the call itself; if it is absent, the
                  // placeholder is set directly.
                  if (ServiceRegistry.INSTANCE.getService(ImageLoader.class) != null) {
                        ServiceRegistry.INSTANCE.getService(ImageLoader.class).load(view, url, placeHolder, avatarSize);
                        Log.d("[LiveChat]Resource", "set header:" + url);
                  } else {
                        Log.d("[LiveChat]Resource", "set default, IImageFloatingBubbleInterface is null");
                        view.setImageDrawable(placeHolder);
                  }
            } catch (Throwable throwable) {
                  Log.d("[LiveChat]Resource", "error, set default," + throwable);
                  view.setImageDrawable(placeHolder);
            }
      }

      /**
       * A null view is ignored. isPrimary selects both the URL and the placeholder, so a primary
       * URL is never paired with the secondary placeholder.
       */
      public void bindAvatar(ImageView imageView, boolean isPrimary) {
            if (imageView != null) {
                  if (isPrimary) {
                        loadImage(imageView, primaryAvatarUrl, primaryPlaceholder);
                  } else {
                        loadImage(imageView, secondaryAvatarUrl, secondaryPlaceholder);
                  }
            }
      }

      public void setSecondaryAvatarUrl(String secondaryAvatarUrl) {
            this.secondaryAvatarUrl = secondaryAvatarUrl;
      }

      public void setPrimaryAvatarUrl(String primaryAvatarUrl) {
            this.primaryAvatarUrl = primaryAvatarUrl;
      }
}
