package app.fold

import com.dalveren.luban.common.utils.device.fold.FoldPosture

/**
 * Description: 设备姿态变化监听器
 */
interface FoldPostureObserver {
    /**
     * 设备姿态变化时回调
     * @param foldPosture 设备姿态
     * @param foldPositionFromEnd 折叠线位置（从末端计算）
     * @param extraInfo 额外信息
     */
    fun onFoldPostureChanged(
        foldPosture: FoldPosture,
        foldPositionFromEnd: Int,
        extraInfo: Map<String, Any?>?
    )
}
