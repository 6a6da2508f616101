/*
 * Copies a draft's files into its draft directory and checks, before a draft is reopened, that its
 * files still exist. It also stores and reads the per-job compress model. copyDraftBoxResource
 * runs four side copies (voiceovers, stitch audio, stickers, duet video) and then the main media
 * copy. Each copy reads the job's data through CompressorFactory and writes into the directory
 * from DraftBoxDataManager.buildDraftPath. The retake checks go the other way: when a recorded
 * path is gone, they look for the same file name in the draft directory and point the entity at
 * that copy. Only copyDraftBoxResource reports a failure, through
 * DraftBoxChecker.reportDraftBoxResult.
 */
package app.draft;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.dalveren.sz.sysalia.data.SSZMediaVoiceoverData;
import com.dalveren.sz.sysalia.data.SSZStitchAudioEntity;
import com.dalveren.sz.sysalia.draftbox.ISSZMediaDraftBoxFunCallback;
import com.dalveren.sz.sysalia.draftbox.data.SSZMediaDraftBoxModel;
import com.dalveren.sz.sysalia.draftbox.data.SSZMediaDraft;
import com.dalveren.sz.sysalia.editpage.entity.SSZEditPageComposeEntity;
import com.dalveren.sz.sysalia.editpage.entity.SSZEditPageMediaEntity;
import com.dalveren.sz.sysalia.ui.uti.compress.SSZMediaCompressModel;
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaEditBottomBarEntity;
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaRenderEntity;
import com.dalveren.sz.sysalia.ui.view.edit.sticker.StickerCompressEntity;
import com.dalveren.sz.player.bean.MediaDuetEntity;

import app.compress.CompressManager;
import app.compress.CompressorFactory;
import app.featureflags.FeatureFlags;
import app.files.FileUtils;
import app.log3.MediaLog;
import app.media.edit.MediaJobSource;
import quaderio.EditPageModel;
import quaderio.EditPageModelFactory;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class DraftBoxResourceHelper {

    private static final String TAG = "SSZMediaManager";

    /**
     * Copy failure code; it sits between DraftBoxChecker's 105 and 107, so the two classes never
     * send the same code.
     */
    private static final int ERROR_CODE_COPY_RESOURCE = 106;

    /**
     * 拷贝草稿箱资源
     *
     * @param model                   草稿箱数据
     * @param mediaDraftBoxFunCallback 草稿箱操作回调
     * @return Pair<copy资源结果, 第一个拍摄资源>
     */
    public static Pair<Boolean, String> copyDraftBoxResource(SSZMediaDraftBoxModel model, ISSZMediaDraftBoxFunCallback mediaDraftBoxFunCallback) {
        // The side copies' return values are not checked; only the main media copy decides what is
        // returned.
        MediaLog.logDebug(TAG, "copyDraftBoxResource");
        //copy 配音
        saveVoiceOverDatas(model);
        //copy 原声录音
        saveStitchAudio(model);
        //copy 贴纸资源
        saveStickerRes(model);
        //copy duet 视频
        saveDuetVideo(model);
        //拷贝草稿拍摄资源
        Pair<Boolean, String> copyResult = copyDraftMediaPaths(model);
        // first=true covers capture or template-preview jobs, and also the early exits of
        // copyDraftMediaPaths. An empty second then means nothing was copied or a source was
        // missing, so the callback gets 106 and the caller gets null. first=false (other sources)
        // is returned unchanged with an empty path.
        if (copyResult.first) {
            if (TextUtils.isEmpty(copyResult.second)) {
                DraftBoxChecker.reportDraftBoxResult(mediaDraftBoxFunCallback, ERROR_CODE_COPY_RESOURCE, "\u62f7\u8d1d\u62cd\u6444\u8d44\u6e90\u5f02\u5e38", "");
                return null;
            } else {
                MediaLog.logDebug(TAG, "\u62f7\u8d1d\u62cd\u6444\u8d44\u6e90\u6216\u8005template\u8d44\u6e90\u7ed3\u679c\uff1atrue");
            }
        }
        return copyResult;
    }

    /**
     * 删除草稿文件夹，并清除空的父文件夹
     */
    public static void deleteEmptyDraftDirs(List<SSZMediaDraft> mediaDrafts) {
        // A null list deletes nothing.
        if (mediaDrafts == null) {
            return;
        }
        for (SSZMediaDraft simpleMediaDraft : mediaDrafts) {
            String path = simpleMediaDraft.getDraftDirectory();
            File f = new File(path);
            FileUtils.deleteRecursively(f);
            // After the draft directory is deleted, its parent is removed too if that left it
            // empty, that is, when this was the last entry under it.
            File parentFile = f.getParentFile();
            if (parentFile != null && parentFile.isDirectory()) {
                String[] fileNames = parentFile.list();
                // File.list returns null on an I/O error; only a real empty array counts as an
                // empty parent.
                if (fileNames != null && fileNames.length == 0) {
                    //当前文件夹下无子文件夹
                    FileUtils.deleteRecursively(parentFile);
                }
            }
        }
    }

    /**
     * Reads back the type stored by putCompressModel: 1 for a compose entity, and 0 for a single
     * bottom-bar entity or when the job has no compress model.
     */
    public static int getDraftModelType(SSZMediaDraftBoxModel mediaDraftBoxModel) {
        SSZMediaCompressModel model = CompressManager.getCompressModel(mediaDraftBoxModel.getJobId());
        if (model != null && model.getModelType() == 1) {
            MediaLog.logDebug(TAG, "getDraftModelType MODEL_TYPE_MULTIPLE");
            return 1;
        } else {
            MediaLog.logDebug(TAG, "getDraftModelType MODEL_TYPE_DEFAULT");
            return 0;
        }
    }

    /**
     * A single bottom-bar entity is wrapped in a one-element list with type 0, and a compose
     * entity is stored as is with type 1. Any other object is ignored and nothing is stored for
     * the job.
     */
    public static void putCompressModel(String jobId, @NonNull Object object) {
        if (object instanceof MediaEditBottomBarEntity) {
            List<MediaEditBottomBarEntity> list = new ArrayList<>();
            list.add((MediaEditBottomBarEntity) object);
            SSZMediaCompressModel model = new SSZMediaCompressModel(0, list);
            CompressManager.putCompressData(jobId, model);
        } else if (object instanceof SSZEditPageComposeEntity) {
            CompressManager.putCompressData(jobId, new SSZMediaCompressModel(1, object));
        }
    }

    /**
     * SSZMediaDraft中model能否进行预览
     */
    public static boolean retakeLocalResExists(@NonNull SSZMediaDraft draft, @NonNull Object object) {
        MediaLog.logDebug(TAG, "retakeMediaLocalResExists");
        // A null model from the factory ends the check with false before any file is looked at.
        EditPageModel model = EditPageModelFactory.INSTANCE.createModel(object);
        if (model == null) {
            return false;
        } else {
            // Main media first. Either check may rewrite entity paths to copies in the draft
            // directory, and it stops at the first file it cannot find.
            if (object instanceof MediaEditBottomBarEntity) {
                if (!retakeMediaLocalResExists(draft, (MediaEditBottomBarEntity) object)) {
                    return false;
                }
            } else if (object instanceof SSZEditPageComposeEntity) {
                if (!retakeMultipleEntityResExists(draft, (SSZEditPageComposeEntity) object)) {
                    return false;
                }
            }
            //判断贴纸文件资源是否存在
            if (model.getMediaRenderEntity() != null && model.getMediaRenderEntity().getStickerCompressEntityList() != null) {
                for (StickerCompressEntity entity : model.getMediaRenderEntity().getStickerCompressEntityList()) {
                    if (entity != null && !TextUtils.isEmpty(entity.getPath())) {
                        // A missing sticker is looked up by file name in the draft directory,
                        // where saveStickerRes copies stickers. If it is found there, the sticker
                        // entity's path is rewritten to it; if not, the whole check fails.
                        if (!new File(entity.getPath()).exists()) {
                            File file = new File(draft.getDraftDirectory(), FileUtils.getFileName(entity.getPath()));
                            if (!file.exists()) {
                                return false;
                            } else {
                                //如果更 换了地址需要更新贴纸地址
                                entity.setPath(file.getPath());
                            }
                        }
                    }
                }
            }
            //开关关闭时重置变声类型
            if (FeatureFlags.isVoiceEffectFeatureOn() == false) {
                // With the voice-effect flag off, any positive effect type is reset to 0 so the
                // draft opens without the effect; this changes the model and the check still
                // returns true.
                if (model.getVoiceEffectType2() > 0) {
                    model.setVoiceEffectType2(0);
                }
            }

            return true;
        }
    }

    /**
     * 重拍资源 SSZEditPageComposeEntity
     */
    public static boolean retakeMultipleEntityResExists(@NonNull SSZMediaDraft draft, @NonNull SSZEditPageComposeEntity editPageComposeEntity) {
        // A null or empty media list passes the check.
        List<SSZEditPageMediaEntity> list = editPageComposeEntity.getMedias();
        if (list != null && list.size() > 0) {
            for (SSZEditPageMediaEntity mediaEntity : list) {
                String path = mediaEntity.getPath();
                File f = new File(path);
                // For capture and template-preview sources, copyDraftMediaPaths copied the media
                // into the draft. A missing original is therefore looked for there by file name.
                // For any other source, a missing file fails the check at once.
                if ("media_create".equalsIgnoreCase(editPageComposeEntity.getFromSource()) ||
                        "media_template_preview".equalsIgnoreCase(editPageComposeEntity.getFromSource())) {
                    //合图的源视频不存在 再拿草稿中去找
                    if (!f.exists()) {
                        String fileName = FileUtils.getFileName(path);
                        File tmp = new File(draft.getDraftDirectory(), fileName);
                        if (!tmp.exists()) {
                            MediaLog.logInfo(TAG, "retakeMultipleEntityResExists \u5a92\u4f53\u8d44\u6e90\u4e0d\u5b58\u5728");
                            return false;
                        }
                        // Paths rewritten for earlier items stay rewritten even if a later item
                        // fails the check.
                        mediaEntity.setPath(tmp.getPath());
                    }
                } else {
                    if (!f.exists()) {
                        MediaLog.logInfo(TAG, "retakeMultipleEntityResExists \u5a92\u4f53\u8d44\u6e90\u4e0d\u5b58\u5728");
                        return false;
                    }
                }
            }
        }
        return true;
    }


    /**
     * 重拍资源 MediaEditBottomBarEntity
     */
    public static boolean retakeMediaLocalResExists(@NonNull SSZMediaDraft draft, @NonNull MediaEditBottomBarEntity editPageEntity) {
        // Same rule as the multiple-entity check, applied to the single media path.
        String path = editPageEntity.getPath();
        File f = new File(path);
        if ("media_create".equalsIgnoreCase(editPageEntity.getFromSource()) ||
                "media_template_preview".equalsIgnoreCase(editPageEntity.getFromSource())) {
            //合图的源视频不存在 再拿草稿中去找
            if (!f.exists()) {
                String fileName = FileUtils.getFileName(path);
                File tmp = new File(draft.getDraftDirectory(), fileName);
                if (!tmp.exists()) {
                    MediaLog.logInfo(TAG, "retakeMediaLocalResExists \u5a92\u4f53\u8d44\u6e90\u4e0d\u5b58\u5728");
                    return false;
                }
                editPageEntity.setPath(tmp.getPath());
            }
        } else {
            if (!f.exists()) {
                MediaLog.logInfo(TAG, "retakeMediaLocalResExists \u5a92\u4f53\u8d44\u6e90\u4e0d\u5b58\u5728");
                return false;
            }
        }

        // The trim params keep their own video path. It is set from the entity's path, which may
        // have just been rewritten to the draft copy, so trimming reads the same file.
        if (editPageEntity.getTrimmerEntity() != null) {
            if (editPageEntity.getTrimmerEntity().getTrimVideoParams() != null) {
                //如果更换了地址  要更新地址
                editPageEntity.getTrimmerEntity().getTrimVideoParams().setVideoPath(editPageEntity.getPath());
            }
        }

        return true;
    }

    /**
     * 拷贝封面到草稿目录
     *
     * @return Pair<String, String> ==> <封面名字， 原封面文件路径>
     */
    public static Pair<String, String> renameCoverFile(@NonNull SSZMediaDraftBoxModel draftModel, long currentTime, SSZMediaDraft mediaDraft) {
        //拷贝封面到指定目录
        if (draftModel == null || TextUtils.isEmpty(draftModel.getCoverLocalPath())) {
            // An empty name means no cover; DraftBoxChecker.checkCoverSaved turns it into code
            // 103.
            return new Pair<String, String>("", "");
        }

        String coverLocalPath = draftModel.getCoverLocalPath();
        File source = new File(coverLocalPath);
        if (!source.exists()) {
            return new Pair<String, String>("", "");
        }
        // The second value is the earlier draft's cover path, built from its directory and cover
        // name; it stays empty when mediaDraft is null.
        String srcPath = "";
        if (mediaDraft != null) {
            srcPath = mediaDraft.getDraftDirectory() + "/" + mediaDraft.getCoverName();
        }

        String destFileName;
        // Only jpg, jpeg and png covers are kept, matched case-insensitively. The suffix keeps its
        // original case, so "/a/cover.JPG" with currentTime 12345 is saved as
        // "sysalia_cover_12345.JPG".
        if (coverLocalPath.toLowerCase().endsWith(".jpg") ||
                coverLocalPath.toLowerCase().endsWith(".jpeg") ||
                coverLocalPath.toLowerCase().endsWith(".png")) {
            int index = draftModel.getCoverLocalPath().lastIndexOf(".");
            String suffix = draftModel.getCoverLocalPath().substring(index);
            String tempName = "sysalia_cover_temp" + suffix;
            String saveName = "sysalia_cover_" + currentTime + suffix;
            destFileName = saveName;
            String destFilePath = DraftBoxDataManager.getInstance()
                    .buildDraftPath(
                            draftModel.getUserId(),
                            draftModel.getBusinessId(),
                            draftModel.getJobId(),
                            draftModel.getIndex(),
                            draftModel.getDraftType());


            // The cover is copied under a temp name and then renamed to the final name. Any
            // leftover temp file, and any file already using the final name, is deleted first.
            File tmp = new File(destFilePath, tempName);
            File dest = new File(destFilePath, saveName);

            if (tmp.exists()) {
                tmp.delete();
            }
            FileUtils.copyFile(source, tmp);

            if (dest.exists()) {
                dest.delete();
            }
            tmp.renameTo(dest);

        } else {
            return new Pair<String, String>("", "");
        }
        return new Pair<String, String>(destFileName, srcPath);
    }

    /**
     * computeMd5 runs on the job before saveDraftBox serializes the model. IO and digest
     * exceptions propagate to the caller. An empty result is logged as a failure and returned as
     * is.
     */
    public static String serializeDraftModel(SSZMediaDraftBoxModel model) throws IOException, NoSuchAlgorithmException {
        MediaJobSource mediaJob = CompressorFactory.createCompressor(model.getJobId());
        mediaJob.computeMd5();
        String result = DraftBoxDataManager.getInstance().saveDraftBox(model);
        MediaLog.logDebug(TAG, "\u4fdd\u5b58\u8349\u7a3f\u5e8f\u5217\u5316Model\u7ed3\u679c\uff1a" + !TextUtils.isEmpty(result));
        return result;
    }


    public static void saveDuetVideo(@NonNull SSZMediaDraftBoxModel draftModel) {
        if (draftModel == null) {
            return;
        }

        MediaLog.logDebug(TAG, "saveDuetVideo");
        MediaJobSource mediaJob = CompressorFactory.createCompressor(draftModel.getJobId());
        MediaDuetEntity entity = mediaJob.getDuetEntity();
        // With no duet entity or no duet path, nothing is copied.
        if (entity == null || TextUtils.isEmpty(entity.getDuetVideoPath())) {
            return;
        }
        MediaLog.logDebug(TAG, "saveDuetVideo duetVideoPath :" + entity.getDuetVideoPath());
        File source = new File(entity.getDuetVideoPath());
        if (!source.exists()) {
            return;
        }
        String destFilePath = DraftBoxDataManager.getInstance()
                .buildDraftPath(
                        draftModel.getUserId(),
                        draftModel.getBusinessId(),
                        draftModel.getJobId(),
                        draftModel.getIndex(),
                        draftModel.getDraftType());

        String srcPath = entity.getDuetVideoPath();
        // The file name is the text after the last '/'. With no '/', lastIndexOf gives -1, the
        // substring starts at 0 and the whole path is used.
        int index = srcPath.lastIndexOf("/");
        String saveName = srcPath.substring(index + 1);
        File dest = new File(destFilePath, saveName);
        // A source that already lies in the draft directory would be copied onto itself, so it is
        // skipped.
        if (source.getPath().equals(dest.getPath())) {
            return;
        }
        // An existing file of the same name is kept when its MD5 is non-empty and matches the
        // source, and replaced otherwise. So an unreadable existing file is always copied over.
        if (dest.exists()) {
            String md5 = FileUtils.getFileMd5(dest.getPath());
            String source_md5 = FileUtils.getFileMd5(entity.getDuetVideoPath());
            if (!TextUtils.isEmpty(md5) && md5.equals(source_md5)) {
                return;
            } else {
                dest.delete();
            }
        }
        FileUtils.copyFile(source, dest);
    }

    /**
     * 拷贝草稿中的资源到目标路径下
     *
     * @return Pair<是否来自拍摄或模板预览, 第一个资源的路径或文件名>
     */
    public static Pair<Boolean, String> copyDraftMediaPaths(@NonNull SSZMediaDraftBoxModel draftModel) {
        // Each early return gives (true, ""), which copyDraftBoxResource reports as a copy
        // failure.
        if (draftModel == null) {
            return new Pair<>(true, "");
        }
        SSZMediaCompressModel model = CompressManager.getCompressModel(draftModel.getJobId());
        if (model == null || model.getModelSource() == null) {
            return new Pair<>(true, "");
        }

        MediaJobSource mediaJob = CompressorFactory.createCompressor(draftModel.getJobId());
        List<String> pathList = mediaJob.getPaths();
        if (pathList == null || pathList.size() == 0) {
            return new Pair<>(true, "");
        }
        String firstPath = "";
        // Only capture and template-preview jobs have their media copied; other sources return
        // (false, "") without touching files.
        if ("media_create".equalsIgnoreCase(mediaJob.getFromSource()) ||
                "media_template_preview".equalsIgnoreCase(mediaJob.getFromSource())) {
            for (String path : pathList) {
                // Empty paths are skipped. A path whose file is missing aborts the loop with
                // (true, ""), and copies already made are left in place.
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                File source = new File(path);
                if (!source.exists()) {
                    return new Pair<>(true, "");
                }
                int index = path.lastIndexOf("/");
                String saveName = path.substring(index + 1);
                String destFilePath = DraftBoxDataManager.getInstance()
                        .buildDraftPath(
                                draftModel.getUserId(),
                                draftModel.getBusinessId(),
                                draftModel.getJobId(),
                                draftModel.getIndex(),
                                draftModel.getDraftType());
                // A path already under the draft directory is not copied and becomes firstPath as
                // a full path, replacing any name set before. A copied file sets only its file
                // name, and only while firstPath is empty. For example, [/tmp/a.mp4, D/b.mp4]
                // gives D/b.mp4, and [D/b.mp4, /tmp/a.mp4] also gives D/b.mp4.
                if (path.startsWith(destFilePath)) {
                    firstPath = path;
                    continue;
                }
                // Unlike the side copies, an existing target is always replaced here, with no MD5
                // comparison.
                File dest = new File(destFilePath, saveName);
                if (dest.exists()) {
                    dest.delete();
                }
                FileUtils.copyFile(source, dest);
                if (TextUtils.isEmpty(firstPath)) {
                    firstPath = saveName;
                }
            }
            return new Pair<>(true, firstPath);
        } else {
            return new Pair<>(false, "");
        }

    }


    /**
     * 保存添加的贴纸资源
     */
    public static boolean saveStickerRes(@NonNull SSZMediaDraftBoxModel draftModel) {
        // Returns false only for a null model; no stickers or skipped files still give true.
        if (draftModel == null) {
            return false;
        }
        MediaJobSource mediaJob = CompressorFactory.createCompressor(draftModel.getJobId());
        MediaRenderEntity entity = mediaJob.getRenderEntity();
        if (entity == null || entity.getStickerCompressEntityList() == null) {
            return true;
        }
        MediaLog.logDebug(TAG, "saveStickerRes");
        for (StickerCompressEntity stickerCompressEntity : entity.getStickerCompressEntityList()) {
            String srcPath = stickerCompressEntity.getPath();
            File source = new File(srcPath);
            // A missing sticker file is skipped; it does not fail the save.
            if (!source.exists()) {
                continue;
            }

            String destFilePath = DraftBoxDataManager.getInstance()
                    .buildDraftPath(
                            draftModel.getUserId(),
                            draftModel.getBusinessId(),
                            draftModel.getJobId(),
                            draftModel.getIndex(),
                            draftModel.getDraftType());

            int index = srcPath.lastIndexOf("/");
            String saveName = srcPath.substring(index + 1);
            File dest = new File(destFilePath, saveName);
            // Same MD5 rule as saveDuetVideo: a matching copy is kept, anything else is replaced.
            if (dest.exists()) {
                String md5 = FileUtils.getFileMd5(dest.getPath());
                String source_md5 = FileUtils.getFileMd5(srcPath);
                if (!TextUtils.isEmpty(md5) && md5.equals(source_md5)) {
                    continue;
                } else {
                    dest.delete();
                }
            }
            FileUtils.copyFile(source, dest);
        }
        return true;
    }

    /**
     * 保存录音资源
     */
    public static boolean saveStitchAudio(@NonNull SSZMediaDraftBoxModel draftModel) {
        // Returns false only for a null model; every case with nothing to copy returns true.
        if (draftModel == null) {
            return false;
        }
        MediaLog.logDebug(TAG, "saveStitchAudio");
        MediaJobSource mediaJob = CompressorFactory.createCompressor(draftModel.getJobId());
        SSZStitchAudioEntity entity = mediaJob.getStitchAudio();
        if (entity == null || entity.getStitchAudio() == null) {
            return true;
        }
        // Only the silence audio path is copied; an empty path leaves nothing to copy.
        if (TextUtils.isEmpty(entity.getStitchAudio().getSilenceAudioPath())) {
            return true;
        }
        String srcPath = entity.getStitchAudio().getSilenceAudioPath();
        File source = new File(srcPath);
        if (!source.exists()) {
            return true;
        }

        String destFilePath = DraftBoxDataManager.getInstance()
                .buildDraftPath(
                        draftModel.getUserId(),
                        draftModel.getBusinessId(),
                        draftModel.getJobId(),
                        draftModel.getIndex(),
                        draftModel.getDraftType());

        int index = srcPath.lastIndexOf("/");
        String saveName = srcPath.substring(index + 1);
        File dest = new File(destFilePath, saveName);
        // A source already in the draft directory is not copied onto itself.
        if (source.getPath().equals(dest.getPath())) {
            return true;
        }
        // Same MD5 rule: an identical existing copy is kept, otherwise it is deleted and copied
        // again.
        if (dest.exists()) {
            String md5 = FileUtils.getFileMd5(dest.getPath());
            String source_md5 = FileUtils.getFileMd5(srcPath);
            if (!TextUtils.isEmpty(md5) && md5.equals(source_md5)) {
                return true;
            } else {
                dest.delete();
            }
        }
        FileUtils.copyFile(source, dest);
        return true;
    }


    /**
     * 保存多个配音audio
     */
    public static boolean saveVoiceOverDatas(@NonNull SSZMediaDraftBoxModel draftModel) {
        // Returns false only for a null model; a null voiceover list or missing files still return
        // true.
        if (draftModel == null) {
            return false;
        }
        MediaLog.logDebug(TAG, "saveVoiceOverDatas");
        MediaJobSource mediaJob = CompressorFactory.createCompressor(draftModel.getJobId());
        List<SSZMediaVoiceoverData> voiceoverDataList = mediaJob.getVoiceovers();
        if (voiceoverDataList == null) {
            MediaLog.logDebug(TAG, "saveVoiceOverDatas voiceoverDataList null");
            return true;
        }
        for (SSZMediaVoiceoverData voiceoverData : voiceoverDataList) {
            String srcPath = voiceoverData.getPath();
            File source = new File(srcPath);
            // Missing voiceover files are skipped one by one; the other voiceovers are still
            // copied.
            if (!source.exists()) {
                continue;
            }

            String destFilePath = DraftBoxDataManager.getInstance()
                    .buildDraftPath(
                            draftModel.getUserId(),
                            draftModel.getBusinessId(),
                            draftModel.getJobId(),
                            draftModel.getIndex(),
                            draftModel.getDraftType());

            int index = srcPath.lastIndexOf("/");
            String saveName = srcPath.substring(index + 1);
            File dest = new File(destFilePath, saveName);
            // Same MD5 rule as the other side copies: only a matching, non-empty hash keeps the
            // existing file.
            if (dest.exists()) {
                String md5 = FileUtils.getFileMd5(dest.getPath());
                String source_md5 = FileUtils.getFileMd5(srcPath);
                if (!TextUtils.isEmpty(md5) && md5.equals(source_md5)) {
                    continue;
                } else {
                    dest.delete();
                }
            }
            FileUtils.copyFile(source, dest);
        }
        return true;
    }

}
