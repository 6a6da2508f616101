/*
 * Builds an EmojiCompat config whose metadata loader tries three font sources in turn. load first
 * looks for the font file in the download directory and parses it on a background executor. If
 * that fails, it moves to the main thread and asks the wrapped FontRequest-based config's loader.
 * If that also fails, it downloads the font file into the download directory and parses the
 * result. A success at any stage goes straight to the caller's callback, while only the last
 * stage's failure reaches it.
 */
package androidx.emoji.text;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import functions.Consumer;

import java.io.File;
import java.io.FileInputStream;

import downloader.FileDownloader;

import app.executor.ThreadPools;

import schedulers.Schedulers;

public class CustomEmojiCompatConfig extends EmojiCompat.Config {
    public CustomEmojiCompatConfig(Context context, FontRequestEmojiCompatConfig fontRequestEmojiCompatConfig, String baseUrl, String downloadUrl, String downloadDir) {
        super(new CustomMetadataLoader(context.getApplicationContext(), fontRequestEmojiCompatConfig, baseUrl, downloadUrl, downloadDir));
    }

    /**
     * Turns a font file path into a MetadataRepo and hands the outcome to the callback; both
     * file-based stages use it for parsing.
     */
    @RequiresApi(19)
    public static class InitRunnable implements Runnable {
        private final EmojiCompat.MetadataRepoLoaderCallback mLoaderCallback;
        private String mFontPath;

        public InitRunnable(String fontPath, EmojiCompat.MetadataRepoLoaderCallback loaderCallback) {
            mFontPath = fontPath;
            mLoaderCallback = loaderCallback;
        }

        @Override
        public void run() {
            // The checks run in order, and each failure returns after one onFailed call; for
            // example, an existing but empty file passes the first three checks and fails with
            // "Font size is 0".
            try {
                if (TextUtils.isEmpty(mFontPath)) {
                    mLoaderCallback.onFailed(new Throwable("Font path is empty: " + mFontPath));
                    return;
                }
                File fontFile = new File(mFontPath);
                if (!fontFile.exists()) {
                    mLoaderCallback.onFailed(new Throwable("Font file is not exist: " + fontFile.getAbsolutePath()));
                    return;
                }
                if (!fontFile.isFile()) {
                    mLoaderCallback.onFailed(new Throwable("Font is not file: " + fontFile.getAbsolutePath()));
                    return;
                }
                if (fontFile.length() <= 0) {
                    mLoaderCallback.onFailed(new Throwable("Font size is 0: " + fontFile.getAbsolutePath()));
                    return;
                }
                final MetadataRepo metadataRepo;
                // The stream feeds MetadataRepo.create and is closed by try-with-resources before
                // onLoaded runs; the Typeface is created separately from the same file.
                try (FileInputStream fontStream = new FileInputStream(fontFile)) {
                    metadataRepo = MetadataRepo.create(Typeface.createFromFile(fontFile),
                            fontStream);
                }
                mLoaderCallback.onLoaded(metadataRepo);
            } catch (Throwable e) {
                mLoaderCallback.onFailed(e);
            }
        }
    }

    public static class CustomMetadataLoader implements EmojiCompat.MetadataRepoLoader {
        private FontRequestEmojiCompatConfig fontRequestEmojiCompatConfig;
        private String mBaseUrl;
        private String mDownloadUrl;
        private String mFontDir;

        public CustomMetadataLoader(Context context, FontRequestEmojiCompatConfig fontRequestEmojiCompatConfig, String baseUrl, String downloadUrl, String fontDir) {
            mBaseUrl = baseUrl;
            mDownloadUrl = downloadUrl;
            mFontDir = fontDir;
            this.fontRequestEmojiCompatConfig = fontRequestEmojiCompatConfig;
        }

        @RequiresApi(19)
        private void download(String baseUrl, String downloadUrl, String fontDir, final EmojiCompat.MetadataRepoLoaderCallback loaderCallback) {
            try {
                final FileDownloader downloader = new FileDownloader(baseUrl);
                // The file is written to fontDir/FONT_NAME using the disk executor as the
                // scheduler, and the string emitted on success is passed to initFontFile as the
                // font path.
                downloader.download(downloadUrl, new File(fontDir, SSZEmojiCompat.FONT_NAME), Schedulers.from(ThreadPools.getDiskExecutor())).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String dir) throws Exception {
                        initFontFile(dir, loaderCallback);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        loaderCallback.onFailed(throwable);
                    }
                });
            } catch (Throwable e) {
                if (loaderCallback != null) {
                    loaderCallback.onFailed(e);
                }
            }
        }

        @RequiresApi(19)
        private void initFontFileIfExists(String fontDir, EmojiCompat.MetadataRepoLoaderCallback loaderCallback) {
            File fontFile = new File(fontDir, SSZEmojiCompat.FONT_NAME);
            // Anything at the font path that is not a regular file has a delete attempted and is
            // treated as missing, so the loader moves on to the next stage.
            if (fontFile.exists() && fontFile.isFile()) {
                initFontFile(fontFile.getAbsolutePath(), loaderCallback);
            } else {
                try {
                    if (fontFile.exists()) {
                        fontFile.delete();
                    }
                } catch (Throwable e) {
                    // ignore
                }
                loaderCallback.onFailed(new Throwable("font file is no exit"));
            }
        }


        @RequiresApi(19)
        private void requestGoogleLoadEmoji(@NonNull final EmojiCompat.MetadataRepoLoaderCallback loaderCallback) {
            try {
                fontRequestEmojiCompatConfig.getMetadataRepoLoader().load(new EmojiCompat.MetadataRepoLoaderCallback() {
                    @Override
                    public void onLoaded(@NonNull MetadataRepo metadataRepo) {
                        loaderCallback.onLoaded(metadataRepo);
                    }

                    @Override
                    public void onFailed(@Nullable Throwable throwable) {
                        // Any failure from the font-request loader, even with a null throwable,
                        // starts the download stage, so the caller only sees failures from that
                        // stage.
                        download(mBaseUrl, mDownloadUrl, mFontDir, loaderCallback);
                    }
                });
            } catch (Throwable e) {
                // Exceptions from getting or starting the font-request loader skip the download
                // stage and fail the load directly.
                loaderCallback.onFailed(e);
            }
        }

        /**
         * Runs the task inline when already on the main looper and otherwise posts it to a
         * main-thread Handler.
         */
        private void runOnUiThread(Runnable runnable) {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                runnable.run();
            } else {
                new Handler(Looper.getMainLooper()).post(runnable);
            }
        }

        @RequiresApi(19)
        private void initFontFile(final String fontPath, final EmojiCompat.MetadataRepoLoaderCallback loaderCallback) {
            // Parsing is queued on the network executor, so InitRunnable's callbacks arrive on
            // that executor's thread.
            ThreadPools.getNetworkExecutor().execute(new InitRunnable(fontPath, loaderCallback));
        }

        @RequiresApi(19)
        @Override
        public void load(@NonNull final EmojiCompat.MetadataRepoLoaderCallback loaderCallback) {
            initFontFileIfExists(mFontDir, new EmojiCompat.MetadataRepoLoaderCallback() {
                @Override
                public void onLoaded(@NonNull MetadataRepo metadataRepo) {
                    loaderCallback.onLoaded(metadataRepo);
                }

                @Override
                public void onFailed(@Nullable Throwable throwable) {
                    // A local-file failure arrives on a background thread, so the font-request
                    // stage is moved onto the main thread before it starts.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            requestGoogleLoadEmoji(loaderCallback);
                        }
                    });
                }
            });
        }
    }
}
