package app.duet;

import com.dalveren.sz.player.bean.MediaDuetEntity;

/**
 * duet 的loudness计算
 */
public interface DuetLoudnessProvider {
    /**
     * 计算loudness
     * @param jobId jobId
     * @param duet MediaDuetEntity
     * @param cb DuetCallback
     */
    void calculateLoudness(String jobId,
                           MediaDuetEntity duet,
                           DuetCallback cb,
                           boolean isForceFilterMic);
}
