/*
 * A drawing target with begin, frame drawing by format and mode, end and release.
 */
package app.render2;

import frame.VideoFrame;

public interface RenderTarget {

    void begin();

    int drawFrame(VideoFrame source, int format, int mode);

    void end();

    void release();
}
