/*
 * Maps a magic type to the RenderInfo that draws it, with one entry point for the edit page and
 * one for the capture page. Types 2, 3 and 4 go through MagicAnalyzer with filter types 5, 9 and
 * 11, and types 0 and 5 wrap the path directly. The two pages differ for type 1 and in whether a
 * gallery background is passed. Unknown types yield null.
 */
package app.magic3;

import renderinfo.CoordinateRenderInfo;
import renderinfo.FlaggedTextRenderInfo;
import renderinfo.ListRenderInfo;
import renderinfo.RenderInfo;
import renderinfo.TextRenderInfo;
import renderinfo.VideoRenderInfo;

import com.dalveren.sz.sysalia.magic.SSZMediaMagicEffectEntity;

import java.util.ArrayList;
import java.util.List;

import app.log3.MediaLog;
import app.media7.FrameSequence;
import effect.SequenceFilter;

/**
 * 负责把磁贴变成renderinfo
 */
public class MagicApplier {
    /**
     * 编辑页应用magic
     */
    public static RenderInfo getRenderableMagic(int magicType, String destPath) {
        MediaLog.logDebug("SSZMagicApplier", "getRenderAbleInfo: 编辑页应用magic " + " magicType = " + magicType + " path = " + destPath);
        switch (magicType) {
            case 0:
                return new VideoRenderInfo(destPath);
            case 1: {
                final List<RenderInfo> infos = new ArrayList<>();
                // Loads the frame sequence at destPath first, then builds a coordinate render info
                // around it; the numeric arguments are passed through as given.
                final FrameSequence frameSequence = SequenceFilter.loadSequence(destPath, true);
                final CoordinateRenderInfo info = new CoordinateRenderInfo(14, destPath,
                        0L, 92233720368547758L, 2, frameSequence);
                infos.add(info);
                return new ListRenderInfo(infos, 3);
            }
            case 2:
                // Passing a null background means resolvePath always keeps the XML-relative
                // attachment paths on this page.
                return MagicAnalyzer.analyze(destPath, null, 5);
            case 3:
                // Filter type 9 lets actions without an attachment become a PathRenderInfo in
                // parseSingleAction.
                return MagicAnalyzer.analyze(destPath, null, 9);
            case 4:
                return MagicAnalyzer.analyze(destPath, null, 11);
            case 5:
                return new TextRenderInfo(destPath);
        }
        return null;
    }

    /**
     * 拍摄页应用magic
     */
    public static RenderInfo createMagicFromEntity(SSZMediaMagicEffectEntity effectEntity, boolean bySwitch, boolean byClick) {
        // A null entity yields null without logging.
        if (effectEntity != null) {
            final int magicType = effectEntity.getMagicMode();
            MediaLog.logDebug("SSZMagicApplier", "parserMagicEntity: 拍摄页应用magic magicType = " + magicType +
                    " callBySwitch = " + bySwitch + " callByClick = " + byClick);

            switch (magicType) {
                case 0:
                    return new VideoRenderInfo(effectEntity.getMagicPath());
                case 1: {
                    // The flag is true only for a click that did not come from a switch.
                    return new FlaggedTextRenderInfo(effectEntity.getMagicPath(), !bySwitch && byClick);
                }
                case 2:
                    // When the entity's gallery background is valid, it replaces the attachment
                    // path of segmentation actions.
                    return MagicAnalyzer.analyze(effectEntity.getMagicPath(), effectEntity.getMediaGalleryBgInfo(),
                            5);
                case 3:
                    return MagicAnalyzer.analyze(effectEntity.getMagicPath(), effectEntity.getMediaGalleryBgInfo(),
                            9);
                case 4:
                    return MagicAnalyzer.analyze(effectEntity.getMagicPath(), effectEntity.getMediaGalleryBgInfo(),
                            11);
                case 5:
                    return new TextRenderInfo(effectEntity.getMagicPath());
            }
        }
        return null;

    }
}
