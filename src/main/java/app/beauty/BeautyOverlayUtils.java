/*
 * Static entry points that take a BeautyView and an overlay given as a Bundle or a map.
 */
package app.beauty;

import android.os.Bundle;

import java.util.HashMap;

public final class BeautyOverlayUtils {
    public static void applyOverlay(BeautyView view, Bundle overlay) {
    }

    public static void applyOverlayMap(BeautyView view, HashMap overlay) {
    }
}
