/*
 * Runs Android runtime permission requests one at a time, using a static current request and a
 * FIFO queue of waiting ones. A caller builds a PermissionRequest with createRequest and the
 * chained setters, then calls request2 on the main thread. request2 either grants at once or opens
 * the system dialog with request code 16056. The host must pass that dialog's outcome to
 * dispatchPermissionResult, and may call recheckPendingRequest to test the current request again
 * without a dialog. Both notifyDecision and notifyGranted end in finishRequest, which clears the
 * current request and starts the next queued one.
 */
package app.permission;

import android.app.Activity;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import app.log3.MediaLog;
import app.storage.StoragePermissions;
import storage.StorageSettings;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class PermissionHelper {

    /**
     * Requests made while another was current. finishRequest starts them in FIFO order, and
     * because the queue is static every activity shares it.
     */
    public static final Queue<PermissionHelper.PermissionRequest> pendingRequests = new LinkedList<>();
    /**
     * The request in progress, or null when idle. While it is set, request2 queues new requests
     * instead of starting them.
     */
    public static PermissionHelper.PermissionRequest currentRequest;
    /**
     * Taken from StoragePermissions when the class loads; nothing in this class reads it.
     */
    public static final String[] defaultPermissions = StoragePermissions.INSTANCE.getStoragePermissions();
    public static final String[] cameraPermissions;
    public static final String[] cameraAudioPermissions;
    public static final String[] storagePermissions;
    public static final String[] audioPermissions;

    public PermissionHelper() {
    }

    /**
     * Checks the current request's permissions again without showing a dialog. It does nothing
     * below API 23 or when no request is current.
     */
    public static void recheckPendingRequest() {
        if (Build.VERSION.SDK_INT >= 23 && currentRequest != null) {
            PermissionHelper.PermissionRequest.runRecheck(currentRequest);
        }

    }

    /**
     * A result that arrives when no request is current is dropped. The two arrays are read by
     * shared index.
     */
    public static void dispatchPermissionResult(@NonNull String[] permissions, @NonNull int[] grantResults) {
        if (Build.VERSION.SDK_INT >= 23 && PermissionHelper.currentRequest != null) {
            PermissionHelper.PermissionRequest.dispatchResult(PermissionHelper.currentRequest, permissions, grantResults);
        }

    }

    public static PermissionHelper.PermissionRequest getCurrentRequest() {
        return currentRequest;
    }

    /**
     * Returns its argument so the call can be used in an expression; passing null marks the helper
     * idle.
     */
    public static PermissionHelper.PermissionRequest setCurrentRequest(PermissionHelper.PermissionRequest request) {
        currentRequest = request;
        return request;
    }

    public static Queue getPendingRequests() {
        return pendingRequests;
    }

    public static PermissionHelper.PermissionRequest createRequest(@NonNull Activity activity) {
        return new PermissionHelper.PermissionRequest(activity);
    }

    /**
     * Delegates to StorageSettings.requestAccess with code 16057, separate from the 16056 used for
     * the runtime dialog. handleRationaleDenied reports a denial only when this returns false.
     */
    public static boolean hasSpecialPermission(Activity activity) {
        return StorageSettings.requestAccess(activity, 16057);
    }

    static {
        cameraPermissions = new String[]{"android.permission.CAMERA"};
        cameraAudioPermissions = new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"};
        storagePermissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
        audioPermissions = new String[]{"android.permission.RECORD_AUDIO"};
    }

    /**
     * Empty base that handleResult subclasses anonymously to hand a marker to the
     * RationaleHandler.
     */
    public abstract static class PermissionResultBase implements PermissionHelper.PermissionMarker {
        public PermissionResultBase() {
        }
    }

    public interface PermissionMarker {
    }

    public interface RationaleHandler {
        void handleRationale(PermissionHelper.PermissionMarker marker);
    }

    public interface GrantedCallback {
        void onGranted();
    }

    /**
     * handleResult calls onResult with type 1 for denials with no rationale, 2 for denials that
     * have one, and 3 for granted, which comes with a null list.
     */
    public interface PermissionResultListener {

        void onResult(int resultType, LinkedHashMap<String, Boolean> rationaleMap, List<String> permissions);

        void onRationaleNeeded(LinkedHashMap<String, Boolean> rationaleMap);
    }

    /**
     * isProceed is false when a later request displaces this one, when a rationale-type denial
     * occurs, or when a recheck still finds a denial.
     */
    public interface DecisionCallback {
        void onDecision(boolean isProceed);
    }

    public static class PermissionRequest {
        @Nullable
        public PermissionHelper.DecisionCallback resultCallback;
        @Nullable
        public PermissionHelper.GrantedCallback grantedCallback;
        public PermissionHelper.PermissionResultListener listener;
        @Nullable
        public PermissionHelper.RationaleHandler rationaleCallback;
        public String[] permissions;
        public boolean showRationale;
        /**
         * Held weakly so a pending request does not keep the activity alive. Once it is cleared,
         * handleResult and recheckPermissions just finish the request with no callbacks.
         */
        @NonNull
        public final WeakReference<Activity> activityRef;
        /**
         * Maps each permission that was denied before the dialog to whether a rationale would have
         * been shown. It keeps the order of permissions and is built only on request2's dialog
         * path.
         */
        public LinkedHashMap<String, Boolean> rationaleMap;

        public PermissionRequest(@NonNull Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        public static void dispatchResult(PermissionHelper.PermissionRequest request, String[] permissions, int[] grantResults) {
            request.handleResult(permissions, grantResults);
        }

        public static void runRecheck(PermissionHelper.PermissionRequest request) {
            request.recheckPermissions();
        }

        public PermissionHelper.PermissionRequest setPermissions(String[] permissions) {
            this.permissions = permissions;
            return this;
        }

        public PermissionHelper.PermissionRequest setShowRationale(boolean showRationale) {
            this.showRationale = showRationale;
            return this;
        }

        public PermissionHelper.PermissionRequest setResultCallback(PermissionHelper.DecisionCallback resultCallback) {
            this.resultCallback = resultCallback;
            return this;
        }

        public PermissionHelper.PermissionRequest setGrantedCallback(PermissionHelper.GrantedCallback grantedCallback) {
            this.grantedCallback = grantedCallback;
            return this;
        }

        public PermissionHelper.PermissionRequest setListener(PermissionHelper.PermissionResultListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * True only on API 34+ when the list contains partial visual media access. The loop scans
         * every entry and does not stop early.
         */
        public final boolean hasVisualMediaSelection() {
            boolean result = false;
            if (Build.VERSION.SDK_INT >= 34 && permissions != null && permissions.length > 0) {
                String[] requested = permissions;
                int count = permissions.length;

                for(int i = 0; i < count; ++i) {
                    String permission = requested[i];
                    if (!TextUtils.isEmpty(permission) && permission.equals("android.permission.READ_MEDIA_VISUAL_USER_SELECTED")) {
                        result = true;
                    }
                }
            }

            return result;
        }

        /**
         * Must be called on the main thread. Off the main thread, or with no permissions set, it
         * only logs and no callback fires. An empty list has nothing to ask and is granted (storage
         * from API 33). If the activity is already gone, it also returns silently and does not
         * become current.
         */
        public void request2() {
            if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
                MediaLog.logVerbose("media_sdk", "must request permission in main thread");
            } else if (this.permissions != null) {
                PermissionHelper.PermissionRequest current = PermissionHelper.getCurrentRequest();
                if (current != null) {
                    // Another request is in progress; queue this one
                    PermissionHelper.getPendingRequests().add(this);
                    // A new request waits only while the queue holds one entry. At two, the
                    // current request is resolved as false and its finishRequest starts the oldest
                    // queued one. Example: A is current and the queue is [B, C]. A gets
                    // onDecision(false), B starts, and C waits.
                    if (PermissionHelper.getPendingRequests().size() > 1) {
                        PermissionHelper.getCurrentRequest().notifyDecision(false);
                    }

                } else {
                    Activity activity = this.activityRef.get();
                    if (activity != null) {
                        // The request becomes current before any callback, so the finishRequest
                        // inside notifyGranted clears it and pulls the next one.
                        PermissionHelper.setCurrentRequest(this);
                        if (Build.VERSION.SDK_INT < 23) {
                            this.notifyGranted();
                        } else if (this.permissions == PermissionHelper.storagePermissions && Build.VERSION.SDK_INT >= 29) {
                            this.notifyGranted();
                        } else {
                            // Keeps only permissions that checkSelfPermission reports as denied
                            // (-1), each with its rationale state taken before the dialog.
                            this.rationaleMap = new LinkedHashMap<>(4);
                            String[] requested = this.permissions;
                            int count = requested.length;

                            for(int i = 0; i < count; ++i) {
                                String permission = requested[i];
                                if (activity.checkSelfPermission(permission) == -1) {
                                    this.rationaleMap.put(permission, activity.shouldShowRequestPermissionRationale(permission));
                                }
                            }

                            int needRequestCount = this.rationaleMap.size();
                            // With partial visual media requested and checkStoragePermission
                            // passing, nothing is asked and the request counts as granted.
                            if (this.hasVisualMediaSelection() && StoragePermissions.INSTANCE.checkStoragePermission(activity)) {
                                needRequestCount = 0;
                            }

                            if (needRequestCount == 0) {
                                this.notifyGranted();
                            } else {
                                // Copies the map keys in insertion order, which follows the order
                                // of the permissions array.
                                String[] permissionArray = new String[needRequestCount];
                                int index = 0;
                                Iterator<String> iterator = this.rationaleMap.keySet().iterator();

                                while(iterator.hasNext()) {
                                    String permission = iterator.next();
                                    permissionArray[index++] = permission;
                                }

                                // The request stays current until the host forwards this dialog's
                                // result to dispatchPermissionResult.
                                activity.requestPermissions(permissionArray, 16056);
                                // The listener hears about the rationale right after the dialog is
                                // requested, before the user answers.
                                this.notifyRationaleNeeded(this.rationaleMap);
                            }

                        }
                    }
                }
            } else {
                MediaLog.logVerbose("media_sdk", "must call request(String[])");
            }
        }

        /**
         * When hasSpecialPermission returns true, no callback fires and the request stays current
         * until a recheck or another result ends it.
         */
        public final void handleRationaleDenied(Activity activity) {
            if (!PermissionHelper.hasSpecialPermission(activity)) {
                this.notifyDecision(false);
            }

        }

        public final void finishRequest() {
            PermissionHelper.setCurrentRequest(null);
            // Clearing the current request first lets the polled request's request2 see an idle
            // helper and start instead of queuing itself again.
            PermissionHelper.PermissionRequest next = (PermissionHelper.PermissionRequest)PermissionHelper.getPendingRequests().poll();
            if (next != null) {
                next.request2();
            }

        }

        public final void notifyDecision(boolean isProceed) {
            // The callback runs while this request is still current, so a request2 made inside it
            // is queued and then started by the finishRequest below.
            if (this.resultCallback != null) {
                this.resultCallback.onDecision(isProceed);
            }

            this.finishRequest();
        }

        public final void notifyGranted() {
            if (this.grantedCallback != null) {
                this.grantedCallback.onGranted();
            }

            this.finishRequest();
        }

        public final void notifyResult(int resultType, LinkedHashMap<String, Boolean> rationaleMap, List<String> rationaleList) {
            if (this.listener != null) {
                this.listener.onResult(resultType, rationaleMap, rationaleList);
            }

        }

        public final void notifyRationaleNeeded(LinkedHashMap<String, Boolean> rationaleMap) {
            if (this.listener != null) {
                this.listener.onRationaleNeeded(rationaleMap);
            }

        }

        @RequiresApi(
                api = 23
        )
        public final void recheckPermissions() {
            // The first permission still denied settles the outcome as false. If none is denied,
            // the request is granted.
            Activity activity = this.activityRef.get();
            if (activity == null) {
                this.finishRequest();
            } else {
                boolean hasDenied = false;
                String[] requested = this.permissions;
                int count = requested.length;

                for(int i = 0; i < count; ++i) {
                    String permission = requested[i];
                    if (activity.checkSelfPermission(permission) == -1) {
                        hasDenied = true;
                        break;
                    }
                }

                if (hasDenied) {
                    this.notifyDecision(false);
                } else {
                    this.notifyGranted();
                }

            }
        }

        @RequiresApi(
                api = 23
        )
        public final void handleResult(@NonNull String[] permissions, @NonNull int[] grantResults) {
            Activity activity = this.activityRef.get();
            if (activity == null) {
                this.finishRequest();
            } else {
                int requestLen = permissions.length;
                List<String> rationalePermissions = new ArrayList<>(4);
                List<String> deniedPermissions = new ArrayList<>(4);

                for(int i = 0; i < requestLen; ++i) {
                    if (grantResults[i] == -1) {
                        boolean refuseFlag = activity.shouldShowRequestPermissionRationale(permissions[i]);
                        Boolean get = this.rationaleMap.get(permissions[i]);
                        boolean rationaleNeeded = get != null && get;
                        // A permission counts as plainly denied only if no rationale applied
                        // either before or after the dialog.
                        if (!refuseFlag && !rationaleNeeded) {
                            deniedPermissions.add(permissions[i]);
                        } else {
                            rationalePermissions.add(permissions[i]);
                        }
                    }
                }

                // Plain denials take precedence over rationale denials, and their result type is 1
                // whatever showRationale is.
                if (deniedPermissions.size() > 0) {
                    if (this.showRationale) {
                        if (this.rationaleCallback == null) {
                            this.handleRationaleDenied(activity);
                        } else {
                            // This branch calls no notify method, so the request stays current
                            // after the handler returns.
                            PermissionHelper.PermissionResultBase result = new PermissionHelper.PermissionResultBase() {
                            };
                            this.rationaleCallback.handleRationale(result);
                        }
                    } else {
                        this.notifyDecision(true);
                    }

                    // notifyResult comes after the decision, by which time finishRequest may
                    // already have started the next queued request.
                    this.notifyResult(1, this.rationaleMap, deniedPermissions);
                } else if (rationalePermissions.size() > 0) {
                    // Partial visual media access with checkStoragePermission passing is reported
                    // as granted, type 3.
                    if (this.hasVisualMediaSelection() && StoragePermissions.INSTANCE.checkStoragePermission(activity)) {
                        this.notifyGranted();
                        this.notifyResult(3, this.rationaleMap, null);
                    } else {
                        this.notifyDecision(false);
                        this.notifyResult(2, this.rationaleMap, rationalePermissions);
                    }
                } else {
                    this.notifyGranted();
                    this.notifyResult(3, this.rationaleMap, null);
                }

            }
        }
    }
}
