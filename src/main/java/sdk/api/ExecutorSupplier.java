package sdk.api;

import androidx.annotation.NonNull;

import java.util.concurrent.ExecutorService;

/** Hands the SDK the executor its background work runs on. */
public interface ExecutorSupplier {
    @NonNull
    ExecutorService getExecutor();
}
