/*
 * Hybrid screen that tells the React Native side, through a topUpEndEvent, that the user has left
 * it with the back button.
 */
package com.dalveren.foody.driver.wallet.spm;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dalveren.android.react.service.IReactService;
import com.dalveren.foody.driver.hybrid.DriverHybridActivity;

import app.servicelocator.ServiceLoader;

@Route(path = "/driver/wallet/payment_info")
public final class PaymentInfoActivity extends DriverHybridActivity {
    @Override
    public void onBackPressed() {
        // The event is sent only if the service resolves, and back navigation goes ahead either
        // way.
        IReactService iReactService = ServiceLoader.getService(IReactService.class);
        if(iReactService != null){
            iReactService.emitEventToRN("topUpEndEvent", "");
        }
        super.onBackPressed();
    }
}
