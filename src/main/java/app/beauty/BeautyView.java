/*
 * Contract for a beauty control view: it is set up from a camera config, initialised and resumed,
 * takes levels and overlays as a Bundle or an integer-to-float map, and exposes its view and item
 * list.
 */
package app.beauty;

import android.os.Bundle;
import android.view.View;

import com.dalveren.sz.sysalia.config.SSZMediaCameraConfig;

import java.util.ArrayList;
import java.util.HashMap;

public interface BeautyView {
    int computeLevel(boolean flag);

    View getView();

    ArrayList<BeautyEntity> getV2Beauty();

    void initBeauty();

    void onResume();

    void setBeautyLevel(int level, boolean flag);

    void setBeautyOverlay(Bundle overlay);

    void setBeautyOverlayMap(HashMap<Integer, Float> overlay);

    void setFlags(boolean first, boolean second);

    void setup(SSZMediaCameraConfig config);
}
