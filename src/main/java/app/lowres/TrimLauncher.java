/*
 * Prepares TrimVideoParams and opens SSZMediaTrimmerActivity for a result. startTrimmer serves
 * edit entries with request code 104; startTrimmerWithBean serves an edit entity, a local media
 * item or neither, with request code 101, after checking the duration limits. Both reuse trim
 * params already stored on an entity or build defaults, then set title, icon and job id before
 * packing everything into the intent's bundle. calcNormalizedRange turns the selected duration
 * into a fraction of the trim track's on-screen width, using screen width and fixed dp paddings.
 */
package app.lowres;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalveren.sz.sysalia.data.SSZTrimEntranceBean;
import com.dalveren.sz.sysalia.trim.data.TrimVideoParams;
import com.dalveren.sz.sysalia.ui.activity.SSZMediaTrimmerActivity;
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaEditBottomBarEntity;

import app.AppContextHolder;
import app.files.DisplayUtils;
import app.files.StringUtils;
import app.ids.DrawableRes2;
import app.ids.StringRes2;
import app.res.ResourceUtils;

public class TrimLauncher {
    /**
     * 计算剪切选择区域相对轨道宽度的归一化值
     *
     * @param param       剪切数据
     * @param contentDuration 视频时长
     */
     public static double calcNormalizedRange(TrimVideoParams param, long contentDuration) {
         // All widths are pixels converted from dp, so the result depends on screen width and
         // density.
         int trimPadding = DisplayUtils.dpToPx(AppContextHolder.getContext(), 11);
         float horizontalPadding = DisplayUtils.dpToPxFloat(AppContextHolder.getContext(), 9 + 11.5f);
         float spaceWidth = DisplayUtils.dpToPx(AppContextHolder.getContext(), 4);

         // Track width is the screen width minus 20.5 dp on each side plus 4 dp of spacing,
         // truncated to int.
         int scrollContentWidth = (int) (DisplayUtils.getScreenWidth(AppContextHolder.getContext()) - horizontalPadding * 2 + spaceWidth);
         // N - Padding(2) 轨道内容可滑动宽度
         int danceVideoSlideTotalWidth = scrollContentWidth - trimPadding * 2;
         // Pixels per millisecond: the slide width maps trimMaxTime when the content is longer
         // than that, otherwise the whole content duration.
         double danceVideoDPMaxFactor = contentDuration > param.getTrimMaxTime()
                 ? (double) danceVideoSlideTotalWidth / param.getTrimMaxTime()
                 : (double) danceVideoSlideTotalWidth / contentDuration;
         double curTrimDuration = param.getChooseRightTime() - param.getChooseLeftTime();
         // Worked example at 1 px per dp on a 400 px screen: track 363, slide width 341; with
         // 60000 ms content and a 30000 ms maximum the factor is 341/30000, and a 15000 ms
         // selection gives (170.5 + 22 + 4) / 363, about 0.54.
         return (curTrimDuration * danceVideoDPMaxFactor + trimPadding * 2 + spaceWidth) / scrollContentWidth;
     }

    public static void startTrimmer(Activity activity, MediaEditBottomBarEntity entity,
                                    final int fromSource, final String title, String templateId) {
        TrimVideoParams mTrimVideoParams = new TrimVideoParams();
        // Stored trim params are reused as they are; only when absent are defaults built, with min
        // and max both equal to the template's predefined time and the selection starting at 0.
        if (entity.getTrimmerEntity() != null && entity.getTrimmerEntity().getTrimVideoParams() != null) {
            mTrimVideoParams = entity.getTrimmerEntity().getTrimVideoParams();
        } else {
            mTrimVideoParams.setVideoPath(entity.getPath());
            mTrimVideoParams.setTrimMinTime(entity.getTemplatePredefinedTime());
            mTrimVideoParams.setTrimMaxTime(entity.getTemplatePredefinedTime());
            mTrimVideoParams.setLeftRange(0);
            mTrimVideoParams.setRightRange(entity.getDuration());
            mTrimVideoParams.setChooseLeftTime(0);
            mTrimVideoParams.setChooseRightTime(entity.getTemplatePredefinedTime());
        }

        // An empty title leaves the params' current title unchanged.
        if (!TextUtils.isEmpty(title)) mTrimVideoParams.setTitle(title);
        mTrimVideoParams.setLeftResId(DrawableRes2.left_icon);
        mTrimVideoParams.setJobId(entity.getJobId());
        mTrimVideoParams.setMute(entity.isMute());

        Intent intent = new Intent(activity, SSZMediaTrimmerActivity.class);
        final Bundle bundle = new Bundle();
        // The trim, from_source, source and jobid keys match the ones startTrimmerWithBean writes.
        bundle.putSerializable("trim", mTrimVideoParams);
        bundle.putInt("from_source", fromSource);
        bundle.putParcelable("source", entity);
        bundle.putString("jobid", entity.getJobId());
        bundle.putString("template_id", templateId);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 104);
    }

    /**
     * 执行跳转动作
     *
     */
    public static void startTrimmerWithBean(Activity activity, SSZTrimEntranceBean bean) {
        TrimVideoParams mTrimVideoParams = new TrimVideoParams();
        Intent intent = new Intent(activity, SSZMediaTrimmerActivity.class);
        Bundle bundle = new Bundle();

        long minTime = bean.minDuration;
        long maxTime = bean.maxDuration;
        // 时长配置无效时使用默认长度
        if (minTime <= 0 || maxTime <= minTime) {
            // Invalid limits fall back to 3000 and 60000 ms; for example, min 5000 with max 5000
            // fails the max-above-min test and is replaced.
            minTime = 3000L;
            maxTime = 60000L;
        }
        mTrimVideoParams.setTrimMinTime(minTime);
        mTrimVideoParams.setTrimMaxTime(maxTime);

        if (bean.entity != null) {
            String jobId = ((MediaEditBottomBarEntity) bean.entity).getJobId();
            // Reused stored params replace the object set up above, so the limits just set are
            // dropped and the stored ones stay in effect.
            if (((MediaEditBottomBarEntity) bean.entity).getTrimmerEntity() != null && ((MediaEditBottomBarEntity) bean.entity).getTrimmerEntity().getTrimVideoParams() != null) {
                // 有裁剪信息使用裁剪信息
                mTrimVideoParams = ((MediaEditBottomBarEntity) bean.entity).getTrimmerEntity().getTrimVideoParams();
            } else {
                // 没有的使用默认值
                mTrimVideoParams.setVideoPath(((MediaEditBottomBarEntity) bean.entity).getPath());
                mTrimVideoParams.setTrimMinTime(minTime);
                mTrimVideoParams.setTrimMaxTime(maxTime);
                mTrimVideoParams.setLeftRange(0);
                mTrimVideoParams.setChooseLeftTime(0);
            }

            // Only fromSource 0 gets the album button text; other sources keep whatever the params
            // held.
            if (bean.fromSource == 0) {
                mTrimVideoParams.setButtonContent(ResourceUtils.getString(StringRes2.album_button_text));
            }

            if (!TextUtils.isEmpty(bean.title)) mTrimVideoParams.setTitle(bean.title);
            mTrimVideoParams.setJobId(jobId);
            mTrimVideoParams.setLeftResId(DrawableRes2.left_icon);
            mTrimVideoParams.setMute(((MediaEditBottomBarEntity) bean.entity).isMute());

            bundle.putBoolean("key_reseek", bean.needFinishReSeek);
            bundle.putInt("from_source", bean.fromSource);
            bundle.putParcelable("source", (MediaEditBottomBarEntity) bean.entity);
            bundle.putString("jobid", jobId);
        } else if (bean.localMedia != null) {
            // A local media item starts with its whole duration as the range and a selection
            // beginning at 0.
            String jobId = bean.jobId;
            mTrimVideoParams.setVideoPath(bean.localMedia.getPath());
            mTrimVideoParams.setTrimMinTime(minTime);
            mTrimVideoParams.setTrimMaxTime(maxTime);
            mTrimVideoParams.setLeftRange(0);
            mTrimVideoParams.setChooseLeftTime(0);
            mTrimVideoParams.setRightRange(bean.localMedia.getDuration());

            // 有 stitchVideoId 时配置 StitchId/TrimDefaultTime
            if (!StringUtils.isEmpty(bean.stitchVideoId)) {
                mTrimVideoParams.setStitchId(bean.stitchVideoId);
                mTrimVideoParams.setTrimDefaultTime(bean.trimDefaultTime);
                long duration = bean.localMedia.getDuration();
                // With a stitch id, the selection end is the default trim time capped at the clip
                // length, or maxTime capped the same way when the default is 0; for example,
                // default 0, max 60000 and a 45000 ms clip give 45000.
                long defaultSelectMaxTime = mTrimVideoParams.getTrimDefaultTime() != 0 ?
                        Math.min(mTrimVideoParams.getTrimDefaultTime(), duration) :
                        Math.min(maxTime, duration);
                mTrimVideoParams.setChooseRightTime(defaultSelectMaxTime);
                // This must follow setChooseRightTime because calcNormalizedRange reads the
                // selection span from the params.
                mTrimVideoParams.setNormalizedMaxValue(calcNormalizedRange(mTrimVideoParams, bean.localMedia.getDuration()));
            } else {
                // Without a stitch id the selection covers the clip up to maxTime.
                mTrimVideoParams.setChooseRightTime(Math.min(bean.localMedia.getDuration(), maxTime));
            }

            // 按钮文案：下一步
            mTrimVideoParams.setButtonContent(ResourceUtils.getString(StringRes2.next_button_text));

            mTrimVideoParams.setLeftResId(bean.leftResId);
            mTrimVideoParams.setJobId(jobId);

            bundle.putInt("from_source", bean.fromSource);
            bundle.putInt("track_from_source", bean.trackFromSource);
            // The album's trim handler (SSZNewMediaFragment.trimCallback) opens the edit page with this media.
            bundle.putParcelable("source", bean.localMedia);
            bundle.putString("jobid", jobId);
            intent.putExtra("pre_sub_page_name", bean.subPageName);
        } else {
            // With neither entity nor local media, the trimmer gets a null source and an empty job
            // id, and the params carry only the limits.
            bundle.putInt("from_source", bean.fromSource);
            bundle.putParcelable("source", null);
            bundle.putString("jobid", "");
        }

        // The params are added last so that each branch's final object, reused or new, is the one
        // sent.
        bundle.putSerializable("trim", mTrimVideoParams);
        intent.putExtras(bundle);
        intent.putExtra("KEY_POSITION", bean.position);
        activity.startActivityForResult(intent, 101);
    }
}
