/*
 * Wraps a Bitmap request builder from the app.imageloader library in a chainable API. Each option
 * method replaces loadRequest with the builder the library returns and hands back this same
 * wrapper; Picasso-style aliases forward to the setter-style methods. A chain ends with fetch,
 * into/loadInto or intoLoadTarget. Each of these skips the load when the context is a destroyed
 * Activity, and can attach a ResultCallbackAdapter that turns library results into LoadCallback
 * success or error calls. Each also catches and logs any Throwable thrown while starting the load.
 */
package com.dalveren.sz.sysalia.mediautils.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.dalveren.core.imageloader.DecodeFormat;
import com.dalveren.core.imageloader.Priority;

import media.thumbnail.ImageTarget;
import media.thumbnail.ImageViewTarget;
import media.thumbnail.LoadCallback;

import app.imageloader.ImageRequestBuilder2;
import app.imageloader.RequestOptions2;
import app.imageloader.RequestListener;

import app.log3.MediaLog;

import imagetarget.SimpleTarget;

public class MediaImageRequest {

    public final Context context;
    /**
     * Reassigned by every option method rather than mutated in place, so later calls always work
     * on the builder the last library call returned.
     */
    public ImageRequestBuilder2<Bitmap> loadRequest;

    public MediaImageRequest(
            Context context,
            ImageRequestBuilder2<Bitmap> loadRequest
    ) {
        this.context = context;
        this.loadRequest = loadRequest;
    }

    public MediaImageRequest setBitmapConfig(Bitmap.Config config) {
        // Only RGB_565 maps to the 16-bit format. Every other config, including null and ALPHA_8,
        // falls back to ARGB_8888.
        DecodeFormat format = config == Bitmap.Config.RGB_565
                ? DecodeFormat.PREFER_RGB_565 : DecodeFormat.PREFER_ARGB_8888;
        loadRequest = loadRequest.setDecodeFormat(format);
        return this;
    }

    public MediaImageRequest setPriority(SSZMediaImageLoader.Priority priority) {
        Priority newPriority;
        // A null priority throws NullPointerException from the switch. NORMAL and any value not
        // listed map to NORMAL.
        switch (priority) {
            case IMMEDIATE:
                newPriority = Priority.IMMEDIATE;
                break;
            case HIGH:
                newPriority = Priority.HIGH;
                break;
            case LOW:
                newPriority = Priority.LOW;
                break;
            default:
                newPriority = Priority.NORMAL;
                break;
        }
        loadRequest = loadRequest.setPriority(newPriority);
        return this;
    }

    public MediaImageRequest applyDefaults() {
        // Applies a newly constructed RequestOptions2, that is, the options object in its default
        // state.
        loadRequest = loadRequest.apply(new RequestOptions2());
        return this;
    }

    public MediaImageRequest withTag(String tag) {
        return this;
    }

    public MediaImageRequest crossFade() {
        // A fixed 300 ms cross-fade, routed through setCrossFadeDuration.
        return setCrossFadeDuration(300);
    }

    public MediaImageRequest setCrossFadeDuration(long millis) {
        loadRequest = loadRequest.setDuration(millis);
        return this;
    }

    public MediaImageRequest centerCrop() {
        loadRequest = loadRequest.centerCrop();
        return this;
    }

    public MediaImageRequest setPlaceholder(int resId) {
        loadRequest = loadRequest.setPlaceholderResId(resId);
        return this;
    }

    public MediaImageRequest setErrorResource(int resId) {
        // The error image is set as the builder's fallback resource.
        this.loadRequest = loadRequest.setFallbackResId(resId);
        return this;
    }

    public MediaImageRequest setOverrideSize(int width, int height) {
        loadRequest = loadRequest.setOverrideSize(width, height);
        return this;
    }

    public MediaImageRequest asBuilder() {
        // Returns the same instance without copying, so options set afterwards still change this
        // request.
        return this;
    }

    // The callers' Picasso-style names for the options above.

    public MediaImageRequest priority(SSZMediaImageLoader.Priority priority) {
        return setPriority(priority);
    }

    public MediaImageRequest resize(int width, int height) {
        return setOverrideSize(width, height);
    }

    public MediaImageRequest placeholder(int resId) {
        return setPlaceholder(resId);
    }

    public MediaImageRequest error(int resId) {
        return setErrorResource(resId);
    }

    public MediaImageRequest tag(String tag) {
        return withTag(tag);
    }

    public MediaImageRequest config(Bitmap.Config config) {
        return setBitmapConfig(config);
    }

    public MediaImageRequest centerInside() {
        loadRequest = loadRequest.centerInside();
        return this;
    }

    /**
     * A resize that never enlarges: the image is fitted inside the size, and a smaller source
     * keeps its own size.
     */
    public MediaImageRequest onlyScaleDown() {
        return centerInside();
    }

    public void into(ImageView target) {
        // Loads with no callback: loadInto calls intoImageView(target, null).
        loadInto(target);
    }

    public void fetch(LoadCallback loadCallback) {
        // Only a destroyed Activity stops the load; an application or service context always
        // passes this check.
        if (SSZMediaImageLoader.isActivityDestroyed(context)) {
            MediaLog.logDebug("SSZMediaRequestBuilder", "fetch: activity is destroyed");
            return;
        }
        // The listener is attached before submit, so it is in place when the load starts.
        if (loadCallback != null) {
            loadRequest = loadRequest.addRequestListener(
                    new ResultCallbackAdapter(loadCallback)
            );
        }
        // Any Throwable, errors included, is caught and logged, so the caller never sees an
        // exception from starting the load.
        try {
            loadRequest.submit();
        } catch (Throwable e) {
            MediaLog.logErrorWithThrowable("SSZMediaRequestBuilder", "fetch: fail to call", e);
        }
    }

    public void intoImageView(final ImageView imageView, LoadCallback loadCallback) {
        if (SSZMediaImageLoader.isActivityDestroyed(context)) {
            MediaLog.logDebug("SSZMediaRequestBuilder", "into-ImageView: activity is destroyed");
            return;
        }
        if (loadCallback != null) {
            loadRequest = loadRequest.addRequestListener(
                    new ResultCallbackAdapter(loadCallback)
            );
        }
        try {
            loadRequest.into(imageView);
        } catch (Throwable e) {
            MediaLog.logErrorWithThrowable("SSZMediaRequestBuilder", "into-ImageView: fail to call", e);
        }
    }

    public void intoLoadTarget(
            final ImageTarget target,
            LoadCallback loadCallback
    ) {
        if (SSZMediaImageLoader.isActivityDestroyed(context)) {
            MediaLog.logDebug("SSZMediaRequestBuilder", "into-IBitmapLoadTarget: activity is destroyed");
            return;
        }
        if (loadCallback != null) {
            this.loadRequest = loadRequest.addRequestListener(
                    new ResultCallbackAdapter(loadCallback)
            );
        }
        // An ImageViewTarget with a non-null ImageView is loaded through the library's view
        // target, which ties the load to that view. Any other target, including null or one whose
        // view is null, falls through to the SimpleTarget path below.
        if (target instanceof ImageViewTarget) {
            final ImageViewTarget imageViewTarget = (ImageViewTarget) target;
            if (imageViewTarget.getImageView() != null) {
                final ImageView imageView = imageViewTarget.getImageView();
                try {
                    loadRequest.intoTarget(new imagetarget.ImageViewTarget<Bitmap>(imageView) {
                        @Override
                        public void onResourceReady2(Bitmap resource) {
                            // Sets the bitmap on the view directly, while the other callbacks
                            // forward to the caller's target.
                            imageView.setImageBitmap(resource);
                        }

                        @Override
                        public void onResourceReady(Bitmap resource) {
                            target.onResourceReady(resource);
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            target.onLoadFailed(errorDrawable);
                        }

                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            target.onLoadStarted(placeholder);
                        }
                    });
                } catch (Throwable e) {
                    MediaLog.logErrorWithThrowable("SSZMediaRequestBuilder", "into-IBitmapLoadTarget: SSZImageViewLoadTarget, fail to call", e);
                }
                // Returning here keeps the SimpleTarget path from starting a second load for the
                // same target, even when the view load threw.
                return;
            }
        }
        try {
            loadRequest.intoTarget(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource) {
                    // target can be null on this path, since null is not an ImageViewTarget. Every
                    // callback therefore checks it, and the load still runs with its results
                    // dropped.
                    if (target != null) {
                        target.onResourceReady(resource);
                    }
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    if (target != null) {
                        target.onLoadFailed(errorDrawable);
                    }
                }

                @Override
                public void onLoadStarted(Drawable placeholder) {
                    if (target != null) {
                        target.onLoadStarted(placeholder);
                    }
                }
            });
        } catch (Throwable e) {
            MediaLog.logErrorWithThrowable("SSZMediaRequestBuilder", "into-IBitmapLoadTarget: SimpleTarget, fail to call", e);
        }
    }

    public void loadInto(ImageView target) {
        this.intoImageView(target, null);
    }

    public void loadIntoTarget(ImageTarget target) {
        this.intoLoadTarget(target, null);
    }

    /**
     * Bridges the library's RequestListener to LoadCallback, dropping both the bitmap and the
     * exception: a result becomes onSuccess() and a failure becomes onError(). A null callback is
     * allowed and turns both methods into no-ops.
     */
    public static final class ResultCallbackAdapter implements RequestListener<Bitmap> {

        public final LoadCallback callback;

        public ResultCallbackAdapter(LoadCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onResourceReady(Bitmap result) {
            if (callback != null) {
                callback.onSuccess();
            }
        }

        @Override
        public void onLoadFailed(Exception e) {
            if (callback != null) {
                callback.onError();
            }
        }

    }

}
