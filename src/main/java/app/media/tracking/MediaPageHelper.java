/*
 * Turns editor state into string and number values for tracking. Page types, activity simple names
 * and fragment names are mapped to page tags, numeric codes to labels, and views are checked for
 * on-screen visibility. The previous page is found by getPrePageTag. It uses the activity stack
 * when a previous activity exists and the page-type config otherwise, and both paths end in
 * getPageTagByActivity or the MediaPageRegistry fragment table. Every method is static and keeps
 * no state of its own: reads go to ActivityStack, the registry tables and the job and config
 * lookups.
 */
package app.media.tracking;

import android.app.Activity;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import app.ids.ActivityStack;
import app.ids3.FlagUtils;
import app.ids3.MediaConfigUtil;
import app.log3.MediaLog;

import com.dalveren.sz.sysalia.SSZMediaJob;
import com.dalveren.sz.sysalia.SSZMediaManager;
import com.dalveren.sz.sysalia.config.SSZMediaGeneralConfig;
import com.dalveren.sz.sysalia.config.SSZMediaGlobalConfig;
import com.dalveren.sz.sysalia.data.MusicInfo;
import com.dalveren.sz.sysalia.data.SSZMEBeautyInfoItem;

import java.text.DecimalFormat;
import java.util.List;

import javax.annotation.Nullable;

public class MediaPageHelper {
    /**
     * Used as the log tag for the MediaLog calls made by this class.
     */
    public static final String TAG = "m";

    /**
     * The config argument is never read. A null or empty pageType gives "", only "photo" gives
     * "single_capture", and any other value gives "mixed_interaction", so "video" becomes
     * "mixed_interaction". The result is the same as getInteractionMode.
     */
    public static String getCaptureMode(SSZMediaGlobalConfig config, String pageType){
        String captureMode = "";
        if(pageType == null || pageType.isEmpty()){
            return captureMode;
        }
        if ("photo".equals(pageType)) {
            captureMode = "single_capture";
        } else {
            captureMode = "mixed_interaction";
        }
        return captureMode;
    }

    /**
     * Exact matches only: "media_create" maps to "shoot" and the three listed types map to
     * "library". Any other non-empty type also falls through to "".
     */
    public static String getEntryType(String pageType){
        String entryType = "";
        if(TextUtils.isEmpty(pageType)){
            return entryType;
        }
        if(pageType.equals("media_create")){
            entryType = "shoot";
        }else if(pageType.equals("media_edit_with_trim")
                || pageType.equals("media_template_preview")
                || pageType.equals("media_library")){
            entryType = "library";
        }
        return entryType;
    }

    /**
     * Returns 0 when parsing fails, for example on "", "12a" or a value beyond int range. Null
     * also gives 0, because Integer.parseInt throws NumberFormatException for it.
     */
    public static int parseIntSafe(String number) {
        int num = 0;
        try {
            num = Integer.parseInt(number);
        }catch (NumberFormatException e) {
            MediaLog.logDebug(TAG,"Not number format: " + e.getMessage());
        }
        return num;
    }

    public static String getInteractionMode(String pageType){
        String captureMode = "";
        if(pageType == null || pageType.isEmpty()){
            return captureMode;
        }
        if ("photo".equals(pageType)) {
            captureMode = "single_capture";
        } else {
            captureMode = "mixed_interaction";
        }
        return captureMode;
    }

    /**
     * type is used directly as the list index. A null list, or an index at or past the size, gives
     * 0, so type 3 with three items returns 0 rather than throwing.
     */
    public static int getBeautyIntensity(int type, List<SSZMEBeautyInfoItem> beautyInfos) {
        if (beautyInfos == null) {
            return 0;
        } else if (type >= beautyInfos.size()) {
            return 0;
        }

        return beautyInfos.get(type).intensity;
    }

    /**
     * Walks job, then global config, then general config; a null at any step turns into "", which
     * parseIntSafe maps to 0. A non-numeric business id also ends as 0.
     */
    public static int getJobBusinessId(String jobId){
        SSZMediaJob job = SSZMediaManager.getInstance().getJob(jobId);
        SSZMediaGlobalConfig config = job != null ? job.getGlobalConfig() : null;
        SSZMediaGeneralConfig generalConfig = config != null ? config.getGeneralConfig() : null;
        return parseIntSafe(generalConfig != null ? generalConfig.getBusinessId() : "");
    }

    /**
     * Gives "" when there is no top activity or when its simple name has no case in
     * getPageTagByActivity.
     */
    public static String getCurrentPageTag(){
        Activity topActivity = ActivityStack.getInstance().getTopActivity();
        String actName = topActivity != null ? topActivity.getClass().getSimpleName() : "";
        if (!TextUtils.isEmpty(actName)) {
            return getPageTagByActivity(actName);
        }
        return "";
    }

    /**
     * The top activity is only checked for presence, and an empty stack gives "". The tag itself
     * comes from fragmentPages keyed by subPageName, and an unknown sub page gives "".
     */
    public static String getFragmentPageTag(String subPageName) {
        String actName = MediaPageHelper.getCurrentActivityName();
        if(TextUtils.isEmpty(actName)){
            return "";
        }
        String tag = "";
        if(MediaPageRegistry.fragmentPages.containsKey(subPageName)){
            tag = MediaPageRegistry.fragmentPages.get(subPageName);
        }
        return tag;
    }

    /**
     * Same lookup as getCurrentPageTag, but for the activity just below the top of the stack.
     */
    public static String getPreviousPageTag(){
        Activity topActivity = ActivityStack.getInstance().getPreviousActivity();
        String actName = topActivity != null ? topActivity.getClass().getSimpleName() : "";
        if (!TextUtils.isEmpty(actName)) {
            return getPageTagByActivity(actName);
        }
        return "";
    }

    /**
     * A non-empty previous activity name selects the stack-based lookup; otherwise the page-type
     * config is used. A null from either path, such as a null from-page in config, is returned as
     * "".
     */
    public static String getPrePageTag(String pageType, @Nullable String subPageName){
        String stackActName = MediaPageHelper.getPreviousActivityName();
        MediaLog.logDebug(TAG, " getPrePageTag: stackActName = " + stackActName);
        String tag = !TextUtils.isEmpty(stackActName) ?
                getPrePageTagWithPreActivity(pageType, subPageName, stackActName) : getPrePageTagFromConfig(pageType, subPageName);
        return  tag != null ? tag : "";
    }

    /**
     * With no sub page, the previous activity's own tag is used. With a sub page, the fragment's
     * tag wins only when the previous activity is listed in pageHostActivities. For example, sub
     * page "SSZNewMediaFragment" with previous "SSZMediaActivity" gives "video_library_page", and
     * with any unlisted previous activity gives that activity's tag.
     */
    public static String getPrePageTagWithPreActivity(String pageType, String subPageName, String stackPreActivityName) {
        MediaLog.logDebug(TAG, " getPrePageTagWithPreActivity: subPageName = " + subPageName + " stackPreActivityName = " + stackPreActivityName);
        String stackCurActName = getCurrentActivityName();
        String prePageTag;
        if(TextUtils.isEmpty(subPageName)){
            prePageTag = getPageTagByActivity(stackPreActivityName);
        }else {
            if (MediaPageRegistry.pageHostActivities.contains(stackPreActivityName)) {
                prePageTag = getFragmentPageTag(subPageName);
            } else {
                prePageTag = getPageTagByActivity(stackPreActivityName);
            }
        }
        MediaLog.logDebug(TAG, " getPrePageTagWithPreActivity: prePageTag = " + prePageTag);
        return prePageTag;
    }

    /**
     * A sub page takes priority and goes through getFragmentPageTag, which still needs some
     * activity on top of the stack. Otherwise the general config for pageType supplies the
     * from-page, and a missing config gives "".
     */
    public static String getPrePageTagFromConfig(String pageType, String subPageName) {
        String previousTag;
        if(!TextUtils.isEmpty(subPageName)){
            previousTag = getFragmentPageTag(subPageName);
        }else {
            SSZMediaGeneralConfig generalConfig = MediaConfigUtil.getGeneralConfig(pageType);
            previousTag = generalConfig != null ? generalConfig.getFromPage() : "";
        }

        return previousTag;
    }

    /**
     * "##0.##" keeps at most two decimals and drops trailing zeros, so 1.5f gives "1.5X", 2.0f
     * gives "2X" and 0.333f gives "0.33X".
     */
    public static String formatScale(float scale) {
        DecimalFormat decimalFormat = new DecimalFormat("##0.##");
        String p = decimalFormat.format(scale);
        return String.format("%sX", p);
    }

    /**
     * Simple class name of the top activity, or "" when the stack is empty.
     */
    public static String getCurrentActivityName(){
        Activity topActivity = ActivityStack.getInstance().getTopActivity();
        String actName = topActivity != null ? topActivity.getClass().getSimpleName() : "";
        return actName;
    }

    /**
     * Simple class name of the activity below the top, or "" when there is none.
     */
    public static String getPreviousActivityName(){
        Activity topActivity = ActivityStack.getInstance().getPreviousActivity();
        String actName = topActivity != null ? topActivity.getClass().getSimpleName() : "";
        return actName;
    }

    // True when the view is missing, not on screen, or its visible width is below the given fraction.
    public static boolean isViewWidthHidden(View view, float vsc) {
        if (view == null) {
            return true;
        }

        Rect r = new Rect();
        boolean rst = view.getGlobalVisibleRect(r);
        // getGlobalVisibleRect returns false when no part of the view is on screen, which counts
        // as hidden. Otherwise the view is hidden when the visible width is under width × vsc. For
        // example, a width of 200, vsc 0.5 and 80 px visible gives 80 < 100, so it is hidden.
        return !(rst && !(r.right - r.left < view.getWidth() * vsc));
    }

    // True when the view is missing, not on screen, or its visible height is below the given fraction.
    public static boolean isViewHeightHidden(View view, float vsc) {
        if (view == null) {
            return true;
        }

        Rect r = new Rect();
        boolean rst = view.getGlobalVisibleRect(r);
        // The same test on height: a view 300 px tall with vsc 0.5 and 150 px visible is not
        // hidden, because 150 is not below 150.
        return !(rst && !(r.bottom - r.top < view.getHeight() * vsc));
    }

    /**
     * Matches exact simple class names and returns "" for any other. These tags are kept
     * separately from MediaPageRegistry.activityPages and do not all agree with it. For example,
     * "SSZMediaTemplateFullscreenPreviewActivity" maps to "template_library_media_preview_page"
     * here but to "media_preview_page" there.
     */
    public static String getPageTagByActivity(String actName){
        String pageTag = "";
        switch (actName){
            case "SSZMediaActivity":
                pageTag = "video_create_page";
                break;
            case "SSZMediaEditActivity":
            case "SSZDraftMultipleEditActivity":
            case "SSZMultipleEditActivity":
            case "SSZMediaDraftBoxActivity":
                pageTag = "video_edit_page";
                break;
            case "SSZMediaTrimmerActivity":
            case "SSZMultipleTrimmerActivity":
                pageTag = "trimmer_edit_page";
                break;
            case "SSZNewMediaPreviewActivity":
                pageTag = "media_preview_page";
                break;
            case "SSZTransitionEffectsActivity":
            case "SSZMultipleEffectActivity":
                pageTag = "media_effect_page";
                break;
            case "SSZMagicEffectEditNewActivity":
            case "SSZMagicEffectEditActivity":
                pageTag = "magic_select_page";
                break;
            case "SSZMusicChooseActivity":
                pageTag = "music_library_page";
                break;
            case "SSZMediaStickerDurationActivity":
            case "SSZMultipleStickerDurationActivity":
                pageTag = "duration_edit_page";
                break;
            case "SSZMediaAlbumSingleChoiceActivity":
                pageTag = "video_library_page";
                break;
            case "SSZMediaTemplatePreviewActivity":
                pageTag = "media_template_preview_page";
                break;
            case "SSZMediaVoiceOverActivity":
                pageTag = "voiceover_edit_page";
                break;
            case "SSZMediaTemplateFullscreenPreviewActivity":
                pageTag = "template_library_media_preview_page";
                break;
            default:
                break;
        }
        return pageTag;
    }

    /**
     * true gives "click" and false gives "long_touch".
     */
    public static String getClickType(boolean clickType){
        String status = "long_touch";
        if (clickType) {
            status = "click";
        }
        return status;
    }

    /**
     * Only codes 1 to 10 have names; 0, negative numbers and anything above 10 give "".
     */
    public static String getBeautyTypeName(int beautyType){
        String beautyName = "";
        switch (beautyType){
            case 1:
                beautyName = "smooth";
                break;
            case 2:
                beautyName = "whiten";
                break;
            case 3:
                beautyName = "clear";
                break;
            case 4:
                beautyName = "face";
                break;
            case 5:
                beautyName = "eye";
                break;
            case 6:
                beautyName = "small_head";
                break;
            case 7:
                beautyName = "nose";
                break;
            case 8:
                beautyName = "mouth";
                break;
            case 9:
                beautyName = "eyebrow_slanted";
                break;
            case 10:
                beautyName = "eyebrow_thickness";
                break;
        }
        return beautyName;
    }

    /**
     * Returns 0 whenever FlagUtils.hasBothFlags is true for the value, and the value unchanged
     * otherwise.
     */
    public static int normalizeBeautyType(int beautyType) {
        return FlagUtils.hasBothFlags(beautyType) ? 0 : beautyType;
    }

    /**
     * Only id 2 gives ""; every other id, including 0 and negative numbers, gives "media_create".
     */
    public static String getCreateSource(int originCreateId){
        String createSource = "";
        switch (originCreateId){
            case 2:
                createSource = "";
                break;
            default:
                createSource = "media_create";
                break;
        }

        return createSource;
    }

    /**
     * 1 is "photo" and 2 is "video"; any other code, 0 included, is reported as "all".
     */
    public static String getMediaTypeName(int mediaType){

        switch (mediaType){
            case 1:{
                return "photo";
            }
            case 2:{
                return "video";
            }
            default:{
                return "all";
            }
        }
    }

    public static String getMusicTabType(boolean isFromLocal){
        String musicTabType = "hot";
        if(isFromLocal){
            musicTabType = "local";
        }
        return musicTabType;
    }

    /**
     * Local music always reports author "0", whatever authorId holds. musicInfo must not be null,
     * since its fields are read directly.
     */
    public static String getMusicAuthorId(MusicInfo musicInfo) {
        String authorId = musicInfo.isLocalMusic ? "0" : musicInfo.authorId;
        return authorId;
    }
}
