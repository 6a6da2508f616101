package pfb.search;

import pfb.entity.PfbItemEntity;

/**
 * 订阅数据源回调接口
 */

public interface Subscriber {

    /**
     * Receives one entity per call. onComplete is a separate, argument-free signal.
     */
    void onSubscribe(PfbItemEntity entity);

    void onComplete();
}
