/*
 * Callback contract for a camera function picker: reports the chosen function id, a success result
 * per id, changes to available functions, and closing.
 */
package app.camera.callback;

import com.dalveren.sz.sysalia.ui.view.bottombar.entity.SSZCameraFuncInfoEntity;

public interface CameraFuncListener {

    /**
     * 选中了功能
     */
    void onSelected(String funcId);

    void onResult(boolean isSuccess, String funcId);

    /**
     * 可选功能发生变更
     */
    void onFuncChanged(String previewFunc, boolean hide, SSZCameraFuncInfoEntity funcInfoEntity, int previousselectedDurationTab, int selectedDurationTab);

    /**
     * 关闭功能
     */
    void onClose();
}
