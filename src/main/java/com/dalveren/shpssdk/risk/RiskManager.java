/*
 * Collects device risk signals into lists of SPSType and SPSExtType values and keeps a repeating
 * background check running. getTypes and getExtTypes query ApiClient result codes synchronously.
 * queryTypes and queryExtTypes run the same work on TaskScheduler and hand each list to a callback
 * through RiskTokenManager2.postToMain. applyConfig starts a self-reposting checkTask that feeds
 * detected types to RiskTokenManager2 polling, and it may bind RiskService so getTypes can fall
 * back to its IRiskService for one result code. The singleton's interval, enabled flag and service
 * reference are shared between configuration calls and the scheduled task.
 */
package com.dalveren.shpssdk.risk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dalveren.shpssdk.ApiClient;
import com.dalveren.shpssdk.ApiResponse;
import com.dalveren.shpssdk.IRiskService;
import com.dalveren.shpssdk.RiskService;
import com.dalveren.shpssdk.SPSExtResultCallback;
import com.dalveren.shpssdk.SPSExtType;
import com.dalveren.shpssdk.SPSResultCallback;
import com.dalveren.shpssdk.SPSType;
import com.dalveren.shpssdk.codec.XorHexCodec;
import com.dalveren.shpssdk.device.DeviceInfo;
import com.dalveren.shpssdk.device.EnvironmentChecker;
import com.dalveren.shpssdk.device.Logger2;
import com.dalveren.shpssdk.device.RiskTokenManager2;
import com.dalveren.shpssdk.device.TaskScheduler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public final class RiskManager {
    /**
     * Used when applyConfig gets an interval of zero or less: applyConfig(false, true, -5, true)
     * schedules checks every 60000 ms.
     */
    private static final long DEFAULT_INTERVAL_MS = 60 * 1000L;
    private static final String TAG = XorHexCodec.decode("04050558051A", "wuvuuuuww");

    private static volatile RiskManager instance = null;

    /**
     * Read by checkTask at the start of each run, and written both by applyConfig and by checkTask
     * itself.
     */
    private boolean enabled;
    private long interval = DEFAULT_INTERVAL_MS;
    /**
     * Guards against posting checkTask more than once; it is reset to false if the first post
     * fails, so a later applyConfig can try again.
     */
    private final AtomicBoolean scheduled = new AtomicBoolean(false);

    private final Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            if (enabled) {
                // Runs every getTypes query on the scheduler thread, so one pass costs as much as
                // a direct getTypes call.
                List<SPSType> types = getTypes(RiskTokenManager2.getInstance().getContext());
                if (!types.isEmpty()) {
                    for (SPSType type : types) {
                        RiskTokenManager2.getInstance().pollResult(type);
                    }
                }

                // Extended types are computed only when RiskTokenManager2 reports an extended
                // callback, which skips those ApiClient calls otherwise.
                if (RiskTokenManager2.getInstance().hasExtCallback()) {
                    List<SPSExtType> extTypes = getExtTypes(RiskTokenManager2.getInstance().getContext());
                    // Keyed by SPSExtType.getType(), so a duplicate type would keep only the last
                    // entry; getExtTypes adds at most one entry each for 100 and 101, so none
                    // collide.
                    Map<Integer, SPSExtType> extTypeMap = new HashMap<>();
                    for (SPSExtType type : extTypes) {
                        extTypeMap.put(type.getType(), type);
                    }
                    RiskTokenManager2.getInstance().pollExtResult(extTypeMap);
                }
            }

            // Set after each pass, so checkEnabled=false in applyConfig only skips the next run.
            // Every later run polls, and the task reposts itself every interval.
            enabled = true;
            TaskScheduler.postDelayed(checkTask, interval);
        }
    };

    /**
     * Assigned in onServiceConnected, which runs on the main thread some time after bindService
     * returns; until then queryResult yields an empty ApiResponse.
     */
    private IRiskService service = null;
    /**
     * Set once context.bindService has been called without throwing, whatever boolean it returned,
     * so later bindService calls return at the first check.
     */
    private AtomicBoolean bound = new AtomicBoolean(false);

    private RiskManager() {
    }

    /**
     * Double-checked locking; instance is volatile, so other threads see the fully constructed
     * object.
     */
    public static RiskManager getInstance() {
        if (null == instance) {
            synchronized (RiskManager.class) {
                if (null == instance) {
                    instance = new RiskManager();
                }
            }
        }
        return instance;
    }

    private void bindService(Context context) {
        // Lock-free fast path; the debug message appends whether a context was supplied.
        if (context == null || bound.get()) {
            Logger2.logDebug(XorHexCodec.decode("0405055B05194D56170555055B16020F4B", "wuvvuvwvu")
                    + (context != null));
            return;
        }

        synchronized (RiskManager.class) {
            // Second check under the class lock, so concurrent callers reach context.bindService
            // only once.
            if (bound.get()) {
                return;
            }

            try {
                long start = SystemClock.elapsedRealtime();
                ServiceConnection serviceConnection = new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder localService) {
                        Logger2.logDebug(XorHexCodec.decode("0405045B05194F5615055514191B", "wuwvuvuvw"));
                        try {
                            // Wrapped so that a failure while converting the binder leaves service
                            // null instead of throwing into the connection callback.
                            service = IRiskService.Stub.asInterface(localService);
                        } catch (Throwable e) {
                            Logger2.logThrowableAsError(e);
                        }
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                        Logger2.logDebug(XorHexCodec.decode("04050658061A4D56170555111C05", "wuuuvuwvu"));
                    }
                };
                // BIND_AUTO_CREATE creates RiskService if it is not running; the result and the
                // elapsed milliseconds since start are logged.
                boolean result = context.bindService(
                        new Intent(context, RiskService.class),
                        serviceConnection,
                        Context.BIND_AUTO_CREATE);
                Logger2.logDebug(XorHexCodec.decode("0506065806194C5515044B", "vvuuvvvuw") + result
                        + XorHexCodec.decode("5A5616024A", "vvuvwuwuv")
                        + (SystemClock.elapsedRealtime() - start));

                bound.set(true);
            } catch (Throwable e) {
                Logger2.logThrowableAsError(e);
            }
        }
    }

    /**
     * Returns a new ApiResponse instead of null when no service is connected, the remote call
     * throws, or it returns null, so callers read status and data without a null check.
     */
    private ApiResponse queryResult(int type) {
        ApiResponse response = null;
        if (null != service) {
            try {
                response = service.queryResult(type);
            } catch (Throwable e) {
                Logger2.logThrowableAsError(e);
            }
        }
        return response == null ? new ApiResponse() : response;
    }

    /**
     * Detection runs on the scheduler thread and the list is delivered on the main thread; a null
     * callback skips detection entirely.
     */
    public static class TypeCallbackTask implements Runnable {
        public SPSResultCallback callback;

        public TypeCallbackTask(SPSResultCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            if (callback != null) {
                Context context = RiskTokenManager2.getInstance().getContext();
                List<SPSType> types = RiskManager.getInstance().getTypes(context);
                RiskTokenManager2.getInstance().postToMain(() -> callback.result(types));
            }
        }
    }

    public void queryTypes(Context context, SPSResultCallback callback) {
        // The context is stored first because TypeCallbackTask later reads it back from
        // RiskTokenManager2.
        RiskTokenManager2.getInstance().initContext(context);

        boolean schedted = TaskScheduler.post(new TypeCallbackTask(callback));
        // When TaskScheduler.post refuses the task, the callback gets null, not an empty list, on
        // the caller's thread.
        if (!schedted && callback != null) {
            callback.result(null);
        }
    }

    /**
     * Each category is decided independently, so several can be returned, in the order ROOT,
     * EMULATOR, HOOK, DEBUG, INSTALL_RISK_APP. A hit needs both the expected status and non-empty
     * data, e.g. code 0x26 with status 2 and data "x" adds EMULATOR and skips code 0x29.
     */
    public List<SPSType> getTypes(Context context) {
        long start = SystemClock.elapsedRealtime();

        RiskTokenManager2.getInstance().initContext(context);

        List<SPSType> types = new ArrayList<>();

        ApiResponse response;
        response = ApiClient.getResult(0x24);
        if (response.status == 2 && !TextUtils.isEmpty(response.data)) {
            types.add(SPSType.ROOT);
        } else {
            // Fall back to the bound service
            response = queryResult(0x24);
            if (response.status == 2 && !TextUtils.isEmpty(response.data)) {
                types.add(SPSType.ROOT);
            }
        }

        response = ApiClient.getResult(0x26);
        if (response.status == 2 && !TextUtils.isEmpty(response.data)) {
            types.add(SPSType.EMULATOR);
        } else {
            // The secondary emulator code counts as a hit on status 1, not 2.
            response = ApiClient.getResult(0x29);
            if (response.status == 1 && !TextUtils.isEmpty(response.data)) {
                types.add(SPSType.EMULATOR);
            }
        }

        response = ApiClient.getResult(0x25);
        // Because of the short-circuit, runDetection(null) runs only when code 0x25 is not a hit,
        // and its true result alone is enough to add HOOK.
        if ((response.status == 2 && !TextUtils.isEmpty(response.data))
                || EnvironmentChecker.getInstance().runDetection(null)) {
            types.add(SPSType.HOOK);
        }

        response = ApiClient.getResult(0x27);
        if (response.status == 1 && !TextUtils.isEmpty(response.data)) {
            types.add(SPSType.DEBUG);
        }

        response = ApiClient.getResult(0x3C);
        if (response.status == 1 && !TextUtils.isEmpty(response.data)) {
            types.add(SPSType.INSTALL_RISK_APP);
        }

        // The elapsed detection time in milliseconds is appended to the debug message.
        Logger2.logDebug(XorHexCodec.decode("0605055806184D551406014B", "uuvuvwwuw")
                + (SystemClock.elapsedRealtime() - start));

        return types;
    }

    /**
     * Same flow as TypeCallbackTask, but for extended types.
     */
    public static class ExtTypeCallbackTask implements Runnable {
        public SPSExtResultCallback callback;

        public ExtTypeCallbackTask(SPSExtResultCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            if (callback != null) {
                Context context = RiskTokenManager2.getInstance().getContext();
                List<SPSExtType> extTypes = RiskManager.getInstance().getExtTypes(context);
                RiskTokenManager2.getInstance().postToMain(() -> callback.result(extTypes));
            }
        }
    }

    public void queryExtTypes(Context context, SPSExtResultCallback callback) {
        RiskTokenManager2.getInstance().initContext(context);

        // As in queryTypes, a refused post delivers null to the callback immediately on the
        // caller's thread.
        boolean schedted = TaskScheduler.post(new ExtTypeCallbackTask(callback));
        if (!schedted && callback != null) {
            callback.result(null);
        }
    }

    /**
     * Unlike getTypes, each entry carries the response data. For example, code 0x41 with status 1
     * and data "abc" yields SPSExtType(100, 3, "abc"), and code 0x42 maps to 100's neighbour 101.
     */
    public List<SPSExtType> getExtTypes(Context context) {
        long start = SystemClock.elapsedRealtime();

        RiskTokenManager2.getInstance().initContext(context);

        List<SPSExtType> types = new ArrayList<>();

        ApiResponse response;
        response = ApiClient.getResult(0x41);
        if (response.status == 1 && !TextUtils.isEmpty(response.data)) {
            types.add(new SPSExtType(100, 3, response.data));
        }

        response = ApiClient.getResult(0x42);
        if (response.status == 1 && !TextUtils.isEmpty(response.data)) {
            types.add(new SPSExtType(101, 3, response.data));
        }

        Logger2.logDebug(XorHexCodec.decode("05060458051A4C57100E025A1606014B", "vvwuuuvwu")
                + (SystemClock.elapsedRealtime() - start));

        return types;
    }

    public void configure(boolean updateSchedule, long interval) {
        // Never binds the service. It also passes checkEnabled=false, so the next scheduled check
        // skips polling.
        applyConfig(false, updateSchedule, interval, false);
    }

    public void applyConfig(
            boolean bindServiceEnabled,
            boolean updateSchedule,
            long interval,
            boolean checkEnabled) {
        // Only the first call with updateSchedule posts checkTask, which keeps reposting itself.
        // Later calls update the interval and flag used by that chain.
        if (updateSchedule) {
            // The new interval takes effect when checkTask next reposts, after the run already
            // queued.
            this.interval = interval <= 0 ? DEFAULT_INTERVAL_MS : interval;
            this.enabled = checkEnabled;
            // compareAndSet lets only one caller post; if the scheduler rejects the task, the flag
            // is cleared for a retry.
            if (scheduled.compareAndSet(false, true) && !TaskScheduler.post(checkTask)) {
                scheduled.set(false);
            }
        }

        // A 3001 error state in RiskTokenManager2 forces binding even when the caller passed
        // false.
        if (RiskTokenManager2.getInstance().isErrorCode3001()) {
            Logger2.logDebug(XorHexCodec.decode("0406045A061A4F57170556045A0517", "wvwwvuuwu"));
            bindServiceEnabled = true;
        }

        // Checked after the 3001 override, so a failed process-name check always prevents binding.
        if (!DeviceInfo.verifyProcessName()) {
            Logger2.logDebug(XorHexCodec.decode("0407065A061A4D55170557065A15141901", "wwuwvuwuu"));
            bindServiceEnabled = false;
        }

        Logger2.logDebug(XorHexCodec.decode("0406065A06184D57150556065A1516194A", "wvuwvwwww")
                + bindServiceEnabled);

        if (bindServiceEnabled) {
            // bindService returns early on a null context, so a call made before initContext binds
            // nothing and a later call can still bind.
            Context context = RiskTokenManager2.getInstance().getContext();
            bindService(context);
        }
    }
}
