package app.plugin2;

import android.app.Dialog;

import org.jetbrains.annotations.NotNull;

import pop.Pop;
import app.tasks2.ActivityObserver;

/**
 * Every Pop passed in must be non-null; a plugin supplies a dialog, a panel and its class.
 */
public interface DialogPlugin {
    /**
     * Whether this plugin should be activated for the given Pop
     */
    boolean shouldDisplay(@NotNull Pop pop);
    
    /**
     * Create the dialog instance
     */
    Dialog createDialog(@NotNull Pop pop);
    
    /**
     * Create the panel instance
     */
    ActivityObserver createPanel(@NotNull Pop pop);
    
    /**
     * Get the plugin's target class
     */
    @NotNull
    Class<?> getPluginClass();
}
