/*
 * Holds one shared LibraryLoader for three named native libraries and reports whether it can be
 * used.
 */
package app.ids;

import com.dalveren.sz.ffmpeg.LibraryLoader;

public class FfmpegLoader {

    public static final LibraryLoader loader = new LibraryLoader("ffmpegsz", "sszenc", "sszmediasdk");

    public static boolean isFfmpegAvailable() {
        return loader.isAvailable();
    }
}
