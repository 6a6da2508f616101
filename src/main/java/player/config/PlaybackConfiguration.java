/*
 * Base playback settings shared by player views: mode, state, looping, render size, effect info,
 * player and renderer factories, per-track volumes, audio effects and the list of media items. The
 * constructor seeds four track volumes and then calls init, which subclasses override to install
 * default components. Several getters return the live internal objects, so callers that change a
 * returned list or array change the configuration.
 */
package player.config;

import app.media3.AudioSegment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import media.track.TrackInfo;
import renderinfo.RenderInfo;
import ui.size.RenderSurfaceFactory;
import video.view.PlayerFactory;

/**
 * <p>播放配置
 * <p><p>
 */
public class PlaybackConfiguration
{
    public boolean enabled = true;
    public int mode = 1;
    public int state = 0;
    public boolean looping = true;
    public boolean debug = false;
    public int bufferCount = 0;
    public long position = 0;
    /**
     * Index 0 holds x and index 1 holds y; getRenderSize returns this same array.
     */
    public final int[] renderSize = new int[2];
    public RenderInfo effectInfo;

    public PlayerFactory<?> player;
    public AudioSegment mediaInfo;
    public RenderSurfaceFactory renderer;
    public final DuetSettings duetSettings = new DuetSettings();
    public final Map<String, Float> trackVolumes = new HashMap<String, Float>();
    public final List<AudioSegment> effects = new ArrayList<AudioSegment>();
    public List<TrackInfo> items;

    public PlaybackConfiguration()
    {
        trackVolumes.put("TRACK_MIC", 1f);
        trackVolumes.put("TRACK_BGM", 1f);
        trackVolumes.put("TRACK_VIDEO", 1f);
        trackVolumes.put("TRACK_OVER_LAY", 1f);
        // Called after this class's fields are initialized but before any subclass field
        // initializers run, so overrides must not depend on subclass fields.
        init();
    }

    // 构造时调用，供子类设置默认组件
    public void init()
    {
    }

    public void setRenderSize(int x, int y)
    {
        renderSize[0] = x;
        renderSize[1] = y;
    }

    public void setEffects(List<AudioSegment> audioItems) {
        // Copies into the owned list, so the caller's list is not kept; null just empties it.
        effects.clear();
        if (audioItems != null) {
            effects.addAll(audioItems);
        }
    }

    public float getTrackVolume(String key) {
        Float volume = trackVolumes.get(key);
        // Unknown tracks read as volume 0, while the four preset tracks start at 1.
        return volume == null ? 0.0F : volume;
    }

    public void setItem(TrackInfo trackInfo) {
        // The existing list is cleared in place, so a list passed earlier to setItems is emptied
        // as well.
        if (items == null) {
            items = new ArrayList<TrackInfo>();
        } else {
            items.clear();
        }

        // Only a named item is stored; a null or unnamed one leaves the list empty.
        if (trackInfo != null && trackInfo.hasName()) {
            items.add(trackInfo);
        }

    }

    public void setItems(List<TrackInfo> items) {
        if (items == null) {
            this.items = new ArrayList<TrackInfo>();
        } else {
            // Keeps the caller's list itself, so later changes to it show up here.
            this.items = items;
        }

    }

    public void setEffectInfo(RenderInfo info)
    {
        effectInfo = info;
    }

    public void setMode(int mode)
    {
        this.mode = mode;
    }

    public void setRenderer(RenderSurfaceFactory renderSurface)
    {
        renderer = renderSurface;
    }

    public void setPosition(long pos)
    {
        position = pos;
    }

    public void setBufferCount(int count)
    {
        bufferCount = count;
    }

    public void setTrackVolume(String track, float volume)
    {
        trackVolumes.put(track, volume);
    }

    public void addEffect(AudioSegment audioItem)
    {
        if (audioItem != null) {
            effects.add(audioItem);
        }
    }

    public AudioSegment getMediaInfo()
    {
        return mediaInfo;
    }

    public DuetSettings getDuetSettings()
    {
        return duetSettings;
    }

    public TrackInfo getFirstItem()
    {
        // Null when there are no items.
        return items != null && items.size() != 0 ? items.get(0) : null;
    }

    public List<TrackInfo> getItems()
    {
        // A fresh empty list when none were set; it is not stored, so adding to it has no effect.
        return items == null ? new ArrayList<TrackInfo>() : items;
    }

    public PlayerFactory getPlayer()
    {
        return player;
    }

    public int[] getRenderSize()
    {
        return renderSize;
    }

    public RenderInfo getEffectInfo()
    {
        return effectInfo;
    }

    public int getMode()
    {
        return mode;
    }

    public int getState()
    {
        return state;
    }

    public RenderSurfaceFactory getRenderer()
    {
        return renderer;
    }

    public long getPosition()
    {
        return position;
    }

    public int getBufferCount()
    {
        return bufferCount;
    }

    public List<AudioSegment> getEffects()
    {
        return effects;
    }

    public boolean isDebug()
    {
        return debug;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public boolean isLooping()
    {
        return looping;
    }

    public void setMediaInfo(AudioSegment mediaInfo)
    {
        this.mediaInfo = mediaInfo;
    }

    public void setDebug(boolean debug)
    {
        this.debug = debug;
    }

    public void setLooping(boolean looping)
    {
        this.looping = looping;
    }

    public void setPlayer(PlayerFactory<?> player)
    {
        this.player = player;
    }
}
