package app.init2;

import android.content.Context;

import toast.ToastConfig;

/** Shows the toasts that RNToastModule is asked for. */
public interface ModuleInitializer {
    void show(Context context, ToastConfig config);
}
