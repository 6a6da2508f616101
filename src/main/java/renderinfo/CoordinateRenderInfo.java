/*
 * Describes an overlay placed by coordinates and builds its drawable by type: 12 gives a bitmap,
 * 13 a GIF, 14 a PNG frame sequence, and any other type null. The three constructors cover a timed
 * path with vertices, a rect placement with vertices, and a timed frame sequence. Each sets
 * resPath, which getLabel returns.
 */
package renderinfo;

import app.files.StringUtils;
import app.media7.FrameSequence;
import com.dalveren.videorecorder.videoengine.renderable.SSZCrossPlatformExtraInfo;
import effect.BitmapDrawable2;
import effect.GifDrawable2;
import effect.ReleasableDrawable;
import effect.SequenceFilter;

import java.util.Arrays;

public class CoordinateRenderInfo extends RenderInfo
{
    public final String path;
    /**
     * Not final, and passed as the same array reference into the drawables built below.
     */
    public float[] vertices;
    public final int coordinateType;
    public long startMs;
    public long endMs;
    /**
     * Only the rect constructor sets the rect fields. That constructor leaves startMs and endMs at
     * 0.
     */
    public double rectLeft;
    public double rectTop;
    public double rectRight;
    public double rectBottom;
    /**
     * No constructor sets these, so they stay 0 unless assigned directly. toString reports them.
     */
    public long clipStartMs;
    public long clipEndMs;
    public SSZCrossPlatformExtraInfo extraInfo;
    public final FrameSequence pngAnimation;
    public final String resPath;

    @Override
    public ReleasableDrawable build(int targetWidth, int targetHeight, Object arg)
    {
        // Types 12 and 13 use startMs, endMs, path, vertices and coordinateType. targetWidth,
        // targetHeight and arg are not used by any branch.
        if (this.type == 12)
        {
            return new BitmapDrawable2(startMs, endMs, path, vertices, coordinateType);
        }
        else if (this.type == 13)
        {
            return new GifDrawable2(startMs, endMs, path, vertices, coordinateType);
        }
        else if (this.type == 14)
        {
            // Type 14 ignores startMs and endMs and uses a fixed start of 0 and a fixed end, with
            // pngAnimation as the source.
            return new SequenceFilter(0L, 9223372036854775L,pngAnimation, 2, null, true);
        }
        return null;
    }

    public CoordinateRenderInfo(int type, long startMs, long endMs, String path, float[] vertices, int cooordinateType)
    {
        super(type);
        this.startMs = startMs;
        this.endMs = endMs;
        this.path = path;
        this.vertices = vertices;
        this.coordinateType = cooordinateType;
        this.pngAnimation = null;
        this.resPath = path;

    }

    public CoordinateRenderInfo(int type, double rectLeft, double rectTop, double rectRight, double rectBottom,
                                String path, float[] vertices, int coordinateType)
    {
        super(type);
        this.rectLeft = rectLeft;
        this.rectTop = rectTop;
        this.rectRight = rectRight;
        this.rectBottom = rectBottom;
        this.path = path;
        this.vertices = vertices;
        this.coordinateType = coordinateType;
        this.pngAnimation = null;
        this.resPath = path;
    }

    @Override
    public String getLabel()
    {
        return resPath;
    }

    @Override
    public boolean isValid() {
        // Only path is checked, so a frame-sequence info with an empty path is invalid even when
        // pngAnimation is set.
        return !StringUtils.isEmpty(path);
    }

    /**
     * nameId is not stored. coordinateType is fixed at 0 and vertices at null. resPath falls back
     * to "" when frameSequence is null.
     */
    public CoordinateRenderInfo(int type, String path, long startMs, long endMs, int nameId, FrameSequence frameSequence) {
        super(type);
        this.startMs = startMs;
        this.endMs = endMs;
        this.coordinateType = 0;
        this.path = path;
        this.vertices = null;
        this.pngAnimation = frameSequence;
        this.resPath = pngAnimation != null? pngAnimation.sourceName: "";
    }

    @Override
    public String toString() {
        // The labels use m-prefixed names rather than the field names, so search logs by these
        // labels.
        return "SSZCoordinateRenderAbleInfo{" +
                "mStartMillSecond=" + startMs +
                ", mEndTimeMillSecond=" + endMs +
                ", mClipStartMillSecond=" + clipStartMs +
                ", mClipEndTimeMillSecond=" + clipEndMs +
                ", mPath='" + path + '\'' +
                ", mVertextList=" + Arrays.toString(vertices) +
                ", mCooordinateType=" + coordinateType +
                ", extraInfo=" + extraInfo +
                ", mPngAnimatin=" + pngAnimation +
                ", mResPath='" + resPath + '\'' +
                '}';
    }

    public void setExtraInfo(SSZCrossPlatformExtraInfo extraInfo) {
        this.extraInfo = extraInfo;
    }
}
