/*
 * Status helper whose getStatus returns 0 for every consumer, including EncoderConsumer.
 */
package app.media3;

public final class ConsumerUtils {
    public static int getStatus(MediaConsumer consumer) {
        return 0;
    }
}
