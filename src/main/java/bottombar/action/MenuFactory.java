/*
 * Builds the ordered list of bottom-bar menus for one edit session from feature flags, the stitch
 * id and the camera magic-effect configuration. The list follows the order of the add calls: mute
 * and reset always come first, then trim, magic effect, text, sticker, music, voice-over,
 * transition effect and export as their conditions allow.
 */
package bottombar.action;

import android.content.Context;

import app.featureflags.FeatureFlags;
import app.files.StringUtils;

import com.dalveren.sz.sysalia.magic.MagicEffectBuildInConfig;
import com.dalveren.sz.sysalia.magic.SSZMediaMagicEffectEntity;
import com.dalveren.sz.sysalia.ui.view.EditMediaParams;
import com.dalveren.sz.sysalia.ui.view.edit.MediaPickEditViewManager;

import java.util.ArrayList;
import java.util.List;

public class MenuFactory {

    public static List<BaseBottomBarMenu> createMenus(Context context, MediaPickEditViewManager editor, EditMediaParams params) {
        // A non-empty stitch id removes both the trim and the music tools.
        boolean isValidStitch = !StringUtils.isEmpty(params.getStitchId());
        boolean musicToolDisabled = false;
        boolean trimToolDisabled = false;
        // Each link of the camera magic-effect chain is null-checked; if any link is missing, that
        // config disables neither tool.
        if (params.getMediaToolUsage() != null
                && params.getMediaToolUsage().getCamera() != null) {
            SSZMediaMagicEffectEntity magicEffectEntity = params.getMediaToolUsage().getCamera().getMagicInfo();
                if (magicEffectEntity != null
                        && magicEffectEntity.getMagicConfig() != null
                        && magicEffectEntity.getMagicConfig().getEditConfig() != null) {

                    MagicEffectBuildInConfig.EditConfig editConfig = magicEffectEntity.getMagicConfig().getEditConfig();

                    // A button state of 3 disables the tool for this session; any other state
                    // leaves it enabled.
                    if (editConfig.getMusicBtnState() == 3) {
                        musicToolDisabled = true;
                    }
                    if (editConfig.getTrimmerBtnState() == 3) {
                        trimToolDisabled = true;
                    }
                }
        }
        List<BaseBottomBarMenu> menus = new ArrayList<>();
        menus.add(new MuteAction(context, editor, params));
        menus.add(new ResetAction(context, editor, params));
        // Trim needs its feature flag, no stitch id and no disabling state from the magic-effect
        // config, all three together.
        if (FeatureFlags.isTrimEnabled() && !isValidStitch && !trimToolDisabled) {
            menus.add(new TrimAction(context, editor, params));
        }
        if (FeatureFlags.isMagicEffectEnabled()) {
            menus.add(new MagicEffectMenu(context, editor, params));
        }

        if (FeatureFlags.isTextEnabled()) {
            menus.add(new TextStickerAction(context, editor, params));
        }

        if (FeatureFlags.isStickerEnabled()) {
            menus.add(new StickerAction(context, editor, params));
        }

        if (FeatureFlags.isMusicEnabled() && !isValidStitch && !musicToolDisabled) {
            menus.add(new MusicMenu(context, editor, params));
        }
        if (FeatureFlags.isVoiceOverEnabled()) {
            menus.add(new VoiceOverAction(context, editor, params));
        }

        // Transition effect and export each need two flags, and both must be true.
        if (FeatureFlags.isTransitionEffectEnabled() && FeatureFlags.isTransitionEffectSupported()) {
            menus.add(new TransitionEffectMenu(context, editor, params));
        }

        if (FeatureFlags.isExportEnabled() && FeatureFlags.isExportSupported()) {
            menus.add(new ExportAction(context, editor, params));
        }

        return menus;
    }
}
