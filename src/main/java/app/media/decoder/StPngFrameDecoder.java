/*
 * FrameDecoder for a zip archive of PNG frames with a JSON metadata file. open unzips the archive
 * into a numbered folder under the cache directory and looks for a subfolder holding a JSON file
 * of the same name. It parses that file as STData and uses the first part's size, fps and frame
 * count to build a FrameSequence over that part's numbered PNG files. release recycles the
 * sequence and clears the unzipped files.
 */
package app.media.decoder;

import com.dalveren.sz.videoengine.decode.st.STData;
import com.dalveren.sz.videoengine.decode.st.STPart;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import app.context.ContextHolder;
import app.files.FileUtils;
import app.files.StringUtils;
import app.files.ZipExtractor;
import json.JsonUtils;
import app.log3.MediaLog;
import app.media7.FrameSequence;


public class StPngFrameDecoder implements FrameDecoder {
    /**
     * A counter shared by all instances, so each open gets its own folder number (1, 2, 3 and so
     * on). The count restarts with the process, so a folder left from an earlier run can already
     * exist and is cleared before reuse.
     */
    private static final AtomicInteger sOpenCount = new AtomicInteger();
    public FrameSequence decoder;
    private File unZipDir;

    @Override
    public void seekToFrame(int pts) {
        if (decoder != null) {
            decoder.loadFrame(pts);
        }
    }

    @Override
    public boolean open(String file) {
        if (decoder == null) {
            // Any failure while building the decoder is logged at verbose level and gives false,
            // with decoder left null. This covers unzip errors, unreadable JSON, missing parts, or
            // a null part that makes the width read throw. unZipDir may already be set by then,
            // and release still clears it.
            try {
                decoder = createDecoder(file);
                return true;
            } catch (Exception e) {
                MediaLog.logVerbose("STPngFrameDecoder", e.getMessage());
            }
        }

        return false;
    }

    @Override
    public int getFrameCount() {
        if (decoder != null) {
            return decoder.getFrameCount();
        }

        return 0;
    }

    @Override
    public void uploadToTexture(int attachPoint, int sourceTextureId) {
        if (decoder != null) {
            decoder.uploadToTexture(attachPoint, sourceTextureId);
        }
    }

    public final FrameSequence createDecoder(String file) throws IOException {
        // Every open gets its own numbered folder under cacheDir/stpng and empties it first.
        File stPngParentUnZipPath = new File(new File(ContextHolder.getContext().getCacheDir(), "stpng"),
                String.valueOf(sOpenCount.incrementAndGet()));
        unZipDir = stPngParentUnZipPath;
        if (!stPngParentUnZipPath.exists()) {
            stPngParentUnZipPath.mkdirs();
        } else {
            FileUtils.clearDirectory(stPngParentUnZipPath);
        }

        String unZipPath = stPngParentUnZipPath.getPath();
        ZipExtractor.unzip(new File(file), unZipPath);

        File stPngRelativeResourceParentPath = new File(unZipPath);
        // list() returns null if the path is not a readable directory; in that case nothing
        // matches.
        String[] lists = stPngRelativeResourceParentPath.list();
        String stPngRelativeResourcePath = "";
        String stPngSubDir = "";
        boolean found = false;
        if (lists != null) {
            // The first entry that has a matching <name>/<name>.json file wins; list() gives its
            // entries in no set order.
            for (String listPath : lists) {
                stPngSubDir = listPath;
                stPngRelativeResourcePath = unZipPath + File.separator + stPngSubDir + File.separator + stPngSubDir + ".json";
                File metaInfoFile = new File(stPngRelativeResourcePath);
                if (metaInfoFile.exists() && metaInfoFile.isFile()) {
                    found = true;
                    break;
                }
            }
        }
        // without a meta json file both paths stay empty
        if (!found) {
            stPngSubDir = "";
            stPngRelativeResourcePath = "";
        }

        String jsonStr = app.cache.manager.FileUtils.readText(stPngRelativeResourcePath);
        Map<String, STPart> stParts = JsonUtils.GSON.fromJson(jsonStr, STData.class).parts;
        String relativePartsId = null;
        // Only the first key the parts map yields is used; any further parts are ignored.
        if (stParts != null && stParts.size() > 0) {
            for (String tmpPartId : stParts.keySet()) {
                relativePartsId = tmpPartId;
                break;
            }
        }
        STPart stPart = stParts.get(relativePartsId);
        final int width = stPart.width;
        final int height = stPart.height;
        final int fps = stPart.targetFPS;
        final int frameTotal = stPart.frameCount;

        String pngSequencePath = "";
        if (!StringUtils.isEmpty(stPngSubDir)) {
            // For example, with unZipPath ".../stpng/3", subfolder "fx" and part "p1", the pattern
            // is ".../stpng/3/fx/p1/p1_%03d.png" and the base folder is ".../stpng/3/fx".
            pngSequencePath = unZipPath + "/" + stPngSubDir + "/" + relativePartsId + "/" + relativePartsId + "_%03d.png";
        }

        String baseFolder = "";
        if (!StringUtils.isEmpty(stPngSubDir)) {
            baseFolder = unZipPath + "/" + stPngSubDir;
        }
        return new FrameSequence(baseFolder, pngSequencePath, fps, frameTotal, width, height);
    }

    @Override
    public int getDuration() {
        if (decoder != null) {
            return decoder.getDuration();
        }
        return 0;
    }

    @Override
    public int getHeight() {
        if (decoder != null) {
            return decoder.getHeight();
        }
        return 0;
    }

    @Override
    public int getWidth() {
        if (decoder != null) {
            return decoder.getWidth();
        }
        return 0;
    }

    @Override
    public void release() {
        if (decoder != null) {
            decoder.recycleBitmap();
            decoder = null;
        }
        if (unZipDir != null) {
            // This empties the numbered cache folder so that unzipped frames do not pile up across
            // opens.
            FileUtils.clearDirectory(unZipDir);
            unZipDir = null;
        }
    }
}
