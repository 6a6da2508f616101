/*
 * Supplies an in-app call condition and receives either an error code with its message or the
 * ConvInfo result.
 */
package app.chat8;

import app.chat.order2.InAppCallCondition;

import com.dalveren.foody.driver.im.business.network.bff.models.ConvInfo;

import org.jetbrains.annotations.NotNull;

public interface ConvInfoListener {
    @NotNull
    public InAppCallCondition getInAppCallCondition();

    void onError(int errorCode, @NotNull String message);

    void onConversation(@NotNull ConvInfo convInfo);
}
