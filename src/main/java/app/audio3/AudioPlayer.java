/*
 * Decoder backend contract: prepare once, then AudioMediaPlayer drives it through repeated pump
 * calls.
 */
package app.audio3;

public interface AudioPlayer {

    boolean prepare();

    void pump();

    void flush();

    void release();

    void seekTo(long position);

    long getCurrentPosition();

    boolean isEnded();
}
