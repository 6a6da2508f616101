/*
 * Previews the video being edited and keeps the edit layer in step with playback. loadPreview
 * builds the player through initPlayer. A PlayerContainer stacking a cover image and a snapshot
 * component serves as the player's view, and effects, start position and audio tracks come from
 * the bottom-bar entity and the view model. bindEditLayer configures the edit layer's volumes and
 * voice effect and then calls onDataRefreshed, which restarts playback from the view model's start
 * position. Progress callbacks jump back to the start once playback reaches the end position.
 * EventBus subscriptions for music downloads and mute changes are live only between onResume and
 * onPause. Several methods use player without a null check and so depend on initPlayer having
 * created it.
 */
package com.dalveren.sz.sysalia.ui.view.edit;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import app.ids.ResourceIds;
import app.ids.ViewIds;
import app.ids3.MediaEditEffectBuilder;
import app.ids3.PlayerTagUtils;
import app.log3.MediaLog;
import app.lowres.TrimTimeUtil;
import app.media.audio.AudioTrackInfo;
import app.media.audio.AudioTrackMapper;
import app.sysalia.convert.MultDataConverter;
import app.sysalia.edit.FinalBooleanBox;
import app.sysalia.edit.MediaEditFragment;
import app.pageedit.EditPageDataCache;

import aac.MediaFileUtils;

import com.dalveren.sz.sysalia.ui.view.bottombar.MediaEditBottomBarEntity;
import com.dalveren.sz.sszplayer.SSZBusinessVideoPlayer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import player.container.PlayerContainer;
import player.events.PlayerEventDispatcher;
import player.events.PlayerEventListener;
import player.view.ImageSourceView;

import org.greenrobot.eventbus.ThreadMode;

import events.MusicDownloadResultEvent;

import sticker.cache.StickerCompressor;

import snapshot.SnapshotComponent;

import video.events.ExtendedPlayEventListener;
import video.events.PlayEventDispatcher;

public class SSZMediaVideoEditFragment extends MediaEditFragment {

    public SSZBusinessVideoPlayer player;
    /**
     * 封面加载器
     */
    public ImageSourceView coverLoader;
    public SnapshotComponent timeline;
    public StickerCompressor stickerCompressManager;

    /**
     * Snapshot listener set in initPlayer: stores the new cover path on the entity so the next
     * onDataRefreshed loads it into coverLoader; does nothing once no entity is available.
     */
    private void updateCoverPath(String originPath, long time, String coverPath) {
        MediaEditBottomBarEntity entity = getEntity();
        if (entity == null) {
            return;
        }
        MediaLog.logInfo("SSZMediaVideoEditFragment", "update cover path: " + coverPath);
        entity.setCoverPath(coverPath);
    }

    @Override
    public void loadPreview() {
        // The base preview runs first, then the player is built and the entity's effects are
        // applied; player can still be null here if initPlayer returned early.
        super.loadPreview();
        initPlayer();
        MediaEditEffectBuilder.applyToPlayer(player, viewModel.getEditBottomBarEntity());
    }

    @Override
    public void attachEditLayer(FrameLayout root) {
        super.attachEditLayer(root);
        // With a positive height the player container gets the exact UI size, centred horizontally
        // (for example 720x1280); a height of 0 or less makes it fill the parent. The width is not
        // checked.
        int width = viewModel.getUiWidth();
        int height = viewModel.getUiHeight();
        FrameLayout.LayoutParams params;
        if (height > 0) {
            params = new FrameLayout.LayoutParams(width, height);
            params.gravity = Gravity.CENTER_HORIZONTAL;
        } else {
            params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
            );
        }
        View playerContainer = root.findViewById(ViewIds.playerContainer);
        playerContainer.setLayoutParams(params);
    }

    @Override
    public void onKeepSoundChanged(boolean keepVideoSound) {
        if (player != null) {
            // The player is muted exactly when the video's own sound is not kept.
            player.setMuted(!keepVideoSound);
        }
    }

    @Override
    public void onDataRefreshed() {
        MediaEditBottomBarEntity entity = getEntity();
        if (entity == null) {
            return;
        }
        // Reapplies the entity's effects, resets the start position and effect chain, then starts
        // and seeks to the start position so playback always resumes from the trim start.
        MediaEditEffectBuilder.applyToPlayer(player, entity);
        if (player != null) {
            player.setStartPosition(viewModel.getStartPosition());
            player.setEffectChain(MediaEditEffectBuilder.buildEffects(entity, hasValidVideo()));
            player.start();
            player.seekTo(viewModel.getStartPosition());
        }
        if (coverLoader != null) {
            // Reloads the cover, which updateCoverPath may have replaced since the last refresh.
            coverLoader.setImageFromPath(entity.getCoverPath());
        }

        if (timeline != null) {
            // Requests a new snapshot at the start position; the result comes back through
            // updateCoverPath.
            timeline.setSnapshotTime(viewModel.getStartPosition());
            timeline.takeSnapshot();
        }

        if (editLayer != null) {
            editLayer.setEntity(entity);
            editLayer.refreshGifFrames();
        }
    }

    @Override
    public void bindEditLayer() {
        super.bindEditLayer();
        // Without an entity or an edit layer the method returns before onDataRefreshed, so no
        // playback refresh happens in that case.
        MediaEditBottomBarEntity entity = getEntity();
        if (entity == null) {
            return;
        }
        EditLayer layer = editLayer;
        if (layer == null) {
            return;
        }
        layer.setDefaultSelectedVoiceEffect(entity.getSolviRioType());
        layer.setStickerCompressManager(stickerCompressManager);
        layer.setSourceView(player);
        // A negative volume skips this block. For example, 0.8 becomes 80 for setMusicVolume when
        // the video sound is not kept.
        if (entity.getVolume() >= .0f) {
            layer.setOriginalVolume(entity.getVolume());
            if (!entity.isKeepVideoSound()) {
                setMusicVolume((int) (entity.getVolume() * 100));
            }
        }
        // Runs after the entity-volume block, so a camera audio volume here overrides the original
        // volume set above.
        if (entity.getStitchAudioEntity() != null) {
            if (entity.getStitchAudioEntity().getCameraAudio() != null) {
                layer.setOriginalVolume(entity.getStitchAudioEntity().getCameraAudio().getVolume());
                MediaLog.logDebug("SSZMediaVideoEditFragment", "original volume = " + entity.getStitchAudioEntity().getCameraAudio().getVolume());
                if (!entity.isKeepVideoSound()) {
                    setMusicVolume((int) (entity.getStitchAudioEntity().getCameraAudio().getVolume() * 100));
                }
            }
            // The stitch track is used only when it exists and its loudness is above -96.0;
            // otherwise the else branch runs instead.
            if (entity.getStitchAudioEntity().getStitchAudio() != null
                    && entity.getStitchAudioEntity().getStitchAudio().getLoudness() > -96.0f) {
                layer.setStitchVolume(entity.getStitchAudioEntity().getStitchAudio().getVolume());
                MediaLog.logDebug("SSZMediaVideoEditFragment", "stitch volume = " + entity.getStitchAudioEntity().getStitchAudio().getVolume());
                if (!entity.isKeepVideoSound()) {
                    setOriginalVolume((int) (entity.getStitchAudioEntity().getStitchAudio().getVolume() * 100));
                }
            } else {
                layer.setStitchVolumeDisable(false);
            }
        }
        // The refresh runs only after the layer is configured, so it works with the volumes and
        // sources just set.
        onDataRefreshed();
        // A voice effect is applied to the player only for a positive type; 0 or less leaves the
        // player's effect untouched.
        if (entity.getSolviRioType() > 0) {
            onPositionChanged(entity.getSolviRioType());
        }
    }

    @Override
    public void onPositionChanged(int position) {
        // player is used without a null check, so this requires initPlayer to have created it.
        player.setVoiceEffectType(position);
    }

    @Override
    public void onEditOptionChanged(StickerCompressor compressManager) {
        stickerCompressManager = compressManager;
    }

    @Override
    public void pausePlayback() {
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public void resumePlayback() {
        if (player != null) {
            player.start();
        }
    }

    /**
     * Returns without building anything if the view, context or entity is missing, leaving player
     * as it was.
     */
    public final void initPlayer() {
        ViewGroup root = (ViewGroup) getView();
        Context context = getContext();
        MediaEditBottomBarEntity entity = getEntity();
        if (root == null || context == null || entity == null) {
            return;
        }
        player = new SSZBusinessVideoPlayer(this, viewModel.getIdentifyId());
        player.bindLifecycle(getLifecycle());
        player.setContainer((FrameLayout) root.findViewById(ViewIds.playerContainer));
        player.setMediaItem(MediaEditEffectBuilder.buildVideoClip(getEntity()));
        player.setLooping(false);
        player.setStartPosition(viewModel.getStartPosition());
        // Starts at size 0x0 until onSeek reports the real video size.
        player.setSize(0, 0);

        PlayerContainer player2 = new PlayerContainer(context);
        coverLoader = new ImageSourceView(context);
        // The cover image is added paused and shows the entity's current cover under the player.
        coverLoader.markPaused();
        coverLoader.setImageFromPath(getEntity().getCoverPath());
        player2.addPlayer(coverLoader);

        timeline = new SnapshotComponent("SSZMediaVideoEditFragment");
        player2.addPlayer(timeline);
        // The snapshot component is keyed by a model key built from the entity and shoots at the
        // start position, reporting to updateCoverPath.
        timeline.setModelKey(MultDataConverter.instance.buildModelKey(entity));
        timeline.setSnapshotTime(viewModel.getStartPosition());
        timeline.setOnSnapshotListener(this::updateCoverPath);
        player.setPlayerView(player2);

        player.setEventListener(new ExtendedPlayEventListener() {

            @Override
            public void onPlayEvent(int event, Bundle bundle) {
                PlayEventDispatcher.dispatchPlayEvent(this, event, bundle);
            }

            @Override
            public void onPlayStateChanged(int state) {
                // Only state value 5 triggers a jump back to the start position.
                if (state == 5) {
                    resetPlayback();
                }
            }
        });
        player.setListener(new PlayerEventListener() {


            @Override
            public void onLifecycleEvent(Lifecycle.Event event) {
                PlayerEventDispatcher.dispatchLifecycle(this, event);
            }

            @Override
            public void onReady() {
                PlayerEventDispatcher.dispatchReady(this);
            }

            // 记录渲染尺寸
            @Override
            public void onSeek(int videoWidth, int videoHeight, int rotation) {
                // Records the render size on the entity, the player and the page cache under the
                // entity's job id, so all three agree.
                entity.setRenderSize(videoWidth, videoHeight);
                player.setSize(videoWidth, videoHeight);
                EditPageDataCache.getInstance().putRenderSize(entity.getJobId(),
                        new int[]{videoWidth, videoHeight});
            }

            @Override
            public void onVideoSizeChanged(int width, int height, int rotation) {
                if (editLayer != null) {
                    // Rotations of 90 or 270 swap the dimensions: a 1920x1080 frame at 90 gives
                    // videoWidth 1080 and videoHeight 1920 for the sticker layout.
                    int videoWidth = rotation == 90 || rotation == 270 ? height : width;
                    int videoHeight = rotation == 90 || rotation == 270 ? width : height;
                    MediaLog.logDebug("media_sdk", "onVideoSizeChanged videoWidth = " + videoWidth
                            + " videoHeight = " + videoHeight + " rotation = " + rotation);
                    editLayer.layoutStickerContainer(videoWidth, videoHeight, viewModel.getAdaptRegion());
                }

            }

            @Override
            public void onProgress(long position, long duration) {
                if (editLayer != null) {
                    editLayer.onVideoProgressUpdated((int) position);
                }
                refreshVolumeLevel();
                // Resets when the position is within the seek tolerance of the total duration or
                // at or past the end position; for example, with an end of 5000 ms, a position of
                // 5010 resets.
                if (PlayerTagUtils.isWithinSeekTolerance(position, player.getTotalDuration()) || position >= viewModel.getEndPosition()) {
                    resetPlayback();
                }
            }

            @Override
            public void onPaused() {
                PlayerEventDispatcher.dispatchCompleted(this);
            }

            @Override
            public void onCompleted() {
                // Returns to the trim start and restores the stickers' duration settings after
                // playback completes.
                player.seekTo(viewModel.getStartPosition());
                editLayer.restoreStickerDurationParams();
            }
        });

        player.setEffectChain(MediaEditEffectBuilder.buildEffects(entity, hasValidVideo()));
    }

    /**
     * Seeks to the start first. The GIF stop is posted to the layer's queue so it runs after the
     * current frame, while the music preview stops at once.
     */
    public final void resetPlayback() {
        player.seekTo(viewModel.getStartPosition());
        if (editLayer != null) {
            editLayer.post(this::applyEntityToLayer);
            editLayer.stopMusicPreview();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onGetDownloadMusicResultEvent(MusicDownloadResultEvent event) {
        if (null == editLayer) {
            return;
        }
        String audioPath = event.musicInfo.musicPath;
        // The music duration is read from the downloaded file at musicPath.
        editLayer.setMusic(event.musicInfo, MediaFileUtils.getDurationMillis(audioPath));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onMuteChangeMessage(FinalBooleanBox muted) {
        if (player != null) {
            MediaEditBottomBarEntity entity = getEntity();
            // Without an entity the volume 1 is used; muting sets the video track to 0 and
            // unmuting restores the entity volume.
            float volume = entity == null ? 1f : entity.getVolume();
            player.setTrackVolume("TRACK_VIDEO", muted.value ? 0f : volume);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so the subscriber is registered at most once
        // at a time.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(ResourceIds.layoutMediaVideoEditFragment, container, false);
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public void setEntity(MediaEditBottomBarEntity entity) {
        // Builds a background track from the entity and adds it to the player; the entity is not
        // stored.
        player.addBgm(MediaEditEffectBuilder.buildAudioTrack(entity));
    }

    @Override
    public void setOriginalVolume(float volume) {
        player.setTrackVolume("TRACK_BGM", volume);
    }

    @Override
    public void release() {
        if (player != null) {
            player.start();
            player.seekTo(viewModel.getStartPosition());
        }
    }

    @Override
    public void setVideoVolume(float volume) {
        player.setTrackVolume("TRACK_BGM", volume);
    }

    @Override
    public void setOverlay(AudioTrackInfo track) {
        // Converts the track info into a media clip and adds it as a background track.
        player.addBgm(AudioTrackMapper.toMediaClip(track));
    }

    @Override
    public void setMusicVolume(float volume) {
        player.setTrackVolume("TRACK_VIDEO", volume);
    }

    @Override
    public void setSpeed(float speed) {
        player.setTrackVolume("TRACK_VIDEO", speed);
    }

    public boolean hasValidVideo() {
        // True only when a player exists and PlayerTagUtils accepts its session id.
        return player != null && PlayerTagUtils.isStringValid(player.getSessionId());
    }

    public final float getCurrentVolume() {
        MediaEditBottomBarEntity entity = viewModel.getEditBottomBarEntity();
        if (entity != null && player != null) {
            // Converts the current playback position into progress against the entity through
            // TrimTimeUtil; 0 when the entity or player is missing.
            return TrimTimeUtil.toProgress(entity, player.getCurrentPosition());
        }
        return .0f;
    }

    public final void refreshVolumeLevel() {
        if (editLayer != null) {
            float progress = getCurrentVolume();
            // Called on every progress tick, so the layer's music volume follows the playback
            // position.
            editLayer.applyMusicVolume(progress);
        }
    }

    private void applyEntityToLayer() {
        // Runs through editLayer.post from resetPlayback, after the seek back to the start.
        editLayer.stopGifAnimations(viewModel.getEditBottomBarEntity(), true);
    }

}
