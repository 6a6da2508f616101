package app.login.callbacks;

import androidx.annotation.AnyThread;

import com.dalveren.foody.driver.login.state.EnumLoginState;

import org.jetbrains.annotations.NotNull;

/**
 * Callback to track the login state.
 */
public interface LoginStateListener extends LifecycleListener {
    /**
     * Called when a new login state is produced
     *
     * @param newState      - New state value
     * @param message       - Message passed with the state
     */
    @AnyThread
    void notifyLoginState(@NotNull EnumLoginState newState, @NotNull String message);
}
