/*
 * Mirrors editor stickers (image, GIF and text) into the video player's effect chain so that the
 * player draws them. Each added sticker becomes a CoordinateRenderInfo holding its type, time
 * range, path and an extra-info block; it is sent with setEffectChain and kept in stickerInfoMap
 * under the sticker's objectId. Gesture, range and removal calls later look up that same record,
 * change its extra info (action 1 for a change, 2 for a removal) and send it again. Most entry
 * points first check getHost, so setPlayer must be called with a player that has a valid session
 * before anything reaches the player. While a gesture is pressed, the editor's own view of the
 * sticker is shown and the player's copy is marked hidden; on release this is reversed.
 */
package sticker.player;

import renderinfo.CoordinateRenderInfo;

import android.content.Context;

import com.dalveren.sz.sysalia.SysaLiaSupportLibrary;
import com.dalveren.sz.sysalia.sticker.framwork.model.StickerVm;
import com.dalveren.sz.sysalia.sticker.framwork.plugin.imageplugin.ImageStickerVm;
import com.dalveren.sz.sysalia.ui.activity.textsticker.TextEditInfo;
import com.dalveren.sz.sysalia.ui.view.edit.gif.GifStickerVm;
import com.dalveren.sz.sszplayer.SSZBusinessVideoPlayer;
import com.dalveren.videorecorder.videoengine.renderable.SSZCrossPlatformExtraInfo;

import app.ids.ColorRes2;

import java.util.HashMap;

import app.files.ColorUtils;
import app.files.DisplayUtils;

import app.log3.MediaLog;

import app.ids3.PlayerTagUtils;

import app.sticker2.StickerManager;

import x5.ResourceUtils;

import font.picker.FontModel;
import font.picker.FontPickerHelper;

public class CrossPlatformStickerHelper {

    /**
     * Session whose sticker list gates setEffectInfo: stickers not in that list are never sent to
     * the player.
     */
    public StickerManager host2;
    /**
     * Last gesture state reported. Stickers added during a press are sent hidden, and their editor
     * view is left visible.
     */
    public boolean gesturePressed = false;
    /**
     * Sticker whose editor view is shown during the current press. It is cleared on release.
     */
    public StickerVm currentSticker;
    public SSZBusinessVideoPlayer player;

    public int stickerLayer = 3;

    /**
     * Maps a sticker objectId to the render record sent to the player. Later updates and the
     * removal send the same object again instead of building a new one.
     */
    public final HashMap<String, CoordinateRenderInfo> stickerInfoMap = new HashMap<>();

    public CrossPlatformStickerHelper(StickerManager sessionHost) {
        host2 = sessionHost;
    }

    public void setPlayer(SSZBusinessVideoPlayer player) {
        this.player = player;
    }

    /**
     * Silently does nothing until a player with a valid session is set.
     */
    public void addImageSticker(ImageStickerVm stickerVm, String path, long startMs, long endMs) {
        if (!getHost())
            return;
        setEffectInfo(stickerVm, path, startMs, endMs);
    }

    public void addGifSticker(GifStickerVm stickerVm, String path, long startMs, long endMs) {
        if (!getHost())
            return;
        setEffectInfo(stickerVm, path, startMs, endMs);
    }

    public void addTextSticker(TextEditInfo stickerVm, long startMs, long endMs) {
        if (!getHost())
            return;
        // Text stickers are sent with an empty path, because their content travels in the
        // extra-info fields that setEffectInfo fills.
        setEffectInfo(stickerVm, "", startMs, endMs);
    }

    /**
     * Creates the extra info lazily and stores it on the record, so every later change writes to
     * the same instance that is sent again.
     */
    public SSZCrossPlatformExtraInfo getOrCreateExtraInfo(CoordinateRenderInfo info) {
        if (info.extraInfo == null) {
            info.extraInfo = new SSZCrossPlatformExtraInfo();
        }
        return info.extraInfo;
    }

    /**
     * Returns null both for an unknown id and for a record that has no extra info yet.
     */
    public SSZCrossPlatformExtraInfo getExtraInfo(String uuid) {
        CoordinateRenderInfo info = stickerInfoMap.get(uuid);
        if (info != null) {
            return info.extraInfo;
        }
        return null;
    }

    /**
     * A null selection or a missing player ignores the event and leaves gesturePressed unchanged.
     */
    public void onGestureStateChanged(boolean gesturePressed, StickerVm selectedVm) {
        if (!getHost() || selectedVm == null) {
            return;
        }
        this.gesturePressed = gesturePressed;
        // 按下的时候要显示该view
        if (gesturePressed) {
            // If the selection switches during a press, the previous sticker is handed back to the
            // player (hidden false) and its editor view is hidden. This keeps only one editor view
            // visible.
            if (currentSticker != null && currentSticker != selectedVm) {
                MediaLog.logDebug("SSZCrossPlatformPlayerStickerHelper", " 选中的sticker有变动 将上一个sticker的view隐藏");
                hideSticker(currentSticker);
                currentSticker.getComponent().hide(true);
            }
            MediaLog.logDebug("SSZCrossPlatformPlayerStickerHelper", "Sticker手势按下");
            notifyStickerChanged(selectedVm, true);
            selectedVm.getComponent().show();
            // Remembered so that the next press can detect a switch to another sticker.
            currentSticker = selectedVm;
        } else {
            // On release the selected sticker returns to the player and its editor view is hidden.
            currentSticker = null;
            MediaLog.logDebug("SSZCrossPlatformPlayerStickerHelper", "Sticker手势抬起");
            notifyStickerChanged(selectedVm, false);
            selectedVm.getComponent().hide(true);
        }
    }

    /**
     * Does nothing for a sticker never recorded by setEffectInfo. The gesturePressed argument
     * becomes hidden, so true hides the player's copy.
     */
    public void notifyStickerChanged(StickerVm stickerVm, boolean gesturePressed) {
        CoordinateRenderInfo coordinateRenderInfo = stickerInfoMap.get(stickerVm.objectId);
        if (!getHost() || coordinateRenderInfo == null) {
            return;
        }
        SSZCrossPlatformExtraInfo extraInfo = getOrCreateExtraInfo(coordinateRenderInfo);
        // 1: change
        extraInfo.actionType = 1;
        extraInfo.rectInfo = stickerVm.getRectInfo();
        extraInfo.hidden = gesturePressed;
        // The z-order is truncated to an int; for example, a tranZ of 2.7 gives a stickerIndex of
        // 2.
        extraInfo.stickerIndex = (int) stickerVm.tranZ;
        player.setEffectChain(coordinateRenderInfo);
        MediaLog.logDebug("SSZCrossPlatformPlayerStickerHelper", "onStickerChanged : stickerVm.objectId = " + stickerVm.objectId
                + "  stickerVmName = " + stickerVm.getClass().getSimpleName()
                + " hidden = " + gesturePressed);
    }

    /**
     * The map entry is removed before action 2 is sent, so any later update for this id is
     * ignored. A sticker that was never recorded only produces a log line.
     */
    public void onStickerRemoved(StickerVm selectedVm) {
        if (!getHost() || selectedVm == null) {
            return;
        }
        CoordinateRenderInfo coordinateRenderInfo = stickerInfoMap.get(selectedVm.objectId);
        if (coordinateRenderInfo != null) {
            stickerInfoMap.remove(selectedVm.objectId);
            SSZCrossPlatformExtraInfo extraInfo = getOrCreateExtraInfo(coordinateRenderInfo);
            // 2: remove
            extraInfo.actionType = 2;
            player.setEffectChain(coordinateRenderInfo);
        }
        MediaLog.logDebug("SSZCrossPlatformPlayerStickerHelper", "onStickerRemoved " + selectedVm.toString() + " stickerVmName = " + selectedVm.getClass().getSimpleName());
    }

    /**
     * Has no getHost check of its own, so it relies on the add methods to guard the player. It
     * returns early for stickers missing from the session list and for types other than GIF, image
     * or text.
     */
    public final void setEffectInfo(StickerVm stickerVm, String path, long startMs, long endMs) {
        if (!host2.getStickers().contains(stickerVm))
            return;
        int shareEditType;
        // The GIF check comes first, so a GifStickerVm gets 13 even if it is also an
        // ImageStickerVm. The chosen code is also stored as stickerType.
        if (stickerVm instanceof GifStickerVm) {
            shareEditType = 13;
        } else if (stickerVm instanceof ImageStickerVm) {
            shareEditType = 12;
        } else if (stickerVm instanceof TextEditInfo) {
            shareEditType = 15;
        } else {
            return;
        }
        CoordinateRenderInfo coordinateRenderInfo = new CoordinateRenderInfo(shareEditType, startMs, endMs, path, null, 1);
        SSZCrossPlatformExtraInfo extraInfo = getOrCreateExtraInfo(coordinateRenderInfo);
        extraInfo.id = stickerVm.objectId;
        extraInfo.stickerIndex = (int) stickerVm.tranZ;
        MediaLog.logDebug("SSZCrossPlatformPlayerStickerHelper", " cross platform play sticker helper setEffectInfo stickerIndex = "+extraInfo.stickerIndex);
        // Sent hidden only when a press is ongoing, which matches the editor view being left
        // visible below.
        extraInfo.hidden = gesturePressed;
        extraInfo.actionType = 1;
        extraInfo.rectInfo = stickerVm.getRectInfo();
        extraInfo.stickerType = shareEditType;
        if (stickerVm instanceof TextEditInfo) {
            TextEditInfo textEditInfo = (TextEditInfo) stickerVm;
            Context context = SysaLiaSupportLibrary.get().getApplicationContext();
            int fontColorId = textEditInfo.getFontColorId();
            extraInfo.text = textEditInfo.getText();
            extraInfo.textFontSize = DisplayUtils.scaleTextSize(context, textEditInfo.getTextSize());
            extraInfo.textColorString = ColorUtils.formatColor(fontColorId);
            extraInfo.horizontalMargin = stickerVm.getHalfUiWidth();
            extraInfo.horizontalPadding = DisplayUtils.dpToPx(context, 11.5f);
            extraInfo.verticalPadding = DisplayUtils.dpToPx(context, 7.5f);
            extraInfo.cornerRadius = DisplayUtils.dpToPxInt(context, 6);
            extraInfo.shadowRadius = 6.0;
            // The width limit is the screen width minus both horizontal paddings; for example, a
            // 1080 px screen with 34.5 px padding gives 1011 px.
            extraInfo.limitWidth = DisplayUtils.getScreenWidth(context) - 2.0 * extraInfo.horizontalPadding;
            extraInfo.highlightShadowWidth = DisplayUtils.dpToPxInt(context, 3);
            // A shadow is drawn only for black text on a white background. Every other combination
            // gets the fully transparent "#00000000".
            if (fontColorId == ResourceUtils.getColor(ColorRes2.uieditor_text_color_black)
                    && textEditInfo.getBackgroundColorId() == ResourceUtils.getColor(ColorRes2.uieditor_color_white)) {
                extraInfo.shadowColorString = ColorUtils.formatColor(0x40000000);
            } else {
                extraInfo.shadowColorString = "#00000000";
            }
            // Without highlight, textBgColorString is left unset.
            if (textEditInfo.isHighLight()) {//带背景颜色
                extraInfo.textBgColorString = ColorUtils.formatColor(textEditInfo.getBackgroundColorId());
            }
            // When no font model is found, fontPath and fakeBold stay unset.
            FontModel fontModel = FontPickerHelper.INSTANCE.getFontModel(textEditInfo.getFontId());
            if (fontModel != null) {
                extraInfo.fontPath = fontModel.getFontPath();
                extraInfo.fakeBold = fontModel.getFakeBold();
            }
        }
        player.setEffectChain(coordinateRenderInfo);
        // Once the player draws the sticker, the editor view is hidden, unless a press is ongoing.
        if (!gesturePressed) {
            stickerVm.getComponent().hide(true);
        }
        // The record is stored after it is sent. Adding the same objectId again replaces the
        // earlier record.
        stickerInfoMap.put(stickerVm.objectId, coordinateRenderInfo);
        MediaLog.logDebug("SSZCrossPlatformPlayerStickerHelper", "setEffectInfo : stickerVm.objectId = " + stickerVm.objectId + "  stickerVmName = " + stickerVm.getClass().getSimpleName() + " hidden = " + gesturePressed);
    }

    /**
     * Changes the time range on the stored record in place and sends it again. The hidden flag
     * comes from the caller, not from the gesture state, and unknown stickers are ignored.
     */
    public void updateStickerRange(StickerVm stickerVm, long startMs, long endMs, boolean hidden) {
        if (!getHost() || stickerVm == null) {
            return;
        }
        CoordinateRenderInfo coordinateRenderInfo = stickerInfoMap.get(stickerVm.objectId);
        if (coordinateRenderInfo == null) {
            return;
        }
        coordinateRenderInfo.startMs = startMs;
        coordinateRenderInfo.endMs = endMs;
        SSZCrossPlatformExtraInfo extraInfo = getOrCreateExtraInfo(coordinateRenderInfo);
        extraInfo.actionType = 1;
        extraInfo.rectInfo = stickerVm.getRectInfo();
        extraInfo.hidden = hidden;
        player.setEffectChain(coordinateRenderInfo);
        MediaLog.logDebug("SSZCrossPlatformPlayerStickerHelper", "updateStickerRange : stickerVm.objectId = " + stickerVm.objectId + "  stickerVmName = " + stickerVm.getClass().getSimpleName() + " hidden = " + hidden);
    }

    /**
     * Sends hidden false, so the player draws the sticker again. Callers hide the editor view
     * themselves, as onGestureStateChanged does.
     */
    public final void hideSticker(StickerVm stickerVm) {
        notifyStickerChanged(stickerVm, false);
    }

    /**
     * True only when a player is set and its session id passes PlayerTagUtils.isStringValid.
     */
    public boolean getHost() {
        return player != null && PlayerTagUtils.isStringValid(player.getSessionId());
    }
}
