/*
 * Maps interface names to Callable factories and hands out instances that are built lazily and
 * then cached. The static block fills registry through register, and several names get a no-op
 * factory first and a real one second. loadServices runs every factory for a name once under a
 * lock, caches the results in instances and reports failures to errorCallback. getService then
 * picks one instance from that list. registry holds factories, and instances is the per-name cache
 * shared by all callers.
 */
package app.servicelocator;

import com.dalveren.android.plugin.spear.callable.ActivityTask_Callable;
import com.dalveren.android.plugin.spear.callable.AnrTask_Callable;
import com.dalveren.android.plugin.spear.callable.AnrWatchDogTask_Callable;
import com.dalveren.android.plugin.spear.callable.AudioPlayerImpl_Callable;
import com.dalveren.android.plugin.spear.callable.AudioPlayerNoopImpl_Callable;
import com.dalveren.android.plugin.spear.callable.BaseDebugOnlyNoop_Callable;
import com.dalveren.android.plugin.spear.callable.BlockTask_Callable;
import com.dalveren.android.plugin.spear.callable.BlockWatchDogTask_Callable;
import com.dalveren.android.plugin.spear.callable.CameraService_Callable;
import com.dalveren.android.plugin.spear.callable.CronetServiceNoop_Callable;
import com.dalveren.android.plugin.spear.callable.DownloadNoopService_Callable;
import com.dalveren.android.plugin.spear.callable.DownloadService_Callable;
import com.dalveren.android.plugin.spear.callable.DriverDebugOnlyNoop_Callable;
import com.dalveren.android.plugin.spear.callable.FcmOfflinePushManager_Callable;
import com.dalveren.android.plugin.spear.callable.FileInfoTask_Callable;
import com.dalveren.android.plugin.spear.callable.FoodCronetServiceImpl_Callable;
import com.dalveren.android.plugin.spear.callable.FpsTask_Callable;
import com.dalveren.android.plugin.spear.callable.ImageImpl_Callable;
import com.dalveren.android.plugin.spear.callable.ImageNoopImpl_Callable;
import com.dalveren.android.plugin.spear.callable.CalneRiaService_Callable;
import com.dalveren.android.plugin.spear.callable.LaunchTask_Callable;
import com.dalveren.android.plugin.spear.callable.MemoryTask_Callable;
import com.dalveren.android.plugin.spear.callable.NetworkService_Callable;
import com.dalveren.android.plugin.spear.callable.NetworkStatusImpl_Callable;
import com.dalveren.android.plugin.spear.callable.OfflinePushManagerNoop_Callable;
import com.dalveren.android.plugin.spear.callable.DorroVikNoop_Callable;
import com.dalveren.android.plugin.spear.callable.DorroVik_Callable;
import com.dalveren.android.plugin.spear.callable.ProcessInfoTask_Callable;
import com.dalveren.android.plugin.spear.callable.PushMessageService_Callable;
import com.dalveren.android.plugin.spear.callable.ReactImpl_Callable;
import com.dalveren.android.plugin.spear.callable.ReactNoopImpl_Callable;
import com.dalveren.android.plugin.spear.callable.RouterService_Callable;
import com.dalveren.android.plugin.spear.callable.SafeModeImpl_Callable;
import com.dalveren.android.plugin.spear.callable.SafeModeNoop_Callable;
import com.dalveren.android.plugin.spear.callable.SppNoop_Callable;
import com.dalveren.android.plugin.spear.callable.StartupTask_Callable;
import com.dalveren.android.plugin.spear.callable.StorageTask_Callable;
import com.dalveren.android.plugin.spear.callable.UploadService_Callable;
import com.dalveren.android.plugin.spear.callable.WssOnlinePushManagerImpl_Callable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import app.error2.InvalidInputException;
import app.error2.UnsupportedException;
import log.SLogger;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings({"rawtypes", "unused"})
public class ServiceLoader {

    // Interface name to its factories in registration order; that order decides which instance
    // getService returns.
    public static HashMap<String, ArrayList<Object>> registry = new HashMap<>();
    // Interface name to the instances built from its factories. A name stays cached even when
    // every factory failed, so a name's factories normally run at most once.
    public static ConcurrentHashMap<String, ArrayList<Object>> instances = new ConcurrentHashMap<>();

    /**
     * enable time print for all callable
     */
    public static boolean timingEnabled = false;

    /**
     * don't report an error if no impl is registered
     */
    public static boolean quietMode = false;

    /**
     * read registered callables under lock
     */
    public static volatile boolean threadSafe = true;

    /**
     * error listener
     */
    public static volatile ErrorCallback errorCallback = null;


    static {

        registry = new HashMap<>();
        instances = new ConcurrentHashMap<>();

        // Registration order matters. Where a name has two factories, the no-op one comes first,
        // so the real one lands at index 1, which getService prefers. BaseTask gets twelve
        // factories: loadServices builds all twelve, but getService would return only the second.
        ServiceLoader.register("com.dalveren.foody.push.service.IPushMessageService", new PushMessageService_Callable());
        ServiceLoader.register("com.dalveren.foody.driver.driverdebugonly.service.IDriverDebugOnly", new DriverDebugOnlyNoop_Callable());
        ServiceLoader.register("com.dalveren.foody.fcm.IOfflinePushManager", new OfflinePushManagerNoop_Callable());
        ServiceLoader.register("com.dalveren.foody.fcm.IOfflinePushManager", new FcmOfflinePushManager_Callable());
        ServiceLoader.register("com.dalveren.android.network.service.INetworkService", new NetworkService_Callable());
        ServiceLoader.register("com.dalveren.foody.camera.service.ICameraService", new CameraService_Callable());
        ServiceLoader.register("com.pellavio.android.image.service.IImageService", new ImageNoopImpl_Callable());
        ServiceLoader.register("com.pellavio.android.image.service.IImageService", new ImageImpl_Callable());
        ServiceLoader.register("com.dalveren.android.download.service.IDownloadService", new DownloadNoopService_Callable());
        ServiceLoader.register("com.dalveren.android.download.service.IDownloadService", new DownloadService_Callable());
        ServiceLoader.register("com.dalveren.android.network.service.INetworkStatusService", new NetworkStatusImpl_Callable());
        ServiceLoader.register("com.dalveren.android.spp.service.ISppService", new SppNoop_Callable());
        ServiceLoader.register("com.dalveren.android.debugonly.service.IBaseDebugOnlyService", new BaseDebugOnlyNoop_Callable());
        ServiceLoader.register("com.dalveren.android.cronet.service.ICronetService", new CronetServiceNoop_Callable());
        ServiceLoader.register("com.dalveren.android.cronet.service.ICronetService", new FoodCronetServiceImpl_Callable());
        ServiceLoader.register("com.dalveren.foody.push.core.IOnlinePushManager", new WssOnlinePushManagerImpl_Callable());
        ServiceLoader.register("com.dalveren.hamster.base.apm.base.BaseTask", new LaunchTask_Callable());
        ServiceLoader.register("com.dalveren.hamster.base.apm.base.BaseTask", new ActivityTask_Callable());
        ServiceLoader.register("com.dalveren.hamster.base.apm.base.BaseTask", new AnrTask_Callable());
        ServiceLoader.register("com.dalveren.hamster.base.apm.base.BaseTask", new BlockTask_Callable());
        ServiceLoader.register("com.dalveren.hamster.base.apm.base.BaseTask", new FileInfoTask_Callable());
        ServiceLoader.register("com.dalveren.hamster.base.apm.base.BaseTask", new FpsTask_Callable());
        ServiceLoader.register("com.dalveren.hamster.base.apm.base.BaseTask", new MemoryTask_Callable());
        ServiceLoader.register("com.dalveren.hamster.base.apm.base.BaseTask", new ProcessInfoTask_Callable());
        ServiceLoader.register("com.dalveren.hamster.base.apm.base.BaseTask", new StartupTask_Callable());
        ServiceLoader.register("com.dalveren.hamster.base.apm.base.BaseTask", new StorageTask_Callable());
        ServiceLoader.register("com.dalveren.hamster.base.apm.base.BaseTask", new AnrWatchDogTask_Callable());
        ServiceLoader.register("com.dalveren.hamster.base.apm.base.BaseTask", new BlockWatchDogTask_Callable());
        ServiceLoader.register("com.dalveren.android.safemode.SafeModeService", new SafeModeNoop_Callable());
        ServiceLoader.register("com.dalveren.android.safemode.SafeModeService", new SafeModeImpl_Callable());
        ServiceLoader.register("com.dalveren.android.dorrovik.IDorroVik", new DorroVikNoop_Callable());
        ServiceLoader.register("com.dalveren.android.dorrovik.IDorroVik", new DorroVik_Callable());
        ServiceLoader.register("com.dalveren.android.audioplayer.service.IAudioPlayerService", new AudioPlayerNoopImpl_Callable());
        ServiceLoader.register("com.dalveren.android.audioplayer.service.IAudioPlayerService", new AudioPlayerImpl_Callable());
        ServiceLoader.register("com.dalveren.calneria.ICallService", new CalneRiaService_Callable());
        ServiceLoader.register("com.dalveren.android.upload.service.IUploadService", new UploadService_Callable());
        ServiceLoader.register("com.dalveren.android.router.service.IRouterService", new RouterService_Callable());
        ServiceLoader.register("com.dalveren.android.react.service.IReactService", new ReactNoopImpl_Callable());
        ServiceLoader.register("com.dalveren.android.react.service.IReactService", new ReactImpl_Callable());

    }

    /**
     * @return null if interface has no impl registered
     */
    public static <T> T getService(@NotNull Class<T> clz) {

        // report an error if no impl is registered
        ArrayList<T> impl = loadServices(clz);
        // Covers two cases: a null from loadServices, meaning no factory is registered, and a
        // cached empty list, meaning every factory threw. quietMode suppresses only this report,
        // and loadServices may already have reported its own error.
        if (isNullOrEmpty(impl)) {
            if (!quietMode) {
                // The volatile callback is read once into a local, so a concurrent reset to null
                // between the check and the call cannot throw a NullPointerException.
                ErrorCallback cb = errorCallback;
                if (cb != null) {
                    String name = clz.getName();
                    cb.onError(new UnsupportedException(name, "can't get impl of " +
                            name +
                            ", make sure there is at least one instance mark @SpearService or @SpearNoop"
                    ));
                }
            }

            return null;
        }

        // if noop and impl exist, we return impl by default
        if (impl.size() > 1) {
            // Index 1 is the second instance that was built successfully. For the image service
            // the factories run as no-op then real, so the real one is returned. If the no-op
            // factory threw, the list would hold only the real one, at index 0.
            return impl.get(1);
        }

        // A single instance, no-op or real, is returned as is.
        return impl.get(0);

    }

    // Callers use get and load as other names for getService.
    public static <T> T get(@NotNull Class<T> clz) {
        return getService(clz);
    }

    public static <T> T load(@NotNull Class<T> clz) {
        return getService(clz);
    }

    // Returns null when no factory is registered, without caching, so such names repeat the
    // registry lookup on every call. Otherwise it returns the cached list object itself, so
    // changes a caller makes are seen by every later caller.
    public static <T> ArrayList<T> loadServices(@NotNull Class<T> clz) {

        ArrayList<T> impls;
        // Holds only the latest failure; each failing factory overwrites it, so earlier causes are
        // lost.
        InvalidInputException ite = null;
        String name = clz.getName();
        // Fast path once a name is cached. No lock is taken; the map is concurrent.
        impls = (ArrayList<T>) instances.get(name);

        if (Objects.isNull(impls)) {
            // Lock and re-check so that two threads missing the cache at once do not both run the
            // factories; the second thread finds the list the first one cached.
            synchronized (instances) {
                impls = (ArrayList<T>) instances.get(name);
                if (Objects.isNull(impls)) {
                    impls = new ArrayList<>();

                    List<Object> callables = getCallables(name);

                    if (isNullOrEmpty(callables)) {
                        // Leaves the lock without caching or reporting anything; getService
                        // reports the missing service instead.
                        return null;
                    }

                    boolean hasImpl = false;
                    // Factories run in registration order, so instance positions follow registry
                    // order minus any factories that threw.
                    for (Object callable : callables) {
                        long start = 0;
                        try {
                            if (timingEnabled) {
                                // Wall-clock milliseconds; the cost is measured only if
                                // timingEnabled is set before this name is first loaded.
                                start = System.currentTimeMillis();
                            }

                            T impl = (T) ((Callable) callable).call();

                            if (timingEnabled) {
                                String msg = impl.getClass().getName() + " init cost: " + (System.currentTimeMillis() - start) + "ms";
                                SLogger.log("SpearServiceLoader", () -> msg);
                            }

                            // ArrayList.add always returns true, so hasImpl becomes true once any
                            // factory returns without throwing, even if it returned null.
                            if (impls.add(impl)) {
                                hasImpl = true;
                            }
                        } catch (Throwable e) {
                            ite = new InvalidInputException(name, "load impl of " + name + " fail:", e);
                        }
                    }

                    if (hasImpl) {
                        // cache impl if at least exist one
                        instances.put(name, (ArrayList) impls);
                    } else {
                        // Outside quiet mode, the last factory failure becomes the cause of a
                        // zero-instance error. In quiet mode that last failure, if there was one,
                        // is still reported unwrapped.
                        if (!quietMode) {
                            ite = new InvalidInputException(name, "zero impl was register to ServiceLoader, make sure there is at least one instance mark @SpearService or @SpearNoop", ite);
                        }
                        // cache last record, make sure load at most once
                        instances.put(name, (ArrayList) impls);
                    }

                }
            }
        }

        // Reported outside the lock, and only by the call that built the list; later calls hit the
        // cache and report nothing. A failure is reported even when other factories succeeded.
        if (Objects.nonNull(ite)) {
            ErrorCallback cb = errorCallback;
            if (cb != null) {
                cb.onError(ite);
            }
        }

        return impls;
    }

    public static ArrayList<Object> getCallables(String name) {
        ArrayList<Object> results;
        // When threadSafe is false, the map is read with no lock.
        if (threadSafe) {
            synchronized (registry) {
                results = registry.get(name);
            }
        } else {
            results = registry.get(name);
        }

        return results;
    }

    public static boolean isNullOrEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    // Appends to the name's list, creating it on first use, so a name's registrations keep their
    // order and duplicates are kept. Nothing is instantiated until loadServices runs.
    public static <T> void register(@NotNull String name, @NotNull Callable<T> callable) {
        ArrayList callables = registry.get(name);

        if (Objects.isNull(callables)) {
            callables = new ArrayList();
            callables.add(callable);
            registry.put(name, callables);
        } else {
            callables.add(callable);
        }
    }
}
