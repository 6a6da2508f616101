/*
 * Requests camera, or camera and microphone, permissions for a fragment and reports the outcome to
 * an optional listener and to the media tracker. requestPermission builds one request whose grant
 * and denial callbacks set the granted flag before calling the listener, while the listener from
 * createResultCallback emits one tracking event per camera or record-audio permission in the
 * result map. The rationale callback also pauses the media time recorder for the source page given
 * to the constructor. The tips view is shown, hidden or retitled only on explicit calls.
 */
package camera.control;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dalveren.sz.sysalia.ui.view.tool.CameraPermissionTipsView;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import app.media.tracking.MediaTimeRecorder;
import app.media.tracking.MediaTracker;
import app.media.tracking.Tracker;
import app.permission.PermissionHelper;

import app.media.tracking.MediaPageHelper;

public class CameraPermissionHelper {
    public final Fragment fragment;
    public final Tracker tracker;
    public final CameraPermissionTipsView tipsView;
    public String sourcePage;
    /**
     * Set by the grant and denial callbacks of the last request; false until one of them runs.
     */
    public boolean granted;
    public boolean forceRequest = false;
    public PermissionListener listener;

    public interface PermissionListener {
        void onGranted();

        void onDenied();
    }

    /** The fragment's tracking page tag (MediaPageRegistry's fragment pages). */
    public static String getPageId(Fragment fragment) {
        return MediaPageHelper.getFragmentPageTag(fragment.getClass().getSimpleName());
    }

    /**
     * These accessors let the anonymous result listener reach this helper's fragment, source page
     * and tracker.
     */
    public static Fragment getFragment(CameraPermissionHelper cameraPermissionHelper) {
        return cameraPermissionHelper.fragment;
    }

    public static String getSourcePage(CameraPermissionHelper cameraPermissionHelper) {
        return cameraPermissionHelper.sourcePage;
    }

    public static Tracker getTracker(CameraPermissionHelper cameraPermissionHelper) {
        return cameraPermissionHelper.tracker;
    }

    public final PermissionHelper.PermissionResultListener createResultCallback() {
        return new PermissionHelper.PermissionResultListener() {
            @Override
            public void onRationaleNeeded(LinkedHashMap<String, Boolean> linkedHashMap) {
                // A null or empty map tracks nothing and does not pause the time recorder.
                if (linkedHashMap == null || linkedHashMap.size() <= 0) {
                    return;
                }
                // LinkedHashMap keys iterate in insertion order, so events follow the map's order;
                // names match case-insensitively and other permissions are skipped.
                Iterator it = linkedHashMap.keySet().iterator();
                while (it.hasNext()) {
                    String str = (String) it.next();
                    if (str.equalsIgnoreCase("android.permission.CAMERA")) {
                        CameraPermissionHelper.getTracker(CameraPermissionHelper.this).trackPermissionEvent("camera", getPageId(CameraPermissionHelper.getFragment(CameraPermissionHelper.this)), "");
                    } else if (str.equalsIgnoreCase("android.permission.RECORD_AUDIO")) {
                        CameraPermissionHelper.getTracker(CameraPermissionHelper.this).trackPermissionEvent("record_audio", getPageId(CameraPermissionHelper.getFragment(CameraPermissionHelper.this)), "");
                    }
                }
                // Runs once after the loop, even if no key matched either permission.
                MediaTimeRecorder.getInstance().onPause(CameraPermissionHelper.getSourcePage(CameraPermissionHelper.this));
            }

            @Override
            public void onResult(int i, LinkedHashMap<String, Boolean> linkedHashMap, List<String> list) {
                if (linkedHashMap != null && linkedHashMap.size() > 0) {
                    // Result code 3 tracks every camera and record-audio key with code "2" and
                    // stops there.
                    if (i == 3) {
                        Iterator it = linkedHashMap.keySet().iterator();
                        while (it.hasNext()) {
                            String str = (String) it.next();
                            if (str.equalsIgnoreCase("android.permission.CAMERA")) {
                                CameraPermissionHelper.getTracker(CameraPermissionHelper.this).trackPermissionEvent("camera", getPageId(CameraPermissionHelper.getFragment(CameraPermissionHelper.this)), "2");
                            } else if (str.equalsIgnoreCase("android.permission.RECORD_AUDIO")) {
                                CameraPermissionHelper.getTracker(CameraPermissionHelper.this).trackPermissionEvent("record_audio", getPageId(CameraPermissionHelper.getFragment(CameraPermissionHelper.this)), "2");
                            }
                        }
                        return;
                    }
                    Iterator it2 = linkedHashMap.keySet().iterator();
                    while (it2.hasNext()) {
                        String str2 = (String) it2.next();
                        // Otherwise a key present in list gets "10" when the code is 1 and "11"
                        // for any other code, while a key not in list, or any key when list is
                        // null, gets "2". Example: code 1, keys CAMERA and RECORD_AUDIO, list
                        // [CAMERA] give camera "10" and record_audio "2".
                        if (list != null && list.contains(str2)) {
                            String str3 = i == 1 ? "10" : "11";
                            if (str2.equalsIgnoreCase("android.permission.CAMERA")) {
                                CameraPermissionHelper.getTracker(CameraPermissionHelper.this).trackPermissionEvent("camera", getPageId(CameraPermissionHelper.getFragment(CameraPermissionHelper.this)), str3);
                            } else if (str2.equalsIgnoreCase("android.permission.RECORD_AUDIO")) {
                                CameraPermissionHelper.getTracker(CameraPermissionHelper.this).trackPermissionEvent("record_audio", getPageId(CameraPermissionHelper.getFragment(CameraPermissionHelper.this)), str3);
                            }
                        } else if (str2.equalsIgnoreCase("android.permission.CAMERA")) {
                            CameraPermissionHelper.getTracker(CameraPermissionHelper.this).trackPermissionEvent("camera", getPageId(CameraPermissionHelper.getFragment(CameraPermissionHelper.this)), "2");
                        } else if (str2.equalsIgnoreCase("android.permission.RECORD_AUDIO")) {
                            CameraPermissionHelper.getTracker(CameraPermissionHelper.this).trackPermissionEvent("record_audio", getPageId(CameraPermissionHelper.getFragment(CameraPermissionHelper.this)), "2");
                        }
                    }
                }
            }
        };
    }

    public CameraPermissionHelper(Fragment fragment, CameraPermissionTipsView cameraPermissionTipsView, String str) {
        this.fragment = fragment;
        // The tracking client is fetched once here and reused for every event.
        this.tracker = MediaTracker.getTrackingClient();
        this.tipsView = cameraPermissionTipsView;
        this.sourcePage = str;
    }

    public void setListener(PermissionListener permissionListener) {
        this.listener = permissionListener;
    }

    public boolean isGranted() {
        return granted;
    }

    public boolean isForceRequest() {
        return forceRequest;
    }

    public void setForceRequest(boolean z) {
        this.forceRequest = z;
    }

    public void setTipsVisible(boolean z) {
        // VISIBLE when true and GONE when false, so a hidden tips view takes no layout space.
        tipsView.setVisibility(z ? 0 : 8);
    }

    public void setTipsText(String str) {
        tipsView.updateTips(str);
    }

    public void requestPermission(String str, boolean z) {
        // No fragment, or a fragment not attached to an activity, means no request and no listener
        // callback.
        if (fragment == null) {
            return;
        }
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        // Only the exact string "video" requests camera and audio; any other value, null included,
        // requests the camera set alone.
        String[] cameraAudioPermissions = "video".equals(str) ? PermissionHelper.cameraAudioPermissions : PermissionHelper.cameraPermissions;
        // z is passed as the request's show-rationale (settings prompt) flag.
        PermissionHelper.createRequest(activity).setPermissions(cameraAudioPermissions).setShowRationale(z).setGrantedCallback(() -> onPermissionGranted()).setResultCallback(z2 -> onPermissionDenied(z2)).setListener(createResultCallback()).request2();
    }

    private void onPermissionGranted() {
        // Grant and denial both update granted before notifying, so isGranted already reflects the
        // outcome inside the listener.
        granted = true;
        if (listener != null) {
            listener.onGranted();
        }
    }

    private void onPermissionDenied(boolean z) {
        granted = false;
        if (listener != null) {
            listener.onDenied();
        }
    }
}
