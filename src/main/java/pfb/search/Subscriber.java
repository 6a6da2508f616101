/*
 * Callback that receives EntityPFBItem values through onSubscribe and a completion signal through
 * onComplete.
 */
package pfb.search;

import pfb.entity.EntityPFBItem;

/**
 * 订阅数据源回调接口
 */

public interface Subscriber {

    void onSubscribe(EntityPFBItem entity);

    void onComplete();
}
