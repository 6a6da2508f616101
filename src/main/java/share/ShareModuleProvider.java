/*
 * Bridges sharing requests to a ShareDispatcher. showSharingPanel opens a panel and reports either
 * a selection or a dismissal. shareData runs one share at a time, cancelling the previous one, and
 * shows a loading dialog for the two Instagram video types. ShareResultCallback hides that dialog
 * on the UI thread and passes the result code and message to the caller. The dialog and the
 * cancellation signal are instance state shared across calls.
 */
package share;

import android.app.Activity;

import androidx.annotation.NonNull;

import app.AppContextHolder;
import app.log.LoggerFacade;
import app.share2.ShareCallback;
import app.share2.ShareDispatcher;
import app.sharing.SharingHandler;
import com.facebook.react.bridge.UiThreadUtil;
import com.dalveren.foody.driver.widgets.LoadingDialog;
import com.dalveren.sharing.FileDownloadConfig;
import com.dalveren.sharing.model.ShareCancellationSignal;
import com.dalveren.sharing.model.ShareResult;
import com.google.gson.JsonElement;
import sharekit.ShareClient;
import sharekit.SharePanel;
import sharekit.SharePanelListener;
import app.sharing.model.ShareData;
import app.sharing.model.ShareDataResult;
import app.sharing.model.ShowPanelData;
import app.sharing.model.ShowSharingPanelResult;

import java.lang.ref.WeakReference;

import org.jetbrains.annotations.NotNull;

public class ShareModuleProvider implements SharingHandler {
    public final ShareDispatcher shareApi;
    public LoadingDialog loadingDialog;
    public ShareCancellationSignal cancellationSignal;
    @Override
    public void showSharingPanel(@NonNull Activity activity, @NonNull ShowPanelData panelData, @NonNull final SharingHandler.ShowPanelCallback callback) {
        ShareSdk.Initializer.ensureInit();

        SharePanel bottomSheetV5 = new SharePanel(activity, shareApi);
        bottomSheetV5.show(panelData, new SharePanelListener() {
            @Override
            public void onSelected(@NotNull String data, boolean value) {
                // A selection is reported with code 1 plus the chosen data and flag; dismissal
                // uses code 0.
                ShowSharingPanelResult result = new ShowSharingPanelResult(1, data, value);
                callback.onPanelResult(result);
            }

            @Override
            public void onDismiss() {
                ShowSharingPanelResult result = new ShowSharingPanelResult(0);
                callback.onPanelResult(result);
            }
        });
    }


    public ShareModuleProvider() {
        // The dispatcher is built once per provider, from the application context held by
        // AppContextHolder.
        FileDownloadConfig client = ShareClient.create(AppContextHolder.getContext());
        shareApi = new ShareDispatcher(client);
    }

    @Override
    public void shareData(@NonNull Activity activity, @NonNull ShareData shareData,
        @NonNull ShareDataCallback shareDataCallback) {
        ShareSdk.Initializer.ensureInit();

        // Passes a lambda, so the description string is built only when the logger calls it.
        LoggerFacade.info("ShareModuleProvider", () -> describeShareData(shareData));

        // Cancels the previous share before starting a new one; only the latest signal is kept.
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
        }

        JsonElement shareDataMap = shareData.getData();
        String shareDataString = "";
        // Missing data or type become empty strings, so share always gets non-null strings. An
        // empty type matches neither Instagram type, so no dialog is shown.
        if(shareDataMap != null){
            shareDataString = shareData.getData().toString();
        }

        String shareType = "";
        if(shareData.getType() != null){
            shareType = shareData.getType();
        }

        // Hides any dialog left from the previous share. For non-Instagram types loadingDialog
        // stays null, and the callback receives a reference to null.
        if (loadingDialog != null) {
            loadingDialog.hide();
            loadingDialog = null;
        }

        if (shareType.equals("instagramVideo") || shareType.equals("instagramVideoStory")) {
            loadingDialog = new LoadingDialog(activity);
            loadingDialog.show();
        }
        cancellationSignal = shareApi
                .share(activity, shareType, shareDataString, new ShareResultCallback(loadingDialog, shareDataCallback));
    }


    /**
     * Static, so it holds no reference to the provider. The dialog is held weakly, so a pending
     * share does not keep the dialog, and through it the activity, alive.
     */
    public static class ShareResultCallback implements ShareCallback {

        @NotNull
        public final WeakReference<LoadingDialog> dialogRef;
        @NotNull
        public final ShareDataCallback callback;

        public ShareResultCallback(LoadingDialog dialog,
            @NotNull ShareDataCallback callback) {
            this.dialogRef = new WeakReference<>(dialog);
            this.callback = callback;

        }

        private void hideDialog() {
            // Null when no dialog was created or it has already been collected.
            LoadingDialog dialog = dialogRef.get();
            if (dialog != null) {
                dialog.hide();
            }
        }

        @Override
        public void onShareResult(@NotNull final ShareResult result) {
            // Only the hide is posted to the UI thread. The result is delivered on the calling
            // thread, possibly before the dialog is hidden.
            UiThreadUtil.runOnUiThread(() -> hideDialog());
            ShareDataResult shareDataResult = new ShareDataResult(result.getErrorCode(), result.getErrorMessage());
            LoggerFacade.info("ShareModuleProvider", () -> describeResult(result));
            callback.onShareDataResult(shareDataResult);
        }

        public static String describeResult(final ShareResult result) {
            return "share result code " + result.getErrorCode() + " message " + result.getErrorMessage();
        }

    }

    public static String describeShareData(final ShareData shareData) {
        return "shareData() >>> " + shareData;
    }
}
