/*
 * Extends the media manager base class with job lifecycle steps that combine cleanup of shared
 * caches with marking and unlocking jobs by ID. finishJob releases caches and, if the job exists,
 * marks it finished and tries to remove it through releaseJob2. lockJob and finishAndLockJob only
 * change the job's own state. The shared instance is obtained through getManager.
 */
package app.ids;

import androidx.annotation.NonNull;

import com.dalveren.sz.sysalia.SSZMediaJob;
import com.dalveren.sz.sysalia.SSZMediaManager;
import com.dalveren.sz.sysalia.magic.MagicEffectMemoryCache;

import app.cache.manager.CacheManager2;
import app.media.tracking.MediaTimeRecorder;
import app.media.transition.TransitionEffectCache;

public class AppMediaManager extends SSZMediaManager {

    public void finishJob(@NonNull String jobId) {
        // These cache releases, the warm-up and the recorder clear at the end run even when no job
        // exists for jobId.
        MagicEffectMemoryCache.getInstance().releaseAllCache();
        CacheManager2.getInstance().warmUp();
        TransitionEffectCache.getInstance().release();
        SSZMediaJob job = getJob(jobId);
        if(job != null) {
            job.markFinish();
            // The job is removed only if requireRemoveLock returns true. Otherwise it stays
            // registered after being marked finished.
            releaseJob2(jobId);
        }
        MediaTimeRecorder.getInstance().clear();
    }

    public void lockJob(@NonNull String jobId) {
        SSZMediaJob job = getJob(jobId);
        if(job != null) {
            job.requireLock();
        }
    }

    /**
     * Unlike lockJob, this method is synchronized, so marking and locking happen together with
     * respect to other synchronized calls on this manager.
     */
    public synchronized void finishAndLockJob(@NonNull String jobId) {
        SSZMediaJob job = getJob(jobId);
        if(job != null) {
            job.markFinish();
            job.requireLock();
        }
    }

    public void releaseJob2(@NonNull String jobId) {
        SSZMediaJob job = getJob(jobId);
        if(job != null && job.requireRemoveLock()){
            removeJob(jobId);
        }
    }

    @NonNull
    public static AppMediaManager getManager() {
        // The cast requires that the base class's shared instance actually be an AppMediaManager.
        // Otherwise it throws ClassCastException.
        return (AppMediaManager) SSZMediaManager.getInstance();
    }
}
