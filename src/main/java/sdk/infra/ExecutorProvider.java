/*
 * Supplies a fixed pool of five threads, created with each instance; every getExecutor call on
 * that instance returns the same pool.
 */
package sdk.infra;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import sdk.api.ExecutorSupplier;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ExecutorProvider implements ExecutorSupplier {

    public ExecutorService executor = Executors.newFixedThreadPool(5);

    @NonNull
    @Override
    public ExecutorService getExecutor() {
        return executor;
    }

}
