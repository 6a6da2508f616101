package com.dalveren.sz.sysalia.draftbox.data;

import java.util.HashMap;

/**
 * The outcome of a draft-box function: code 0 is success, msg the log text, toastMsg what the user may be
 * shown; resultMap carries the named results (for example "draft_box_count", "draft_box_data").
 */
public class SSZMediaDraftBoxFunResult {
    private final int code;
    private final String msg;
    private final String toastMsg;
    private final HashMap<String, Object> resultMap = new HashMap<>();

    public SSZMediaDraftBoxFunResult(int code, String msg, String toastMsg) {
        this.code = code;
        this.msg = msg;
        this.toastMsg = toastMsg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public String getToastMsg() {
        return toastMsg;
    }

    public HashMap<String, Object> getResultMap() {
        return resultMap;
    }

    public void addResultMap(String key, Object value) {
        resultMap.put(key, value);
    }
}
