/*
 * Image view placed in a player container to show a still image while video is not on screen. The
 * image can be a loaded URI, a cover with a placeholder, a decoded file or a frame captured from
 * the player. The view hides on play states 3 and 4 and on event 3902, keeps its visibility on
 * states 5 to 7, and shows itself for any other state and in onPause. On the ON_PAUSE lifecycle
 * event it shows the player's current frame unless markPaused has set the paused flag.
 */
package player.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.Lifecycle;

import com.dalveren.sz.sysalia.mediautils.loader.MediaImageRequest;
import com.dalveren.sz.sysalia.mediautils.loader.SSZMediaImageLoader;

import app.files.StringUtils;

import player.container.PlayerItem;
import player.container.PlayerViewHelper;
import player.container.PlayerWrapper;
import resources.ResourceIds;

public class ImageSourceView extends AppCompatImageView implements PlayerItem {

    public PlayerWrapper player;

    public ImageSourceView(@NonNull Context context) {
        this(context, null);
    }

    public ImageSourceView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageSourceView(@NonNull Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public final void initView() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        setLayoutParams(params);
        setScaleType(ScaleType.FIT_CENTER);
    }

    @Override
    public void setController(PlayerWrapper playerWrapper) {
        player = playerWrapper;
    }

    @Override
    public void onLifecycleEvent(Lifecycle.Event event) {
        switch (event) {
            case ON_PAUSE:
                // Nothing in this class clears paused, so after markPaused every later pause skips
                // the frame capture.
                if (paused) {
                    break;
                }
                Bitmap bitmap = null;
                if (player != null) {
                   bitmap = player.captureFrame();
                }
                // A recycled bitmap is skipped, because Android throws when it tries to draw one.
                if (bitmap != null && !bitmap.isRecycled()) {
                    setImageBitmap(bitmap);
                }
                break;
        }
    }

    @Override
    public void onPlayStateChanged(int state) {
        switch (state) {
            case 3:
            // States 3 and 4 hide the still image so the video surface can show through.
            case 4:
                setVisibility(View.INVISIBLE);
                break;
            case 5:
            // States 5 to 7 deliberately keep whatever visibility the view already has.
            case 6:
            case 7:
                break;
            default:
                setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPlayEvent(int event, Bundle bundle) {
        if (event == 3902) {
            setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onResume() {
        PlayerViewHelper.onRelease(this);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean shouldAddView() {
        return true;
    }

    @Override
    public void onPause() {
        // The view becomes visible again on pause, so the last image covers the video area.
        setVisibility(View.VISIBLE);
    }

    public boolean paused = false;

    public void loadImage(Uri imageUri) {
        loadImage(imageUri, false);
    }

    public void loadImage(Uri uri, boolean isCoverBg) {
        MediaImageRequest request = SSZMediaImageLoader.getLoader(getContext()).loadUri(uri);
        // The placeholder is only shown in the cover-background case, while the URI loads.
        if (isCoverBg) {
            request.setPlaceholder(ResourceIds.iconRes);
        }
        request
                .setBitmapConfig(Bitmap.Config.RGB_565)
                .setPriority(SSZMediaImageLoader.Priority.HIGH)
                .loadInto(this);
    }

    public void markPaused() {
        paused = true;
    }

    public void setImageFromPath(String path) {
        // The trim check also rejects paths that contain only whitespace, such as "  ".
        if (StringUtils.isEmpty(path) || path.trim().length() == 0) {
            return;
        }
        Bitmap bitmap = decodeBitmapFromPath(path);
        // decodeFile returns null when the file is missing or cannot be decoded, so the view keeps
        // its current image in that case.
        if (bitmap != null && !bitmap.isRecycled()) {
            setImageBitmap(bitmap);
        }
    }

    public static Bitmap decodeBitmapFromPath(String filePath) {
        if (StringUtils.isEmpty(filePath)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeFile(filePath, options);
    }
}
