/*
 * Declares a service contract, marked @SpearService, for debug-only driver tools: toggling debug
 * mode, opening test screens, backing up login data, saving, reading and cleaning tracking dumps,
 * mocking tokens and recording pinned locations. Methods that take a Continuation are Kotlin
 * suspend functions seen from Java; they return either their result or the coroutine suspension
 * marker.
 */
package com.dalveren.foody.driver.driverdebugonly.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.model.LoginBackupData;
import app.model.PinMapsLocation;

import com.dalveren.android.spear.SpearService;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

@SpearService
public interface IDriverDebugOnly {
    void initTmsDebug(boolean isDebug);

    boolean startTMSDebugView(@NotNull Activity activity, Intent startVpnIntent);

    void startToggleableTextViewTest(@NotNull Context context);

    void startPinMapsActivity(@NotNull Context context);

    void backupLoginData(@NotNull LoginBackupData loginData);

    LoginBackupData getBackupLoginData();

    Object cleanTrackingData(@NotNull Continuation<? super Unit> continuation);

    /**
     * The dump comes as a Function0, so the string is built only if the implementation invokes it.
     */
    Object saveTrackingData(@NotNull Function0<String> getDumpData, @NotNull String deliveryBatch, @NotNull String task, @NotNull Continuation<? super Unit> continuation);

    Object getTrackingData(String deliveryBatch, @NotNull String reason, @NotNull String taskId, @NotNull Continuation<? super List<String>> continuation);

    /**
     * Resumes with a TokenData; token carries no NotNull annotation, unlike most parameters here.
     */
    Object mockTokens(String token, long refreshTokenTtl, @NotNull Continuation<? super TokenData> continuation);

    void recordLocation(@NotNull PinMapsLocation location);
}
