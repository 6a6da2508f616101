/*
 * Runs onExecute only when the vibrate switch in the notification settings is on. execute is
 * final, so subclasses cannot skip that check.
 */
package app.tasks;

import org.jetbrains.annotations.NotNull;

import notification.settings.NotificationSettings;

public abstract class BaseTask2 implements VibrateStrategy {
    @NotNull
    public final NotificationSettings gate = new NotificationSettings();

    public abstract void onExecute();

    @Override
    public final void execute() {
        if (!gate.getVibrateSwitchSp()) {
            return;
        }

        onExecute();
    }
}
