/*
 * Initialises EmojiCompat once per process with the download-capable config. If building or
 * initialising that config throws, it falls back to a config that always fails. initEmojiCompat
 * takes the download URL from the app environment and the font directory from the app's files dir.
 * Both configs' callbacks log, and load failures go through errorLog for sampled reporting.
 */
package androidx.emoji.text;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.provider.FontRequest;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import logging.AppLogger;

import fonts.FontCertificates;

import network.NetworkUtils;

public final class SSZEmojiCompat {
    public static final String TAG = "SSZEmojiCompat";
    public static final String FONT_NAME = "NotoColorEmojiCompat.ttf";
    private static final String BASE_URL = "https://cdn.example";
    private static final String PATH = "/app/app-livestream/download/";
    /**
     * Starts true, and compareAndSet flips it once, so only the first initEmojiCompat call does
     * any work, whether that call succeeds or falls back.
     */
    private static final AtomicBoolean EMOJI_INIT = new AtomicBoolean(true);
    private static final String[] ENV_ATTR = new String[]{"test", "uat", "live"};

    /**
     * The local lookup and the download both use a SSZEmoji subfolder of the app's internal files
     * directory.
     */
    public static String buildDownloadDir(Context context) {
        File dir = new File(context.getFilesDir(), "SSZEmoji");
        return dir.getAbsolutePath();
    }

    private static String buildDownloadUrl(String env) {
        // For env "uat" this gives the base URL, then /app/app-livestream/download/uat, the
        // separator and the font file name.
        return BASE_URL + PATH + env + File.separator + FONT_NAME;
    }

    public static void errorLog(Context context, @NonNull Throwable throwable, @NonNull String message, int sampleRate) {
        // 抽样统计
        boolean needSample = System.currentTimeMillis() % sampleRate == 0L;
        // The last logError flag is true only for sampled calls made while the network is
        // connected.
        if (needSample && NetworkUtils.isConnected(context)) {
            // 满足抽样条件且网络已经联通
            AppLogger.logError(throwable, message, false, true);
        } else {
            // 不满足抽样条件或网络未联通
            AppLogger.logError(throwable, message, false, false);
        }
    }


    private static String getEnv(String appEnv) {
        for (String env : ENV_ATTR) {
            if (TextUtils.equals(env, appEnv)) {
                return env;
            }
        }
        // Unknown or null environments fall back to the last entry: "uat" returns "uat", while
        // "prod" returns "live".
        return ENV_ATTR[ENV_ATTR.length - 1];
    }

    public static void initEmojiCompat(final Context context, String appEnv) {
        if (EMOJI_INIT.compareAndSet(true, false)) {

            EmojiCompat.Config config;
            try {
                final FontRequest fontRequest = new FontRequest(
                        "com.google.android.gms.fonts",
                        "com.google.android.gms",
                        "Noto Color Emoji Compat", FontCertificates.certificates);
                config = new CustomEmojiCompatConfig(context.getApplicationContext(),
                        new FontRequestEmojiCompatConfig(context.getApplicationContext(), fontRequest), BASE_URL,
                        buildDownloadUrl(getEnv(appEnv)),
                        buildDownloadDir(context)).setReplaceAll(true)
                        .registerInitCallback(new EmojiCompat.InitCallback() {
                            @Override
                            public void onInitialized() {
                                AppLogger.logInfo("custom emoji onInitialized");
                            }

                            @Override
                            public void onFailed(@Nullable Throwable throwable) {
                                if (throwable != null) {
                                    // The wrapper keeps the failure's message and its cause, but
                                    // not the failure itself.
                                    Throwable throwe = new Exception("Emoji load failed: " + throwable.getMessage(), throwable.getCause());
                                    errorLog(context, throwe, "Emoji load failed", 100);
                                }
                            }
                        });
                EmojiCompat.init(config);
            } catch (Throwable e) {
                // 初始化失败时退回到空配置
                config = new EmptyEmojiCompatConfig().setReplaceAll(true).registerInitCallback(new EmojiCompat.InitCallback() {
                    @Override
                    public void onInitialized() {
                        AppLogger.logInfo("empty emoji onInitialized");
                    }

                    @Override
                    public void onFailed(@Nullable Throwable throwable) {
                        if (throwable != null) {
                            Throwable throwe = new Exception("Emoji load failed: " + throwable.getMessage(), throwable.getCause());
                            errorLog(context, throwe, "Emoji load failed", 100);
                        }
                    }
                });
                // If this init also throws, the exception leaves initEmojiCompat and the flag
                // stays false, so later calls never retry.
                EmojiCompat.init(config);
            }
        }
    }

}
