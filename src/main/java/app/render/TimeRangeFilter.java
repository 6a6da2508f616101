/*
 * Time check that makes RenderPipeline skip drawing for covered timestamps; reset runs on release.
 */
package app.render;

public abstract class TimeRangeFilter {

    public abstract void reset();

    public abstract boolean isInRange(long microTime);
}
