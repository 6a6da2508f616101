package com.dalveren.shpssdk.model;

import com.dalveren.shpssdk.SPSRiskTokenCallback;
import com.dalveren.shpssdk.device.ErrorReporter;

import java.lang.ref.WeakReference;
import java.util.UUID;

/**
 * 风险令牌请求实体。
 * <p>
 * 关联生成的 SessionID 与回调接口。
 * 内部使用弱引用持有回调。
 */
public class RiskTokenRequest {
    private ErrorReporter.ErrorCode mode;
    private int pollIntervalMs;
    private String sessionId;
    /**
     * Held weakly so a pending request does not keep the caller's callback alive.
     */
    private WeakReference<SPSRiskTokenCallback> callbackRef;

    /**
     * 构造请求对象。
     *
     * @param callback       结果回调接口
     * @param pollIntervalMs 间隔 (毫秒)，限制在 1000 到 10000 之间
     */
    public RiskTokenRequest(SPSRiskTokenCallback callback, int pollIntervalMs) {
        this.mode = ErrorReporter.ErrorCode.DEFAULT;
        // Clamped to 1000..10000 ms: 500 becomes 1000, 15000 becomes 10000, and 4000 stays 4000.
        this.pollIntervalMs = pollIntervalMs >= 1000 ? Math.min(pollIntervalMs, 10000) : 1000;
        this.callbackRef = new WeakReference<>(callback);
        // Each request gets its own random session ID at construction, and no setter replaces it.
        this.sessionId = UUID.randomUUID().toString();
    }

    /**
     * 获取会话唯一 ID。
     *
     * @return UUID
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * 获取回调接口。
     *
     * @return 回调对象 (可能为 null)
     */
    public SPSRiskTokenCallback getCallback() {
        // Returns null once the callback has been garbage collected, so callers must check.
        return callbackRef.get();
    }

    public int getPollIntervalMs() {
        return this.pollIntervalMs;
    }
}
