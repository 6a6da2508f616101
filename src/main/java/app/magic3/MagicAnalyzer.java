/*
 * Turns an effect XML file into render descriptions. Each parsing entry point checks the path,
 * runs a SAX parse with external entities disabled into a new ActionXmlHandler, and then reads its
 * actions. analyze builds a RenderInfo tree through parseActions and parseSingleAction,
 * analyzePngMagic builds a PNG frame decoder from the first action, and getFilterTypeFromXml
 * classifies the gallery background kind through findFilterType. Attachment and shader names are
 * resolved against the XML file's directory, and a valid gallery background can replace an
 * attachment path. Caught parser, I/O and number failures are logged and turned into null or -1.
 */
package app.magic3;

import renderinfo.ArrayRenderInfo;
import renderinfo.MaskRenderInfo;
import renderinfo.MaterialRenderInfo;
import renderinfo.PathRenderInfo;
import renderinfo.RenderInfo;
import renderinfo.VideoRenderInfo;

import android.text.TextUtils;
import android.util.Pair;

import com.dalveren.sz.sysalia.data.SSZMediaGalleryBgInfo;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import app.cache.manager.FileUtils;
import app.files.PathUtils;
import app.log3.MediaLog;
import app.media.MediaUtils;
import app.media.decoder.PngSequenceFrameDecoder;

import org.xml.sax.SAXException;

public class MagicAnalyzer {
    /**
     * 解析magic的xml配置，生成对应的RenderInfo
     */
    public static RenderInfo analyze(String destPath, SSZMediaGalleryBgInfo bgInfo, int filterType) {
        MediaLog.logDebug("SSZMagicAnalyzer", "analyze - path = " + destPath + " magicType = " + filterType);
        if (TextUtils.isEmpty(destPath)) {
            return null;
        }
        File xml = new File(destPath);
        if (!xml.exists()) {
            return null;
        }
        ActionXmlHandler actionXmlHandler = new ActionXmlHandler();
        SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
        try {
            // Turning off external general and parameter entities keeps the parser from loading
            // outside resources named in the XML. Both features must be set before newSAXParser is
            // called.
            saxParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            saxParserFactory.newSAXParser().parse(xml, actionXmlHandler);
            // Keeps everything up to and including the last '/', so "/m/fx/magic.xml" gives
            // "/m/fx/". A path without '/' gives an empty prefix, so attachment names stay
            // relative.
            String xmlDir = destPath.substring(0, destPath.lastIndexOf("/") + 1);
            return parseActions(actionXmlHandler, xmlDir, bgInfo, filterType);
        } catch (ParserConfigurationException e) {
            MediaLog.logDebug("SSZMagicAnalyzer", "analyze - ParserConfigurationException " + e.getMessage());
            e.printStackTrace();
        } catch (SAXException e) {
            MediaLog.logDebug("SSZMagicAnalyzer", "analyze - SAXException " + e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            MediaLog.logDebug("SSZMagicAnalyzer", "analyze - IOException " + e.getMessage());
            e.printStackTrace();
        } catch (NumberFormatException e) {
            MediaLog.logDebug("SSZMagicAnalyzer", "analyze - NumberFormatException " + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a PNG sequence decoder from the first action in document order, without sorting by
     * order. That action must be "blendimages" with an attachment of the form
     * "part,type,fps,total"; for example, "frames,png,25,50" gives part "frames" at 25 fps with 50
     * frames. Any other name, fewer than four fields, an empty part or a zero fps or total returns
     * null. Unlike parseSingleAction, this does not prefix part with the XML directory.
     */
    public static PngSequenceFrameDecoder analyzePngMagic(String destPath) {
        MediaLog.logNotice("SSZMagicAnalyzer", "PNGmagic analyze: path = " + destPath);
        if (TextUtils.isEmpty(destPath)) {
            return null;
        }
        File xml = new File(destPath);
        if (!xml.exists()) {
            return null;
        }
        ActionXmlHandler actionXmlHandler = new ActionXmlHandler();
        SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
        try {
            saxParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            saxParserFactory.newSAXParser().parse(xml, actionXmlHandler);
            List<ActionXmlHandler.Action> actions = actionXmlHandler.getActions();

            if (actions == null || actions.size() == 0) {
                MediaLog.logNotice("SSZMagicAnalyzer", "PNGmagic analyze: actions: " + (actions == null ? "null actions" : "actions size is 0"));
                return null;
            }

            final String actionName = actions.get(0).getName();
            final String attachmentName = actions.get(0).getAttachmentName();


            if (actionName.equals("blendimages")) {
                String[] detail;
                detail = attachmentName.split(",");
                if (detail != null && detail.length >= 4) {
                    final String part = detail[0];
                    // Non-numeric fields throw NumberFormatException, which is caught below and
                    // turned into null.
                    final int fps = Integer.parseInt(detail[2]);
                    final int total = Integer.parseInt(detail[3]);
                    if (fps == 0 || total == 0 || TextUtils.isEmpty(part)) {
                        MediaLog.logNotice("SSZMagicAnalyzer", "PNGmagic analyze: fps = " + fps + " total = " + total + " part = " + part);
                        return null;
                    }
                    return new PngSequenceFrameDecoder(fps, total, part);

                }
            }

        } catch (ParserConfigurationException e) {
            MediaLog.logDebug("SSZMagicAnalyzer", "analyze - ParserConfigurationException " + e.getMessage());
            e.printStackTrace();
        } catch (SAXException e) {
            MediaLog.logDebug("SSZMagicAnalyzer", "analyze - SAXException " + e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            MediaLog.logDebug("SSZMagicAnalyzer", "analyze - IOException " + e.getMessage());
            e.printStackTrace();
        } catch (NumberFormatException e) {
            MediaLog.logDebug("SSZMagicAnalyzer", "analyze - NumberFormatException " + e.getMessage());
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Returns 2 for an mp4 gallery background and 1 for a png one. It returns -1 for an empty
     * path, a missing file, a parse failure or no matching action.
     */
    public static int getFilterTypeFromXml(String destPath) {
        if (TextUtils.isEmpty(destPath)) {
            return -1;
        }
        File xml = new File(destPath);
        if (!xml.exists()) {
            return -1;
        }
        ActionXmlHandler actionXmlHandler = new ActionXmlHandler();
        SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
        try {
            saxParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            saxParserFactory.newSAXParser().parse(xml, actionXmlHandler);
            return findFilterType(actionXmlHandler);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static String resolvePath(String videoPath, SSZMediaGalleryBgInfo bgInfo) {
        return (bgInfo != null && bgInfo.isValid()) ? bgInfo.getPath() : videoPath;
    }

    public static RenderInfo parseActions(
            ActionXmlHandler actionXmlHandler, String xmlDir, SSZMediaGalleryBgInfo bgInfo, int filterType) {
        List<ActionXmlHandler.Action> actions = actionXmlHandler.getActions();
        if (actions == null || actions.size() == 0) {
            MediaLog.logNotice("SSZMagicAnalyzer", "parseFilterInfo: " + (actions == null ? "null actions" : "actions size is 0"));
            return null;
        }
        // Segmentation actions force the array form even when they are the only action, so a lone
        // segment action still comes back wrapped in an ArrayRenderInfo.
        boolean isMultiRender = false;
        for (int i = 0; i < actions.size(); i++) {
            if (actions.get(i).getName().equals("human_segment_with_background")
                    || actions.get(i).getName().equals("head_segment_with_background")) {
                isMultiRender = true;
                break;
            }
        }
        // An empty list has already returned, so this branch handles exactly one non-segment
        // action and returns its RenderInfo unwrapped.
        if (actions.size() <= 1 && !isMultiRender) {
            MediaLog.logNotice("SSZMagicAnalyzer", "parseFilterInfo: is single action");
            ActionXmlHandler.Action single = actions.get(0);
            return parseSingleAction(single, xmlDir, bgInfo, filterType);
        }
        MediaLog.logNotice("SSZMagicAnalyzer", "parseFilterInfo: actions size = " + actions.size() + " isMultiRender = " + isMultiRender);
        // Sorts the handler's own list in place by order, so rendering follows order rather than
        // document order, and actions without a parsable order end up last. Ties keep their
        // document order because the list sort is stable.
        Collections.sort(actions);
        RenderInfo[] renderInfos = new RenderInfo[actions.size()];
        for (int i = 0, len = renderInfos.length; i < len; i++) {
            // An action that fails to parse leaves a null slot rather than being dropped, so array
            // indices match the sorted actions.
            renderInfos[i] = parseSingleAction(actions.get(i), xmlDir, bgInfo, filterType);
        }
        return new ArrayRenderInfo(filterType, renderInfos);
    }

    /**
     * Only the first "human_segment_with_background" action whose source is "gallery" decides the
     * result; head segmentation actions are not considered.
     */
    public static int findFilterType(ActionXmlHandler actionXmlHandler) {
        List<ActionXmlHandler.Action> actions = actionXmlHandler.getActions();
        if (actions == null || actions.size() == 0) {
            MediaLog.logNotice("SSZMagicAnalyzer", "parseFilterXml: " + (actions == null ? "null actions" : "actions size is 0"));
            return -1;
        }
        MediaLog.logNotice("SSZMagicAnalyzer", "parseFilterXml: actions size = " + actions.size());
        for (int i = 0; i < actions.size(); i++) {
            ActionXmlHandler.Action action = actions.get(i);
            if (action.getName().equals("human_segment_with_background")) {
                String actionName = action.getName();
                String attachmentName = action.getAttachmentName();
                String fSource = action.getSource();
                // A segment action missing its name, attachment or source ends the search with -1,
                // even if a later action would match.
                if (TextUtils.isEmpty(actionName) || TextUtils.isEmpty(attachmentName) || TextUtils.isEmpty(fSource)) {
                    MediaLog.logDebug("SSZMagicAnalyzer", "parseFilterXml: invalid action, actionName = " + actionName +
                            " attachmentName = " + attachmentName + " fSource = " + fSource);
                    return -1;
                }
                if ("gallery".equals(fSource)) {
                    // lastIndexOf > 0 needs at least one character before the extension, so
                    // "bg.mp4" matches but a name starting with ".mp4" does not. mp4 is checked
                    // before png, and a gallery action with neither extension falls through to the
                    // next action.
                    boolean isMp4 = attachmentName.lastIndexOf(".mp4") > 0;
                    boolean isImg = attachmentName.lastIndexOf(".png") > 0;
                    // mp4背景返回2，png背景返回1
                    if (isMp4) {
                        return 2;
                    } else if (isImg) {
                        return 1;
                    }
                }

            }
        }
        return -1;
    }

    /**
     * Converts one action into a RenderInfo chosen by its name, with the attachment and shader
     * file resolved under xmlDir and param1 passed on as the z-order. Returns null for an unknown
     * or missing name, or for a missing attachment unless filterType is 9.
     */
    public static RenderInfo parseSingleAction(ActionXmlHandler.Action action, String xmlDir, SSZMediaGalleryBgInfo bgInfo, int filterType) {
        String actionName = action.getName();
        String attachmentName = action.getAttachmentName();
        String shaderFile = action.getShader();
        String shaderCode = null;
        String zorder = action.getParam1();

        MediaLog.logDebug("SSZMagicAnalyzer", "parseSingleAction: actionName = " + actionName +
                " attachmentName = " + attachmentName + " param1 = " + zorder + " magicType = " + filterType + " " +
                "dirPath = " + xmlDir);

        // magicType为9时允许没有附件
        if (TextUtils.isEmpty(actionName) || (TextUtils.isEmpty(attachmentName) && filterType != 9)) {
            MediaLog.logDebug("SSZMagicAnalyzer", "parseSingleAction: invalid single action");
            return null;
        }

        if (!TextUtils.isEmpty(shaderFile)) {
            // Reads the shader source from the XML directory only when fShader is given; otherwise
            // shaderCode stays null.
            shaderCode = FileUtils.readText(xmlDir + shaderFile);
        }

        // Reached with an empty attachment only when filterType is 9, which gives a render info
        // carrying just the shader and z-order.
        if (TextUtils.isEmpty(attachmentName)) {
            return new PathRenderInfo(shaderCode, zorder);
        }

        if (actionName.equals("blendlrvideo")) {
            return new VideoRenderInfo(xmlDir + attachmentName,
                    true, shaderCode, false, zorder);
        } else if (actionName.equals("blendimage")) {
            return new MaterialRenderInfo(xmlDir + attachmentName,
                    true, shaderCode, zorder);
        } else if (actionName.equals("blendimages")) {
            // The attachment format is "part,type,fps,total". With xmlDir "/m/" and
            // "seq,png,30,90", the frame pattern is "/m/seq/%03d.png" at 30 fps for 90 frames.
            String[] detail = attachmentName.split(",");
            if (detail == null || detail.length < 4) {
                return null;
            }
            final String part = detail[0];
            final String type = detail[1];
            // Non-numeric fps or total throws NumberFormatException up to analyze, which then
            // returns null for the whole effect.
            final int fps = Integer.parseInt(detail[2]);
            final int total = Integer.parseInt(detail[3]);
            return new MaskRenderInfo(xmlDir, xmlDir + part + File.separator + "%03d." + type,
                    shaderCode, fps, total, true, zorder, filterType);
        } else if (actionName.equals("human_segment_with_background") || actionName.equals("head_segment_with_background")) {
            // The extension decides the background kind: mp4 becomes a video, png a still image,
            // and anything else is read as a frame sequence spec in the same format as
            // blendimages.
            final boolean isMp4 = attachmentName.lastIndexOf(".mp4") > 0;
            final boolean isImg = attachmentName.lastIndexOf(".png") > 0;
            if (isMp4) {
                VideoRenderInfo retRenderInfo = new VideoRenderInfo(resolvePath(xmlDir + attachmentName, bgInfo),
                        bgInfo != null ? bgInfo.isLoop() : true, shaderCode, true, zorder);
                retRenderInfo.setVolume(1);
                if (bgInfo != null) {
                    if (bgInfo.getTrimmerEntity() != null) {
                        // Trim start and end times are converted from milliseconds to microseconds
                        // before being stored; for example, 1500 becomes 1500000.
                        retRenderInfo.setDurationMs(TimeUnit.MILLISECONDS.toMicros(bgInfo.getStartTime()));
                        retRenderInfo.setMaxTimeMs(TimeUnit.MILLISECONDS.toMicros(bgInfo.getEndTime()));
                    }
                    // Dimensions come from the background entity when it has them; without an
                    // entity, they are read from the video file itself.
                    final Pair<Integer, Integer> pair = bgInfo.getMediaWHPair();
                    if (pair != null) {
                        retRenderInfo.setWidth(pair.first);
                        retRenderInfo.setHeight(pair.second);
                    }
                } else {
                    // Removes any file scheme from sourcePath before the media file is probed for
                    // its size.
                    final String bgPath = PathUtils.stripFileScheme(retRenderInfo.sourcePath);
                    final MediaUtils.MediaInfo bgMediaInfo = MediaUtils.readMediaInfo(bgPath);
                    retRenderInfo.setWidth(bgMediaInfo.width);
                    retRenderInfo.setHeight(bgMediaInfo.height);
                }
                return retRenderInfo;
            } else if (isImg) {
                return new MaterialRenderInfo(resolvePath(xmlDir + attachmentName, bgInfo), true, shaderCode, zorder);
            } else {
                String[] detail;
                detail = attachmentName.split(",");
                // Fewer than four comma-separated fields falls through to the final null.
                if (detail != null && detail.length >= 4) {
                    final String part = detail[0];
                    final String type = detail[1];
                    final int fps = Integer.parseInt(detail[2]);
                    final int total = Integer.parseInt(detail[3]);
                    return new MaskRenderInfo(xmlDir, xmlDir + part + File.separator + "%03d." + type,
                            shaderCode, fps, total, true, zorder, filterType);
                }
            }
        }

        return null;
    }
}
