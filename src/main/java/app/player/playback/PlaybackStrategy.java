/*
 * Each strategy is a shared static instance with no fields, so one instance serves every player.
 * RESUME and RESUME_SEEK replay the controller's item list and restore the earlier pause state,
 * and RESUME_SEEK then seeks to the saved position. SSZ_RESTORE leaves non-SSZ players untouched.
 * For SSZ players it either fires the video-size event now and queues the start through the
 * player's event helper, or falls back to a fresh playSource.
 */
package app.player.playback;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.dalveren.sz.player.business.BaseBusinessVideoPlayer;
import com.dalveren.sz.sszplayer.SSZBusinessVideoPlayer;

import media.entity.MediaPathWrapper;
import renderinfo.RenderInfo;
import app.files.StringUtils;

/**
 * 播放恢复策略：reset 重置播放器状态，apply 按策略恢复播放。
 *
 * - RESUME：重新 playList，isPauseHandled 为真时再次 pause；reset 走 resetState。
 * - NONE：不做任何事。
 * - RESUME_SEEK：在 RESUME 基础上 seek 到 savedPosition。
 * - STOP：resetState 后不动。
 * - SSZ_RESTORE：仅 SSZ 播放器，重新挂载原 render；数据未变且已 prepared 时
 *   补发视频尺寸事件并经动作队列启动播放，否则重新 playSource。
 */
public abstract class PlaybackStrategy {

    /** 按策略恢复播放。 */
    public abstract void apply(BaseBusinessVideoPlayer<?> player, @NonNull MediaPathWrapper mediaPathWrapper);

    /** 重置播放器状态，默认不做任何事。 */
    public void reset(BaseBusinessVideoPlayer<?> player) { /* default: no-op */ }

    public static PlaybackStrategy RESUME = new PlaybackStrategy() {
        @Override
        public void apply(BaseBusinessVideoPlayer<?> player, @NonNull MediaPathWrapper mediaPathWrapper) {
            // Read before playList so that the pause state from before the replay decides whether
            // to pause again.
            boolean wasPauseHandled = player.isPauseHandled();
            player.playList(player.controller.getItems());
            if (wasPauseHandled) {
                player.pause();
            }
        }

        @Override
        public void reset(BaseBusinessVideoPlayer<?> player) {
            player.resetState();
        }
    };

    public static PlaybackStrategy NONE = new PlaybackStrategy() {
        @Override
        public void apply(BaseBusinessVideoPlayer<?> player, @NonNull MediaPathWrapper mediaPathWrapper) { }
    };

    public static PlaybackStrategy RESUME_SEEK = new PlaybackStrategy() {
        @Override
        public void apply(BaseBusinessVideoPlayer<?> player, @NonNull MediaPathWrapper mediaPathWrapper) {
            boolean wasPauseHandled = player.isPauseHandled();
            player.playList(player.controller.getItems());
            if (wasPauseHandled) {
                player.pause();
            }
            // A negative saved position means no seek at all; 0 still seeks to the start.
            long savedPosition = player.getSavedPosition();
            if (savedPosition >= 0) {
                player.seekTo(savedPosition);
            }
        }

        @Override
        public void reset(BaseBusinessVideoPlayer<?> player) {
            player.resetState();
        }
    };

    public static PlaybackStrategy STOP = new PlaybackStrategy() {
        @Override
        public void apply(BaseBusinessVideoPlayer<?> player, @NonNull MediaPathWrapper mediaPathWrapper) {
            // STOP does its reset inside apply, and its reset() keeps the default no-op.
            player.resetState();
        }
    };

    public static PlaybackStrategy SSZ_RESTORE = new PlaybackStrategy() {
        @Override
        public void apply(BaseBusinessVideoPlayer<?> player, @NonNull MediaPathWrapper mediaPathWrapper) {
            if (player instanceof SSZBusinessVideoPlayer) {
                SSZBusinessVideoPlayer p = (SSZBusinessVideoPlayer) player;
                reattachRender(p);
                restorePlayback(p, mediaPathWrapper);
            }
        }

        /** 解绑原 render，再把同一 render 设置回去 */
        public final void reattachRender(SSZBusinessVideoPlayer player) {
            // The render is read before setEffectChain(null), and the same object is then set back
            // on the controller.
            RenderInfo renderInfo = player.controller.getEffectInfo();
            player.setEffectChain(null);
            player.controller.setEffectInfo(renderInfo);
        }

        /**
         * 数据未变且已 prepared：分发视频尺寸事件（3912），并在动作队列中 startPlayer、
         * 分发 2016 后重新绑定 render；否则重新 playSource。
         */
        public final void restorePlayback(SSZBusinessVideoPlayer player, @NonNull MediaPathWrapper mediaPathWrapper) {
            // The player's tag is compared with the wrapper path; on a mismatch or when the player
            // is not prepared, playback restarts from the controller's first item.
            boolean tagMathCondition = StringUtils.isEqual(player.tag, mediaPathWrapper.getPath());
            if (tagMathCondition && player.isPrepared()) {
                // The array is read as width, height and rotation at indices 0 to 2, so it needs
                // at least three elements.
                int[] videoSize = player.getVideoSize();
                Bundle bundle = new Bundle();
                bundle.putInt("KEY_WIDTH", videoSize[0]);
                bundle.putInt("KEY_HEIGHT", videoSize[1]);
                bundle.putInt("KEY_ROTATION", videoSize[2]);
                // The bundle uses the same KEY_WIDTH, KEY_HEIGHT and KEY_ROTATION keys that
                // PlayerEventDispatcher reads for event 3912.
                player.onPlayEvent(3912, bundle);
                // The start is deferred until the event helper's queue is dispatched, and isDone
                // returning true means it runs at most once.
                player.getEventHelper().addAction(new ActionQueue.PendingAction() {
                    @Override
                    public void run(BaseBusinessVideoPlayer<?> player) {
                        player.startPlayer();
                        player.onPlayEvent(2016, null);
                        // Re-applies the controller's effect info, which reattachRender set back
                        // before this action was queued.
                        if (player instanceof SSZBusinessVideoPlayer) {
                            ((SSZBusinessVideoPlayer) player).setEffectChain(((SSZBusinessVideoPlayer) player).controller.getEffectInfo());
                        }
                    }

                    @Override
                    public boolean isDone() {
                        return true;
                    }
                });
            } else {
                player.playSource(player.controller.getFirstItem());
            }
        }
    };
}
