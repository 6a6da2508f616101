/*
 * Mutable holder for duet settings: a scale, minimum and maximum durations and the duet entity,
 * defaulting to 1.0, 0.0 and 60.0. The setters accept any value, so nothing keeps minDuration at
 * or below maxDuration.
 */
package player.config;

import com.dalveren.sz.player.bean.MediaDuetEntity;

public class DuetSettings
{
    public double scale = 1.0;
    public double minDuration;
    public double maxDuration = 60.0 ;
    public MediaDuetEntity entity;

    public MediaDuetEntity getEntity()
    {
        return entity;
    }

    public double getMaxDuration()
    {
        return maxDuration;
    }

    public double getScale() { return scale; }

    public void setEntity(MediaDuetEntity entity)
    {
        this.entity = entity;
    }

    public void setMaxDuration(double maxDuration)
    {
        this.maxDuration = maxDuration;
    }

    public void setScale(double scale) { this.scale = scale; }

    public void setMinDuration(double minDuration) { this.minDuration = minDuration; }
}
