/*
 * Holds a chosen language code and applies it to the Application's resources before each string
 * lookup. toLocale() maps the supported codes to a Locale, and unknown codes fall back to the
 * locale for "en".
 */
package app.livechat2;

import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import androidx.annotation.Nullable;

import java.util.Locale;

import app.driver.context.AppContextHolder;

public class LocaleHelper {
    /**
     * Empty means no override, so resources keep their existing configuration.
     */
    public static String language = "";
    public static Application application;

    public static void setApplication(Application app) {
        application = app;
    }

    /**
     * Falls back to the holder's Application when start() has not supplied one.
     */
    public static void ensureApplication() {
        if (application == null) {
            application = AppContextHolder.INSTANCE.getApplication();
        }
    }

    /**
     * Any failure, including a missing resource id, yields an empty string instead of an
     * exception.
     */
    public static String getLocalizedString(int id) {
        try {
            ensureApplication();
            Resources resources = application.getResources();
            applyLocale(resources);
            return resources.getString(id);
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Changes the configuration of the shared Resources object, so later lookups through it also
     * use this locale.
     */
    public static void applyLocale(Resources resources) {
        if (!"".equals(language)) {
            DisplayMetrics metrics = resources.getDisplayMetrics();
            Configuration config = resources.getConfiguration();
            config.setLocale(toLocale(language));
            resources.updateConfiguration(config, metrics);
        }
    }

    /**
     * Several codes share a target: "sg" and "en" both map to en_SG, while "ms" gives en_MY and
     * "ms-my" gives ms_MY. Null or unknown input recurses once with "en", which matches and ends
     * the recursion.
     */
    public static Locale toLocale(@Nullable final String language) {
        if ("sg".equals(language)) {
            return new Locale("en","SG");
        } else if ("en".equals(language)) {
            return new Locale("en","SG");
        } else if ("zh-Hant".equals(language)) {
            return Locale.TRADITIONAL_CHINESE;
        } else if ("th".equals(language)) {
            return new Locale("th");
        } else if ("vi".equals(language)) {
            return new Locale("vi");
        } else if ("id".equals(language)) {
            // Java uses the legacy code "in" for Indonesian
            return new Locale("in");
        } else if ("ms".equals(language)) {
            return new Locale("en","MY");
        } else if ("zh_HK".equals(language)) {
            return new Locale("zh", "HK");
        } else if ("ms-my".equals(language)) {
            return new Locale("ms","MY");
        } else if ("zh-Hans".equals(language)) {
            return Locale.SIMPLIFIED_CHINESE;
        } else if ("pt-BR".equals(language)) {
            return new Locale("pt","BR");
        } else if ("es-MX".equals(language)) {
            return new Locale("es","MX");
        }
        return toLocale("en");
    }

    public static void setLanguage(String language) {
        LocaleHelper.language = language;
    }
}
