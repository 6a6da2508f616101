/*
 * Turns a template JSON into a TemplateRootAction tree. build creates a native template render at
 * the target size, reads its timeline ranges, and adds one child per range by asset type: 2
 * becomes a text texture, 1 a video, and 3 an effect taken from arg. Times are held in ms and
 * converted to microseconds in each ConfigUpdate, and every child range is shifted by clipStartMs.
 * offsetMs and looping must be set before build to take effect.
 */
package renderinfo;

import android.text.TextUtils;

import app.media.pipeline.RendererBehaviour;
import app.media.pipeline.TextureBehaviour;
import app.media.pipeline.VideoBehaviour;
import app.range.MediaRange;
import chat.texture.PathTextureProvider;
import com.dalveren.sz.sysalia.base.SSZMediaTimeLineRange;
import com.dalveren.sz.sysalia.mediatemplate.SSZMediaTemplateRender;
import media.mask.NamedInstanceCache;
import effect.CachedEffect;
import engine.ConfigUpdate;
import template.action.TemplateRootAction;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class TemplateRenderInfo extends RenderInfo {

    public final String label;
    public final String jsonPath;
    public long clipStartMs;
    public long clipEndMs;
    /**
     * Always false, since the only constructor sets it so.
     */
    public final boolean reversed;

    public long offsetMs;
    public NamedInstanceCache audioSource;
    public boolean looping;

    public TemplateRenderInfo(String label, String jsonPath, long clipStartMs, long clipEndMs) {
        super(8);
        this.jsonPath = jsonPath;
        this.clipStartMs = clipStartMs;
        this.clipEndMs = clipEndMs;
        this.reversed = false;
        this.label = label;
    }


    @Override
    public boolean isValid() {
        // For example, 0 to 1000 is valid, while 0 to 0 or -1 to 1000 is invalid.
        return !TextUtils.isEmpty(jsonPath) && clipStartMs >= 0 && clipEndMs > clipStartMs;
    }

    @Override
    public TemplateRootAction build(int targetWidth, int targetHeight, Object arg) {
        SSZMediaTemplateRender render = new SSZMediaTemplateRender();
        render.setJsonPath(jsonPath);
        render.setEffectType(1);
        render.setEffectSize(targetWidth, targetHeight);

        ArrayList<SSZMediaTimeLineRange> ranges = render.getTimeLine();
        TemplateRootAction root = new TemplateRootAction(render);

        // The root gets index -1 and the clip range in microseconds; for example, 1500 ms becomes
        // 1,500,000 µs.
        root.onEvent(new ConfigUpdate(-1, 2, new MediaRange(TimeUnit.MILLISECONDS.toMicros(clipStartMs), TimeUnit.MILLISECONDS.toMicros(clipEndMs))));
        // The root offset is converted to microseconds. buildVideoRange receives offsetMs
        // unconverted as the video start time.
        root.setTimeOffset(TimeUnit.MILLISECONDS.toMicros(offsetMs));

        int size = ranges.size();
        for (int i = 0; i < size; i++) {
            SSZMediaTimeLineRange range = ranges.get(i);
            int assetType = range.getAssetType();
            // Asset types other than 1, 2 and 3 add no child, but i still counts them, so a
            // child's index is its position in the timeline, not in the children.
            if (assetType == 2) {
                // The casts to long drop any fraction from the timeline begin and end.
                root.addChild(buildTextRange(clipStartMs, (long) range.getTimeLineBegin(), (long) range.getTimeLineEnd(), range.getAssetPath(), i, audioSource));
            }
            else if (assetType == 1) {
                root.addChild(buildVideoRange(clipStartMs, (long) range.getTimeLineBegin(), (long) range.getTimeLineEnd(), range.getAssetPath(), i, offsetMs,looping));
            } else if (assetType == 3) {
                // arg must be a CachedEffect, or null, whenever any range has asset type 3; any
                // other type throws ClassCastException.
                root.addChild(buildEffectRange(clipStartMs, (long) range.getTimeLineBegin(), (long) range.getTimeLineEnd(), (CachedEffect) arg, i));
            }
        }
        return root;
    }

    public static RendererBehaviour buildEffectRange(long clipStartMs, long startMs, long endMs, CachedEffect cachedEffect, int idx) {
        RendererBehaviour effect = new RendererBehaviour(cachedEffect);
        // For example, clipStartMs 2000 with a range of 500–1500 gives 2,500,000–3,500,000 µs. All
        // three builders apply the same shift.
        effect.onEvent(new ConfigUpdate(idx, 2, new MediaRange(TimeUnit.MILLISECONDS.toMicros(clipStartMs + startMs), TimeUnit.MILLISECONDS.toMicros(clipStartMs + endMs))));
        return effect;
    }

    public static TextureBehaviour buildTextRange(long clipStartMs, long startMs, long endMs, String path, int idx, NamedInstanceCache cache) {
        TextureBehaviour textAction = new TextureBehaviour(new PathTextureProvider(path));
        textAction.onEvent(new ConfigUpdate(idx, 2, new MediaRange(TimeUnit.MILLISECONDS.toMicros(clipStartMs + startMs), TimeUnit.MILLISECONDS.toMicros(clipStartMs + endMs))));
        return textAction;
    }
    public static VideoBehaviour buildVideoRange(long clipStartMs, long startMs, long endMs, String path, int idx, long offsetMs, boolean autoStart) {
        // Repeat and preload are always on, autoStart comes from the looping flag, and the start
        // time is offsetMs.
        final VideoBehaviour behaviour = new VideoBehaviour.Builder()
                .setStartTime(offsetMs)
                .setSourceId(path)
                .setRepeat(true)
                .setPreload(true)
                .setAutoStart(autoStart)
                .build();
        behaviour.onEvent(new ConfigUpdate(idx, 2, new MediaRange(TimeUnit.MILLISECONDS.toMicros(clipStartMs + startMs), TimeUnit.MILLISECONDS.toMicros(clipStartMs + endMs))));
        return behaviour;
    }

    @Override
    public String getLabel() {
        return label;
    }

    public long getOffsetMs() {
        return offsetMs;
    }

    public void setOffsetMs(long offsetMs) {
        this.offsetMs = offsetMs;
    }

    public void setAudioSource(NamedInstanceCache value) {
        this.audioSource = value;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }
}
