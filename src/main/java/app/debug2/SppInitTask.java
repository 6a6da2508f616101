/*
 * Initializes the ISppService found through ServiceLoader, passing the application context and a
 * fresh InitCallback; when no service is found, run does nothing.
 */
package app.debug2;

import com.dalveren.android.spp.service.ISppService;

import app.servicelocator.ServiceLoader;

import appcontext.ContextExtensionsKt;

import inittask.BaseInitTask;

public final class SppInitTask extends BaseInitTask {

    @Override
    public void run() {
        ISppService service = ServiceLoader.getService(ISppService.class);
        if (service != null) {
            service.init(ContextExtensionsKt.getAppContext(this), new InitCallback());
        }
    }

    public SppInitTask() {
        super();
    }

}
