/*
 * Enum of network kinds, each bound to a fixed int code that can be read through getType.
 */
package com.ixbevo.network.gateway.manager;

/***
 * 网络类型
 */
public enum NetworkTypeManager$NetworkType {
    //1表示wifi，2表示cellular，3表示其他
    WIFI(1),CELLULAR(2),OTHER(3);

    /**
     * Public and not final, so it can be read, or reassigned, without going through getType.
     */
    public int type;

    private NetworkTypeManager$NetworkType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
