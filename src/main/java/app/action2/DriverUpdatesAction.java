/*
 * Reports the driver-updates category's numeric value as this processor's action type.
 */
package app.action2;

import com.dalveren.protocol.shop.ActionCategory;

public final class DriverUpdatesAction extends BaseARProcessor {

    @Override
    public int getActionType() {
        return ActionCategory.ACTION_SHOPEE_FOOD_DRIVER_UPDATES.getValue();
    }
}
