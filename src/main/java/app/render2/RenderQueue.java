/*
 * A queue of RenderRequests that can be submitted, removed and flushed, with a mode, keyed
 * parameters and release.
 */
package app.render2;

public interface RenderQueue {
    void flush();

    void release();

    void remove(RenderRequest request);

    void setMode(int mode);

    void setParam(int key, Object value);

    void submit(RenderRequest request);
}
