/*
 * Turns an edit entity into player inputs: voiceover, background and stitch audio segments, track
 * volumes, and a grouped render chain. applyToPlayer pushes the audio side into a player.
 * buildEffectChain and its two wrappers assemble the render tree through the sticker, magic and
 * transition builders. The methods are static and read the entity, except that buildStickerEffects
 * also writes the hidden flag on each sticker's extra info.
 */
package app.ids3;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.media.audio.AudioTrackMapper;
import media.track.TrackInfo;
import app.media3.AudioSegment;
import app.media7.FrameSequence;
import effect.SequenceFilter;
import media.mask.NamedInstanceCache;
import renderinfo.CoordinateRenderInfo;
import renderinfo.GroupRenderInfo;
import renderinfo.ListRenderInfo;
import renderinfo.RenderInfo;
import renderinfo.TemplateGroupRenderInfo;
import renderinfo.VideoRenderInfo;

import com.dalveren.sz.sysalia.data.MusicInfo;
import com.dalveren.sz.sysalia.data.SSZMediaAudioEntity;
import com.dalveren.sz.sysalia.data.SSZMediaVoiceoverData;
import com.dalveren.sz.sysalia.data.SSZStitchAudioEntity;
import com.dalveren.sz.sysalia.effects.TransitionEffectUtils;
import com.dalveren.sz.sysalia.magic.SSZMediaMagicEffectEntity;
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaEditBottomBarEntity;
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaRenderEntity;
import com.dalveren.sz.sysalia.ui.view.edit.sticker.StickerCompressEntity;
import com.dalveren.sz.sszplayer.SSZBusinessVideoPlayer;

import java.util.ArrayList;
import java.util.List;

public class MediaEditEffectBuilder {

    /**
     * Loudness of the stitched camera audio, or -28.0 when the entity, its stitch entity or the
     * camera audio is null.
     */
    public static float getCameraAudioLoudness(MediaEditBottomBarEntity mediaEditEntity) {
        if (mediaEditEntity != null && mediaEditEntity.getStitchAudioEntity() != null &&
            mediaEditEntity.getStitchAudioEntity().getCameraAudio() != null) {
            return mediaEditEntity.getStitchAudioEntity().getCameraAudio().getLoudness();
        }
        return -28.0f;
    }

    public static boolean isVideoType(MediaEditBottomBarEntity mediaEditEntity) {
        return mediaEditEntity != null && mediaEditEntity.getPictureType().startsWith("video");
    }

    /**
     * With a stitch entity, the stitch audio's volume is used only when the video sound is kept,
     * otherwise 0. Without one, the music info's volume applies, or 0 when there is no music.
     */
    public static float getBgmVolume(MediaEditBottomBarEntity mediaEditEntity) {
        float volume = 0.0f;
        if (mediaEditEntity.getStitchAudioEntity() != null) {
            if (mediaEditEntity.getStitchAudioEntity().getStitchAudio() != null && mediaEditEntity.isKeepVideoSound()) {
                volume = mediaEditEntity.getStitchAudioEntity().getStitchAudio().getVolume();
            }
        } else {
            MusicInfo musicInfo = mediaEditEntity.getMusicInfo();
            if (musicInfo != null) {
                volume = musicInfo.volume;
            }
        }
        return volume;
    }

    /**
     * Both arguments must be non-null or nothing is applied. Voiceovers are copied into segments
     * in list order. The background segment may be null when there is no audio source, and the
     * video track volume drops to 0 when the edit is muted.
     */
    public static void applyToPlayer(SSZBusinessVideoPlayer player, MediaEditBottomBarEntity mediaEdit) {
        if (player == null || mediaEdit == null) return;

        List<AudioSegment> voices = new ArrayList<>();
        for (SSZMediaVoiceoverData voiceover : mediaEdit.getVoiceoverList()) {
            AudioSegment params = new AudioSegment(voiceover.getPath(),
                    voiceover.getStartMillTime(), voiceover.getEndMillTime(),
                    voiceover.getTrimStartMillTime(), voiceover.getTrimEndMillTime());
            voices.add(params);
        }
        player.addVoiceOvers(voices);

        player.addBgm(buildAudioTrack(mediaEdit));
        // The track volume comes from getBgmVolume, separate from the segment's own volume field,
        // which buildAudioTrack fills with loudness.
        player.setTrackVolume("TRACK_BGM", getBgmVolume(mediaEdit));
        player.setTrackVolume("TRACK_VIDEO", mediaEdit.isVideoMute() ? 0f : mediaEdit.getVolume());

        int verVoiceEffect = mediaEdit.getSolviRioType();
        player.setVoiceEffectType(verVoiceEffect);
    }

    public static TrackInfo buildVideoClip(MediaEditBottomBarEntity mediaEditEntity) {
        if (mediaEditEntity == null) {
            return null;
        }
        return new TrackInfo(mediaEditEntity.getPath(), getCameraAudioLoudness(mediaEditEntity));
    }

    /**
     * Build audio track for the given media entity.
     */
    public static AudioSegment buildAudioTrack(MediaEditBottomBarEntity mediaEdit) {
        if (mediaEdit == null) {
            return null;
        }

        // A stitch entity takes priority over music info, even when its stitch audio is null and
        // the result is therefore null.
        if (mediaEdit.getStitchAudioEntity() != null) {
            return buildStitchAudioTrack(mediaEdit.getStitchAudioEntity());
        }

        AudioSegment result = null;
        MusicInfo musicInfo = mediaEdit.getMusicInfo();
        if (musicInfo != null) {
            long bgmStartTime = AudioTrackMapper.getMusicStartTime(mediaEdit);
            long playOffset = AudioTrackMapper.getMusicPlayOffset(mediaEdit);
            long totalDuration = mediaEdit.getDuration();
            // The source is read from bgmStartTime for the shorter of the music left after that
            // start and the timeline left after playOffset. Example: a 30000 ms track started at
            // 5000, with offset 2000 and duration 10000, gives min(25000, 8000), so bgmEndTime is
            // 13000.
            long bgmEndTime = bgmStartTime + Math.min(musicInfo.getDurationMs() - bgmStartTime, totalDuration - playOffset);

            // Arguments follow the voiceover order, so playOffset..totalDuration fills the
            // start/end slots and bgmStartTime..bgmEndTime the trim slots.
            result = new AudioSegment(musicInfo.musicPath, playOffset, totalDuration, bgmStartTime, bgmEndTime);
            // The segment's volume field is set from the music's loudness, not from its volume.
            result.volume = musicInfo.loudness;
        }

        return result;
    }

    /**
     * Uses the stitch audio's silence track over its full length, both as the trim range and as a
     * timeline range starting at 0. Returns null when there is no stitch audio.
     */
    public static AudioSegment buildStitchAudioTrack(@NonNull SSZStitchAudioEntity stitchAudioEntity) {
        SSZMediaAudioEntity stitchAudio = stitchAudioEntity.getStitchAudio();
        if (stitchAudio == null) {
            return null;
        }

        String audioPath = stitchAudio.getSilenceAudioPath();
        long audioTrimStartTime = 0;
        long audioTrimEndTime = stitchAudio.getSilenceAudioDuration();
        long audioStartTime = 0;
        long audioEndTime = stitchAudio.getSilenceAudioDuration();

        AudioSegment result = new AudioSegment(audioPath, audioTrimStartTime, audioTrimEndTime, audioStartTime, audioEndTime);
        result.volume = stitchAudio.getLoudness();
        return result;
    }

    /**
     * Default effects: rendering layer, magic and transition, with sticker extra info hidden.
     */
    public static RenderInfo buildDefaultEffects(MediaEditBottomBarEntity mediaEdit) {
        return buildEffectChain(mediaEdit, true, true);
    }

    /**
     * Build effects with optional rendering.
     */
    public static RenderInfo buildEffects(MediaEditBottomBarEntity mediaEdit, boolean enableRendering) {
        return buildEffectChain(mediaEdit, enableRendering, false);
    }

    /**
     * Core effect chain builder: rendering (optional) -> magic -> transition.
     *
     * @param mediaEdit        Media edit entity, may be null
     * @param enableRendering  Whether to build render chain (flag && mediaRenderEntity != null)
     * @param hideStickersOnly Parameter for buildStickerEffects
     */
    public static RenderInfo buildEffectChain(MediaEditBottomBarEntity mediaEdit,
                                              boolean enableRendering,
                                              boolean hideStickersOnly) {
        if (mediaEdit == null) {
            return null;
        }

        // The group always holds three entries in this order: render list, magic, transition. A
        // missing part is filled with an empty placeholder so the positions stay fixed.
        List<RenderInfo> effects = new ArrayList<>();

        // Rendering layer
        if (enableRendering) {
            MediaRenderEntity mediaRenderEntity = mediaEdit.getMediaRenderEntity();
            if (mediaRenderEntity != null) {
                // buildStickerEffects returns null when there are no stickers, which gives the
                // same empty list wrapper as the other branches.
                List<RenderInfo> renderInfoList = buildStickerEffects(mediaRenderEntity, hideStickersOnly);
                effects.add(new ListRenderInfo(renderInfoList));
            } else {
                effects.add(new ListRenderInfo(null));
            }
        } else {
            effects.add(new ListRenderInfo(null));
        }

        // Magic effect
        SSZMediaMagicEffectEntity magicEffectEntity = mediaEdit.getMagicEffectEntity();
        if (magicEffectEntity != null) {
            RenderInfo magicRenderInfo = buildMagicEffect(magicEffectEntity);
            effects.add(magicRenderInfo);
        } else {
            // empty magic list, type 3
            effects.add(new ListRenderInfo(null, 3));
        }

        // Transition effect
        if (mediaEdit.getTransitionEffectList() != null) {
            RenderInfo transitionEffectList = buildTransitionEffect(mediaEdit);
            effects.add(transitionEffectList);
        } else {
            // An empty template group stands in when the transition list is null.
            effects.add(new TemplateGroupRenderInfo(new ArrayList<>()));
        }

        return new GroupRenderInfo(effects);
    }

    /**
     * Mode 1 loads the magic path as a frame sequence and wraps it in a single coordinate entry of
     * type 14 starting at 0. That entry sits inside a type 3 list, the same type as the empty
     * magic placeholder. Every other mode uses the path as a video render layer.
     */
    public static RenderInfo buildMagicEffect(@NonNull SSZMediaMagicEffectEntity effectEntity) {
        if (effectEntity.getMagicMode() == 1) {
            List<RenderInfo> effects = new ArrayList<>();
            String task = effectEntity.getMagicPath();
            FrameSequence sequence = SequenceFilter.loadSequence(task, true);
            effects.add(new CoordinateRenderInfo(14, task, 0L, 9223372036854775L
                    , 2, sequence));
            return new ListRenderInfo(effects, 3);
        }
        VideoRenderInfo video = new VideoRenderInfo(effectEntity.getMagicPath(), true);
        return video;
    }

    /**
     * Overlapping transitions are resolved before the config is built, and each call gets a fresh
     * NamedInstanceCache.
     */
    public static RenderInfo buildTransitionEffect(@NonNull MediaEditBottomBarEntity mEntity) {
        return TransitionEffectUtils.buildEffectConfig(
            TransitionEffectUtils.resolveOverlaps(mEntity.getTransitionEffectList()),
            mEntity, new NamedInstanceCache());
    }

    /**
     * Returns one coordinate entry per sticker in list order, or null when the list is null or
     * empty.
     */
    public static List<RenderInfo> buildStickerEffects(@NonNull MediaRenderEntity renderEntity,
                                                     boolean hideStickers) {
        List<StickerCompressEntity> stickerCompressEntityList = renderEntity.getStickerCompressEntityList();
        if (stickerCompressEntityList  != null && stickerCompressEntityList.size() > 0) {
            List<RenderInfo> stickerEffects = new ArrayList<>();
            for (StickerCompressEntity sticker : stickerCompressEntityList ) {
                // Without a valid window (start >= 0 and end > 0), the sticker spans
                // 0..Integer.MAX_VALUE, so start 0 with end 0 also falls back to the full span.
                long startTime = 0, endTime = Integer.MAX_VALUE;
                if ((sticker.getStartTime() >= 0) && (sticker.getEndTime() > 0)) {
                    startTime = sticker.getStartTime();
                    endTime = sticker.getEndTime();
                }
                // Type 15 is used when the extra info has non-empty text, 13 for a GIF, and 12
                // otherwise. Text wins over GIF when both apply.
                int renderTypeInt = 12;
                if (sticker.getExtraInfo() != null && !TextUtils.isEmpty(sticker.getExtraInfo().text)) {
                    renderTypeInt = 15;
                }else if (sticker.isGif()) {
                    renderTypeInt = 13;

                }
                int zOrder = 1;
                CoordinateRenderInfo renderInfo = new CoordinateRenderInfo(renderTypeInt, startTime, endTime, sticker.getPath(), sticker.getRealDstPoints(), zOrder);
                // Writes the hidden flag onto the sticker's own extra info object, so the change
                // remains on the entity after this call, and then hands that extra info to the
                // render info.
                if (sticker.getExtraInfo() != null) {
                    sticker.getExtraInfo().hidden = hideStickers;
                }
                renderInfo.setExtraInfo(sticker.getExtraInfo());
                stickerEffects.add(renderInfo);
            }
            return stickerEffects;
        }
        return null;
    }
}
